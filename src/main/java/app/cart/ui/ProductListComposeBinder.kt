package app.cart.ui

import com.appmysite.baselibrary.custompost.AMSProductListComposeView

class ProductListComposeBinder(
    private val view: AMSProductListComposeView,
    private val enabled: Boolean,
    private val bits: Int,
    private val defaults: Int
) : (s0.j_2, Int) -> Unit {
    override fun invoke(composer: s0.j_2, p2: Int) {
        // The incoming p2 is ignored; the captured bits are reused with the lowest bit set.
        view.renderList(bits or 1, defaults, composer, enabled)
    }
}
