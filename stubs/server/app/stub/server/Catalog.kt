// Replacement for the shop and admin servers: the shop's catalogue (products, search, variations,
// categories, attribute filters, reviews and rating counts).
package app.stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Locale

class Catalog(private val state: ShopState) {

  fun register(server: StoreServer) {
    val shop = "/wp-json/shop/v1"
    server.get("$shop/products") { products(it) }
    server.get("$shop/products/search") { products(it) }
    server.get("$shop/products/categories") { categories(it) }
    server.get("$shop/products/attributes") { filters(it) }
    server.get("$shop/products/reviews") { reviews(it) }
    server.post("$shop/products/reviews") { submitReview(it) }
    server.get("$shop/products/reviews/ratings") { ratings(it) }
    server.get("$shop/products/(\\d+)") { product(it.params[0].toInt()) }
    server.get("$shop/products/(\\d+)/variations") { req ->
      val p = state.requireProduct(req.params[0].toInt())
      page(p.variations, req) { state.variationJson(it) }
    }
  }

  /** A product, or a variation shown as a product of its own (parent_id set). */
  private fun product(id: Int): Res {
    state.product(id)?.let { return ok(state.productJson(it)) }
    val v = state.variation(id) ?: throw ApiError(404, "woocommerce_rest_product_invalid_id", "Invalid product ID.")
    val json = state.productJson(v.parent)
    state.variationJson(v).entrySet().forEach { (k, x) -> if (k != "type") json.add(k, x) }
    json.addProperty("name", "${v.parent.name} - ${v.label}")
    json.add("images", JsonArray().also { it.add(json.get("image")) })
    return ok(json)
  }

  /** The product list with the shop's filters, order and paging. */
  fun products(req: Req): Res = page(filter(req.query), req) { state.productJson(it) }

  fun filter(q: Map<String, String>): List<Product> {
    var list: List<Product> = state.products
    val include = ids(q["include"] ?: q["include[]"])
    if (include.isNotEmpty()) list = list.filter { it.id in include }
    val exclude = ids(q["exclude"] ?: q["exclude[]"])
    list = list.filter { it.id !in exclude }
    q["category"]?.takeIf { it.isNotBlank() }?.let { text ->
      val wanted = text.split(',').map { it.trim() }.filter { it.isNotEmpty() }.flatMap { c ->
        val id = c.toIntOrNull() ?: state.categories.firstOrNull { it.str("slug") == c }?.int("id")
        id?.let { state.categoryTree(it) } ?: emptySet()
      }.toSet()
      list = list.filter { p -> p.categoryIds.any { it in wanted } }
    }
    (q["search"] ?: q["s"])?.trim()?.lowercase(Locale.ROOT)?.takeIf { it.isNotEmpty() }?.let { term ->
      list = list.filter { p ->
        listOf(p.name, p.seed.str("sku"), p.seed.str("short_description"), p.seed.str("description"))
            .any { it?.lowercase(Locale.ROOT)?.contains(term) == true }
      }
    }
    if (q["featured"] == "true" || q["featured"] == "1") list = list.filter { it.seed.bool("featured") }
    if (q["on_sale"] == "true" || q["on_sale"] == "1") list = list.filter { it.onSale }
    q["stock_status"]?.let { st -> list = list.filter { (if (it.inStock) "instock" else "outofstock") == st } }
    q["type"]?.let { t -> list = list.filter { it.type == t } }
    q["sku"]?.let { sku -> list = list.filter { it.seed.str("sku") == sku } }
    q["min_price"]?.toDoubleOrNull()?.let { min -> list = list.filter { (it.price ?: 0.0) >= min } }
    q["max_price"]?.toDoubleOrNull()?.let { max -> list = list.filter { (it.price ?: 0.0) <= max } }
    val attribute = q["attribute"]?.removePrefix("pa_")
    val terms = q["attribute_term"]?.split(',')?.map { it.trim().lowercase(Locale.ROOT) }
    if (attribute != null && terms != null) {
      list = list.filter { p ->
        p.seed.objects("attributes").any { a ->
          slug(a.str("name") ?: "") == attribute && a.strings("options").any { slug(it) in terms || it.lowercase(Locale.ROOT) in terms }
        }
      }
    }
    val desc = (q["order"] ?: "desc").lowercase(Locale.ROOT) != "asc"
    val sorted = when (q["orderby"] ?: "date") {
      "include" -> list.sortedBy { include.indexOf(it.id) }
      "id" -> list.sortedBy { it.id }
      "title", "name" -> list.sortedBy { it.name.lowercase(Locale.ROOT) }
      "slug" -> list.sortedBy { it.slug }
      "price" -> list.sortedBy { it.price ?: 0.0 }
      "popularity" -> list.sortedBy { it.sales }
      "rating" -> list.sortedBy { state.rating(it.id).first.toDouble() }
      "menu_order" -> list.sortedBy { state.products.indexOf(it) }
      else -> list.sortedBy { it.seed.str("date_created") ?: "" }
    }
    return if (desc && q["orderby"] != "include" && q["orderby"] != "menu_order") sorted.reversed() else sorted
  }

