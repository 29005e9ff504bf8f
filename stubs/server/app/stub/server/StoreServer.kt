// Replacement for the shop and admin servers (the shop's REST API and the app builder's admin API),
// run in-process on 127.0.0.1 by the start runner and by tests. JDK HTTP server and Gson only.
package app.stub.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import java.util.Collections
import java.util.Locale

/**
 * Starts with [start] on a free port of 127.0.0.1 and answers until [stop]. All state is read from
 * the seed file once and then lives in memory. Every call is printed and kept in [calls].
 */
class StoreServer(private val seedFile: File = defaultSeedFile()) {
  private var server: HttpServer? = null
  private val routes = ArrayList<Route>()
  val calls: MutableList<String> = Collections.synchronizedList(ArrayList())
  lateinit var baseUrl: String
    private set

  /**
   * Binds the port of the app's setting app.server.url (the build sets it for tests and the start)
   * or a free one, loads the seed and returns the base URL (no trailing slash).
   */
  fun start(): URL {
    val port = System.getProperty("app.server.url")?.substringAfterLast(":")?.toIntOrNull() ?: 0
    val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    baseUrl = "http://127.0.0.1:${http.address.port}"
    val seed = JsonParser.parseString(seedFile.readText()).asJsonObject
    val state = ShopState(seed, baseUrl)
    routes.clear()
    Content(state).register(this)
    Catalog(state).register(this)
    Accounts(state).register(this)
    Checkout(state).register(this)
    http.createContext("/") { exchange -> handle(exchange) }
    http.start()
    server = http
    log("started at $baseUrl with seed ${seedFile.path}")
    return URL(baseUrl)
  }

  fun stop() {
    server?.stop(0)
    server = null
  }

  fun get(path: String, handler: (Req) -> Res) = route("GET", path, handler)
  fun post(path: String, handler: (Req) -> Res) = route("POST", path, handler)
  fun delete(path: String, handler: (Req) -> Res) = route("DELETE", path, handler)

  private fun route(method: String, path: String, handler: (Req) -> Res) {
    routes.add(Route(method, Regex(path), handler))
  }

  private fun handle(exchange: HttpExchange) {
    val method = exchange.requestMethod.uppercase(Locale.ROOT)
    val path = exchange.requestURI.rawPath.let { if (it.length > 1) it.trimEnd('/') else it }
    val rawQuery = exchange.requestURI.rawQuery
    val res = try {
      val (route, match) = routes.firstNotNullOfOrNull { r -> r.regex.matchEntire(path)?.takeIf { r.method == method }?.let { r to it } }
          ?: throw ApiError(404, "rest_no_route", "No route was found matching the URL and request method.")
      route.handler(Req(exchange, rawQuery, match.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }))
    } catch (e: ApiError) {
      Res(e.status, jo("code" to e.code, "message" to e.message, "data" to jo("status" to e.status)))
    } catch (e: JsonParseException) {
      Res(400, jo("code" to "rest_invalid_json", "message" to "Invalid JSON body passed.", "data" to jo("status" to 400)))
    } catch (e: Exception) {
      e.printStackTrace()
      Res(500, jo("code" to "internal_server_error", "message" to (e.message ?: e.toString()), "data" to jo("status" to 500)))
    }
    log("$method $path${rawQuery?.let { "?$it" } ?: ""} -> ${res.status}")
    val bytes = res.bytes ?: GSON.toJson(res.json ?: JsonNull.INSTANCE).toByteArray(Charsets.UTF_8)
    exchange.responseHeaders.add("Content-Type", res.type)
    res.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
    exchange.sendResponseHeaders(res.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    exchange.close()
  }

  private fun log(line: String) {
    calls.add(line)
    println("[store-server] $line")
  }

  private class Route(val method: String, val regex: Regex, val handler: (Req) -> Res)

  companion object {
    /**
     * Starts a server and points the app at it: the system properties that PrefsHelper and
     * AppConstants read (set before the app first touches them).
     */
    fun startForApp(seedFile: File = defaultSeedFile()): StoreServer = StoreServer(seedFile).also { server ->
      server.start()
      System.setProperty("app.server.url", server.baseUrl)
      System.setProperty("app.environment", "local")
    }

    val GSON = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    /** The seed beside this file, or the one the system property store.seed names. */
    fun defaultSeedFile(): File = File(System.getProperty("store.seed") ?: "stubs/server/seed.json")
  }
}

