// Replacement for the shop and admin servers: the in-memory state built from the seed file, and the
// JSON shapes of products, variations, users and orders that several endpoints share.
package app.stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlin.math.roundToInt

class Product(val id: Int, val seed: JsonObject, var stock: Int?) {
  val variations = ArrayList<Variation>()
  var sales = 0
  val name: String get() = seed.str("name") ?: ""
  val slug: String get() = seed.str("slug") ?: "product-$id"
  val type: String get() = seed.str("type") ?: "simple"
  val categoryIds: List<Int> get() = seed.ints("categories")
  val inApp: Boolean get() = seed.bool("in_app_purchase")
  val regular: Double? get() = if (type == "variable") variations.mapNotNull { it.regular }.minOrNull() else seed.num("regular_price")
  val sale: Double? get() = if (type == "variable") variations.mapNotNull { it.sale }.minOrNull() else seed.num("sale_price")
  val price: Double? get() = if (type == "variable") variations.mapNotNull { it.price }.minOrNull() else priceOf(regular, sale)
  val onSale: Boolean get() = if (type == "variable") variations.any { it.onSale } else sale != null && sale!! < (regular ?: 0.0)
  val inStock: Boolean get() = when {
    type == "variable" -> variations.any { it.inStock }
    stock == null -> seed.str("stock_status") != "outofstock"
    else -> stock!! > 0
  }
  val purchasable: Boolean get() = type != "external" && price != null
}

class Variation(val id: Int, val parent: Product, val seed: JsonObject, var stock: Int?) {
  val regular: Double? get() = seed.num("regular_price")
  val sale: Double? get() = seed.num("sale_price")
  val price: Double? get() = priceOf(regular, sale)
  val onSale: Boolean get() = sale != null && sale!! < (regular ?: 0.0)
  val inStock: Boolean get() = stock == null || stock!! > 0
  val options: JsonObject get() = seed.obj("attributes") ?: JsonObject()
  val label: String get() = options.entrySet().joinToString(", ") { it.value.asString }
}

class User(val id: Int, var email: String, var username: String, var password: String) {
  var firstName = ""
  var lastName = ""
  var billing = JsonObject()
  var shipping = JsonObject()
  var points = 0
  val wishlist = ArrayList<Int>()
  var socialId: String? = null
  var dateCreated = ""
}

fun priceOf(regular: Double?, sale: Double?): Double? = if (sale != null && (regular == null || sale < regular)) sale else regular

class ShopState(val seed: JsonObject, val base: String) {
  val app: JsonObject = seed.obj("app") ?: JsonObject()
  val currencySymbol: String = app.str("currency_symbol") ?: "&#36;"
  val categories: List<JsonObject> = seed.objects("categories")
  val products = ArrayList<Product>()
  val reviews = ArrayList<JsonObject>(seed.objects("reviews"))
  val coupons: List<JsonObject> = seed.objects("coupons")
  val couponUses = HashMap<String, Int>()
  val users = ArrayList<User>()
  val tokens = HashMap<String, Int>()
  val orders = ArrayList<JsonObject>()
  val rewards: JsonObject = seed.obj("rewards") ?: JsonObject()
  /**
   * New ids count up from 9001 in memory and begin there again on every start, whereas WooCommerce
   * takes ids from its database.
   */
  private var nextId = 9000

  init {
    for (p in seed.objects("products")) {
      val product = Product(p.int("id")!!, p, p.int("stock_quantity"))
      p.objects("variations").forEach { v -> product.variations.add(Variation(v.int("id")!!, product, v, v.int("stock_quantity"))) }
      products.add(product)
    }
    for (u in seed.objects("users")) {
      val user = User(u.int("id")!!, u.str("email")!!, u.str("username")!!, u.str("password")!!)
      user.firstName = u.str("first_name") ?: ""
      user.lastName = u.str("last_name") ?: ""
      user.billing = u.obj("billing")?.deepCopy() ?: JsonObject()
      user.shipping = u.obj("shipping")?.deepCopy() ?: JsonObject()
      user.points = u.int("points") ?: 0
      user.wishlist.addAll(u.ints("wishlist"))
      user.dateCreated = u.str("date_created") ?: now()
      users.add(user)
    }
  }

  fun newId(): Int = ++nextId