  /**
   * The category tree: with an empty or missing category, the top level; with category=ID, the
   * categories under ID. Each carries its children and the number of products under it.
   */
  private fun categories(req: Req): Res {
    val parent = req.q("category", "parent")?.toIntOrNull() ?: 0
    val hideEmpty = req.query["hide_empty"] == "true"
    fun node(c: JsonObject): JsonObject {
      val id = c.int("id")!!
      val tree = state.categoryTree(id)
      val count = state.products.count { p -> p.categoryIds.any { it in tree } }
      val children = state.categories.filter { it.int("parent") == id }.map { node(it) }
      return jo("id" to id, "term_id" to id, "name" to c.str("name"), "slug" to c.str("slug"), "parent" to (c.int("parent") ?: 0),
          "description" to c.str("description").orEmpty(), "count" to count, "taxonomy" to "product_cat",
          "image" to state.image(c.str("image") ?: c.str("slug")!!, id), "link" to "${state.base}/product-category/${c.str("slug")}/",
          "children" to children)
    }
    val list = state.categories.filter { (it.int("parent") ?: 0) == parent }.map { node(it) }
        .filter { !hideEmpty || (it.int("count") ?: 0) > 0 }
    return page(list, req, 100) { it }
  }

  /** Attributes of the products in a category (all products without one), with their terms and counts. */
  private fun filters(req: Req): Res {
    val products = filter(mapOf("category" to (req.query["category"] ?: "")))
    val byName = LinkedHashMap<String, LinkedHashMap<String, Int>>()
    for (p in products) for (a in p.seed.objects("attributes")) {
      val terms = byName.getOrPut(a.str("name") ?: continue) { LinkedHashMap() }
      a.strings("options").forEach { terms[it] = (terms[it] ?: 0) + 1 }
    }
    val out = JsonArray()
    // Attribute ids here are positions in this list, and term ids are attribute id × 100 +
    // position, so the third term of the second attribute gets 202; WooCommerce gives stored ids
    // instead, which don't shift when the products change.
    byName.entries.forEachIndexed { i, (name, terms) ->
      out.add(jo("id" to i + 1, "name" to name, "slug" to "pa_${slug(name)}", "type" to "select", "order_by" to "menu_order",
          "terms" to terms.entries.mapIndexed { j, (term, count) ->
            jo("id" to (i + 1) * 100 + j, "name" to term, "slug" to slug(term), "count" to count)
          }))
    }
    return ok(out)
  }

  private fun reviewJson(r: JsonObject): JsonObject {
    val json = r.deepCopy()
    json.addProperty("status", r.str("status") ?: "approved")
    json.addProperty("product_name", state.product(r.int("product_id") ?: 0)?.name)
    json.addProperty("date_created_gmt", r.str("date_created"))
    // Every reviewer gets the same avatar image here, at sizes 24, 48 and 96; WordPress builds
    // these URLs for each reviewer from a hash of the email, using Gravatar by default.
    json.add("reviewer_avatar_urls", jo("24" to "${state.base}/images/avatar.png?s=24", "48" to "${state.base}/images/avatar.png?s=48",
        "96" to "${state.base}/images/avatar.png?s=96"))
    return json
  }

  /** Approved reviews of product_id (or of every product), newest first. */
  private fun reviews(req: Req): Res {
    val productId = req.q("product_id", "product")?.let { ids(it) } ?: emptyList()
    val list = state.reviews.filter { (it.str("status") ?: "approved") == "approved" }
        .filter { productId.isEmpty() || it.int("product_id") in productId }
        .sortedByDescending { it.str("date_created") }
    return page(list, req) { reviewJson(it) }
  }

  /** Average rating, number of reviews and the count for each star of one product. */
  private fun ratings(req: Req): Res {
    val productId = req.q("product_id", "product")?.toIntOrNull()
    val p = state.requireProduct(productId)
    val list = state.approvedReviews(p.id)
    val (avg, count) = state.rating(p.id)
    val stars = jo(*(5 downTo 1).map { star -> star.toString() to list.count { it.int("rating") == star } }.toTypedArray())
    return ok(jo("product_id" to p.id, "average_rating" to avg, "rating_count" to count, "ratings" to stars))
  }

  /** A new review: held when the store allows only verified owners and the writer bought nothing. */
  private fun submitReview(req: Req): Res {
    val b = req.body
    val p = state.requireProduct(b.int("product_id", "product", "id"))
    val user = state.caller(req, required = false)
    val text = b.str("review", "comment", "content") ?: throw ApiError(400, "rest_missing_callback_param", "Missing parameter(s): review")
    val rating = b.int("rating") ?: 0
    if (rating !in 1..5) throw ApiError(400, "rest_invalid_param", "Invalid parameter(s): rating")
    val name = b.str("reviewer", "name") ?: user?.let { "${it.firstName} ${it.lastName}".trim() }
        ?: throw ApiError(400, "rest_missing_callback_param", "Missing parameter(s): reviewer")
    val email = b.str("reviewer_email", "email") ?: user?.email
        ?: throw ApiError(400, "rest_missing_callback_param", "Missing parameter(s): reviewer_email")
    val verified = state.orders.any { o ->
      (o.int("customer_id") == user?.id || o.obj("billing")?.str("email").equals(email, ignoreCase = true)) &&
          o.objects("line_items").any { it.int("product_id") == p.id }
    }
    val held = state.setting("woocommerce_review_rating_verification_required") == "yes" && !verified
    val review = jo("id" to state.newId(), "product_id" to p.id, "reviewer" to name, "reviewer_email" to email, "review" to text,
        "rating" to rating, "verified" to verified, "date_created" to state.now(), "status" to if (held) "hold" else "approved")
    state.reviews.add(review)
    return ok(reviewJson(review), 201)
  }

  /**
   * Letters outside a-z become dashes here, so an accented letter turns into a dash, where
   * WordPress's sanitize_title first replaces it by its plain letter; slugs of such attributes and
   * terms can differ from the store's.
   */
  private fun slug(text: String) = text.lowercase(Locale.ROOT).replace(Regex("[^a-z0-9]+"), "-").trim('-')
}
