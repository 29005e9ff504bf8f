/*
 * Inflates one layout_item_product_categories tile and binds its image card, its background view,
 * the product image and two category text lines. It does not implement ViewBinding.
 */
package app.dpa.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.dpa.android.R
import app.ui.views.ComposeBackgroundView
import com.google.android.material.card.MaterialCardView

/** The views of layout_item_product_categories (a category tile). */
class LayoutItemProductCategoriesBinding(val root: LinearLayout) {
  /**
   * layout is the same LinearLayout object as root under a second name; it costs no lookup.
   */
  val layout: LinearLayout = root
  val cvImage: MaterialCardView = root.findViewById(R.id.cv_image)!!
  val acvCategoryBg: ComposeBackgroundView = root.findViewById(R.id.acv_category_bg)!!
  val ivProduct: ImageView = root.findViewById(R.id.iv_product)!!
  /**
   * tvCategory1 and tvCategory2 are two separate TextViews in one tile, and this binding fills
   * neither of them.
   */
  val tvCategory1: TextView = root.findViewById(R.id.tv_category1)!!
  val tvCategory2: TextView = root.findViewById(R.id.tv_category2)!!

  companion object {
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
        LayoutItemProductCategoriesBinding(
            inflater.inflate(R.layout.layout_item_product_categories, parent, attach) as LinearLayout)
  }
}
