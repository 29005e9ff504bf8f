// Replacement for the shop and admin servers: the checkout (coupons, cart verification, countries,
// checkout fields, shipping and payment methods), orders with computed totals, their payment page,
// and in-app purchase orders with their verification.
package app.stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.util.UUID

class Checkout(private val state: ShopState) {

  private class Line(val product: Product, val variation: Variation?, val quantity: Int) {
    val unitPrice: Double get() = (variation?.price ?: product.price) ?: 0.0
    val total: Double get() = unitPrice * quantity
    val stock: Int? get() = if (variation != null) variation.stock else product.stock
  }

  fun register(server: StoreServer) {
    seedOrders()
    val shop = "/wp-json/shop/v1"
    server.get("$shop/coupons/([^/]+)") { req -> ok(je(listOf(couponJson(validCoupon(req.params[0], null))))) }
    server.post("$shop/cart/verify") { verify(it) }
    server.get("$shop/data/countries") { ok(je(state.seed.objects("countries"))) }
    server.get("$shop/checkout/fields") { ok(state.seed.obj("checkout_fields") ?: JsonObject()) }
    server.post("$shop/shipping/methods") { req ->
      val b = req.body
      val country = b.str("country") ?: b.obj("shipping")?.str("country") ?: b.obj("destination")?.str("country") ?: ""
      val subtotal = b.num("subtotal", "cart_subtotal", "cart_total", "total") ?: lines(items(b), strict = false).sumOf { it.total }
      ok(je(methods(country, subtotal)))
    }
    server.get("$shop/payment/methods") { ok(je(gateways().map { g -> gatewayJson(g) })) }
    server.post("$shop/orders") { req -> ok(createOrder(req.body, state.caller(req, required = false), iap = false), 201) }
    server.get("$shop/orders") { req ->
      val status = req.q("status")
      page(state.customerOrders(state.caller(req)!!).filter { status == null || status == "any" || it.str("status") == status }, req) { it }
    }
    server.post("$shop/orders/details") { req ->
      val order = state.order(req.body.int("order_id", "id", "orderId"))
      val user = state.caller(req, required = false)
      if (user != null && order.int("customer_id") != user.id) throw ApiError(403, "woocommerce_rest_cannot_view", "Sorry, you cannot view this order.")
      ok(order)
    }
    server.post("$shop/iap/orders") { req -> ok(createOrder(req.body, state.caller(req, required = false), iap = true), 201) }
    server.post("$shop/iap/verify") { verifyPurchase(it) }
    server.get("/checkout/order-pay/(\\d+)") { payPage(it) }
    server.post("/checkout/order-pay/(\\d+)") { pay(it) }
    server.get("/checkout/order-received/(\\d+)") { req ->
      val order = keyed(req)
      html("Order received", "<p>Thank you. Order #${order.int("id")} is ${order.str("status")}.</p><p>Total: ${order.str("total")}</p>")
    }
  }

  // ----- coupons -----

  private fun validCoupon(code: String, subtotal: Double?): JsonObject {
    // This stub checks only the code, the expiry, the usage limit and the minimum spend;
    // WooCommerce also enforces the maximum spend, the product and excluded product lists,
    // individual use and email restrictions, which couponJson reports but nothing here applies.
    val coupon = state.coupons.firstOrNull { it.str("code").equals(code.trim(), ignoreCase = true) }
        ?: throw ApiError(404, "woocommerce_rest_coupon_invalid", "Coupon \"${code.trim()}\" does not exist!")
    coupon.str("date_expires")?.let {
      if (LocalDateTime.parse(it).isBefore(LocalDateTime.now())) throw ApiError(400, "woocommerce_rest_coupon_expired", "This coupon has expired.")
    }
    val used = state.couponUses[coupon.str("code")] ?: 0
    coupon.int("usage_limit")?.let { if (used >= it) throw ApiError(400, "woocommerce_rest_coupon_usage_limit", "Coupon usage limit has been reached.") }
    val minimum = coupon.num("minimum_amount") ?: 0.0
    if (subtotal != null && subtotal < minimum) {
      throw ApiError(400, "woocommerce_rest_coupon_minimum", "The minimum spend for this coupon is ${money(minimum)}.")
    }
    return coupon
  }