  fun now(): String = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)

  fun shopUrl(path: String) = "$base/wp-json/shop/v1$path"

  fun wpUrl(path: String) = "$base/wp-json/wp/v2$path"

  fun setting(id: String): String? = seed.objects("settings").firstOrNull { it.str("id") == id }?.str("value")

  /** An image served by this server (a generated PNG), in the sizes the app reads. */
  fun image(name: String, id: Int = 0): JsonObject {
    val src = "$base/images/$name.png"
    return jo("id" to id, "src" to src, "medium" to "$src?size=medium", "thumbnail" to "$src?size=thumbnail",
        "name" to name, "alt" to name)
  }

  // ----- catalogue -----

  fun category(id: Int): JsonObject? = categories.firstOrNull { it.int("id") == id }

  /** The category and every category below it. */
  fun categoryTree(id: Int): Set<Int> {
    val out = linkedSetOf(id)
    var grew = true
    while (grew) grew = out.addAll(categories.filter { (it.int("parent") ?: 0) in out }.map { it.int("id")!! })
    return out
  }

  fun product(id: Int): Product? = products.firstOrNull { it.id == id }

  fun variation(id: Int): Variation? = products.firstNotNullOfOrNull { p -> p.variations.firstOrNull { it.id == id } }

  fun requireProduct(id: Int?): Product =
      id?.let { product(it) } ?: throw ApiError(404, "woocommerce_rest_product_invalid_id", "Invalid product ID.")

  fun approvedReviews(productId: Int) = reviews.filter { it.int("product_id") == productId && (it.str("status") ?: "approved") == "approved" }

  fun rating(productId: Int): Pair<String, Int> {
    val list = approvedReviews(productId)
    val avg = if (list.isEmpty()) 0.0 else list.sumOf { it.int("rating") ?: 0 }.toDouble() / list.size
    return money(avg) to list.size
  }

  private fun discountPercent(regular: Double?, sale: Double?): Double =
      if (regular == null || sale == null || regular <= 0 || sale >= regular) 0.0 else ((regular - sale) / regular * 10000).roundToInt() / 100.0

  fun productJson(p: Product): JsonObject {
    val (avg, count) = rating(p.id)
    // Each product gets exactly one generated image, whose id is the product id times ten, while
    // WooCommerce lists every image in the product's gallery.
    val images = JsonArray().also { it.add(image(p.slug, p.id * 10)) }
    val cats = p.categoryIds.mapNotNull { category(it) }.map { jo("id" to it.int("id"), "name" to it.str("name"), "slug" to it.str("slug")) }
    val attributes = p.seed.objects("attributes").mapIndexed { i, a ->
      jo("id" to (a.int("id") ?: 0), "name" to a.str("name"), "position" to i, "visible" to (a.get("visible")?.asBoolean ?: true),
          "variation" to (a.get("variation")?.asBoolean ?: false), "options" to a.list("options"))
    }
    val defaults = p.seed.objects("default_attributes")
    val defaultVariation = p.variations.firstOrNull { v ->
      defaults.isNotEmpty() && defaults.all { d -> v.options.str(d.str("name") ?: "") == d.str("option") }
    }
    val meta = JsonArray()
    if (p.inApp) meta.add(jo("id" to p.id * 100, "key" to "_in_app_purchase", "value" to "yes"))
    val related = p.seed.ints("related_ids").ifEmpty {
      // Without related_ids in the seed, the first four other products that share a category are
      // taken in seed order; WooCommerce picks related products itself and shuffles them.
      products.filter { o -> o.id != p.id && o.categoryIds.any { it in p.categoryIds } }.take(4).map { it.id }
    }
    val discount = if (p.type == "variable") p.variations.maxOfOrNull { discountPercent(it.regular, it.sale) } ?: 0.0
        else discountPercent(p.regular, p.sale)
    // The status is always "publish", catalog_visibility always "visible", reviews_allowed always
    // true and parent_id always 0 here, and the seed cannot change them, whereas WooCommerce
    // reports each product's own settings.
    return jo(
        "id" to p.id, "name" to p.name, "slug" to p.slug, "title" to jo("rendered" to p.name),
        "permalink" to "$base/product/${p.slug}/", "type" to p.type, "status" to "publish",
        "featured" to p.seed.bool("featured"), "catalog_visibility" to "visible",
        "description" to p.seed.str("description").orEmpty(), "short_description" to p.seed.str("short_description").orEmpty(),
        "sku" to p.seed.str("sku").orEmpty(), "date_created" to p.seed.str("date_created"),
        "price" to p.price?.let { money(it) }.orEmpty(), "regular_price" to p.regular?.let { money(it) }.orEmpty(),
        "sale_price" to (if (p.onSale) money(p.price!!) else ""), "on_sale" to p.onSale,
        "ams_price_to_display" to p.price?.let { money(it) }.orEmpty(), "ams_product_discount_percentage" to discount,
        "purchasable" to p.purchasable, "total_sales" to p.sales, "virtual" to p.seed.bool("virtual"),
        "downloadable" to p.seed.bool("downloadable"), "external_url" to p.seed.str("external_url").orEmpty(),
        "button_text" to p.seed.str("button_text").orEmpty(), "manage_stock" to (p.stock != null),
        "stock_quantity" to p.stock, "stock_status" to if (p.inStock) "instock" else "outofstock",
        "sold_individually" to p.seed.bool("sold_individually"), "reviews_allowed" to true,
        "average_rating" to avg, "rating_count" to count, "related_ids" to related, "parent_id" to 0,
        "categories" to cats, "images" to images, "attributes" to attributes, "default_attributes" to defaults,
        "variations" to p.variations.map { it.id }, "ams_default_variation_id" to (defaultVariation?.id ?: 0),
        "meta_data" to meta, "ams_acf" to p.seed.list("ams_acf"),
    )
  }

  fun variationJson(v: Variation): JsonObject {
    val p = v.parent
    val attrs = v.options.entrySet().map { (name, option) ->
      jo("id" to (p.seed.objects("attributes").firstOrNull { it.str("name") == name }?.int("id") ?: 0), "name" to name, "option" to option.asString)
    }
    // A variation's status is always "publish" and its description always empty here, unlike
    // WooCommerce, which returns the variation's stored values.
    return jo(
        "id" to v.id, "parent_id" to p.id, "type" to "variation", "name" to "${p.name} - ${v.label}", "status" to "publish",
        "sku" to v.seed.str("sku").orEmpty(), "permalink" to "$base/product/${p.slug}/?variation_id=${v.id}",
        "price" to v.price?.let { money(it) }.orEmpty(), "regular_price" to v.regular?.let { money(it) }.orEmpty(),
        "sale_price" to (if (v.onSale) money(v.sale!!) else ""), "on_sale" to v.onSale,
        "ams_price_to_display" to v.price?.let { money(it) }.orEmpty(),
        "ams_product_discount_percentage" to discountPercent(v.regular, v.sale), "purchasable" to (v.price != null),
        "manage_stock" to (v.stock != null), "stock_quantity" to v.stock, "stock_status" to if (v.inStock) "instock" else "outofstock",
        "attributes" to attrs, "image" to image("${p.slug}-${v.id}", v.id * 10), "description" to "",
    )
  }

  // ----- users -----

  fun user(id: Int): User? = users.firstOrNull { it.id == id }

  fun userByLogin(login: String): User? =
      users.firstOrNull { it.email.equals(login, ignoreCase = true) || it.username.equals(login, ignoreCase = true) }

  /** The user the request's token names; with [required], a missing or stale token is a 401. */
  fun caller(req: Req, required: Boolean = true): User? {
    val user = req.token()?.let { tokens[it] }?.let { user(it) }
    if (user == null && required) throw ApiError(401, "rest_not_logged_in", "You are not currently logged in.")
    return user
  }

  fun issueToken(user: User): String = UUID.randomUUID().toString().replace("-", "").also { tokens[it] = user.id }

  /**
   * The role is always "customer" and avatar_url points at an image this server generates, while
   * WooCommerce reports the user's actual role and a Gravatar address.
   */
  fun profileJson(u: User): JsonObject = jo(
      "id" to u.id, "email" to u.email, "username" to u.username, "first_name" to u.firstName, "last_name" to u.lastName,
      "display_name" to "${u.firstName} ${u.lastName}".trim().ifEmpty { u.username }, "role" to "customer",
      "date_created" to u.dateCreated, "avatar_url" to "$base/images/avatar-${u.id}.png",
      "billing" to u.billing, "shipping" to u.shipping, "is_paying_customer" to orders.any { it.int("customer_id") == u.id },
      "ams_wishlist" to u.wishlist.map { it.toString() }, "points_balance" to u.points,
  )

  // ----- orders -----

  fun customerOrders(u: User) = orders.filter { it.int("customer_id") == u.id }.sortedByDescending { it.int("id") }

  fun order(id: Int?): JsonObject = orders.firstOrNull { it.int("id") == id }
      ?: throw ApiError(404, "woocommerce_rest_shop_order_invalid_id", "Invalid order ID.")

  /** Points a paid order earns with the earn ratio "points:amount". */
  fun earnedPoints(total: Double): Int {
    val ratio = (rewards.str("wc_points_rewards_earn_points_ratio") ?: "1:1").split(":").map { it.trim().toDoubleOrNull() ?: 1.0 }
    val raw = total * ratio[0] / ratio.getOrElse(1) { 1.0 }
    return when (rewards.str("wc_points_rewards_earn_points_rounding")) {
      "floor" -> kotlin.math.floor(raw).toInt()
      "ceil" -> kotlin.math.ceil(raw).toInt()
      else -> raw.roundToInt()
    }
  }

  /** The money one point is worth, from the redeem ratio "points:amount". */
  fun pointValue(): Double {
    val ratio = (rewards.str("wc_points_rewards_redeem_points_ratio") ?: "100:1").split(":").map { it.trim().toDoubleOrNull() ?: 1.0 }
    return ratio.getOrElse(1) { 1.0 } / ratio[0]
  }

  /** Marks an order paid once: status, paid date, transaction id, and the points it earns. */
  fun markPaid(order: JsonObject, status: String, transactionId: String) {
    if (order.str("date_paid") != null) return
    order.addProperty("status", status)
    order.addProperty("date_paid", now())
    order.addProperty("transaction_id", transactionId)
    order.addProperty("payment_url", "")
    order.addProperty("order_checkout_payment_url", "")
    order.int("customer_id")?.let { user(it) }?.let { it.points += earnedPoints(order.num("total") ?: 0.0) }
  }
}
