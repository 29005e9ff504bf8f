/*
 * Returns the activity's view model store, so view models obtained from it are shared at activity
 * scope and outlive the fragment.
 */
package app.productdetail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ViewModelStoreGetter(
    val fragment: Fragment,
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore =
        fragment.requireActivity().viewModelStore
}
