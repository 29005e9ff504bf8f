/*
 * Returns the default view model factory of the fragment's activity; requireActivity throws when
 * the fragment is not attached.
 */
package app.productdetail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryGetter(
    val fragment: Fragment,
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
