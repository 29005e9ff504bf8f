package app.repository

/**
 * Only the tag and the shared buildParams() values are sent.
 */
suspend fun WebviewRepository.getCustomApiData(tag: String) =
    apiInterface.getCustomWebview(tag, buildParams())
