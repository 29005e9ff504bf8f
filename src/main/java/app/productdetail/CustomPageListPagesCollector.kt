package app.productdetail

import app.dpa.android.network.models.PageState
import app.dpa.android.databinding.PageListBinding
import kotlinx.coroutines.flow.FlowCollector

/**
 * Receives every PageState. The cast throws if the binding is not a PageListBinding.
 */
class CustomPageListPagesCollector(
    val fragment: CustomPageListFragment,
) : FlowCollector<PageState> {

    override suspend fun emit(
        value: PageState,
    ) {
        // Each state replaces the rows of the custom page view.
        (fragment.binding() as PageListBinding).customPageView.submitData(fragment.customPages(value))
    }
}
