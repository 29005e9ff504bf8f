package app.dpa.android.databinding

import android.view.View

/** A layout's views, bound by hand; root is the layout's top view. */
interface ViewBinding {
  val root: View
}
