/*
 * Loads page-numbered posts and turns each one into a PostComposeState ready for display in the
 * listing. `load` sets the paging query, runs a PostComposeContinuation through
 * `BaseRepository.safeApiCall`, and maps each post. HTML is converted to plain text, and excerpt,
 * date, image, author and term fields are filled in. Display flags come from the shared
 * `ApiData.instance` singleton, which this class creates if it is missing. A network failure on
 * page 1 calls `callback.onSessionExpired` and returns a SessionExpiredException. Other failures
 * return a generic error.
 */
package paging

import android.text.Html
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.postsData.PostsData
import base.BaseRepository
import app.misc.CartUtils
import app.config.AppConfig
import app.network.Result
import paging.PostComposeCallback
import app.cart.model.PostEntry as TermItem
import app.repository.PostComposeContinuation
import app.repository.DetailsRepository as PostRepository
import session.SessionExpiredException
import app.cart.ui.PostComposeState
import utils.formatDate
import utils.javaDateFormat

class PostComposePagingSource(
    private val repository: PostRepository,
    private val apiUrl: String,
    private val queryMap: HashMap<String, Any>,
    private val callback: PostComposeCallback,
    private val showExcerpt: Boolean,
    private val offlineMap: HashMap<String, Any>,
    private val isSaved: Boolean
) : PagingSource<Int, PostComposeState>() {

    // Refresh page to page 1
    override fun getRefreshKey(state: PagingState<Int, PostComposeState>): Int? {
        // Refresh always restarts from page 1, whatever position the list was at.
        return 1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PostComposeState> {
        return try {
            val page = params.key ?: 1

            // The singleton may not be set yet, so it is created before `showTitle` is read.
            if (ApiData.instance == null) ApiData.instance = ApiData()
            val showTitle = ApiData.instance!!.showTitle

            // These writes change the caller's map, so each load replaces the previous page
            // number.
            queryMap["per_page"] = 20
            queryMap["page"] = page


            when (val result = BaseRepository.safeApiCall(
                PostComposeContinuation(offlineMap, repository, apiUrl, queryMap)
            )) {
                is Result.Success -> {
                    val postsData: PostsData = result.value
                    val postList = mutableListOf<PostComposeState>()
                    val iteratedData = mutableListOf<PostComposeState>()
                    if (postsData.isNotEmpty()) {
                        iteratedData.addAll(postsData.map { postItem ->
                            PostComposeState().apply {
                                // Title as plain text
                                val nameSrc: String = Html.fromHtml(
                                    postItem.title?.rendered ?: "",
                                    Html.FROM_HTML_MODE_COMPACT
                                ).toString()
                                // `postId` holds the post title as plain text, with HTML tags and
                                // entities resolved.
                                postId = nameSrc

                                // Content as plain text
                                postItem.content?.let {
                                    // `title` holds the content as plain text, or "" when the
                                    // rendered content is null or empty. It stays unset if the
                                    // post has no content object.
                                    title = if (!it.rendered.isNullOrEmpty())
                                        Html.fromHtml(
                                            it.rendered ?: "",
                                            Html.FROM_HTML_MODE_COMPACT
                                        ).toString()
                                    else
                                        ""
                                }
                                // Post ID
                                description = postItem.id.toString()

                                /*
                                  Handle Excerpts
                                */
                                if (this@PostComposePagingSource.showExcerpt) {
                                    // If `showExcerpt` is on but the excerpt object is null,
                                    // `author` and `title` keep their earlier values.
                                    postItem.excerpt?.let {
                                        val excerptText = it.rendered
                                        if (!excerptText.isNullOrEmpty()) {
                                            val excerpt: String = Html.fromHtml(
                                                excerptText,
                                                Html.FROM_HTML_MODE_COMPACT
                                            ).toString()
                                            author = excerpt
                                        } else {
                                            // An empty excerpt also clears `title`, so the content
                                            // text set above is dropped.
                                            author = ""
                                            title = ""
                                        }
                                    }
                                } else {
                                    // With excerpts off, both `author` and `title` are cleared,
                                    // which discards the content text.
                                    author = ""
                                    title = ""
                                }
                                /**
                                 * Handle Date Time
                                 */
                                val dateFormat: String =
                                    AppConfig.defaultData?.date_format ?: "F j, Y"

                                // The site's date format, or the fallback pattern when none is
                                // configured, is converted by `javaDateFormat` before the post
                                // date is formatted.
                                date = CartUtils.formatDate(
                                    postItem.date, CartUtils.javaDateFormat(dateFormat)
                                )
                                // Prefers `featuredImageSource`, then `source_url`, then "". For
                                // example, a null featured source and a non-empty `source_url`
                                // gives the `source_url`.
                                slug = if (postItem.featuredImageSource.isNullOrEmpty()) {
                                    if (postItem.source_url.isNullOrEmpty()) ""
                                    else postItem.source_url
                                } else postItem.featuredImageSource
                                // A missing sticky flag counts as not sticky.
                                showHeader = postItem.sticky ?: false
                                // Only a value of exactly 1 turns the title on.
                                this.showTitle =
                                    showTitle == 1
                                // Dates are shown only when this source was built with `isSaved`
                                // true.
                                showDate = isSaved
                                showAuthor = false
                                permalink = postItem.link

                                // Name of the first author
                                postItem._embedded?.author?.let {
                                    if (it.isNotEmpty()) {
                                        // Only the first embedded author's name is used, and only
                                        // when the list is not empty.
                                        thumbnail = it[0].name
                                    }
                                }

                                //For Tags

                                val tagSrc = ArrayList<TermItem>()
                                // Scans every term group for terms with taxonomy "post_tag".
                                postItem._embedded?.wp_term?.let {

                                    var tagFound = false
                                    for (termArray in it) {
                                        for (termItem in termArray) {
                                            if (termItem.taxonomy == "post_tag") {
                                                tagSrc.add(
                                                    TermItem().apply {
                                                        id = termItem.id.toString()
                                                        name = termItem.name
                                                    }
                                                )
                                                tagFound = true
                                            }
                                        }
                                    }
                                    // `images` is assigned only when at least one tag is found;
                                    // otherwise it keeps its default.
                                    if (tagFound) images = tagSrc
                                }

                                // Terms of the first taxonomy group
                                val embedded = postItem._embedded
                                embedded?.wp_term?.let {
                                    // Every term in the first group is copied into `attachments`,
                                    // whatever its taxonomy.
                                    val categoryArray = it.firstOrNull()
                                    if (categoryArray != null) {
                                        val categories: ArrayList<TermItem> = arrayListOf()
                                        categories.addAll(categoryArray.map { item ->
                                            TermItem().apply {
                                                name = item.name
                                                id = item.id.toString()
                                            }
                                        })
                                        attachments = categories
                                    }
                                }

                                // Checked again before reading post settings from the singleton.
                                if (ApiData.instance == null) ApiData.instance = ApiData()
                                ApiData.instance!!.defaultData?.theme?.app_settings?.post_settings
                                    ?.let { settings ->
                                        showExcerpt = settings.showCenterCropImagesOnPostListingPage == 1
                                        // Falls back to "soft_corner" and "1:1" when the settings
                                        // leave shape or ratio unset. The whole block is skipped
                                        // when any link in the settings chain is null.
                                        layoutType =
                                            settings.imageShapeOnPostListingPage ?: "soft_corner"
                                        aspectRatio =
                                            settings.imageRatioOnPostListingPage ?: "1:1"
                                    }
                            }
                        })
                    }
                    postList.addAll(iteratedData)
                    // With 20 posts on page 2, prevKey is 1 and nextKey is 3. Fewer than 20 posts
                    // ends paging.
                    LoadResult.Page(
                        data = postList,
                        prevKey = if (page == 1) null else page.minus(1),
                        nextKey = if (postsData.isNotEmpty() && postsData.size >= 20) page.plus(
                            1
                        ) else null
                    )
                }
                is Result.Failure -> {
                    // Only a network error on the first page is reported as an expired session.
                    // Later pages get the generic error.
                    if (result.isNetworkError && page == 1) {
                        callback.onSessionExpired()
                        LoadResult.Error(SessionExpiredException())
                    } else
                    LoadResult.Error(Exception("Please try again later"))
                }

            }

        } catch (e: Exception) {
            // The stack trace is printed before the exception is returned as the load error.
            e.printStackTrace()
            LoadResult.Error(e)
        }
    }
}
