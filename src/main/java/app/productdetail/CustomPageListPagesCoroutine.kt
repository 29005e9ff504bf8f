package app.productdetail

import ui.viewmodel.CustomPagesViewModel

/**
 * The cast throws unless the view model is a CustomPagesViewModel. Each emission goes to the
 * collector.
 */
suspend fun collectCustomPages(
    pageListFragment: CustomPageListFragment,
) {

    (pageListFragment.viewModel() as CustomPagesViewModel).cachedPages.collect(
        CustomPageListPagesCollector(pageListFragment),
    )
}
