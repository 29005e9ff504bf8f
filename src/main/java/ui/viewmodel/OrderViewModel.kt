package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.DetailsApiRepository

/**
 * repository is a plain parameter, not a property, so nothing keeps it after construction.
 */
class OrderViewModel(repository: DetailsApiRepository) : ViewModel() {
    init {
        // the live data is created but not kept
        MutableLiveData<Any?>()
    }
}
