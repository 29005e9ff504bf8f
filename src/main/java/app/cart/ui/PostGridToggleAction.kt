package app.cart.ui

import com.appmysite.baselibrary.custompost.AMSPostListComposeView

class PostGridToggleAction(
    private val view: AMSPostListComposeView,
    private val gridState: s0.h1_2<Boolean>
) : () -> Unit {
    override fun invoke() {
        // No toggle while loading or with grid disabled; view and state flip together, then layout
        // updates.
        if (!view.isLoading && !view.isGridDisabled) {
            view.setGrid(!view.isGridView)
            gridState.value = !gridState.value
            view.updateLayoutManager()
        }
    }
}
