// Stands in for the maker's UI library's page view (com.appmysite.baselibrary.custompages.AMSCustomPageView),
// which can't be had: a title bar over the top ad slot, the page's list (categories, in an
// AMSCategoryComposeView under a swipe-to-refresh layout; or the paged rows of pages under a message
// line), an error image, and the bottom ad slot. The page listener gets the title bar's taps and what
// the category list reports; customPageListener gets a tapped page.
package com.appmysite.baselibrary.custompages

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.category.compose.CategoryClickListener
import app.category.compose.CategoryListState
import app.model.CategoryItem
import app.ui.adapters.ItemClickListener
import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import custompage.CustomPage
import custompage.CustomPageListener

class AMSCustomPageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
  private val titleBar = AMSTitleBar(context)
  val topAdView = LinearLayout(context)
  val bottomAdView = LinearLayout(context)
  val composeCatView = AMSCategoryComposeView(context)
  var swipeRefreshLayout: SwipeRefreshLayout? = SwipeRefreshLayout(context)
  var errorImage: ImageView? = ImageView(context)
  @JvmField var customPageListener: CustomPageListener? = null
  private val pagesBody = LinearLayout(context)
  private val messageView = TextView(context)
  private val pageAdapter = object : PagingDataAdapter<CustomPage, RecyclerView.ViewHolder>(SAME_PAGE) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        TextView(parent.context).apply {
          textSize = 16f
          setPadding(dp(16), dp(16), dp(16), dp(16))
          layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      val page = getItem(position) ?: return
      (holder.itemView as TextView).text = page.title
      holder.itemView.setOnClickListener(ItemClickListener(3, this@AMSCustomPageView, page))
    }
  }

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
    pagesBody.orientation = VERTICAL
    pagesBody.visibility = GONE
    messageView.setPadding(dp(16), dp(8), dp(16), dp(8))
    messageView.visibility = GONE
    pagesBody.addView(messageView)
    pagesBody.addView(RecyclerView(context).also {
      it.layoutManager = LinearLayoutManager(context)
      it.adapter = pageAdapter
    }, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    body.addView(pagesBody, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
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

  /** Shows the pages in place of the categories. */
  suspend fun submitData(pages: PagingData<CustomPage>) {
    showPages()
    pageAdapter.submitData(pages)
  }

  /** Shows text above the pages, or hides the line for null. */
  fun showMessage(text: String?) {
    showPages()
    messageView.text = text
    messageView.visibility = if (text == null) GONE else VISIBLE
  }

  private fun showPages() {
    swipeRefreshLayout?.visibility = GONE
    pagesBody.visibility = VISIBLE
  }

  private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

  companion object {
    /** The Compose stability marker the app reads. */
    const val STABLE = 0

    private val SAME_PAGE = object : DiffUtil.ItemCallback<CustomPage>() {
      override fun areItemsTheSame(oldItem: CustomPage, newItem: CustomPage) = oldItem.id == newItem.id

      override fun areContentsTheSame(oldItem: CustomPage, newItem: CustomPage) =
          oldItem.title == newItem.title && oldItem.url == newItem.url
    }
  }
}
