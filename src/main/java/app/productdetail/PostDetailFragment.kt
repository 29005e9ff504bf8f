/*
 * Fetches one post on the view's lifecycle scope, either by id (include[]) or, without one,
 * through WebviewPostDetailsCall with query(args). It then hides the progress bar and calls show()
 * or status(). show() fills the post's views and starts a Pager of related posts, collected into a
 * PostListAdapter. A tap on a related post builds a new PostDetailFragment with of() and puts it
 * in this fragment's container through openInPlace, so back returns here.
 */
package app.productdetail

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseRepository.Companion.safeApiCall
import app.cart.ui.PostComposeState
import app.cart.ui.PostListAdapter
import app.cart.utils.ImageResources
import app.config.AppConfig
import app.dpa.android.R
import app.dpa.android.base.AppDatabase
import app.dpa.android.network.models.postDetailResponse.PostDetailResponseItem
import app.misc.CartUtils
import app.network.ApiClient
import app.network.NetworkChecker
import app.network.Result
import app.repository.DetailsRepository
import app.repository.PostDetailsFetch
import app.repository.WebviewPostDetailsCall
import app.repository.WebviewRepository
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import extensions.loadImage
import helpers.HtmlHelper
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import paging.RelatedPostPagingSource
import utils.formatDate
import utils.javaDateFormat

/**
 * One post: its image, title, date and author over its HTML content, then its related posts (those
 * of its categories, itself left out) whose tap opens them here too. Arguments: post_id (the post),
 * postTitle (the title bar's title) and is_sticky; without post_id the blog's latest sticky post
 * shows when is_sticky is set, else the post found by postTitle.
 */
