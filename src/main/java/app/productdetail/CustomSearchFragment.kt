/*
 * Runs the app's search screen, fed by words from the "search" argument or from the field when the
 * button is tapped. The first non-blank search launches one collection of the view model's
 * searchResults into the Results adapter, tied to the view's lifecycle. Later searches only set
 * the query and call refresh on the adapter. Each result shows as a single text line, and tapping
 * it opens a post or product screen inside the home fragment.
 */
package app.productdetail

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cart.ui.PostComposeState
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.ui.activities.HomeActivity
import app.network.ApiClient
import app.repository.CustomSearchRepository
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ui.viewmodel.CustomSearchViewModel

/**
 * The app's custom search (argument search, the words to look for): products, posts and pages that
 * match, paged through CustomSearchViewModel. A product or a post opens its screen.
 */
class CustomSearchFragment : Fragment(), AMSTitleBar.TitleBarListener {
  /**
   * Built lazily on first access, which happens in search() during onViewCreated, so
   * requireContext finds the fragment attached.
   */
  private val viewModel: CustomSearchViewModel by viewModels {
    viewModelFactory {
      initializer {
        val url = (ApiData.instance ?: ApiData()).getDefaultData(requireContext()).api_version_info?.api_ams_get_custom_search?.apiUrl
        CustomSearchViewModel(CustomSearchRepository(ApiClient.create(requireContext()), url ?: ""))
      }
    }
  }
  private val results = Results()
  /**
   * Becomes true when the first search launches the collection. After that, searches refresh the
   * adapter instead of starting another collector.
   */
  private var collecting = false

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.fragment_custom_search, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    view.findViewById<AMSTitleBar>(R.id.title_bar)!!.apply {
      setTitleBarHeading(getString(R.string.search_all))
      setLeftButton(AMSTitleBar.LeftButtonType.BACK)
      setTitleBarListener(this@CustomSearchFragment)
    }
    val field = view.findViewById<EditText>(R.id.et_custom_search)!!
    view.findViewById<RecyclerView>(R.id.rv_custom_search)!!.apply {
      layoutManager = LinearLayoutManager(requireContext())
      adapter = results
    }
    view.findViewById<Button>(R.id.btn_custom_search)!!.setOnClickListener { search(field.text.toString()) }
    // Whatever the argument holds is shown in the field and searched at once. Without the argument
    // the field stays empty and search() returns early.
    val words = arguments?.getString("search").orEmpty()
    field.setText(words)
    search(words)
  }

  /** Sets the view model's query and pages its results from the first; empty words look for nothing. */
  private fun search(words: String) {
    // For example, "   " returns without touching the query, while "  shoes " sets the query to
    // "shoes".
    if (words.isBlank()) return
    viewModel.query = words.trim()
    if (collecting) {
      results.refresh()
      return
    }
    collecting = true
    // collectLatest abandons the submission of an older PagingData as soon as a newer one arrives.
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.searchResults.collectLatest { results.submitData(it) }
    }
  }

  private fun open(item: Value) {
    // A "page" result returns here, so tapping it opens nothing. Any type other than "post" or
    // "page" is treated as a product. The screen opens only when the parent is a HomeFragment.
    val screen = when (item.type) {
      "post" -> PostDetailFragment.of(PostComposeState().apply { description = item.id.toString(); postId = item.title.rendered })
      "page" -> return
      else -> DashboardFragment.productScreen(requireContext(), item, "")
    }
    (parentFragment as? HomeFragment)?.open(screen)
  }

  override fun onTitleBarAction(leftButton: AMSTitleBar.LeftButtonType) {
    (activity as? HomeActivity)?.handleBack(this)
  }

  override fun onTitleBarClick(action: AMSTitleBar.TitleBarAction?) {}

  /** One line a result: its name and whether it is a product, a post or a page. */
  private inner class Results : PagingDataAdapter<Any, RecyclerView.ViewHolder>(Diff) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      // Positions whose item is not a Value are skipped, and so are placeholders, which come back
      // as null.
      val item = getItem(position) as? Value ?: return
      // The name is used when present, and the rendered title otherwise. Both are stripped of HTML
      // markup.
      val name = Html.fromHtml(item.name ?: item.title.rendered ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
      // For example, a result with type "simple" and name "Mug" shows as "Mug · product".
      val kind = if (item.type == "post" || item.type == "page") item.type else "product"
      (holder.itemView as TextView).text = "$name · $kind"
      holder.itemView.setOnClickListener { open(item) }
    }
  }

  private object Diff : DiffUtil.ItemCallback<Any>() {
    /**
     * Both checks use full equality, so an item whose contents changed counts as a new item rather
     * than an update.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem

    @Suppress("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
  }

  companion object {
    /**
     * Builds the screen with the given words as its "search" argument.
     */
    fun of(words: String) = CustomSearchFragment().apply { arguments = Bundle().apply { putString("search", words) } }
  }
}
