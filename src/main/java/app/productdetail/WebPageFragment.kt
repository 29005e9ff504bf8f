package app.productdetail

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.base.BaseRepository
import app.network.ApiClient
import app.network.Result
import app.repository.WebviewRepository
import app.repository.getCustomApiData
import kotlinx.coroutines.launch

/**
 * A web address in a WebView, where its links open too: url, or the address of the custom web view
 * that the app builder's webview_url answers with.
 */
class WebPageFragment : Fragment() {
  @SuppressLint("SetJavaScriptEnabled")
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      WebView(requireContext()).apply {
        settings.javaScriptEnabled = true
        webViewClient = WebViewClient()
      }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val webView = view as WebView
    arguments?.getString("url")?.let { webView.loadUrl(it) }
    val customWebView = arguments?.getString("webview_url") ?: return
    val repository = WebviewRepository(ApiClient.create(requireContext()))
    viewLifecycleOwner.lifecycleScope.launch {
      val address = (BaseRepository.safeApiCall { repository.getCustomApiData(customWebView) } as? Result.Success)?.value?.web_view_url
      if (address != null) webView.loadUrl(address)
      else webView.loadData("<p>This page is not available.</p>", "text/html", "utf-8")
    }
  }
}

/** The name a screen opens web pages by. */
typealias WebLinkFragment = WebPageFragment
