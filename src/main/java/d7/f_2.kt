package d7

import coil.request.ImageRequest
import coil.request.SuccessResult

/** Coil's SuccessResult under its obfuscated name. */
typealias o_2 = SuccessResult

/**
 * Coil's ImageRequest under its obfuscated name: the request a listener hears about (request is
 * the real one).
 */
class f_2(@JvmField val request: ImageRequest) {

  /** Coil's ImageRequest.Listener under its obfuscated name: a is its onSuccess. */
  interface b_2 : ImageRequest.Listener {
    fun a(request: f_2, result: o_2)

    override fun onSuccess(request: ImageRequest, result: SuccessResult) = a(f_2(request), result)
  }
}
