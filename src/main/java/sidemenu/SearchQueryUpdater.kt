/*
 * Function object writing each received string, unchanged, into the query state.
 */
package sidemenu

import androidx.compose.runtime.MutableState

class SearchQueryUpdater(private val queryState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        queryState.value = it
    }
}
