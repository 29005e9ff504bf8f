/*
 * Loads a page-numbered list of pages from the API and turns each entry into a CategoryItem for
 * Paging. `load` writes the page number and page size into the caller's query map and runs the
 * repository call through `BaseRepository.safeApiCall`. It hands the raw result to `callback`,
 * then builds a page with neighbouring keys. A network failure on the first page also goes to
 * `callback.onSessionExpired`.
 */
package paging

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import base.BaseRepository
import app.model.CategoryItem
import app.network.Result
import paging.PagesCallback
import app.repository.PageListRepository
import app.repository.getPaginatedPages
import app.dpa.android.network.models.pagesData.PagesData

class PagesPagingSource(
    private val repository: PageListRepository,
    private val apiUrl: String,
    private val queryMap: HashMap<String, Any>,
    private val callback: PagesCallback
) : PagingSource<Int, CategoryItem>() {

    // Refresh page to page 1
    override fun getRefreshKey(state: PagingState<Int, CategoryItem>): Int? {
        // Refresh always restarts from page 1, whatever position the list was at.
        return 1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CategoryItem> {
        return try {
            val page = params.key ?: 1

            // These two writes change the map the caller passed in, so each load overwrites the
            // previous page number.
            queryMap["per_page"] = 20
            queryMap["page"] = page

            // A null response becomes an empty PagesData, which ends the list with no next key.
            when (val result = BaseRepository.safeApiCall(
                { repository.getPaginatedPages(apiUrl, queryMap) ?: PagesData() }
            )) {
                is Result.Success -> {
                    val pagesData = result.value
                    // The callback gets the raw response before it is mapped to CategoryItem.
                    callback.onPagesLoaded(pagesData)
                    val categoryData: MutableList<CategoryItem> = mutableListOf()
                    categoryData.addAll(pagesData.map {
                        CategoryItem().apply {
                            name = it.title?.rendered
                            termId = it.id.toString()
                            parent = it.parent.toString()
                        }
                    })
                    // With 20 items on page 3, prevKey is 2 and nextKey is 4. With 7 items,
                    // nextKey is null and loading stops.
                    LoadResult.Page(
                        data = categoryData,
                        prevKey = if (page == 1) null else page.minus(1),
                        nextKey = if (pagesData.isNotEmpty() && pagesData.size >= 20) page.plus(
                            1
                        ) else null
                    )
                }

                is Result.Failure -> {
                    if (result.isNetworkError && page == 1) {
                        callback.onSessionExpired()
                    }
                    LoadResult.Error(Exception("Please try again later"))
                }

            }

        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
