// Stands in for the maker's UI library's paged product list (com.appmysite.baselibrary.custompost.
// AMSProductListComposeView), which can't be had here: a bar with the grid/list toggle, the paged
// cards in a grid or a list with pull to refresh at the top, and the empty and network-error states
// over them; the cards themselves are drawn by the screen's itemContent.
package com.appmysite.baselibrary.custompost

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.cart.ui.CartActionListener
import app.cart.ui.GridToggleAction
import app.cart.ui.PostComposeState
import app.cart.ui.ProductListComposeBinder
import app.cart.ui.ProductListComposeRestart
import app.cart.ui.ProductListComposeScopeUpdate
import app.cart.ui.ProductListScrollListener
import app.cart.ui.ProductLoadStateHandler
import app.cart.ui.ProductRefreshAction
import app.cart.ui.ProductRetryAction

class AMSProductListComposeView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
  /** Hears refresh, the retry after an error (dismiss) and each grid/list toggle (setLoading). */
  var listener: CartActionListener? = null
  var isLoading = false
  var isGridView = true
    private set
  /** Draws one product's card, in the grid's form or the list's. */
  var itemContent: @Composable (PostComposeState, Boolean) -> Unit = { _, _ -> }
  val recyclerView = RecyclerView(context)
  val swipeRefreshLayout: SwipeRefreshLayout? = SwipeRefreshLayout(context)
  val adapter = ProductAdapter()

  private val gridState = mutableStateOf(true)
  private val refreshing = mutableStateOf(false)
  private val empty = mutableStateOf(false)
  private val networkError = mutableStateOf(false)
  private val itemCount = mutableStateOf(0)

  private val header = composableLambdaInstance(HEADER_KEY, true, @Composable {
    Row(Modifier.fillMaxWidth().padding(12.dp), Arrangement.End, Alignment.CenterVertically) {
      Text(if (gridState.value) "List view" else "Grid view", Modifier.clickable(onClick = GridToggleAction(this@AMSProductListComposeView, gridState)))
    }
  })

  private val states = composableLambdaInstance(STATES_KEY, true, @Composable {
    if (networkError.value) {
      Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("No internet connection")
        Text("Retry", Modifier.padding(12.dp).clickable(onClick = ProductRetryAction(this@AMSProductListComposeView)))
      }
    } else if (empty.value && itemCount.value == 0 && !refreshing.value) {
      Text("No products found", Modifier.fillMaxWidth().padding(24.dp))
    }
  })

  init {
    recyclerView.adapter = adapter
    recyclerView.addOnScrollListener(ProductListScrollListener(this))
    adapter.addLoadStateListener(ProductLoadStateHandler(this))
    updateLayoutManager()
    swipeRefreshLayout!!.addView(recyclerView, ViewGroup.LayoutParams(-1, -1))
    swipeRefreshLayout.setOnRefreshListener { ProductRefreshAction(this, refreshing)() }
    val body = FrameLayout(context)
    body.addView(swipeRefreshLayout, LayoutParams(-1, -1))
    body.addView(ComposeView(context).apply { setContent { renderList(0, 0, currentComposer, true) } }, LayoutParams(-1, -2))
    val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    column.addView(ComposeView(context).apply { setContent { renderScreen(this@AMSProductListComposeView, currentComposer, 0) } })
    column.addView(body, LinearLayout.LayoutParams(-1, 0, 1f))
    addView(column, LayoutParams(-1, -1))
  }

  fun setGrid(grid: Boolean) {
    isGridView = grid
  }

  /** Two columns of cards in the grid, one row a card in the list; the shown cards are drawn again. */
  fun updateLayoutManager() {
    recyclerView.layoutManager = if (isGridView) GridLayoutManager(context, 2) else LinearLayoutManager(context)
    adapter.notifyItemRangeChanged(0, adapter.itemCount)
  }

  fun submitData(lifecycle: Lifecycle, data: PagingData<PostComposeState>) = adapter.submitData(lifecycle, data)

  /** Shown only while the list has no products, so a later page that comes back empty hides nothing. */
  fun showEmptyState(show: Boolean) {
    empty.value = show
  }

  fun showNetworkError(show: Boolean) {
    networkError.value = show
  }

  /** The state over the list: the network error with its retry, or the empty message. */
  fun renderList(changed: Int, defaults: Int, composer: Composer, enabled: Boolean) {
    val restart = composer.startRestartGroup(STATES_KEY)
    if (enabled) states.invoke(restart, changed)
    restart.endRestartGroup()?.updateScope(ProductListComposeBinder(this, enabled, changed, defaults))
  }

  /** Keeps pull to refresh showing while a refresh it started runs, and hides the list under an error. */
  fun renderContent() {
    swipeRefreshLayout?.isRefreshing = refreshing.value
    swipeRefreshLayout?.visibility = if (networkError.value) View.INVISIBLE else View.VISIBLE
  }

  inner class ProductAdapter : PagingDataAdapter<PostComposeState, RecyclerView.ViewHolder>(Diff) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(ComposeView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      val item = getItem(position) ?: return
      val grid = isGridView
      (holder.itemView as ComposeView).setContent { itemContent(item, grid) }
    }
  }

  private object Diff : DiffUtil.ItemCallback<PostComposeState>() {
    override fun areItemsTheSame(oldItem: PostComposeState, newItem: PostComposeState) = oldItem.description == newItem.description

    override fun areContentsTheSame(oldItem: PostComposeState, newItem: PostComposeState) = oldItem === newItem
  }

  companion object {
    private const val HEADER_KEY = 0x5A11
    private const val STATES_KEY = 0x5A12

    /** The bar above the list and, in its own restart group, the list's content. */
    fun renderScreen(view: AMSProductListComposeView, composer: Composer, changed: Int) {
      val restart = composer.startRestartGroup(HEADER_KEY)
      view.header.invoke(restart, changed)
      ProductListComposeScopeUpdate(view, changed).invoke(restart, changed)
      restart.endRestartGroup()?.updateScope(ProductListComposeRestart(view, changed))
    }

    /**
     * A refresh runs while loading; when it settles the list is counted, the refresh spinner stops and
     * a new first page shows from its first card.
     */
    fun handleLoadState(view: AMSProductListComposeView, states: CombinedLoadStates) {
      val wasLoading = view.isLoading
      view.isLoading = states.refresh is LoadState.Loading
      if (!view.isLoading) view.refreshing.value = false
      if (wasLoading && !view.isLoading) view.recyclerView.scrollToPosition(0)
      view.itemCount.value = view.adapter.itemCount
    }
  }
}