class PostDetailFragment : Fragment(), AMSTitleBar.TitleBarListener {
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.fragment_post_detail, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // With no arguments, every read below gets its default: there is no post_id, and is_sticky is
    // false, so the search runs on an empty title.
    val args = arguments ?: Bundle()
    view.findViewById<AMSTitleBar>(R.id.title_bar)!!.apply {
      setTitleBarHeading(args.getString("postTitle") ?: "")
      setLeftButton(AMSTitleBar.LeftButtonType.BACK)
      setTitleBarListener(this@PostDetailFragment)
    }
    val api = ApiClient.create(requireContext())
    val repository = DetailsRepository(api, AppDatabase.getInstance(requireContext()), NetworkChecker(requireContext()))
    // Empty when the config has no posts endpoint. The same url serves the post fetch and the
    // related-posts source.
    val url = AppConfig.defaultData?.api_version_info?.api_ams_wp_get_posts?.apiUrl ?: ""
    val postId = args.getString("post_id")
    viewLifecycleOwner.lifecycleScope.launch {
      val result = safeApiCall {
        // Asks for just this id, so the first item of the list is the post.
        if (postId != null) PostDetailsFetch(repository, url, hashMapOf("include[]" to postId)).fetch()
        else WebviewPostDetailsCall(WebviewRepository(api), url, query(args))()
      }
      // Hidden before any branch, so the progress bar goes in every outcome.
      view.findViewById<View>(R.id.pb_post)!!.visibility = View.GONE
      val posts = (result as? Result.Success)?.value
      val post = posts?.firstOrNull()
      // Three cases. A post found shows its content. A success with an empty list shows the
      // nothing-found image. Any non-success leaves posts null and shows the no-connection image.
      when {
        post != null -> show(view, post, repository, url)
        posts != null -> status(view, ImageResources.emptyImage(), R.string.blog_nothing_found)
        else -> status(view, ImageResources.noNetworkImage(), R.string.blog_no_connection)
      }
    }
  }

  /** Without a post id: the latest sticky post when is_sticky is set, else the post that postTitle finds. */
  private fun query(args: Bundle): HashMap<String, Any> =
      if (args.getBoolean("is_sticky")) hashMapOf("sticky" to true, "per_page" to 1)
      else hashMapOf("search" to args.getString("postTitle").orEmpty(), "per_page" to 1)

  /**
   * Only the status image changes here. The post's scroll view is never made visible on this path.
   */
  private fun status(view: View, image: Int, description: Int) {
    view.findViewById<ImageView>(R.id.iv_post_status)!!.apply {
      setImageResource(image)
      contentDescription = getString(description)
      visibility = View.VISIBLE
    }
  }

  private fun show(view: View, post: PostDetailResponseItem, repository: DetailsRepository, url: String) {
    view.findViewById<View>(R.id.sv_post)!!.visibility = View.VISIBLE
    val image = view.findViewById<ImageView>(R.id.iv_post_image)!!
    // A null or empty source hides the image instead of loading it.
    if (post.featuredImageSource.isNullOrEmpty()) image.visibility = View.GONE else image.loadImage(post.featuredImageSource)
    val title = view.findViewById<TextView>(R.id.tv_post_title)!!
    HtmlHelper.parseHtml(post.title?.rendered ?: "") { title.text = it }
    // Without a configured format, "F j, Y" is passed through javaDateFormat.
    val date = CartUtils.formatDate(post.date, CartUtils.javaDateFormat(AppConfig.defaultData?.date_format ?: "F j, Y"))
    val author = post._embedded?.author?.firstOrNull()?.name
    // Null and empty parts are dropped before joining. A date with no author shows just the date.
    // With both, the text reads date · author.
    view.findViewById<TextView>(R.id.tv_post_meta)!!.text = listOfNotNull(date, author).filter { it.isNotEmpty() }.joinToString(" · ")
    view.findViewById<TextView>(R.id.tv_post_content)!!.text =
        Html.fromHtml(post.content?.rendered ?: "", Html.FROM_HTML_MODE_COMPACT).trim()

    val heading = view.findViewById<View>(R.id.tv_related_heading)!!
    // Only the tap callback does something; the other two are empty.
    val related = PostListAdapter(requireContext(), false, { openInPlace(of(it)) }, { _, _, _ -> }, {})
    // Runs on each load-state change, so the heading appears only once the adapter holds at least
    // one related post.
    related.addLoadStateListener { heading.visibility = if (related.itemCount > 0) View.VISIBLE else View.GONE }
    view.findViewById<RecyclerView>(R.id.rv_related_posts)!!.apply {
      layoutManager = LinearLayoutManager(requireContext())
      adapter = related
    }
    val query = HashMap<String, Any>()
    // Ids of the first embedded term group, joined like "3,7". With none, the query stays empty
    // and the related posts are not narrowed by category.
    val categories = post._embedded?.wp_term?.firstOrNull()?.mapNotNull { it.id }.orEmpty()
    if (categories.isNotEmpty()) query["categories"] = categories.joinToString(",")
    val pages = Pager(PagingConfig(pageSize = 20, enablePlaceholders = false)) {
      // The post's own id, or 0 when it has none, goes to the source along with the query.
      RelatedPostPagingSource(repository, url, query, post.id ?: 0, true, true)
    }.flow
    // collectLatest drops an unfinished submit when new PagingData arrives. The collection ends
    // with the view's lifecycle.
    viewLifecycleOwner.lifecycleScope.launch { pages.collectLatest { related.submitData(it) } }
  }

  override fun onTitleBarAction(type: AMSTitleBar.LeftButtonType) {
    // The title bar's back arrow goes through the activity's back dispatcher.
    requireActivity().onBackPressedDispatcher.onBackPressed()
  }

  override fun onTitleBarClick(action: AMSTitleBar.TitleBarAction?) {}

  companion object {
    /** The screen of a post that a list shows. */
    fun of(post: PostComposeState) = PostDetailFragment().apply {
      arguments = Bundle().apply {
        putString("post_id", post.description)
        putString("postTitle", post.postId)
        putBoolean("is_sticky", post.showHeader)
      }
    }
  }
}

/** Shows fragment where this screen is; back comes here again. */
internal fun Fragment.openInPlace(fragment: Fragment) {
  // Replaces whatever sits in the container holding this fragment's view. This needs the view
  // attached and its parent to have an id. addToBackStack lets back restore this screen.
  parentFragmentManager.beginTransaction().replace((requireView().parent as View).id, fragment).addToBackStack(null).commit()
}
