// Replacement for the shop and admin servers: the admin API's app data (init data, settings,
// default data with the endpoint URLs pointing back here, dashboard, menus), the blog (posts,
// pages, categories, tags), custom pages, web views, a custom search, and the HTML pages and
// images that the links in the data lead to.
package app.stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Locale
import javax.imageio.ImageIO

/**
 * Every route is bound in register, which the owner must call on the server before any of these
 * answers are reachable. Posts, pages, blog categories and tags are read from the seed once, at
 * construction, and later seed changes to them are not seen. Other seed lists, such as menus, web
 * views and dashboard sections, are read again on each request. Each generated PNG is kept in a
 * map by name after its first request. Links in the returned data are built from state.base or
 * state.shopUrl and state.wpUrl, so they lead back to these same routes.
 */
class Content(private val state: ShopState) {
  private val posts = state.seed.objects("posts")
  private val pages = state.seed.objects("pages")
  private val blogCategories = state.seed.objects("blog_categories")
  private val tags = state.seed.objects("tags")
  private val images = HashMap<String, ByteArray>()

  fun register(server: StoreServer) {
    server.get("/api/app/init-data") { ok(initData()) }
    server.get("/api/app/settings") { ok(je(state.seed.objects("settings"))) }
    server.get("/api/app/default-data") { ok(defaultData(state.caller(it, required = false))) }
    server.get("/api/app/dashboard") { ok(dashboard()) }
    server.get("/api/app/menu") { req ->
      val name = req.q("menu_name") ?: throw ApiError(400, "rest_missing_callback_param", "Missing parameter(s): menu_name")
      val menus = state.seed.obj("menus")
      if (menus == null || !menus.has(name)) throw ApiError(404, "menu_not_found", "No menu is named $name.")
      ok(je(menus.objects(name).mapIndexed { i, item -> menuItem(item, 0, i) }))
    }
    val wp = "/wp-json/wp/v2"
    server.get("$wp/posts") { req -> page(filterPosts(req), req) { postJson(it) } }
    server.get("$wp/posts/(\\d+)") { req -> ok(postJson(posts.firstOrNull { it.int("id") == req.params[0].toInt() } ?: notFound("post"))) }
    server.get("$wp/pages") { req -> page(filterPages(req), req) { pageJson(it) } }
    server.get("$wp/pages/(\\d+)") { req -> ok(pageJson(pages.firstOrNull { it.int("id") == req.params[0].toInt() } ?: notFound("page"))) }
    server.get("$wp/categories") { req -> terms(req, blogCategories, "category") }
    server.get("$wp/tags") { req -> terms(req, tags, "post_tag") }
    val shop = "/wp-json/shop/v1"
    server.get("$shop/custom-pages") { ok(je(state.seed.objects("custom_pages").map { customPage(it) })) }
    server.get("$shop/web-views") { req ->
      req.q("id")?.let { id -> ok(webView(id.toInt())) } ?: ok(je(state.seed.objects("web_views").map { webView(it.int("id")!!) }))
    }
    server.get("$shop/web-views/(\\d+)") { req -> ok(webView(req.params[0].toInt())) }
    server.get("$shop/search") { search(it) }
    server.get("/(product|blog|page|web|category|tag|product-category)/([^/]+)") { req -> htmlPage(req.params[0], req.params[1]) }
    server.get("/images/([^/]+)\\.png") { req ->
      Res(bytes = images.getOrPut(req.params[0]) { png(req.params[0]) }, type = "image/png")
    }
  }

  private fun notFound(what: String): Nothing = throw ApiError(404, "rest_${what}_invalid_id", "Invalid $what ID.")

  // ----- admin API -----

  private fun initData() = jo(
      "app_id" to state.app.str("app_id"), "app_name" to state.app.str("app_name"), "store_name" to state.app.str("store_name"),
      "store_url" to state.base, "website_technology" to state.app.str("website_technology"),
      "default_language" to state.app.str("default_language"), "languages" to state.app.list("languages"), "rtl" to state.app.int("rtl"),
      "multi_app_enabled" to state.app.int("multi_app_enabled"), "currency" to state.app.str("currency"),
  )

