package app.repository

/**
 * Related posts reuse the general getPosts call, adding the caller's params.
 */
suspend fun DetailsRepository.getRelatedPosts(
    append: String, params: HashMap<String, Any>
) =
    apiInterface.getPosts(append, buildParams(), params)
