package app.productdetail

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.filter
import androidx.paging.map
import app.dpa.android.R
import app.dpa.android.base.AppDatabase
import app.dpa.android.databinding.PageListBinding
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.PageState
import app.dpa.android.network.models.pagesData.PagesData
import app.listener.PageListener
import app.network.ApiClient
import app.network.NetworkChecker
import app.repository.CustomPageRepository
import app.repository.PageListRepository
import custompage.CustomPage
import custompage.CustomPageListener
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import paging.PagesCallback
import paging.PagesPagingSource
import ui.viewmodel.CustomPagesViewModel

/**
 * The pages screen. Without a rest_base argument it pages the site's pages and shows those whose
 * parent is parent_id ("0": the top pages), and that parent itself; a page with child pages opens
 * their list, any other page its detail. With rest_base (and post_type, item_type) it pages that
 * list of the site through CustomPagesViewModel: a page opens its detail, any other item its link.
 */
class CustomPageListFragment : Fragment(), PagesCallback, PageListener, CustomPageListener {
  private var binding: PageListBinding? = null
  private lateinit var pagesViewModel: CustomPagesViewModel
  private val parentId get() = arguments?.getString("parent_id") ?: "0"

  /** The ids of the loaded pages that have child pages. */
  private val parentIds = HashSet<String>()
  private var pagesLoaded = 0

  fun binding() = binding!!

  fun viewModel() = pagesViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val api = ApiClient.create(requireContext())
    pagesViewModel = ViewModelProvider(this, viewModelFactory {
      initializer { CustomPagesViewModel(CustomPageRepository(api, AppDatabase.getInstance(requireContext()), NetworkChecker(requireContext()))) }
    })[CustomPagesViewModel::class.java]
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = PageListBinding.inflate(inflater, container, false)
    return binding().root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding().customPageView.setTitleHeading(arguments?.getString("postTitle") ?: "Pages")
    binding().customPageView.customPageListener = this
    val restBase = arguments?.getString("rest_base")
    if (restBase == null) {
      val repository = PageListRepository(ApiClient.create(requireContext()), AppDatabase.getInstance(requireContext()), NetworkChecker(requireContext()))
      val pages = Pager(PagingConfig(pageSize = 20)) { PagesPagingSource(repository, pagesUrl(), HashMap(), this) }.flow
      viewLifecycleOwner.lifecycleScope.launch {
        pages.collectLatest { state ->
          binding().customPageView.submitData(state.filter { it.termId == parentId || it.parent == parentId }
              .map { CustomPage(it.termId.orEmpty(), Html.fromHtml(it.name.orEmpty(), 0).toString()) })
        }
      }
    } else {
      // The list's address is the site's REST base for that kind, beside the pages' own.
      pagesViewModel.currentQuery = pagesUrl().substringBeforeLast('/') + "/" + restBase
      pagesViewModel.listener = this
      pagesViewModel.extraParams["rest_base"] = restBase
      pagesViewModel.extraParams["post_type"] = arguments?.getString("post_type").orEmpty()
      pagesViewModel.extraParams["item_type"] = arguments?.getString("item_type").orEmpty()
      viewLifecycleOwner.lifecycleScope.launch { collectCustomPages(this@CustomPageListFragment) }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  /** The rows of a custom page list: an item's title (a term's name), and its link unless it is a page. */
  fun customPages(state: PageState) = state.map {
    CustomPage(it.id.toString(), Html.fromHtml(it.title?.rendered ?: it.name.orEmpty(), 0).toString(),
        if (it.type == "page") null else it.link)
  }

  override fun onPagesLoaded(pages: PagesData) {
    pages.forEach { page -> page.parent?.takeIf { it != 0 }?.let { parentIds.add(it.toString()) } }
    pagesLoaded += pages.size
    binding?.customPageView?.showMessage(if (pagesLoaded == 0) "No pages yet." else null)
  }

  override fun onSessionExpired() {
    binding?.customPageView?.showMessage("No internet connection. Please try again later.")
  }

  override fun onCustomPageClicked(page: CustomPage) {
    openPage(when {
      page.url != null -> WebPageFragment().apply { arguments = bundleOf("url" to page.url) }
      page.id != parentId && page.id in parentIds ->
        CustomPageListFragment().apply { arguments = bundleOf("postTitle" to page.title, "parent_id" to page.id) }
      else -> PageDetailFragment().apply { arguments = bundleOf("page_id" to page.id, "postTitle" to page.title) }
    })
  }
}

/** The address of the site's pages, from the default data. */
internal fun Fragment.pagesUrl() =
    (ApiData.instance ?: ApiData()).getDefaultData(requireContext()).api_version_info?.api_ams_wp_get_pages?.apiUrl.orEmpty()

/** Puts a screen over this one, inside home when home shows this one; back returns here. */
internal fun Fragment.openPage(fragment: Fragment) {
  val home = parentFragment as? HomeFragment
  if (home != null) home.open(fragment)
  else parentFragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit()
}
