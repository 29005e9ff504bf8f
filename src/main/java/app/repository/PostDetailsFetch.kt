/*
 * Returns post details, served from a local post cache when offline and from the network
 * otherwise; the offline path returns null whenever it finds nothing. Offline with caching on, the
 * post id is read from the include[] query parameter, and only the first stored post is converted
 * back into a response item; any exception there is printed and the result is null. Online, the
 * request goes out with argument-less buildParams headers. When caching is on, every returned item
 * becomes a PostEntity with defaults for null fields, and all of them are saved in one insertPosts
 * call. Caching failures are printed, and the network response is still returned.
 */
package app.repository

import app.config.AppConfig
import app.dpa.android.network.models.commonModel.Excerpt
import app.dpa.android.network.models.postDetailResponse.Content
import app.dpa.android.network.models.postDetailResponse.PostDetailResponse
import app.dpa.android.network.models.postDetailResponse.PostDetailResponseItem
import app.dpa.android.network.models.postDetailResponse.Title
import entity.PostEntity

class PostDetailsFetch(
    private val repository: DetailsRepository,
    private val postPath: String,
    private val queryParams: HashMap<String, Any>
) {


    /**
     * Null comes only from the offline path; online, the network result is returned, or the
     * exception from getPostDetail propagates, since that call is outside any try.
     */
    suspend fun fetch(): PostDetailResponse? {

        //checking if no internet is available
        val isOffline = repository.networkChecker != null && !repository.networkChecker.isOnline()
        return if (isOffline) {

            if (AppConfig.cacheEnabled) {
                // The return inside let leaves fetch directly with the cached response, so the
                // trailing null is reached only when the lookup yields nothing or an empty list,
                // or throws.
                try {

                    // A missing include[] becomes the string "null", so toInt throws and the catch
                    // below ends in null. A post never stored ends in null too, as no cache does.
                    repository.database?.postDao()?.getPostById(queryParams["include[]"].toString().toInt())?.takeIf { it.isNotEmpty() }
                    ?.let { posts ->
                        return PostDetailResponse().apply {
                            addAll(
                                // only the first cached post is returned
                                posts.take(1).map {
                                    // Example: a cached id of "42" becomes id 42 through toInt,
                                    // while a non-numeric id throws, and the catch makes the
                                    // result null; a null excerpt gives protected false and
                                    // rendered "".
                                    PostDetailResponseItem(
                                        author = it.author,
                                        _embedded = it.embedded,
                                        content = Content(
                                            it.content?.protected ?: false,
                                            it.content?.rendered
                                        ),
                                        date = it.date,
                                        excerpt = app.dpa.android.network.models.postDetailResponse.Excerpt(
                                            it.excerpt?.protected ?: false,
                                            it.excerpt?.rendered ?: ""
                                        ),
                                        featuredImageSource = it.featuredImageSource,
                                        format = it.format,
                                        id = it.id.toInt(),
                                        link = it.link,
                                        modified = it.modified,
                                        slug = it.slug,
                                        status = it.status,
                                        sticky = it.sticky,
                                        title = Title(it.title),
                                        type = it.type
                                    )
                                })
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Reached when caching is off, or when the cache produced no usable post.
            null

        } else {

            val headers = repository.buildParams()
            val posts: PostDetailResponse =
                repository.apiInterface.getPostDetail(postPath, headers, queryParams)
            if (AppConfig.cacheEnabled) {
                // Entities are collected first and inserted in one call, so a failed conversion
                // skips the whole insert.
                val postsList = mutableListOf<PostEntity>()
                try {
                    posts.forEach {
                        // Null fields become defaults: a missing id is stored as "0", a missing
                        // title as "", and sticky as false.
                        postsList.add(
                            PostEntity(
                                author = it.author ?: 0,
                                content = app.dpa.android.network.models.commonModel.Content(
                                    it.content?.protected ?: false,
                                    it.content?.rendered ?: ""
                                ),
                                date = it.date ?: "",
                                excerpt = Excerpt(
                                    it.excerpt?.protected ?: false,
                                    it.excerpt?.rendered ?: ""
                                ),
                                featuredImageSource = it.featuredImageSource ?: "",
                                format = it.format ?: "",
                                id = (it.id ?: 0).toString(),
                                link = it.link ?: "",
                                modified = it.modified ?: "",
                                slug = it.slug ?: "",
                                status = it.status ?: "",
                                sticky = it.sticky ?: false,
                                title = it.title?.rendered ?: "",
                                type = it.type ?: "",
                                embedded = it._embedded
                            )
                        )
                    }
                    // If the database or its DAO is null, nothing is stored and no error is
                    // raised.
                    repository.database?.postDao()?.insertPosts(postsList)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The response is returned as received, even when caching failed.
            posts
        }
    }
}
