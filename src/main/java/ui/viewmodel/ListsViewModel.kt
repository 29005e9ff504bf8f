/*
 * Holds two untyped item lists and three observables; the lists are plain mutable ArrayLists, not
 * LiveData, so changing them notifies no observer.
 */
package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model.ListItem

class ListsViewModel : ViewModel() {
    val cartItems = ArrayList<Any>()
    val wishItems = ArrayList<Any>()
    val itemsLiveData = MutableLiveData<List<ListItem>>()
    val resultLiveData: MutableLiveData<Triple<String, String, Boolean>> = MutableLiveData()
    val groupedItemsLiveData = MutableLiveData<Pair<String, List<ListItem>>>()

}
