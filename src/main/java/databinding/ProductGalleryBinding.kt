/*
 * A view binding for the product_gallery layout. inflate inflates the layout and wraps its root,
 * and the constructor looks up the pager, the position text and the thumbnail list once, for
 * callers to use directly.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.dpa.android.R
import app.dpa.android.databinding.ViewBinding

/** The views of product_gallery (a product's images, one a page, over a strip of thumbnails). */
class ProductGalleryBinding(override val root: LinearLayout) : ViewBinding {
  /**
   * Each lookup is asserted non-null, so a layout without one of these ids throws when the binding
   * is built.
   */
  @JvmField val viewPager: ViewPager2 = root.findViewById(R.id.view_pager)!!
  val tvGalleryPosition: TextView = root.findViewById(R.id.tv_gallery_position)!!
  val rvThumbnails: RecyclerView = root.findViewById(R.id.rv_thumbnails)!!

  companion object {
    /**
     * The inflated view must be a LinearLayout, or the cast throws.
     */
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
        ProductGalleryBinding(inflater.inflate(R.layout.product_gallery, parent, attach) as LinearLayout)
  }
}
