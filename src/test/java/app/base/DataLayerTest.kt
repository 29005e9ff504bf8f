/*
 * Runs the app's ApiClient against an in-process HTTP server on a loopback port, under Robolectric
 * for an Android context. The server answers by path: a 200 JSON list, 409 and 404 error bodies,
 * or a closed connection for any other path. Each test drives real repositories and checks how
 * safeApiCall, the request headers and the wishlist call handle those answers.
 */
package app.base

import app.dpa.android.network.models.wishlist.AddWishList
import app.network.ApiClient
import app.network.ApiService
import app.network.PrefsHelper
import app.network.Result
import app.repository.AppSettingsCall
import app.repository.PaymentsRepository
import app.repository.SplashRepository
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ui.viewmodel.HomeViewModel
import ui.viewmodel.wishList

/** The data layer's rules, through ApiClient's Retrofit service against a local server. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
  /**
   * Port 0 lets the system pick a free port; base is built later from the port actually bound.
   */
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
  private lateinit var base: String
  private lateinit var api: ApiService
  /**
   * Replaced on every request, so a check reads only the latest call's headers.
   */
  private var lastHeaders = Headers()

  @Before
  fun start() {
    server.createContext("/") { exchange ->
      lastHeaders = exchange.requestHeaders
      val (status, body) =
          when (exchange.requestURI.path) {
            "/settings" -> 200 to """[{"id":"woocommerce_currency","value":"USD"}]"""
            "/conflict" -> 409 to """{"data":{"status":409}}"""
            "/missing" -> 404 to """{"data":{"status":404}}"""
            else -> {
              exchange.close() // no response at all: the client sees the connection end
              return@createContext
            }
          }
      val bytes = body.toByteArray()
      exchange.sendResponseHeaders(status, bytes.size.toLong())
      exchange.responseBody.use { it.write(bytes) }
    }
    server.start()
    base = "http://127.0.0.1:${server.address.port}"
    val context = RuntimeEnvironment.getApplication()
    // The client id and secret are saved before ApiClient.create, and the header test expects to
    // find them on requests.
    PrefsHelper.savePreference(context, "def_client_id", "client-1")
    PrefsHelper.savePreference(context, "def_client_secret", "secret-1")
    api = ApiClient.create(context)
  }

  @After
  fun stop() {
    // A delay of 0 stops the server without waiting for open exchanges.
    server.stop(0)
  }

  @Test
  fun safeApiCallMapsSuccessHttpErrorAndIoError() = runBlocking {
    val repository = SplashRepository(api)
    val success = BaseRepository.safeApiCall { AppSettingsCall(repository, "$base/settings")() }
    // The settings list holds one entry, so single() also checks that nothing else was parsed.
    assertEquals("USD", (success as Result.Success).value.single().value)

    // A 409 is an HTTP error, not a network error: both its code and its parsed JSON body are
    // kept.
    val httpError = BaseRepository.safeApiCall { AppSettingsCall(repository, "$base/conflict")() }
    httpError as Result.Failure
    assertFalse(httpError.isNetworkError)
    assertEquals(409, httpError.errorCode)
    assertEquals(409, httpError.errorBody?.data?.status)

    // /drop falls into the server's else branch, which closes the connection without a reply. The
    // result must equal a Failure built with only isNetworkError set.
    val ioError = BaseRepository.safeApiCall { AppSettingsCall(repository, "$base/drop")() }
    assertEquals(Result.Failure(isNetworkError = true), ioError)
  }

  @Test
  fun headersCarryTheCredentialsAndTheTokenOnlyWhenGiven() = runBlocking {
    val repository = SplashRepository(api)
    // No token is given here, so no Authorization header may be sent.
    repository.api.getSettings("$base/settings", repository.buildParams())
    assertEquals("client-1", lastHeaders.getFirst("X-Client-Id"))
    assertEquals("secret-1", lastHeaders.getFirst("X-Client-Secret"))
    assertNull(lastHeaders.getFirst("Authorization"))

    repository.api.getSettings("$base/settings", repository.buildParams("Bearer token-1"))
    assertEquals("client-1", lastHeaders.getFirst("X-Client-Id"))
    assertEquals("Bearer token-1", lastHeaders.getFirst("Authorization"))
  }

  @Test
  fun wishlistAddAnswered409CountsAsSuccess() = runBlocking {
    val viewModel = HomeViewModel(PaymentsRepository(api))
    var added: Boolean? = null
    // For a 409 answer the callback hears true, while the stored wishlist result still keeps the
    // 409 Failure.
    viewModel.wishList("$base/conflict", AddWishList("7"), "Bearer token-1") { added = it }
    assertEquals(true, added)
    assertEquals(409, (viewModel.wishlist.value as Result.Failure).errorCode)

    // A 404 gets no such treatment: the callback hears false.
    viewModel.wishList("$base/missing", AddWishList("7"), "Bearer token-1") { added = it }
    assertEquals(false, added)
  }
}
