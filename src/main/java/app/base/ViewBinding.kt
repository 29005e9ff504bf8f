package app.base

import android.view.View

/** A screen's hand-written view binding: the views of its layout, under the layout's root. */
interface ViewBinding {
  val root: View
}
