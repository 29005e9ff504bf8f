package app.productdetail

import app.dpa.android.network.models.PageState
import app.dpa.android.ui.fragments.PageListBinding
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
        // Only touches the binding; the emitted state is not used.
        (fragment.binding() as PageListBinding).p
    }
}
