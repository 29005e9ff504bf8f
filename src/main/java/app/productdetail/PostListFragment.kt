package app.productdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import app.cart.ui.ComposeActions
import app.cart.ui.ListEventHandler
import app.cart.ui.PostComposeState
import app.cart.utils.ImageResources
import app.config.AppConfig
import app.dpa.android.R
import app.network.ApiClient
import app.network.NetworkChecker
import app.network.Result
import app.repository.CategoryRepository
import app.repository.DetailsRepository
import com.appmysite.baselibrary.custompost.AMSPostListComposeView
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import kotlinx.coroutines.launch
import paging.PostComposeCallback
import paging.PostComposePagingSource
import ui.viewmodel.CategoryViewModel
import ui.viewmodel.getBlogCategories

/**
 * The blog: its posts (PostComposePagingSource, 20 a page) in AMSPostListComposeView as grid or list
 * cards, narrowed by one of the blog's categories; a tap opens the post (PostDetailFragment).
 * Arguments: postTitle (the title bar's title) and category_id (the category shown first).
 */
class PostListFragment : Fragment(), ComposeActions, PostComposeCallback, AMSTitleBar.TitleBarListener {
  private lateinit var postsView: AMSPostListComposeView
  private val query = HashMap<String, Any>()
  private val categoryViewModel: CategoryViewModel by viewModels {
    viewModelFactory { initializer { CategoryViewModel(CategoryRepository(ApiClient.create(requireContext()))) } }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.fragment_post_list, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    view.findViewById<AMSTitleBar>(R.id.title_bar)!!.apply {
      setTitleBarHeading(arguments?.getString("postTitle") ?: getString(R.string.blog))
      setLeftButton(AMSTitleBar.LeftButtonType.BACK)
      setTitleBarListener(this@PostListFragment)
    }
    val selected = arguments?.getString("category_id").orEmpty()
    if (selected.isNotEmpty()) query["categories"] = selected
    val info = AppConfig.defaultData?.api_version_info
    val repository = DetailsRepository(ApiClient.create(requireContext()), null, NetworkChecker(requireContext()))
    val posts = Pager(PagingConfig(pageSize = 20, enablePlaceholders = false)) {
      PostComposePagingSource(repository, info?.api_ams_wp_get_posts?.apiUrl ?: "", query, this, true, HashMap(), true)
    }.flow
    postsView = view.findViewById(R.id.posts_view)!!
    postsView.listener = this
    postsView.postListView.setPosts(viewLifecycleOwner, posts)
    postsView.postListView.viewContext = requireContext()
    postsView.postListView.actions = this
    // The list's status picture is only ever the no-connection one here.
    postsView.postListView.statusImage?.contentDescription = getString(R.string.blog_no_connection)
    reload()

    categoryViewModel.blogCategories.observe(viewLifecycleOwner) { result ->
      if (result is Result.Success) {
        postsView.setCategories(result.value.map { it.id.toString() to (it.name ?: "") }, query["categories"]?.toString().orEmpty())
      }
    }
    loadCategories()
  }

  /** The blog's categories for the header, read from the server. */
  private fun loadCategories() {
    val url = AppConfig.defaultData?.api_version_info?.api_ams_wp_get_categories?.apiUrl ?: ""
    viewLifecycleOwner.lifecycleScope.launch { categoryViewModel.getBlogCategories(url) }
  }

  /** The posts read anew from the first page, the list emptied meanwhile. */
  private fun reload() {
    postsView.postListView.clearPosts()
    postsView.postListView.showLoader()
    postsView.postListView.loadPosts()
  }

  override fun showLoading() = postsView.postListView.showLoader()

  /** A pull to refresh online: the list reads its posts anew itself, the screen its categories. */
  override fun retry() = loadCategories()

  /**
   * Pull to refresh (once no load is running): the post list's own refresh, which reads the posts
   * anew online and shows only the no-connection picture offline.
   */
  override fun refresh() = ListEventHandler(postsView.postListView).onRefresh()

  /** No list call binds one post's state on this screen. */
  override fun bindState(state: PostComposeState) {}

  /** A card's tap: the post's own screen. */
  override fun updateState(state: PostComposeState) = openInPlace(PostDetailFragment.of(state))

  /** The retry after a failed load. */
  override fun dismiss() = reload()

  /** Narrows the posts to the category ("" for all); offline the no-connection picture shows instead. */
  override fun loadCategory(categoryId: String, callback: (Boolean) -> Unit) {
    if (!NetworkChecker(requireContext()).isOnline()) {
      onSessionExpired()
      callback(false)
      return
    }
    if (categoryId.isEmpty()) query.remove("categories") else query["categories"] = categoryId
    reload()
    callback(true)
  }

  /** Every category's posts again. */
  override fun clearList() = loadCategory("") {}

  /** The first page failed for want of a connection: only the no-connection picture shows. */
  override fun onSessionExpired() {
    with(postsView.postListView) {
      swipeRefreshLayout?.isRefreshing = false
      statusImage?.setImageResource(ImageResources.noNetworkImage())
      statusImage?.contentDescription = getString(R.string.blog_no_connection)
      statusImage?.visibility = View.VISIBLE
      recyclerView?.visibility = View.GONE
      loadingView?.visibility = View.GONE
      emptyStateView?.visibility = View.GONE
    }
  }

  override fun onTitleBarAction(type: AMSTitleBar.LeftButtonType) {
    requireActivity().onBackPressedDispatcher.onBackPressed()
  }

  override fun onTitleBarClick(action: AMSTitleBar.TitleBarAction?) {}
}
