/*
 * Acts as a Paging source for the custom pages list. Each load asks PaginatedPagesFetcher for one
 * page through safeApiCall, then turns a Success into a Page and a Failure into an Error.
 */
package ui.viewmodel

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.base.BaseRepository
import app.dpa.android.network.models.pagesData.PagesDataItem
import app.listener.PageListener
import app.network.Result
import app.repository.PageRepository
import app.repository.PaginatedPagesFetcher

/**
 * Pages the custom pages list from url: 20 a page from page 1, written into query as per_page and
 * page; a page shorter than 20 is the last.
 */
class ProductListProvider(
    private val repository: PageRepository,
    private val url: String,
    private val query: HashMap<String, Any>,
    private val listener: PageListener,
    private val itemParams: HashMap<String, Any>,
) : PagingSource<Int, PagesDataItem>() {

  /**
   * Always refreshes from page 1, whatever position was shown, so a refresh reloads the list from
   * its start.
   */
  override fun getRefreshKey(state: PagingState<Int, PagesDataItem>): Int = 1

  override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PagesDataItem> {
    // A null key means the first load.
    val page = params.key ?: 1
    // query belongs to the caller and is written on each load, so afterwards it holds the last
    // page asked for.
    query["per_page"] = 20
    query["page"] = page
    return when (val result = BaseRepository.safeApiCall { PaginatedPagesFetcher(repository, url, query, itemParams)() }) {
      is Result.Success -> LoadResult.Page(
          data = result.value,
          prevKey = if (page == 1) null else page - 1,
          nextKey = if (result.value.size >= 20) page + 1 else null,
      )
      is Result.Failure -> {
        // Only a network failure on the first page goes to the listener as onSessionExpired; a
        // failure on a later page only shows the error.
        if (result.isNetworkError && page == 1) listener.onSessionExpired()
        LoadResult.Error(Exception("Please try again later"))
      }
    }
  }
}
