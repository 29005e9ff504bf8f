/*
 * Holds a country list with a selected name, plus observable checkout fields and states;
 * findStatesForCountry looks up the selected country's states from countryData, which callers
 * assign before calling it.
 */
package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.models.checkoutFields.CheckoutFieldData
import app.dpa.android.network.models.countries.CountryDataItem
import app.dpa.android.network.models.countries.State
import app.network.Result
import app.repository.CheckoutFieldsRepository

class CountryStatesViewModel(val repository: CheckoutFieldsRepository) : ViewModel() {
    lateinit var countryData: Pair<List<CountryDataItem>, String>
    val checkoutFieldsLiveData = MutableLiveData<Result<CheckoutFieldData?>>()
    val statesLiveData = MutableLiveData<ArrayList<State>?>()

    /**
     * Find states for the stored country
     */
    fun findStatesForCountry(): Pair<ArrayList<State>?, String> {
        // Reading an unassigned lateinit property would throw, so before assignment the result is
        // (null, "").
        if (::countryData.isInitialized) {
            val (data, name) = countryData
            // The match is exact and case-sensitive; duplicates resolve to the first item, and no
            // match gives (null, name).
            val filteredList = data.filter { it.name == name }
            return if (filteredList.isNotEmpty()) {
                Pair(filteredList.first().states, name)
            } else {
                Pair(null, name)
            }
        }
        return Pair(null, "")
    }
}