  /** The app's look and settings, and the URL of every shop endpoint, all pointing back here. */
  private fun defaultData(caller: User?): JsonObject {
    val shop = mapOf(
        "api_ams_wc_get_products" to "/products", "api_ams_wc_get_product_details" to "/products",
        "api_ams_wc_get_search_products" to "/products/search", "api_ams_wc_get_all_categories" to "/products/categories",
        "api_ams_wc_get_product_attributes_and_terms" to "/products/attributes",
        "api_ams_wc_get_product_reviews" to "/products/reviews", "api_ams_wc_post_product_review" to "/products/reviews",
        "api_ams_wc_get_review_ratings" to "/products/reviews/ratings", "api_ams_wc_get_coupon" to "/coupons",
        "api_ams_wc_post_verify_cart_items" to "/cart/verify", "api_ams_wc_get_countries" to "/data/countries",
        "api_ams_wc_get_checkout_fields" to "/checkout/fields", "api_ams_wc_post_shipping_methods" to "/shipping/methods",
        "api_ams_wc_get_payment_methods" to "/payment/methods", "api_ams_wc_post_create_order" to "/orders",
        "api_ams_wc_get_orders" to "/orders", "api_ams_wc_post_order_details" to "/orders/details",
        "api_ams_wc_post_create_iap_order" to "/iap/orders", "api_ams_wc_post_verify_purchase" to "/iap/verify",
        "api_ams_wc_post_register" to "/users/register", "api_ams_wc_post_login" to "/users/login",
        "api_ams_wc_post_verify_user" to "/users/verify", "api_ams_wc_post_forgot_password" to "/users/forgot-password",
        "api_ams_wc_post_change_password" to "/users/change-password", "api_ams_wc_get_user_profile" to "/users/me",
        "api_ams_wc_post_update_user_profile" to "/users/me", "api_ams_wc_delete_user" to "/users/me",
        "api_ams_wc_get_auth_cookies" to "/users/auth-cookies", "api_ams_wc_get_wishlist" to "/wishlist",
        "api_ams_wc_post_wishlist_add" to "/wishlist/add", "api_ams_wc_post_wishlist_remove" to "/wishlist/remove",
        "api_ams_wc_get_pr_settings" to "/rewards", "api_ams_wc_post_effective_reward_discount" to "/rewards/discount",
        "api_ams_get_custom_pages" to "/custom-pages", "api_ams_get_custom_webview" to "/web-views",
        "api_ams_get_custom_search" to "/search",
    )
    val wp = mapOf("api_ams_wp_get_posts" to "/posts", "api_ams_wp_get_pages" to "/pages",
        "api_ams_wp_get_categories" to "/categories", "api_ams_wp_get_tags" to "/tags")
    val info = JsonObject()
    shop.forEach { (k, path) -> info.add(k, jo("apiUrl" to state.shopUrl(path))) }
    wp.forEach { (k, path) -> info.add(k, jo("apiUrl" to state.wpUrl(path))) }
    return jo("app_id" to state.app.str("app_id"), "store_url" to state.base, "currency" to state.app.str("currency"),
        "currency_symbol" to state.currencySymbol, "date_format" to state.app.str("date_format"),
        "active_plugins" to state.app.strings("active_plugins").map { jo("plugin" to it) }, "user_id" to (caller?.id ?: 0),
        "theme" to (state.seed.obj("theme") ?: JsonObject()), "api_version_info" to info)
  }

  /** The home screen's sections, each filled now from the catalogue, the blog or the top pages. */
  private fun dashboard(): JsonArray {
    val catalog = Catalog(state)
    val out = JsonArray()
    state.seed.objects("dashboard").forEachIndexed { i, section ->
      val query = section.obj("query")?.entrySet()?.associate { it.key to it.value.asString } ?: emptyMap()
      val limit = query["per_page"]?.toIntOrNull() ?: 10
      val value = when (section.str("source")) {
        "categories" -> state.categories.filter { (it.int("parent") ?: 0) == 0 }.map { c ->
          val tree = state.categoryTree(c.int("id")!!)
          jo("id" to c.int("id"), "name" to c.str("name"), "slug" to c.str("slug"), "type" to "product_cat",
              "count" to state.products.count { p -> p.categoryIds.any { it in tree } }, "title" to jo("rendered" to c.str("name")),
              "image" to state.image(c.str("image") ?: c.str("slug")!!, c.int("id")!!))
        }
        "products" -> catalog.filter(query).take(limit).map { state.productJson(it) }
        "posts" -> posts.sortedByDescending { it.str("date") }.take(limit).map { p ->
          jo("id" to p.int("id"), "name" to p.str("title"), "title" to jo("rendered" to p.str("title")), "slug" to p.str("slug"),
              "type" to "post", "date" to p.str("date"), "link" to "${state.base}/blog/${p.str("slug")}/",
              "excerpt" to jo("rendered" to p.str("excerpt"), "protected" to false),
              "image" to state.image(p.str("image") ?: p.str("slug")!!), "images" to listOf(state.image(p.str("image") ?: p.str("slug")!!)))
        }
        "pages" -> pages.filter { (it.int("parent") ?: 0) == 0 }.sortedBy { it.int("menu_order") ?: 0 }.take(limit).map { p ->
          jo("id" to p.int("id"), "name" to p.str("title"), "title" to jo("rendered" to p.str("title")), "slug" to p.str("slug"),
              "type" to "page", "link" to "${state.base}/page/${p.str("slug")}/", "excerpt" to jo("rendered" to p.str("excerpt"), "protected" to false))
        }
        else -> emptyList()
      }
      out.add(jo("item_type" to section.str("item_type"), "label" to section.str("label"), "enable" to 1,
          "position" to (i + 1).toString(), "style" to (section.obj("style") ?: JsonObject()), "value" to value))
    }
    return out
  }