  private fun couponJson(c: JsonObject) = jo("id" to c.int("id"), "code" to c.str("code"), "amount" to c.str("amount"),
      "discount_type" to c.str("discount_type"), "description" to c.str("description").orEmpty(), "date_expires" to c.str("date_expires"),
      "minimum_amount" to (c.str("minimum_amount") ?: "0.00"), "maximum_amount" to (c.str("maximum_amount") ?: "0.00"),
      "usage_limit" to c.int("usage_limit"), "usage_count" to (state.couponUses[c.str("code")] ?: 0), "individual_use" to c.bool("individual_use"),
      "product_ids" to c.ints("product_ids"), "excluded_product_ids" to c.ints("excluded_product_ids"), "free_shipping" to c.bool("free_shipping"))

  private fun couponDiscount(c: JsonObject, lines: List<Line>): Double {
    val subtotal = lines.sumOf { it.total }
    val amount = c.num("amount") ?: 0.0
    return when (c.str("discount_type")) {
      "percent" -> subtotal * amount / 100
      "fixed_product" -> lines.sumOf { minOf(amount * it.quantity, it.total) }
      else -> minOf(amount, subtotal)
    }
  }

  // ----- cart -----

  /** The cart lines of a body: line_items, items, cart_items or products. */
  private fun items(b: JsonObject): List<JsonObject> =
      listOf("line_items", "items", "cart_items", "products").firstNotNullOfOrNull { k -> b.objects(k).takeIf { it.isNotEmpty() } } ?: emptyList()

  private fun lines(items: List<JsonObject>, strict: Boolean): List<Line> = items.mapNotNull { item ->
    val id = item.int("variation_id")?.takeIf { it > 0 } ?: item.int("product_id", "id")
    val variation = id?.let { state.variation(it) }
    val product = variation?.parent ?: id?.let { state.product(it) }
    val quantity = item.int("quantity") ?: 1
    if (product == null) {
      if (strict) throw ApiError(400, "woocommerce_rest_invalid_product_id", "Product ID $id is invalid.")
      null
    } else if (strict && product.type == "variable" && variation == null) {
      throw ApiError(400, "woocommerce_rest_invalid_variation_id", "Choose the options of ${product.name}.")
    } else {
      Line(product, variation, quantity)
    }
  }

  /** Each line against today's price and stock, with the quantity that can be sold. */
  private fun verify(req: Req): Res {
    val b = req.body
    var valid = true
    val out = JsonArray()
    for (item in items(b)) {
      val line = lines(listOf(item), strict = false).firstOrNull()
      if (line == null) {
        valid = false
        out.add(jo("product_id" to item.int("product_id", "id"), "valid" to false, "in_stock" to false, "quantity" to 0,
            "message" to "This product no longer exists."))
        continue
      }
      val inStock = if (line.variation != null) line.variation.inStock else line.product.inStock
      val canSell = when {
        !line.product.purchasable || !inStock -> 0
        line.product.seed.bool("sold_individually") -> minOf(1, line.quantity)
        else -> line.stock?.let { minOf(it, line.quantity) } ?: line.quantity
      }
      val sentPrice = item.num("price")
      val priceChanged = sentPrice != null && money(sentPrice) != money(line.unitPrice)
      val ok = canSell == line.quantity && !priceChanged
      valid = valid && ok
      val message = when {
        canSell == 0 -> "${line.product.name} is out of stock."
        canSell < line.quantity -> "Only $canSell of ${line.product.name} can be ordered."
        priceChanged -> "The price of ${line.product.name} has changed."
        else -> ""
      }
      val v = line.variation
      out.add(jo("product_id" to line.product.id, "variation_id" to (v?.id ?: 0),
          "name" to if (v != null) "${line.product.name} - ${v.label}" else line.product.name,
          "requested_quantity" to line.quantity, "quantity" to canSell, "price" to money(line.unitPrice),
          "regular_price" to ((v?.regular ?: line.product.regular)?.let { money(it) } ?: ""),
          "sale_price" to (if (v?.onSale ?: line.product.onSale) money(line.unitPrice) else ""),
          "stock_quantity" to line.stock, "stock_status" to if (inStock) "instock" else "outofstock", "in_stock" to inStock,
          "purchasable" to line.product.purchasable, "price_changed" to priceChanged, "valid" to ok, "message" to message,
          "line_total" to money(line.unitPrice * canSell)))
    }
    val subtotal = out.map { it.asJsonObject }.sumOf { it.num("line_total") ?: 0.0 }
    return ok(jo("status" to if (valid) "valid" else "changed", "is_valid" to valid, "line_items" to out,
        "subtotal" to money(subtotal), "currency" to state.app.str("currency"), "currency_symbol" to state.currencySymbol))
  }

