package app.productdetail

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/** A web page inside the app: the page at the "url" argument. */
class WebPageFragment : Fragment() {
  @SuppressLint("SetJavaScriptEnabled")
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val webView = WebView(requireContext())
    webView.settings.javaScriptEnabled = true
    webView.webViewClient = WebViewClient()
    arguments?.getString("url")?.let { webView.loadUrl(it) }
    return webView
  }
}

/** The name a screen opens web pages by. */
typealias WebLinkFragment = WebPageFragment
