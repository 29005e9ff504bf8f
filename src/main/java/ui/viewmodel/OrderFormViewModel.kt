package ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.repository.CustomSearchRepository
import app.viewmodel.CustomSearchProvider
import java.util.HashMap
import kotlinx.coroutines.flow.Flow

class OrderFormViewModel(val repository: CustomSearchRepository) : ViewModel() {
    var query = ""
    val params = HashMap<String, Any>()
    val searchResults: Flow<PagingData<Any>>

    init {
        // Ten items per page, no prefetch, at most 30 held, with the cache tied to viewModelScope.
        searchResults = Pager(PagingConfig(enablePlaceholders = false, maxSize = 30, pageSize = 10, prefetchDistance = 0)) {
            CustomSearchProvider(repository, query, params)
        }.flow.cachedIn(viewModelScope)
    }
}
