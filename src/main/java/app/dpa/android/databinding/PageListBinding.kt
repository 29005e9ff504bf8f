/*
 * Wraps layout page_list, whose root view is itself the AMSCustomPageView. The binding therefore
 * does no findViewById and cannot fail on a missing id, and customPageView and root are one
 * object.
 */
package app.dpa.android.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import app.dpa.android.R
import com.appmysite.baselibrary.custompages.AMSCustomPageView

/** The views of page_list (the pages list). */
class PageListBinding(val root: AMSCustomPageView) {
  val customPageView: AMSCustomPageView = root

  companion object {
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
        PageListBinding(inflater.inflate(R.layout.page_list, parent, attach) as AMSCustomPageView)
  }
}
