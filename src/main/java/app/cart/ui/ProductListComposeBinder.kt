package app.cart.ui

import androidx.compose.runtime.Composer
import com.appmysite.baselibrary.custompost.AMSProductListComposeView

class ProductListComposeBinder(
    private val view: AMSProductListComposeView,
    private val enabled: Boolean,
    private val bits: Int,
    private val defaults: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        // The incoming force is ignored; the captured bits are reused with the lowest bit set.
        view.renderList(bits or 1, defaults, composer, enabled)
    }
}
