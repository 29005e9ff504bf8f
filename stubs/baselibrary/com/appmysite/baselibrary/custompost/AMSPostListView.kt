// Stands in for the maker's UI library's post list in its View form
// (com.appmysite.baselibrary.custompost.AMSPostListView), which can't be had here: the posts'
// RecyclerView under a pull-to-refresh, with a loader, an empty state and a status picture (such as
// the no-connection one), over the posts a paging flow brings.
package com.appmysite.baselibrary.custompost

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.cart.ui.ComposableLambdas
import app.cart.ui.ComposeActions
import app.cart.ui.PostComposeState
import app.cart.ui.PostListAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AMSPostListView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
  val swipeRefreshLayout: SwipeRefreshLayout? = SwipeRefreshLayout(context)
  val recyclerView: RecyclerView? = RecyclerView(context)
  val loadingView: View? = ProgressBar(context)
  val emptyStateView: View? = ComposeView(context).apply { setContent(ComposableLambdas.EmptyImageContent) }
  val statusImage: ImageView? = ImageView(context)
  /** The context a pull to refresh checks the connection with; set by the host before the list can be pulled. */
  var viewContext: Context? = null
  /** The host's list actions, told of a pull to refresh's retry. */
  var actions: ComposeActions? = null

  private var owner: LifecycleOwner? = null
  private var posts: Flow<PagingData<PostComposeState>>? = null
  private var loading: Job? = null

  init {
    swipeRefreshLayout!!.addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    addView(swipeRefreshLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    addView(emptyStateView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    addView(statusImage, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    emptyStateView!!.visibility = View.GONE
    statusImage!!.visibility = View.GONE
  }

  /** The posts to show while owner lives: each loadPosts() reads them anew from the first page. */
  fun setPosts(owner: LifecycleOwner, posts: Flow<PagingData<PostComposeState>>) {
    this.owner = owner
    this.posts = posts
  }

  /** Takes every post off the list. */
  fun clearPosts() {
    loading?.cancel()
    (recyclerView?.adapter as? PostListAdapter)?.resetItems()
  }

  /** The loader over the list, with the status picture and the empty state out of the way. */
  fun showLoader() {
    loadingView?.visibility = View.VISIBLE
    statusImage?.visibility = View.GONE
    emptyStateView?.visibility = View.GONE
    recyclerView?.visibility = View.VISIBLE
  }

  /** Reads the posts from the first page into the list's adapter. */
  fun loadPosts() {
    loading?.cancel()
    val owner = owner ?: return
    val posts = posts ?: return
    val adapter = recyclerView?.adapter as? PostListAdapter ?: return
    loading = owner.lifecycleScope.launch { posts.collectLatest { adapter.submitData(it) } }
  }
}
