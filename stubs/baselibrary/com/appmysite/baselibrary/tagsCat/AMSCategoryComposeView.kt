// Stands in for the maker's UI library's category list (com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView),
// which can't be had: categories in Compose as rows (CategoryListContent), a grid
// (CategoryGridContent) or one scrolling row of cells, with pull to refresh (RefreshAction), a
// loading state that turns into a time-out notice (TimeOutClickAction), and offline content
// (OfflineContent, RetryAction).
package com.appmysite.baselibrary.tagsCat

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.category.compose.CategoryCellRecompose
import app.category.compose.CategoryClickListener
import app.category.compose.CategoryComposeContent
import app.category.compose.CategoryGridContent
import app.category.compose.CategoryGridRecompose
import app.category.compose.CategoryListContent
import app.category.compose.CategoryListState
import app.category.compose.CategorySettings
import app.category.compose.ItemOpenAction
import app.category.compose.OfflineContent
import app.category.compose.RefreshAction
import app.category.compose.StatusContentRecompose
import app.category.compose.TimeOutClickAction
import app.dpa.android.R
import app.model.CategoryItem
import app.network.NetworkChecker
import coil.compose.rememberAsyncImagePainter
import kotlin.jvm.internal.Ref

class AMSCategoryComposeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
  var composeView: ComposeView? = ComposeView(context).also { addView(it) }
  val viewContext: Context?
    get() = context
  /** Told of refresh and time-out taps. */
  var listener: CategoryClickListener? = null
  /** Told of taps on a category and on its subcategory arrow. */
  var categoryListener: CategoryClickListener? = null
  /** The settings the shown categories were laid out with; null before any were. */
  var settings: CategorySettings? = null
  private var items: List<CategoryItem> = emptyList()
  private var loadingState: CategoryListState? = null
  private val timeOut = Runnable {
    loadingState?.let {
      it.status = CategoryListState.STATUS_TIMED_OUT
      showStatus(it)
    }
  }

  var textColor = Color(0xFF212121)
  var textStyle = TextStyle(fontSize = 15.sp)
  var itemBackgroundColor = Color(0xFFF2F2F2)
  var compactPadding = false
  var imageBackgroundColor = Color(0xFFE6E6E6)
  var imageShape: Shape = RoundedCornerShape(8.dp)
  var imageAspectRatio = 1f
  /** Grid cells: the title over the image (else below it). */
  var textOnImage = false
  var showImage = true
  var cornerShape: Shape = RoundedCornerShape(8.dp)
  var aspectRatio = 1f
  var overlayColor = Color(0x55000000)

  /** Shows these categories laid out by the settings. */
  fun setCategories(items: List<CategoryItem>, settings: CategorySettings) {
    this.items = ArrayList(items)
    loadCategories(settings)
  }

  /** Lays out the categories it holds again, by these settings. */
  fun loadCategories(settings: CategorySettings) {
    stopLoading()
    this.settings = settings
    composeView?.setContent { CategoryComposeContent(this, items, settings).invoke() }
  }

  /**
   * The loading state, which becomes the time-out notice after TIME_OUT_MILLIS; offline, the
   * offline content instead.
   */
  fun showLoading(state: CategoryListState) {
    stopLoading()
    if (!NetworkChecker(context).isOnline()) {
      resetView()
      val offlineContent = OfflineContent(this)
      composeView?.setContent { offlineContent.invoke() }
      return
    }
    state.status = CategoryListState.STATUS_LOADING
    loadingState = state
    showStatus(state)
    postDelayed(timeOut, TIME_OUT_MILLIS)
  }

  /** Ends the loading state; the shown categories, if any, stay. */
  fun hideLoading() {
    if (loadingState != null) composeView?.setContent {}
    stopLoading()
  }

  /** Forgets the shown categories and any loading state. */
  fun resetView() {
    stopLoading()
    items = emptyList()
  }

  private fun stopLoading() {
    removeCallbacks(timeOut)
    loadingState = null
  }

  private fun showStatus(state: CategoryListState) {
    composeView?.setContent { statusContent(this, state.status, state.refreshEnabled, currentComposer, 0) }
  }

  companion object {
    const val TIME_OUT_MILLIS = 20_000L

    /** Runs composable content under the caller's composer, as compiled code does. */
    private fun render(composer: Composer, key: Int, content: @Composable () -> Unit) {
      composableLambdaInstance(key, true, content).invoke(composer, 0)
    }

    /** The categories by listState: a grid, one row of cells, or rows; pull to refresh on top. */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun categoryList(view: AMSCategoryComposeView, items: List<CategoryItem>, listState: CategoryListState) {
      val loading = remember { mutableStateOf(false) }
      val refreshState = rememberPullRefreshState(loading.value, RefreshAction(listState, view, items, loading))
      Box(Modifier.fillMaxSize().pullRefresh(refreshState, listState.refreshEnabled)) {
        if (listState.columnCount > 1) {
          categoryGrid(view, items, listState, currentComposer, 0)
        } else if (listState.isHorizontal) {
          LazyRow(Modifier.fillMaxWidth()) {
            items(items) { categoryCell(view, it, Modifier.width(120.dp).padding(8.dp), currentComposer, 0) }
          }
        } else {
          LazyColumn(Modifier.fillMaxSize()) {
            CategoryListContent(items, listState.viewType != 0, view, listState.viewType == 2).invoke(this)
          }
        }
        PullRefreshIndicator(loading.value, refreshState, Modifier.align(Alignment.TopCenter))
      }
    }

    fun categoryGrid(view: AMSCategoryComposeView, items: List<CategoryItem>, settings: CategorySettings, composer: Composer, changed: Int) {
      val restart = composer.startRestartGroup(GRID_KEY)
      render(restart, GRID_KEY) {
        val placeholder = Ref.IntRef()
        placeholder.element = R.drawable.ams_category_placeholder
        LazyVerticalGrid(GridCells.Fixed(settings.columnCount), Modifier.fillMaxSize()) {
          CategoryGridContent(items, view, placeholder, view.textStyle).invoke(this)
        }
      }
      restart.endRestartGroup()?.updateScope(CategoryGridRecompose(view, items, settings, changed))
    }

    /** One cell of the row of cells: image and title; a tap opens the category. */
    fun categoryCell(view: AMSCategoryComposeView, item: CategoryItem, modifier: Modifier, composer: Composer, changed: Int) {
      val restart = composer.startRestartGroup(CELL_KEY)
      render(restart, CELL_KEY) {
        Column(modifier.clickable(onClick = ItemOpenAction(view, item))) {
          if (view.showImage) {
            categoryImage(view, item, Modifier.fillMaxWidth().aspectRatio(view.aspectRatio).clip(view.cornerShape))
          }
          Text(item.translatedTitle ?: item.name ?: "", color = view.textColor, style = view.textStyle, maxLines = 2)
        }
      }
      restart.endRestartGroup()?.updateScope(CategoryCellRecompose(view, item, modifier, changed))
    }

    /** Loading, or the time-out notice, whose tap (when enabled) asks for the list again. */
    fun statusContent(view: AMSCategoryComposeView, state: Int, enabled: Boolean, composer: Composer, changed: Int) {
      val restart = composer.startRestartGroup(STATUS_KEY)
      render(restart, STATUS_KEY) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
          if (state == CategoryListState.STATUS_TIMED_OUT) {
            Text(
                "Loading is taking too long. Tap to try again.",
                Modifier.clickable(enabled = enabled, onClick = TimeOutClickAction(view)).padding(24.dp),
                color = view.textColor,
                textAlign = TextAlign.Center)
          } else {
            CircularProgressIndicator()
          }
        }
      }
      restart.endRestartGroup()?.updateScope(StatusContentRecompose(view, state, enabled, changed))
    }

    /** The category's image, or the placeholder while it loads or when it has none. */
    @Composable
    fun categoryImage(view: AMSCategoryComposeView, item: CategoryItem, modifier: Modifier) {
      val placeholder = painterResource(R.drawable.ams_category_placeholder)
      val scale = if (view.settings?.useDefaultScale == false) ContentScale.Fit else ContentScale.Crop
      if (item.imageUrl.isNullOrEmpty()) {
        Image(placeholder, "", modifier, contentScale = scale)
      } else {
        Image(rememberAsyncImagePainter(item.imageUrl, placeholder = placeholder, error = placeholder), "", modifier, contentScale = scale)
      }
    }

    fun onCategoryClick(view: AMSCategoryComposeView, category: CategoryItem) {
      view.categoryListener?.onCategoryClick(category)
    }

    private const val GRID_KEY = 0x43475244
    private const val CELL_KEY = 0x43434c4c
    private const val STATUS_KEY = 0x43535453
  }
}
