/*
 * Loads page-numbered posts and returns them unchanged as PostsDataItem pages. `load` writes the
 * page number and size into the caller's query map and runs a PostContinuation through
 * `BaseRepository.safeApiCall`. It then builds a page whose keys step by one. On failure, a
 * network error on page 1 becomes a SessionExpiredException, with no callback. Any other failure
 * becomes a generic error.
 */
package paging

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import app.dpa.android.network.models.postsData.PostsData
import app.dpa.android.network.models.postsData.PostsDataItem
import base.BaseRepository
import app.network.Result
import app.repository.PostComposeContinuation as PostContinuation
import app.repository.DetailsRepository as PostRepository
import session.SessionExpiredException

class PostPagingSource(
    private val repository: PostRepository,
    private val apiUrl: String,
    private val queryMap: HashMap<String, Any>
) : PagingSource<Int, PostsDataItem>() {

    // Refresh page to page 1
    override fun getRefreshKey(state: PagingState<Int, PostsDataItem>): Int? {
        // Refresh always restarts from page 1.
        return 1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PostsDataItem> {
        return try {
            val page = params.key ?: 1
            // These writes change the caller's map, so each load overwrites the previous page
            // number.
            queryMap["per_page"] = 20
            queryMap["page"] = page


            when (val result = BaseRepository.safeApiCall(
                PostContinuation(repository, apiUrl, queryMap)
            )) {
                is Result.Success -> {
                    val postsData: PostsData = result.value
                    val postList: MutableList<PostsDataItem> = mutableListOf()
                    // The response items are copied into a new list without any mapping.
                    postList.addAll(postsData)
                    // Page 1 has no previous key. A full page of 20 items points to the next page,
                    // and a shorter one ends the list.
                    LoadResult.Page(
                        data = postList,
                        prevKey = if (page == 1) null else page.minus(1),
                        nextKey = if (postsData.isNotEmpty() && postsData.size >= 20) page.plus(
                            1
                        ) else null
                    )
                }

                is Result.Failure -> {
                    // No callback is held here, so an expired session reaches the caller only as
                    // the error type.
                    if (result.isNetworkError && page == 1) {
                        LoadResult.Error(SessionExpiredException())
                    } else
                        LoadResult.Error(Exception("Please try again later"))
                }

            }

        } catch (e: Exception) {
            // Exceptions thrown while loading become the load error instead of propagating.
            LoadResult.Error(e)
        }
    }
}
