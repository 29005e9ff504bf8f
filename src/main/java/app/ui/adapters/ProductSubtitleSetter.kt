/*
 * Callback that writes a received string into a product row's subtitle text.
 */
package app.ui.adapters

class ProductSubtitleSetter(
    private val holder: ProductAdapter.ProductViewHolder
) : (String) -> Unit {
    override fun invoke(subtitle: String) {
        holder.binding.subtitleText.text = subtitle
    }
}
