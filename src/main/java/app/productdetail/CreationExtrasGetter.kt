/*
 * Returns the default view model creation extras of the fragment's activity; requireActivity
 * throws when the fragment is not attached.
 */
package app.productdetail

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasGetter(
    val fragment: Fragment,
) : () -> CreationExtras {

    override fun invoke(): CreationExtras =
        fragment.requireActivity().defaultViewModelCreationExtras
}
