package products

import app.ui.adapters.ProductCategoriesAdapter

/** The product category tiles' constants, by the name the listeners read them. */
object ProductConstants {
  const val DEFAULT_TYPE = ProductCategoriesAdapter.ProductCategoryViewHolder.DEFAULT_TYPE
}