  private fun menuItem(item: JsonObject, parent: Int, order: Int): JsonObject {
    val objectId = item.str("object_id") ?: "0"
    val url = when (item.str("object")) {
      "product_cat" -> state.category(objectId.toInt())?.let { "${state.base}/product-category/${it.str("slug")}/" }
      "category" -> blogCategories.firstOrNull { it.str("id") == objectId }?.let { "${state.base}/category/${it.str("slug")}/" }
      "page" -> pages.firstOrNull { it.str("id") == objectId }?.let { "${state.base}/page/${it.str("slug")}/" }
      else -> item.str("url")?.let { if (it.startsWith("/")) state.base + it else it }
    } ?: ""
    val id = item.int("ID") ?: 0
    return jo("ID" to id, "title" to item.str("title"), "type" to item.str("type"), "object" to item.str("object"),
        "object_id" to objectId, "post_type" to item.str("object"), "url" to url, "menu_item_parent" to parent.toString(),
        "menu_order" to order + 1, "children" to item.objects("children").mapIndexed { i, c -> menuItem(c, id, i) })
  }

  // ----- blog -----

  private fun inIds(req: Req, vararg names: String): List<Int>? = req.q(*names)?.let { ids(it) }

  private fun filterPosts(req: Req): List<JsonObject> {
    var list = posts.sortedByDescending { it.str("date") }
    inIds(req, "include", "include[]", "post_id")?.let { want -> list = list.filter { it.int("id") in want } }
    inIds(req, "exclude", "exclude[]")?.let { out -> list = list.filter { it.int("id") !in out } }
    inIds(req, "categories", "categories[]", "category")?.let { want -> list = list.filter { p -> p.ints("categories").any { it in want } } }
    inIds(req, "tags", "tags[]")?.let { want -> list = list.filter { p -> p.ints("tags").any { it in want } } }
    req.q("sticky")?.let { sticky -> list = list.filter { it.bool("sticky") == (sticky == "true" || sticky == "1") } }
    req.q("search")?.lowercase(Locale.ROOT)?.let { term -> list = list.filter { matches(it, term) } }
    return ordered(list, req)
  }

  private fun filterPages(req: Req): List<JsonObject> {
    var list = pages.sortedByDescending { it.str("date") }
    val include = inIds(req, "include", "include[]", "page_id")
    include?.let { want -> list = list.filter { it.int("id") in want } }
    // A title alone finds the page by its title.
    if (include == null) req.q("page_title")?.let { t -> list = list.filter { it.str("title").equals(t, ignoreCase = true) } }
    inIds(req, "exclude", "exclude[]")?.let { out -> list = list.filter { it.int("id") !in out } }
    req.q("parent")?.toIntOrNull()?.let { parent -> list = list.filter { (it.int("parent") ?: 0) == parent } }
    req.q("search")?.lowercase(Locale.ROOT)?.let { term -> list = list.filter { matches(it, term) } }
    return ordered(list, req)
  }

  private fun matches(item: JsonObject, term: String) =
      listOf("title", "content", "excerpt").any { item.str(it)?.lowercase(Locale.ROOT)?.contains(term) == true }

  private fun ordered(list: List<JsonObject>, req: Req): List<JsonObject> {
    val sorted = when (req.q("orderby")) {
      "title" -> list.sortedBy { it.str("title") }
      "id" -> list.sortedBy { it.int("id") }
      "menu_order" -> list.sortedBy { it.int("menu_order") ?: 0 }
      else -> list.sortedBy { it.str("date") }
    }
    // WordPress's REST API defaults order to desc for every orderby, but here a missing order
    // gives ascending for title and menu_order and descending only for the others.
    val asc = req.q("order") == "asc" || (req.q("order") == null && req.q("orderby") in listOf("title", "menu_order"))
    return if (asc) sorted else sorted.reversed()
  }

