package app.repository

/**
 * Only the url and the shared buildParams() values are sent.
 */
suspend fun WebviewRepository.getCustomApiData(url: String) =
    apiInterface.getCustomWebview(url, buildParams())
