/*
 * Callback that writes a received string into a product row's title.
 */
package app.ui.adapters

class ProductTitleSetter(
    private val holder: ProductAdapter.ProductViewHolder
) : (String) -> Unit {
    override fun invoke(title: String) {
        holder.binding.titleText.text = title
    }
}
