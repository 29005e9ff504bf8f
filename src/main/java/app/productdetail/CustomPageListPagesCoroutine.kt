package app.productdetail

import ui.viewmodel.ProductListViewModel

/**
 * The cast throws unless the view model is a ProductListViewModel. Each emission goes to the
 * collector.
 */
suspend fun collectCustomPages(
    pageListFragment: CustomPageListFragment,
) {

    (pageListFragment.viewModel() as ProductListViewModel).state.collect(
        CustomPageListPagesCollector(pageListFragment),
    )
}
