/*
 * Fetches posts, passing buildParams() values and caller params as separate arguments.
 */
package app.repository

suspend fun DetailsRepository.getRelatedPosts(
    url: String, params: HashMap<String, Any>
) =
    apiInterface.getPosts(url, buildParams(), params)
