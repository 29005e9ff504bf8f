/*
 * Inflates page_detail and binds its title and content TextViews; it does not implement
 * ViewBinding.
 */
package app.dpa.android.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.dpa.android.R

/** The views of page_detail (a page's title and content). */
class PageDetailBinding(val root: LinearLayout) {
  val tvPageTitle: TextView = root.findViewById(R.id.tv_page_title)!!
  /**
   * Page content is shown in a plain TextView here, not in a WebView.
   */
  val tvPageContent: TextView = root.findViewById(R.id.tv_page_content)!!

  companion object {
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
        PageDetailBinding(inflater.inflate(R.layout.page_detail, parent, attach) as LinearLayout)
  }
}