  private fun rendered(text: String?) = jo("rendered" to text.orEmpty(), "protected" to false)

  private fun termJson(t: JsonObject, taxonomy: String, all: List<JsonObject>): JsonObject {
    val id = t.int("id")!!
    val count = posts.count { p -> p.ints(if (taxonomy == "category") "categories" else "tags").contains(id) }
    val base = if (taxonomy == "category") "category" else "tag"
    // Unlike WordPress term responses, which carry no term_id or children, each term here also has
    // term_id and a nested children list built recursively from all. The count is worked out from
    // the posts on each call rather than stored.
    return jo("id" to id, "term_id" to id, "name" to t.str("name"), "slug" to t.str("slug"), "taxonomy" to taxonomy,
        "parent" to (t.int("parent") ?: 0), "count" to count, "description" to t.str("description").orEmpty(),
        "link" to "${state.base}/$base/${t.str("slug")}/",
        "children" to all.filter { it.int("parent") == id }.map { termJson(it, taxonomy, all) })
  }

  private fun terms(req: Req, all: List<JsonObject>, taxonomy: String): Res {
    var list = all
    req.q("parent")?.toIntOrNull()?.let { parent -> list = list.filter { (it.int("parent") ?: 0) == parent } }
    inIds(req, "include", "include[]")?.let { want -> list = list.filter { it.int("id") in want } }
    req.q("search")?.lowercase(Locale.ROOT)?.let { term -> list = list.filter { it.str("name")!!.lowercase(Locale.ROOT).contains(term) } }
    val json = list.map { termJson(it, taxonomy, all) }.filter { req.q("hide_empty") != "true" || (it.int("count") ?: 0) > 0 }
    return page(json, req, 100) { it }
  }

  private fun postJson(p: JsonObject): JsonObject {
    val author = state.seed.objects("authors").firstOrNull() ?: jo("id" to 1, "name" to "admin", "slug" to "admin")
    val image = state.image(p.str("image") ?: p.str("slug")!!, p.int("id")!! * 10)
    fun embed(list: List<JsonObject>, ids: List<Int>, taxonomy: String) = list.filter { it.int("id") in ids }.map { t ->
      jo("id" to t.int("id"), "name" to t.str("name"), "slug" to t.str("slug"), "taxonomy" to taxonomy,
          "link" to "${state.base}/${if (taxonomy == "category") "category" else "tag"}/${t.str("slug")}/")
    }
    val cats = embed(blogCategories, p.ints("categories"), "category")
    val postTags = embed(tags, p.ints("tags"), "post_tag")
    // Unlike WordPress, where the GMT and modified dates are kept apart from the post date,
    // date_gmt and modified here both repeat the seed date. The author is always the first seeded
    // author, or a built-in admin, and status is always publish.
    return jo("id" to p.int("id"), "date" to p.str("date"), "date_gmt" to p.str("date"), "modified" to p.str("date"),
        "slug" to p.str("slug"), "status" to "publish", "type" to "post", "link" to "${state.base}/blog/${p.str("slug")}/",
        "title" to jo("rendered" to p.str("title")), "content" to rendered(p.str("content")), "excerpt" to rendered(p.str("excerpt")),
        "author" to author.int("id"), "featured_media" to image.int("id"), "sticky" to p.bool("sticky"), "format" to "standard",
        "categories" to p.ints("categories"), "tags" to p.ints("tags"), "featuredImageSource" to image.str("src"),
        "source_url" to image.str("src"),
        "_embedded" to jo("author" to listOf(jo("id" to author.int("id"), "name" to author.str("name"), "slug" to author.str("slug"))),
            EMBEDDED_TERMS to listOf(cats, postTags),
            "wp:featuredmedia" to listOf(jo("id" to image.int("id"), "source_url" to image.str("src")))))
  }

  /**
   * As with posts, unlike WordPress the GMT and modified fields here copy the seed date. Author is
   * fixed at 1, featured_media at 0, comment and ping status at closed, and meta is always empty.
   */
  private fun pageJson(p: JsonObject) = jo("id" to p.int("id"), "date" to p.str("date"), "date_gmt" to p.str("date"),
      "guid" to jo("rendered" to "${state.base}/?page_id=${p.int("id")}"), "modified" to p.str("date"), "modified_gmt" to p.str("date"),
      "slug" to p.str("slug"), "status" to "publish", "type" to "page", "link" to "${state.base}/page/${p.str("slug")}/",
      "title" to jo("rendered" to p.str("title")), "content" to rendered(p.str("content")), "excerpt" to rendered(p.str("excerpt")),
      "author" to 1, "featured_media" to 0, "parent" to (p.int("parent") ?: 0), "menu_order" to (p.int("menu_order") ?: 0),
      "comment_status" to "closed", "ping_status" to "closed", "template" to "", "meta" to JsonArray())

