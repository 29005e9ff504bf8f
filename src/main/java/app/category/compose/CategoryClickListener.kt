package app.category.compose

import android.view.View
import app.cart.ui.PostComposeState
import app.model.CategoryItem
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import custompage.CustomPage

/**
 * The page listener of AMSCustomPageView (setPageListener): its title bar's buttons, and what its
 * category, product and page lists report.
 */
interface CategoryClickListener : AMSTitleBar.TitleBarListener {
  fun onNativeAdLoaded(position: Int, imageView: View, imageList: List<String?>)

  /** The list is asked for again (pull to refresh, retry). */
  fun onRefresh()

  /** A tap on the time-out notice: the list is asked for again. */
  fun onTimeOutClicked() = onRefresh()

  fun onSearchTextChanged(text: String?)

  fun onExternalBrowser(url: String)

  fun onLoadMore()

  fun onPageEnd()

  fun onCategoryClick(positionItem: CategoryItem)

  /** The subcategory arrow of a category with children. */
  fun onSubcategoryClick(positionItem: CategoryItem)

  fun onProductClick(positionItem: PostComposeState)

  fun onFilterChanged(filterKey: String?, filterValue: String?, isChecked: Boolean)

  fun onItemClick(positionItem: CustomPage)
}