  // ----- shipping and payment -----

  private fun methods(country: String, subtotal: Double): List<JsonObject> {
    val zones = state.seed.objects("shipping_zones")
    val zone = zones.firstOrNull { z -> z.strings("countries").any { it.equals(country, ignoreCase = true) } }
        ?: zones.firstOrNull { it.strings("countries").isEmpty() } ?: return emptyList()
    return zone.objects("methods").filter { m -> subtotal >= (m.num("min_amount") ?: 0.0) }.map { m ->
      jo("id" to "${m.str("method_id")}:${m.int("instance_id")}", "instance_id" to m.int("instance_id"), "method_id" to m.str("method_id"),
          "method_title" to m.str("title"), "title" to m.str("title"), "cost" to money(m.num("cost") ?: 0.0),
          "total" to money(m.num("cost") ?: 0.0), "zone_id" to zone.int("id"), "zone_name" to zone.str("name"))
    }
  }

  private fun gateways() = state.seed.objects("payment_methods").filter { it.bool("enabled") }

  private fun gatewayJson(g: JsonObject) = jo("id" to g.str("id"), "title" to g.str("title"), "method_title" to g.str("title"),
      "description" to g.str("description"), "enabled" to true, "order" to gateways().indexOf(g))

  // ----- orders -----

  /**
   * Prices the lines, coupons, shipping and fees of the body (points to redeem become a negative
   * fee), checks stock, takes the stock, and keeps the order. The gateway decides the status; an
   * in-app order stays pending until its purchase is verified.
   */
  private fun createOrder(b: JsonObject, caller: User?, iap: Boolean): JsonObject {
    val customer = caller ?: b.int("customer_id")?.let { state.user(it) }
    val lines = lines(items(b), strict = true)
    if (lines.isEmpty()) throw ApiError(400, "woocommerce_rest_required_line_items", "The order needs at least one product.")
    for (line in lines) {
      if (!line.product.purchasable) throw ApiError(400, "woocommerce_rest_product_not_purchasable", "${line.product.name} cannot be purchased.")
      if (iap && !line.product.inApp) throw ApiError(400, "iap_product_invalid", "${line.product.name} is not sold in the app.")
      val inStock = line.variation?.inStock ?: line.product.inStock
      if (!inStock || (line.stock != null && line.stock!! < line.quantity)) {
        throw ApiError(400, "woocommerce_rest_out_of_stock", "Not enough stock of ${line.product.name}.")
      }
    }
    val subtotal = lines.sumOf { it.total }
    val coupons = b.objects("coupon_lines").mapNotNull { it.str("code") }.map { validCoupon(it, subtotal) }
    val couponLines = coupons.map { c -> jo("id" to state.newId(), "code" to c.str("code"), "discount" to money(couponDiscount(c, lines))) }
    val discount = minOf(subtotal, couponLines.sumOf { it.num("discount") ?: 0.0 })
    val billing = b.obj("billing") ?: customer?.billing ?: JsonObject()
    val shipping = b.obj("shipping")?.takeIf { it.size() > 0 } ?: customer?.shipping?.takeIf { it.size() > 0 } ?: billing
    val available = methods(shipping.str("country") ?: billing.str("country") ?: "", subtotal - discount)
    val freeShipping = coupons.any { it.bool("free_shipping") }
    val shippingLines = b.objects("shipping_lines").map { sl ->
      val wanted = sl.str("method_id") ?: ""
      val method = available.firstOrNull { it.str("id") == wanted || it.str("method_id") == wanted || it.str("instance_id") == sl.str("instance_id") }
          ?: throw ApiError(400, "woocommerce_rest_invalid_shipping_method", "Shipping method \"$wanted\" is not available.")
      jo("id" to state.newId(), "method_id" to method.str("method_id"), "instance_id" to method.str("instance_id"),
          "method_title" to method.str("method_title"), "total" to if (freeShipping) "0.00" else method.str("cost"), "total_tax" to "0.00")
    }
    val feeLines = b.objects("fee_lines").map { f -> jo("id" to state.newId(), "name" to f.str("name"), "total" to money(f.num("total") ?: 0.0)) }
        .toMutableList()
    val points = b.int("points_redeemed", "redeem_points") ?: 0
    if (points > 0) {
      val user = customer ?: throw ApiError(401, "rest_not_logged_in", "Log in to redeem points.")
      if (points > user.points) throw ApiError(400, "insufficient_points", "You have only ${user.points} points.")
      feeLines.add(jo("id" to state.newId(), "name" to "Points redemption", "total" to money(-minOf(points * state.pointValue(), subtotal - discount))))
    }
    val shippingTotal = shippingLines.sumOf { it.num("total") ?: 0.0 }
    val fees = feeLines.sumOf { it.num("total") ?: 0.0 }
    // Taxes are always zero here, with no tax lines and every tax total at 0.00, where WooCommerce
    // computes tax lines from its tax rates when taxes are enabled.
    val total = maxOf(0.0, subtotal - discount + shippingTotal + fees)
    val gateway = b.str("payment_method")?.let { id -> gateways().firstOrNull { it.str("id") == id } }
    if (!iap && b.str("payment_method") != null && gateway == null) {
      throw ApiError(400, "woocommerce_rest_invalid_payment_method", "Payment method \"${b.str("payment_method")}\" is not available.")
    }
    // Stock and points are taken once the order is valid.
    lines.forEach { line ->
      if (line.variation != null) line.variation.stock = line.variation.stock?.minus(line.quantity)
      else line.product.stock = line.product.stock?.minus(line.quantity)
      // Stock and sales counts change as soon as the order is kept, even while it stays pending;
      // WooCommerce reduces stock levels and updates total sales only once an order reaches
      // processing, on-hold or completed.
      line.product.sales += line.quantity
    }
    coupons.forEach { c -> state.couponUses[c.str("code")!!] = (state.couponUses[c.str("code")] ?: 0) + 1 }
    if (points > 0) customer!!.points -= points
    val id = state.newId()
    val key = "wc_order_" + UUID.randomUUID().toString().replace("-", "").take(13)
    val meta = JsonArray().also { m -> b.list("meta_data").forEach { m.add(it) } }
    // Custom checkout fields sent at the top level are kept as order meta.
    state.seed.obj("checkout_fields")?.objects("additional")?.filter { it.bool("custom") }?.forEach { f ->
      b.str(f.str("name")!!)?.let { meta.add(jo("key" to f.str("name"), "value" to it)) }
    }
    if (iap) {
      meta.add(jo("key" to "_iap_account_token", "value" to (b.str("appAccountToken", "app_account_token") ?: "")))
      meta.add(jo("key" to "is_iap", "value" to "yes"))
    }
    val payUrl = "${state.base}/checkout/order-pay/$id?key=$key"
    val order = jo("id" to id, "parent_id" to 0, "number" to id.toString(), "order_key" to key, "created_via" to if (iap) "iap" else "rest-api",
        "status" to "pending", "currency" to (state.app.str("currency") ?: "USD"), "currency_symbol" to state.currencySymbol,
        "date_created" to state.now(), "date_modified" to state.now(), "date_paid" to null, "customer_id" to (customer?.id ?: 0),
        "customer_note" to (b.str("customer_note") ?: ""), "billing" to billing, "shipping" to shipping,
        "payment_method" to (gateway?.str("id") ?: b.str("payment_method") ?: ""),
        "payment_method_title" to (gateway?.str("title") ?: b.str("payment_method_title") ?: ""), "transaction_id" to "",
        "line_items" to lines.map { lineJson(it) }, "shipping_lines" to shippingLines, "fee_lines" to feeLines, "coupon_lines" to couponLines,
        "tax_lines" to JsonArray(), "meta_data" to meta, "discount_total" to money(discount), "discount_tax" to "0.00",
        "shipping_total" to money(shippingTotal), "shipping_tax" to "0.00", "cart_tax" to "0.00", "total_tax" to "0.00",
        "total" to money(total), "prices_include_tax" to false, "is_iap" to iap, "payment_url" to payUrl,
        "order_checkout_payment_url" to payUrl)
    state.orders.add(order)
    val status = gateway?.str("order_status") ?: "pending"
    when {
      iap -> {}
      b.bool("set_paid") || status == "processing" -> state.markPaid(order, "processing", "")
      else -> order.addProperty("status", status)
    }
    if (iap || order.str("status") != "pending") {
      order.addProperty("payment_url", "")
      order.addProperty("order_checkout_payment_url", "")
    }
    return order
  }

