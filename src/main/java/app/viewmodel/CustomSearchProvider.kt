package app.viewmodel

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.repository.CustomSearchRepository
import app.repository.fetchCustomSearchData

/**
 * Pages the custom search for query, writing per_page (20) and page into params; the search data
 * call gives no items, so each load ends the list or fails with the call's error.
 */
class CustomSearchProvider(
    private val repository: CustomSearchRepository,
    private val query: String,
    private val params: HashMap<String, Any>,
) : PagingSource<Int, Any>() {

  override fun getRefreshKey(state: PagingState<Int, Any>): Int = 1

  override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> =
      try {
        this.params["per_page"] = 20
        this.params["page"] = params.key ?: 1
        repository.fetchCustomSearchData(query, this.params)
        LoadResult.Page(emptyList(), null, null)
      } catch (e: Exception) {
        LoadResult.Error(e)
      }
}