/** A request: path groups of the matched route, decoded query, headers and the JSON or form body. */
class Req(private val exchange: HttpExchange, rawQuery: String?, val params: List<String>) {
  val query: Map<String, String> = parsePairs(rawQuery)
  private val rawBody: String = exchange.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }

  /** The body as a JSON object; a form body becomes an object of strings, anything else an empty one. */
  val body: JsonObject by lazy {
    val text = rawBody.trim()
    when {
      text.startsWith("{") -> JsonParser.parseString(text).asJsonObject
      text.startsWith("[") -> jo("items" to JsonParser.parseString(text))
      text.contains("=") -> JsonObject().also { o -> parsePairs(text).forEach { (k, v) -> o.addProperty(k, v) } }
      else -> JsonObject()
    }
  }

  fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

  fun q(vararg names: String): String? = names.firstNotNullOfOrNull { n -> query[n]?.takeIf { it.isNotEmpty() } }

  fun int(name: String, default: Int): Int = query[name]?.toIntOrNull() ?: default

  /** The caller's token: an Authorization header (with or without "Bearer") or a token header. */
  fun token(): String? {
    val raw = header("Authorization") ?: header("token") ?: header("access_token") ?: header("x-access-token")
        ?: header("user-token") ?: return null
    return raw.trim().removePrefix("Bearer").removePrefix("bearer").trim().takeIf { it.isNotEmpty() && it != "null" }
  }

  private fun parsePairs(text: String?): Map<String, String> {
    val map = LinkedHashMap<String, String>()
    if (text.isNullOrEmpty()) return map
    for (part in text.split('&')) {
      if (part.isEmpty()) continue
      val eq = part.indexOf('=')
      val key = decode(if (eq < 0) part else part.substring(0, eq))
      val value = if (eq < 0) "" else decode(part.substring(eq + 1))
      // A repeated key (include[]=1&include[]=2) keeps every value, comma-joined.
      map[key] = map[key]?.let { "$it,$value" } ?: value
    }
    return map
  }

  private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")
}

/** A response: JSON by default; bytes with a content type for pages and images. */
class Res(
    val status: Int = 200,
    val json: JsonElement? = null,
    val bytes: ByteArray? = null,
    val type: String = "application/json; charset=UTF-8",
    val headers: Map<String, String> = emptyMap(),
)

/** Answered as a WordPress REST error: {code, message, data: {status}}. */
class ApiError(val status: Int, val code: String, override val message: String) : Exception(message)

fun ok(json: JsonElement, status: Int = 200) = Res(status, json)

fun html(title: String, body: String, status: Int = 200) = Res(
    status,
    bytes = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1>$body</body></html>"
        .toByteArray(Charsets.UTF_8),
    type = "text/html; charset=UTF-8",
)

/** One page of a list, with the WordPress paging headers X-WP-Total and X-WP-TotalPages. */
fun <T> page(items: List<T>, req: Req, defaultPerPage: Int = 10, map: (T) -> JsonElement): Res {
  val perPage = (req.query["per_page"] ?: req.query["limit"])?.toIntOrNull()?.coerceIn(1, 100) ?: defaultPerPage
  val pageNo = req.int("page", 1).coerceAtLeast(1)
  val offset = req.query["offset"]?.toIntOrNull() ?: ((pageNo - 1) * perPage)
  val slice = items.drop(offset).take(perPage)
  val pages = (items.size + perPage - 1) / perPage
  return Res(200, JsonArray().also { a -> slice.forEach { a.add(map(it)) } },
      headers = mapOf("X-WP-Total" to items.size.toString(), "X-WP-TotalPages" to pages.toString()))
}

/** Builds a JSON object; values may be JSON, strings, numbers, booleans, lists, maps or null. */
fun jo(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().also { o -> pairs.forEach { (k, v) -> o.add(k, je(v)) } }

fun je(v: Any?): JsonElement = when (v) {
  null -> JsonNull.INSTANCE
  is JsonElement -> v
  is String -> JsonPrimitive(v)
  is Number -> JsonPrimitive(v)
  is Boolean -> JsonPrimitive(v)
  is Map<*, *> -> JsonObject().also { o -> v.forEach { (k, x) -> o.add(k.toString(), je(x)) } }
  is Iterable<*> -> JsonArray().also { a -> v.forEach { a.add(je(it)) } }
  else -> JsonPrimitive(v.toString())
}

fun JsonObject.str(vararg keys: String): String? = keys.firstNotNullOfOrNull { k ->
  get(k)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotEmpty() }
}

fun JsonObject.num(vararg keys: String): Double? = str(*keys)?.toDoubleOrNull()

fun JsonObject.int(vararg keys: String): Int? = num(*keys)?.toInt()

fun JsonObject.bool(key: String): Boolean = get(key)?.takeIf { it.isJsonPrimitive }?.asString.let { it == "true" || it == "1" || it == "yes" }

fun JsonObject.obj(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject

fun JsonObject.list(key: String): List<JsonElement> = get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.toList() ?: emptyList()

fun JsonObject.objects(key: String): List<JsonObject> = list(key).filter { it.isJsonObject }.map { it.asJsonObject }

fun JsonObject.strings(key: String): List<String> = list(key).filter { it.isJsonPrimitive }.map { it.asString }

fun JsonObject.ints(key: String): List<Int> = list(key).mapNotNull { if (it.isJsonPrimitive) it.asString.toDoubleOrNull()?.toInt() else null }

fun money(v: Double): String = String.format(Locale.US, "%.2f", v)

/** "1, 2,3" or "1,2" to [1, 2, 3]. */
fun ids(text: String?): List<Int> = text?.split(',')?.mapNotNull { it.trim().toIntOrNull() } ?: emptyList()
