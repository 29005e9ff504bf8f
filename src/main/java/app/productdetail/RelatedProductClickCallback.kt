package app.productdetail

import productlist.RelatedProductItem

/** A tapped related product opens its own detail screen. */
class RelatedProductClickCallback(private val fragment: ProductDetailFragment) : (RelatedProductItem) -> Unit {
  override fun invoke(item: RelatedProductItem) {
    val product = fragment.relatedProducts.firstOrNull { it.id.toString() == item.id } ?: return
    fragment.openProduct(product, product.id)
  }
}
