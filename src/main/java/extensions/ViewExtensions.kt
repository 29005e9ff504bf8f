/*
 * Short visibility helpers for views. Hiding uses GONE, so a hidden view also gives up its space
 * in the layout.
 */
package extensions

import android.view.View
import androidx.cardview.widget.CardView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView

fun View.show() {
  visibility = View.VISIBLE
}

fun View.hide() {
  visibility = View.GONE
}

fun View.showIf(condition: Boolean) = if (condition) show() else hide()

fun View.updateVisibility(visibility: Int) {
  this.visibility = visibility
}

/**
 * This is only showIf under a name for cards.
 */
fun CardView.setCardVisible(visible: Boolean) = showIf(visible)

/** The list's paged adapter, if it has one. */
val RecyclerView.pagingItems: PagingDataAdapter<*, *>? get() = adapter as? PagingDataAdapter<*, *>
