/*
 * Shows one page: the title from the arguments right away, then one coroutine fetches the page
 * through DetailsRepository and rewrites the title and content from the first item returned. The
 * binding exists only between onCreateView and onDestroyView. The coroutine runs in the view's
 * lifecycle scope, so it stops when the view it writes to is destroyed.
 */
package app.productdetail

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.base.BaseRepository
import app.dpa.android.base.AppDatabase
import app.dpa.android.databinding.PageDetailBinding
import app.network.ApiClient
import app.network.NetworkChecker
import app.network.Result
import app.repository.DetailsRepository
import app.repository.PageDetailsFetch
import kotlinx.coroutines.launch

/**
 * A page of the site: its title at once from postTitle, then its title and content as the server
 * has them, found by page_id or, without one, by the title.
 */
class PageDetailFragment : Fragment() {
  /**
   * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no views once its view
   * is gone.
   */
  private var binding: PageDetailBinding? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = PageDetailBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val title = arguments?.getString("postTitle").orEmpty()
    val pageId = arguments?.getString("page_id").orEmpty()
    val binding = binding!!
    binding.tvPageTitle.text = title
    val repository = DetailsRepository(ApiClient.create(requireContext()), AppDatabase.getInstance(requireContext()), NetworkChecker(requireContext()))
    viewLifecycleOwner.lifecycleScope.launch {
      val result = BaseRepository.safeApiCall { PageDetailsFetch(repository, pagesUrl(), pageId, title).fetch() }
      // Any non-success result, or an empty list, leaves page null, and the content then shows one
      // of the two messages below.
      val page = (result as? Result.Success)?.value?.firstOrNull()
      page?.title?.rendered?.let { binding.tvPageTitle.text = Html.fromHtml(it, 0).toString() }
      // A found page always wins. Only a failure flagged as a network error gives the connection
      // message. Any other failure, or an empty list, gives "not available".
      binding.tvPageContent.text = when {
        page != null -> Html.fromHtml(page.content?.rendered.orEmpty(), 0).trim()
        result is Result.Failure && result.isNetworkError -> "No internet connection. Please try again later."
        else -> "This page is not available."
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }
}
