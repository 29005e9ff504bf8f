/*
 * Exposes a paged item flow built from ProductListProvider and cached in viewModelScope for the
 * view model's lifetime, plus LiveData holders for custom page lists and pages data.
 */
package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.dpa.android.network.models.customApi.pages.CustomPageList
import app.dpa.android.network.models.pagesData.PagesData
import app.listener.PageListener
import app.network.Result
import app.repository.PageRepository
import ui.viewmodel.ProductListProvider
import java.util.HashMap

class CustomPagesViewModel(val repository: PageRepository) : ViewModel() {

    /**
     * Must be assigned before cachedPages is first collected, since the provider factory reads it.
     */
    lateinit var listener: PageListener

    val customPages = MutableLiveData<Result<CustomPageList>>()
    val pagesData = MutableLiveData<Result<PagesData>>()
    var currentQuery = ""
    val params = HashMap<String, Any>()
    var extraParams: HashMap<String, Any> = HashMap<String, Any>()

    /**
     * Pages load ten at a time, the next when the last row shows, and at most 30 items stay in memory.
     */
    val cachedPages = Pager(PagingConfig(enablePlaceholders = false, maxSize = 30, pageSize = 10, prefetchDistance = 1)) {
        // Runs for each new paging source, so changes to currentQuery or the maps apply only after
        // the current source is invalidated.
        ProductListProvider(repository, currentQuery, params, listener, extraParams)
    }.flow.cachedIn(viewModelScope)
}
