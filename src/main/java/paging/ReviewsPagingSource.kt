/*
 * Fetches reviews through safeApiCall and turns each result into a Paging LoadResult keyed by page
 * number. Each load writes per_page and page into queryMap before the request. A successful page's
 * size decides whether there is a next key. Failed calls and thrown exceptions both become
 * LoadResult.Error, so the Paging library shows an error state.
 */
package paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.network.Result
import app.repository.ProductDetailsRepository
import app.base.BaseRepository.Companion.safeApiCall
import exceptions.SessionExpiredException

/**
 * Loads reviews in pages of 20 from page 1 and passes the items through unchanged.
 */
class ReviewsPagingSource(
    private val repository: ProductDetailsRepository,
    private val apiUrl: String,
    private val queryMap: HashMap<String, Any>,
) :
    PagingSource<Int, Any>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        return try {
            val pageNumber = params.key ?: 1
            // Page 1 has no previous key, so backward paging stops there.
            val previousKey = if (pageNumber == 1) null else pageNumber - 1
            // queryMap is changed in place, so the caller's map keeps the values from the last
            // load.
            queryMap.put("per_page", 20)
            queryMap["page"] = pageNumber
            when (val result = safeApiCall {
                repository.getReviews(apiUrl, queryMap)
            }) {
                is Result.Success -> {
                    val response = result.value
                    val listData: MutableList<Any> = arrayListOf()
                    listData.addAll(response)

                    // A full page of 20 on page 3 gives nextKey 4. A page with 19 items or none
                    // ends paging.
                    LoadResult.Page(
                        data = listData,
                        prevKey = previousKey,
                        nextKey = if (response.isNullOrEmpty() || response.size < 20) null else pageNumber + 1
                    )
                }
                is Result.Failure -> {
                    // A network error is reported as SessionExpiredException; any other failure
                    // gets a generic message.
                    if (result.isNetworkError) {
                        LoadResult.Error(SessionExpiredException())
                    } else
                        LoadResult.Error(Exception("Please try again later"))
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown while loading or building the page come back as errors too.
            LoadResult.Error(e)
        }
    }

    /**
     * A refresh always restarts from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {
        return 1
    }
}
