// Stands in for the maker's UI library's page view (com.appmysite.baselibrary.custompages.AMSCustomPageView),
// which can't be had: a title bar over the top ad slot, the page's list (here categories, in an
// AMSCategoryComposeView under a swipe-to-refresh layout), an error image, and the bottom ad slot.
// The page listener gets the title bar's taps and what the list reports.
package com.appmysite.baselibrary.custompages

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.category.compose.CategoryClickListener
import app.category.compose.CategoryListState
import app.model.CategoryItem
import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView
import com.appmysite.baselibrary.titlebar.AMSTitleBar

class AMSCustomPageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
  private val titleBar = AMSTitleBar(context)
  val topAdView = LinearLayout(context)
  val bottomAdView = LinearLayout(context)
  val composeCatView = AMSCategoryComposeView(context)
  var swipeRefreshLayout: SwipeRefreshLayout? = SwipeRefreshLayout(context)
  var errorImage: ImageView? = ImageView(context)

  init {
    orientation = VERTICAL
    addView(titleBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    topAdView.visibility = GONE
    addView(topAdView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    val body = FrameLayout(context)
    swipeRefreshLayout!!.addView(composeCatView)
    body.addView(swipeRefreshLayout, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    errorImage!!.visibility = GONE
    body.addView(errorImage, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    addView(body, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    bottomAdView.visibility = GONE
    addView(bottomAdView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
  }

  fun setPageListener(listener: CategoryClickListener) {
    titleBar.setTitleBarListener(listener)
    composeCatView.listener = listener
    composeCatView.categoryListener = listener
    swipeRefreshLayout?.setOnRefreshListener {
      swipeRefreshLayout?.isRefreshing = false
      listener.onRefresh()
    }
  }

  fun setTitleHeading(heading: String) = titleBar.setTitleBarHeading(heading)

  fun setLeftButton(type: AMSTitleBar.LeftButtonType) = titleBar.setLeftButton(type)

  fun setRightButton(items: List<AMSTitleBar.TitleBarAction>) = titleBar.setRightButton(items)

  fun setCartCount(visibility: Int, count: String) = titleBar.setCartCount(visibility, count)

  /** Shows the categories; the ad slots show beside them when the state asks for ads. */
  fun setCategories(items: List<CategoryItem>, state: CategoryListState) {
    errorImage?.visibility = GONE
    val ads = if (state.showAds) View.VISIBLE else View.GONE
    topAdView.visibility = ads
    bottomAdView.visibility = ads
    composeCatView.setCategories(items, state)
  }
}
