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

class CustomSearchViewModel(val repository: CustomSearchRepository) : ViewModel() {
    var query = ""
    val params = HashMap<String, Any>()
    val searchResults: Flow<PagingData<Any>>

    init {
        // Ten items per page, the next asked for once the last item shows (without placeholders
        // paging needs a prefetch distance of at least 1), at most 30 held, with the cache tied to
        // viewModelScope.
        searchResults = Pager(PagingConfig(enablePlaceholders = false, maxSize = 30, pageSize = 10, prefetchDistance = 1)) {
            CustomSearchProvider(repository, query, params)
        }.flow.cachedIn(viewModelScope)
    }
}
