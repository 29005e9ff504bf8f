/*
 * Countries as a list; each country holds a code, a name and its states, empty by default.
 */
package app.dpa.android.network.models.countries

class CountryData : ArrayList<CountryDataItem>()

data class CountryDataItem(val code: String = "", val name: String = "", val states: ArrayList<State> = ArrayList())

data class State(val code: String = "", val name: String = "")