  // ----- custom pages, web views, search -----

  private fun customPage(c: JsonObject): JsonObject {
    val page = c.int("page_id")?.let { id -> pages.firstOrNull { it.int("id") == id } }
    val web = c.int("web_view_id")?.let { webView(it) }
    return jo("id" to c.int("id"), "title" to c.str("title"), "type" to c.str("type"), "page_id" to c.int("page_id"),
        "web_view_id" to c.int("web_view_id"),
        "url" to (page?.let { "${state.base}/page/${it.str("slug")}/" } ?: web?.str("web_view_url")),
        "api_url" to (page?.let { state.wpUrl("/pages/${it.int("id")}") } ?: state.shopUrl("/web-views/${c.int("web_view_id")}")))
  }

  private fun webView(id: Int): JsonObject {
    val w = state.seed.objects("web_views").firstOrNull { it.int("id") == id } ?: notFound("web_view")
    return jo("id" to id, "title" to w.str("title"), "slug" to w.str("slug"), "type" to "web_view",
        "web_view_url" to "${state.base}/web/${w.str("slug")}")
  }

  /** Products, posts and pages matching search, products paged. */
  private fun search(req: Req): Res {
    val term = req.q("search", "s", "q")?.lowercase(Locale.ROOT) ?: throw ApiError(400, "rest_missing_callback_param", "Missing parameter(s): search")
    val products = Catalog(state).filter(mapOf("search" to term))
    val perPage = req.int("per_page", 10).coerceIn(1, 100)
    val pageNo = req.int("page", 1).coerceAtLeast(1)
    return ok(jo("search" to term, "total_products" to products.size,
        "products" to products.drop((pageNo - 1) * perPage).take(perPage).map { state.productJson(it) },
        "posts" to posts.filter { matches(it, term) }.map { postJson(it) },
        "pages" to pages.filter { matches(it, term) }.map { pageJson(it) }))
  }

  // ----- HTML pages and images -----

  private fun htmlPage(kind: String, slug: String): Res = when (kind) {
    "product" -> state.products.firstOrNull { it.slug == slug }?.let { p ->
      html(p.name, "${p.seed.str("description").orEmpty()}<p>Price: ${p.price?.let { money(it) } ?: ""}</p>")
    }
    "blog" -> posts.firstOrNull { it.str("slug") == slug }?.let { html(it.str("title")!!, it.str("content").orEmpty()) }
    "page" -> pages.firstOrNull { it.str("slug") == slug }?.let { html(it.str("title")!!, it.str("content").orEmpty()) }
    "web" -> state.seed.objects("web_views").firstOrNull { it.str("slug") == slug }?.let { html(it.str("title")!!, it.str("content").orEmpty()) }
    "product-category" -> state.categories.firstOrNull { it.str("slug") == slug }?.let { c ->
      val tree = state.categoryTree(c.int("id")!!)
      html(c.str("name")!!, state.products.filter { p -> p.categoryIds.any { it in tree } }
          .joinToString("", "<ul>", "</ul>") { "<li><a href=\"/product/${it.slug}/\">${it.name}</a></li>" })
    }
    else -> (blogCategories + tags).firstOrNull { it.str("slug") == slug }?.let { c ->
      html(c.str("name")!!, posts.filter { c.int("id") in it.ints("categories") + it.ints("tags") }
          .joinToString("", "<ul>", "</ul>") { "<li><a href=\"/blog/${it.str("slug")}/\">${it.str("title")}</a></li>" })
    }
  } ?: html("Page not found", "<p>Nothing is at this address.</p>", 404)

  /** A small PNG in a colour taken from the name, so each picture looks different. */
  private fun png(name: String): ByteArray {
    val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
    val rgb = (name.hashCode() and 0x7F7F7F) or 0x404040
    for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, if ((x / 16 + y / 16) % 2 == 0) rgb else rgb or 0x202020)
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
  }

  companion object {
    /** The key of the embedded term groups (categories, then tags) in a post. */
    const val EMBEDDED_TERMS = "wp:term"
  }
}
