package app.viewmodel

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.commonModel.Title
import app.repository.CustomSearchRepository
import app.repository.fetchCustomSearchData
import com.google.gson.Gson

/**
 * Pages the custom search for query, writing per_page (20) and page into params: each page's
 * products, and on the first page the matching posts and pages too (type "post" or "page"). A page
 * with fewer than 20 products is the last; a failed call fails the load.
 */
class CustomSearchProvider(
    private val repository: CustomSearchRepository,
    private val query: String,
    private val params: HashMap<String, Any>,
) : PagingSource<Int, Any>() {

  override fun getRefreshKey(state: PagingState<Int, Any>): Int = 1

  override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> =
      try {
        val page = params.key ?: 1
        this.params["per_page"] = 20
        this.params["page"] = page
        val result = repository.fetchCustomSearchData(query, this.params).asJsonObject
        val products = result.getAsJsonArray("products").map { Gson().fromJson(it, Value::class.java) }
        val others = if (page > 1) emptyList() else (result.getAsJsonArray("posts") + result.getAsJsonArray("pages")).map {
          val item = it.asJsonObject
          Value(id = item.get("id").asInt, type = item.get("type").asString,
              title = Title(item.getAsJsonObject("title")?.get("rendered")?.asString))
        }
        LoadResult.Page(products + others, if (page == 1) null else page - 1, if (products.size < 20) null else page + 1)
      } catch (e: Exception) {
        LoadResult.Error(e)
      }
}
