/*
 * Loads related posts page by page for the Paging library and turns each API item into a
 * PostComposeState. load writes the page number and page size into the query map and calls the
 * repository through safeApiCall. It then drops the post whose id equals excludeId and returns the
 * neighbouring page keys. Paging stops once a response holds fewer than 20 items, and a refresh
 * always restarts at page 1.
 */
package paging

import android.text.Html
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.cart.ui.PostComposeState
import app.dpa.android.network.ApiData
import app.network.Result
import app.repository.DetailsRepository
import app.repository.getRelatedPosts
import app.base.BaseRepository.Companion.safeApiCall
import app.config.AppConfig
import app.misc.CartUtils
import utils.formatDate
import utils.javaDateFormat

/**
 * showExcerpt decides whether excerpt text is filled in, and featured sets each item's showDate
 * flag.
 */
class RelatedPostPagingSource(
    private val repository: DetailsRepository,
    private val apiUrl: String,
    private val queryMap: HashMap<String, Any>,
    private val excludeId: Int,
    val showExcerpt: Boolean,
    val featured: Boolean
) :
    PagingSource<Int, PostComposeState>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PostComposeState> {
        return try {
            // A null key means the first load, so numbering starts at 1 and page 1 gets no
            // previous key.
            val pageNumber = params.key ?: 1
            val previousKey = if (pageNumber == 1) null else pageNumber - 1
            // This changes the caller's own map, so anything else holding the same map sees the
            // latest page values.
            queryMap.put("per_page", 20)
            queryMap["page"] = pageNumber
            // Lazily create the shared ApiData instance
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // This is read once per load, and items show titles only when it equals 1.
            val titleMode = ApiData.instance!!.showTitle
            when (val result = safeApiCall {
                repository.getRelatedPosts(apiUrl, queryMap)
            }) {
                is Result.Success -> {
                    val response = result.value
                    val listData: MutableList<PostComposeState> = arrayListOf()
                    response.forEach {
                        // Skip the post that is currently shown
                        if (excludeId != it.id) {
                            val post = PostComposeState()
                            post.slug = it.featuredImageSource
                            post.postId =
                                Html.fromHtml(it.title?.rendered ?: "", Html.FROM_HTML_MODE_COMPACT)
                                    .toString()
                            post.link = it.date
                            post.description = it.id.toString()
                            // This falls back to the pattern "F j, Y" when no config or format is
                            // present, then converts it before formatting the date.
                            val format = AppConfig.defaultData?.date_format ?: "F j, Y";
                            post.date =
                                CartUtils.formatDate(it.date, CartUtils.javaDateFormat(format))
                            post.showTitle = (titleMode == 1)
                            post.showDate = featured
                            post.showAuthor = false

                            // Only the first embedded author is used, and a null or empty author
                            // list leaves the field unassigned.
                            if (!it._embedded?.author.isNullOrEmpty()) {
                                post.thumbnail = it._embedded!!.author!![0].name
                            }

                            // With excerpts off, or with a null or empty rendered excerpt, the
                            // field becomes an empty string, while a null excerpt object leaves it
                            // unassigned.
                            if (showExcerpt)
                                it.excerpt?.let { excerpt ->
                                    post.author =
                                        if (!excerpt.rendered.isNullOrEmpty()) Html.fromHtml(
                                            excerpt.rendered ?: "",
                                            Html.FROM_HTML_MODE_COMPACT
                                        )
                                            .toString() else ""
                                }
                            else post.author = ""


                            listData.add(post)
                        }
                    }


                    // nextKey counts the raw response before exclusion, so 20 items with one
                    // excluded show 19 and still request the next page, while 19 items end paging.
                    LoadResult.Page(
                        data = listData,
                        prevKey = previousKey,
                        nextKey = if (response.isNullOrEmpty() || response?.size!! < 20) null else pageNumber + 1
                    )
                }
                is Result.Failure -> {
                    // The failure detail is dropped in favour of a fixed message.
                    LoadResult.Error(Exception("Please try again later"))
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while building the page becomes an error result instead of
            // propagating.
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, PostComposeState>): Int? {
        // The anchor position is ignored, so invalidation reloads from the first page.
        return 1
    }
}
