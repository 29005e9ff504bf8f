package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class BooleanStatesViewModel : ViewModel() {

    val successFlag = MutableLiveData<Boolean>()
    val errorFlag = MutableLiveData<Boolean>()
    val loadingFlag = MutableLiveData<Boolean>()
    val refreshFlag = MutableLiveData<Boolean>()
    val emptyFlag = MutableLiveData<Boolean>()


    /**
     * Clears only the error flag; the other four flags keep their values.
     */
    fun resetFlag() {
        errorFlag.value = false
    }
}