  private fun lineJson(line: Line): JsonObject {
    val v = line.variation
    val p = line.product
    val meta = v?.options?.entrySet()?.map { (name, option) ->
      jo("key" to name.lowercase(), "value" to option.asString, "display_key" to name, "display_value" to option.asString)
    } ?: emptyList()
    return jo("id" to state.newId(), "name" to if (v != null) "${p.name} - ${v.label}" else p.name, "product_id" to p.id,
        "variation_id" to (v?.id ?: 0), "parent_id" to if (v != null) p.id else 0, "parent_name" to v?.let { p.name }, "quantity" to line.quantity,
        "price" to line.unitPrice, "subtotal" to money(line.total), "total" to money(line.total), "total_tax" to "0.00",
        "sku" to (v?.seed?.str("sku") ?: p.seed.str("sku") ?: ""), "image" to state.image(p.slug, p.id * 10), "meta_data" to meta)
  }

  /**
   * The seed's past orders: their lines priced as an order's are now, shipping and discount as the
   * seed gives them, the customer's addresses; the stock was taken when they were placed. A pending
   * one can still be paid on its payment page.
   */
  private fun seedOrders() {
    for (o in state.seed.objects("orders")) {
      val customer = state.user(o.int("customer_id")!!)!!
      val lines = lines(items(o), strict = true)
      val shipping = o.num("shipping_total") ?: 0.0
      val discount = o.num("discount_total") ?: 0.0
      val total = maxOf(0.0, lines.sumOf { it.total } - discount + shipping)
      val gateway = gateways().firstOrNull { it.str("id") == o.str("payment_method") }
      val id = o.int("id")!!
      val key = "wc_order_seed$id"
      val payUrl = if (o.str("status") == "pending") "${state.base}/checkout/order-pay/$id?key=$key" else ""
      state.orders.add(jo("id" to id, "parent_id" to 0, "number" to id.toString(), "order_key" to key, "created_via" to "checkout",
          "status" to o.str("status"), "currency" to (state.app.str("currency") ?: "USD"), "currency_symbol" to state.currencySymbol,
          "date_created" to o.str("date_created"), "date_modified" to o.str("date_created"), "date_paid" to null, "customer_id" to customer.id,
          "customer_note" to (o.str("customer_note") ?: ""), "billing" to customer.billing.deepCopy(), "shipping" to customer.shipping.deepCopy(),
          "payment_method" to (gateway?.str("id") ?: ""), "payment_method_title" to (gateway?.str("title") ?: ""), "transaction_id" to "",
          "line_items" to lines.map { lineJson(it) }, "shipping_lines" to JsonArray(), "fee_lines" to JsonArray(), "coupon_lines" to JsonArray(),
          "tax_lines" to JsonArray(), "meta_data" to JsonArray(), "discount_total" to money(discount), "discount_tax" to "0.00",
          "shipping_total" to money(shipping), "shipping_tax" to "0.00", "cart_tax" to "0.00", "total_tax" to "0.00",
          "total" to money(total), "prices_include_tax" to false, "is_iap" to false, "payment_url" to payUrl,
          "order_checkout_payment_url" to payUrl))
    }
  }

