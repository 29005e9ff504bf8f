/*
 * Inflates layout product_detail and binds each view of the product screen as a public Java field.
 * These cover the title bar and swipe-to-refresh around a scrolling body, which holds the image
 * pager, price, attributes, descriptions, rewards, reviews and related products. After those come
 * the cart and buy buttons, loaders, error images, toolbar controls and the added-to-cart panel.
 * Fields are set in declaration order when the private constructor runs, each through findViewById
 * with !!, so any id missing from the layout aborts construction. The nested ProductAddedBinding
 * is built last, from the bottom_view view.
 */
package app.dpa.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.compose.ui.platform.ComposeView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import app.dpa.android.R
import app.ui.views.ComposeBackgroundView
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import com.google.android.material.tabs.TabLayout

/** The views of layout product_detail, the product detail screen. */
class ProductDetailBinding private constructor(override val root: FrameLayout) : ViewBinding {
  /**
   * This title bar comes from the base library. The clBack, ivToolbarIcon, clWishlist and clCart
   * views further down are a separate group with their own ids.
   */
  @JvmField val titleBar: AMSTitleBar = root.findViewById(R.id.title_bar)!!
  @JvmField val swipeRefresh: SwipeRefreshLayout = root.findViewById(R.id.swipe_refresh)!!
  @JvmField val nestedScrollView: NestedScrollView = root.findViewById(R.id.nested_scroll_view)!!
  @JvmField val mainView: LinearLayout = root.findViewById(R.id.main_view)!!
  @JvmField val topLayout: FrameLayout = root.findViewById(R.id.top_layout)!!
  /**
   * Every lookup starts at root, so a view's nesting in the layout does not matter as long as its
   * id exists under root. If an id appears more than once, findViewById returns the first match it
   * finds.
   */
  @JvmField val vpImages: ViewPager2 = root.findViewById(R.id.vp_images)!!
  @JvmField val ivEmptyProduct: ImageView = root.findViewById(R.id.iv_empty_product)!!
  @JvmField val tabLayout: TabLayout = root.findViewById(R.id.tab_layout)!!
  @JvmField val cvDiscount: CardView = root.findViewById(R.id.cv_discount)!!
  @JvmField val tvDiscount: TextView = root.findViewById(R.id.tv_discount)!!
  @JvmField val tvProductName: TextView = root.findViewById(R.id.tv_product_name)!!
  @JvmField val llReviewsRating: LinearLayout = root.findViewById(R.id.ll_reviews_rating)!!
  @JvmField val tvRating: TextView = root.findViewById(R.id.tv_rating)!!
  @JvmField val tvReviewCount: TextView = root.findViewById(R.id.tv_review_count)!!
  /**
   * tvPrice and tvOldPrice are two separate TextViews; nothing in this binding ties them together
   * or formats them.
   */
  @JvmField val tvPrice: TextView = root.findViewById(R.id.tv_price)!!
  @JvmField val tvOldPrice: TextView = root.findViewById(R.id.tv_old_price)!!
  @JvmField val tvQuantity: TextView = root.findViewById(R.id.tv_quantity)!!
  @JvmField val rvAttributes: RecyclerView = root.findViewById(R.id.rv_attributes)!!
  /**
   * The short, variable and long descriptions each use a WebView paired with a View of matching
   * name. shortDesc, further down, is a separate TextView.
   */
  @JvmField val webShortDescription: WebView = root.findViewById(R.id.web_short_description)!!
  @JvmField val viewShortDescription: View = root.findViewById(R.id.view_short_description)!!
  @JvmField val clSku: LinearLayout = root.findViewById(R.id.cl_sku)!!
  @JvmField val tvSku: TextView = root.findViewById(R.id.tv_sku)!!
  @JvmField val viewVariableDescription: View = root.findViewById(R.id.view_variable_description)!!
  @JvmField val webVariableDescription: WebView = root.findViewById(R.id.web_variable_description)!!
  @JvmField val viewLongDescription: View = root.findViewById(R.id.view_long_description)!!
  @JvmField val webLongDescription: WebView = root.findViewById(R.id.web_long_description)!!
  @JvmField val viewAdditionalInfo: LinearLayout = root.findViewById(R.id.view_additional_info)!!
  /**
   * The additional info is drawn by Compose content set on this ComposeView, not by child views
   * looked up here.
   */
  @JvmField val composeAdditionalInfo: ComposeView = root.findViewById(R.id.compose_additional_info)!!
  @JvmField val viewRewards: View = root.findViewById(R.id.view_rewards)!!
  @JvmField val llRewards: LinearLayout = root.findViewById(R.id.ll_rewards)!!
  @JvmField val tvRewardsMessage: TextView = root.findViewById(R.id.tv_rewards_message)!!
  /**
   * The reviews block: a count, an average with a RatingBar, the list in rvReviews, and the links
   * to all reviews and to writing one.
   */
  @JvmField val viewReviews: View = root.findViewById(R.id.view_reviews)!!
  @JvmField val llReviews: LinearLayout = root.findViewById(R.id.ll_reviews)!!
  @JvmField val titleProductReviews: TextView = root.findViewById(R.id.title_product_reviews)!!
  @JvmField val txtReviewsCount: TextView = root.findViewById(R.id.txt_reviews_count)!!
  @JvmField val ratingContainer: LinearLayout = root.findViewById(R.id.rating_container)!!
  @JvmField val averageRatingLabel: TextView = root.findViewById(R.id.average_rating_label)!!
  @JvmField val ivRating1: RatingBar = root.findViewById(R.id.iv_rating1)!!
  @JvmField val reviewsTotal: TextView = root.findViewById(R.id.reviews_total)!!
  @JvmField val layoutRating: View = root.findViewById(R.id.layout_rating)!!
  @JvmField val rvReviews: RecyclerView = root.findViewById(R.id.rv_reviews)!!
  @JvmField val writeReviewViewAll: LinearLayout = root.findViewById(R.id.write_review_view_all)!!
  @JvmField val viewAllReviews: TextView = root.findViewById(R.id.view_all_reviews)!!
  @JvmField val ivMoreReviews: ImageView = root.findViewById(R.id.iv_more_reviews)!!
  @JvmField val llWriteReview: LinearLayout = root.findViewById(R.id.ll_write_review)!!
  @JvmField val writeAReview: TextView = root.findViewById(R.id.write_a_review)!!
  @JvmField val writeAReviewText: TextView = root.findViewById(R.id.write_a_review_text)!!
  /**
   * Related products have two RecyclerViews, rvRelatedProducts and productsView, plus a shimmer
   * ComposeView. The binding gives neither list an adapter or a layout manager.
   */
  @JvmField val viewRelatedProducts: View = root.findViewById(R.id.view_related_products)!!
  @JvmField val llRelatedProducts: LinearLayout = root.findViewById(R.id.ll_related_products)!!
  @JvmField val rvRelatedProducts: RecyclerView = root.findViewById(R.id.rv_related_products)!!
  @JvmField val productsView: RecyclerView = root.findViewById(R.id.products_view)!!
  @JvmField val shimmerRelatedProducts: ComposeView = root.findViewById(R.id.shimmer_related_products)!!
  /**
   * These are the two ad containers, one above and one below, both plain LinearLayouts.
   */
  @JvmField val llAdTop: LinearLayout = root.findViewById(R.id.ll_ad_top)!!
  @JvmField val llAdBottom: LinearLayout = root.findViewById(R.id.ll_ad_bottom)!!
  @JvmField val cvAlert: View = root.findViewById(R.id.cv_alert)!!
  @JvmField val dividerView: View = root.findViewById(R.id.divider_view)!!
  @JvmField val shortDesc: TextView = root.findViewById(R.id.short_desc)!!
  @JvmField val txtPoweredBy: TextView = root.findViewById(R.id.txt_powered_by)!!
  /**
   * The cart bar holds a cart card with its icon and badge, the add-to-cart text over a
   * ComposeBackgroundView, and the quantity field. It also holds the buy-now, wishlist and in-app
   * views. btnAddCart and btnBuyNow are TextViews, not Buttons, so click handling must be set on
   * them from outside this class.
   */
  @JvmField val rlCartButtons: LinearLayout = root.findViewById(R.id.rl_cart_buttons)!!
  @JvmField val cart: CardView = root.findViewById(R.id.cart)!!
  @JvmField val ivCartIcon: ImageView = root.findViewById(R.id.iv_cart_icon)!!
  @JvmField val txtCartBadge: TextView = root.findViewById(R.id.txt_cart_badge)!!
  @JvmField val acvAddCartBackground: ComposeBackgroundView = root.findViewById(R.id.acv_add_cart_background)!!
  @JvmField val btnAddCart: TextView = root.findViewById(R.id.btn_add_cart)!!
  @JvmField val rlCartCount: LinearLayout = root.findViewById(R.id.rl_cart_count)!!
  @JvmField val btnBuyNow: TextView = root.findViewById(R.id.btn_buy_now)!!
  @JvmField val ivQuantityIcon: ImageView = root.findViewById(R.id.iv_quantity_icon)!!
  /**
   * etQuantity's text is whatever was typed, possibly empty, so any code that reads a number from
   * it has to allow for that.
   */
  @JvmField val etQuantity: EditText = root.findViewById(R.id.et_quantity)!!
  @JvmField val btnWishlist: TextView = root.findViewById(R.id.btn_wishlist)!!
  @JvmField val btnInApp: LinearLayout = root.findViewById(R.id.btn_in_app)!!
  @JvmField val ivInApp: ImageView = root.findViewById(R.id.iv_in_app)!!
  @JvmField val tvInApp: TextView = root.findViewById(R.id.tv_in_app)!!
  @JvmField val textBtnCart: CardView = root.findViewById(R.id.text_btn_cart)!!
  /**
   * loaderView and progressBar are two distinct ProgressBars with different ids, beside a shimmer
   * ComposeView. ivNoInternet and ivEmptyDetails are separate images.
   */
  @JvmField val shimmerComposeView: ComposeView = root.findViewById(R.id.shimmer_compose_view)!!
  @JvmField val loaderView: ProgressBar = root.findViewById(R.id.loader_view)!!
  @JvmField val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)!!
  @JvmField val ivNoInternet: ImageView = root.findViewById(R.id.iv_no_internet)!!
  @JvmField val ivEmptyDetails: ImageView = root.findViewById(R.id.iv_empty_details)!!
  @JvmField val clBack: FrameLayout = root.findViewById(R.id.cl_back)!!
  @JvmField val ivBack: ImageView = root.findViewById(R.id.iv_back)!!
  @JvmField val ivToolbarIcon: ImageView = root.findViewById(R.id.iv_toolbar_icon)!!
  @JvmField val clWishlist: CardView = root.findViewById(R.id.cl_wishlist)!!
  @JvmField val ivWishlist: ImageView = root.findViewById(R.id.iv_wishlist)!!
  @JvmField val clCart: FrameLayout = root.findViewById(R.id.cl_cart)!!
  @JvmField val ivCart: ImageView = root.findViewById(R.id.iv_cart)!!
  /**
   * tvCartCount here and txtCartBadge in the cart bar are separate views, so a count shown in both
   * has to be set on each one.
   */
  @JvmField val tvCartCount: TextView = root.findViewById(R.id.tv_cart_count)!!
  @JvmField val cardContainer: CardView = root.findViewById(R.id.card_container)!!
  @JvmField val aClApply: ImageView = root.findViewById(R.id.a_cl_apply)!!
  @JvmField val icNextCoupon: ImageView = root.findViewById(R.id.ic_next_coupon)!!
  /**
   * This panel is built after every field above. Its lookups search only the bottom_view subtree,
   * so cl_main and the other panel ids must sit under that view.
   */
  @JvmField val bottomView = ProductAddedBinding(root.findViewById(R.id.bottom_view)!!)

  /** The "product added" panel, layout layout_product_added. */
  class ProductAddedBinding(val root: View) {
    // These lookups run on the View passed in, so the panel can be bound to any view that holds
    // these four ids.
    @JvmField val clMain: LinearLayout = root.findViewById(R.id.cl_main)!!
    @JvmField val tvProductAdded: TextView = root.findViewById(R.id.tv_product_added)!!
    @JvmField val tvViewCart: TextView = root.findViewById(R.id.tv_view_cart)!!
    @JvmField val ivClose: ImageView = root.findViewById(R.id.iv_close)!!
  }

  companion object {
    @JvmStatic
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
        ProductDetailBinding(inflater.inflate(R.layout.product_detail, parent, attachToParent) as FrameLayout)
  }
}