  // ----- payment page -----

  private fun keyed(req: Req): JsonObject {
    val order = state.order(req.params[0].toInt())
    if (order.str("order_key") != req.q("key")) throw ApiError(403, "invalid_order_key", "This order's key is invalid.")
    return order
  }

  private fun payPage(req: Req): Res {
    val order = keyed(req)
    if (order.str("status") != "pending") return html("Order #${order.int("id")}", "<p>This order is ${order.str("status")} and needs no payment.</p>")
    val rows = order.objects("line_items").joinToString("") { "<li>${it.str("name")} &times; ${it.int("quantity")}: ${it.str("total")}</li>" }
    return html("Pay for order #${order.int("id")}", "<ul>$rows</ul><p>Total: ${order.str("total")}</p>" +
        "<form method=\"post\" action=\"/checkout/order-pay/${order.int("id")}?key=${order.str("order_key")}\">" +
        "<button type=\"submit\" id=\"place_order\">Pay now</button></form>")
  }

  private fun pay(req: Req): Res {
    val order = keyed(req)
    // Posting the form marks a pending order paid at once with a made-up transaction id;
    // WooCommerce's pay page instead hands the order to the chosen gateway, which sets the status
    // once the payment goes through.
    if (order.str("status") == "pending") state.markPaid(order, "processing", "pay_" + UUID.randomUUID().toString().take(8))
    val target = "/checkout/order-received/${order.int("id")}?key=${order.str("order_key")}"
    return Res(303, bytes = ByteArray(0), type = "text/html", headers = mapOf("Location" to target))
  }

  // ----- in-app purchases -----

  /**
   * Completes the newest pending in-app order of the product (the caller's, when logged in) with
   * the purchase token; a token counts once.
   */
  private fun verifyPurchase(req: Req): Res {
    val b = req.body
    val token = b.str("purchase_token", "purchaseToken", "token") ?: throw ApiError(400, "iap_missing_token", "The purchase token is missing.")
    val productId = b.int("product_id", "productId", "iap_id", "iapId", "sku")
        ?: throw ApiError(400, "iap_missing_product", "The product id is missing.")
    if (state.orders.any { it.str("transaction_id") == token }) throw ApiError(409, "iap_token_used", "This purchase was already verified.")
    val user = state.caller(req, required = false)
    val order = state.orders.filter { o ->
      o.bool("is_iap") && o.str("status") == "pending" && o.objects("line_items").any { it.int("product_id") == productId } &&
          (user == null || o.int("customer_id") == user.id)
    }.maxByOrNull { it.int("id")!! } ?: throw ApiError(404, "iap_order_not_found", "No pending in-app order for product $productId.")
    state.markPaid(order, "completed", token)
    order.addProperty("package_name", b.str("package_name", "packageName") ?: "")
    return ok(jo("status" to "success", "verified" to true, "order_id" to order.int("id"), "order_status" to order.str("status"),
        "product_id" to productId))
  }
}
