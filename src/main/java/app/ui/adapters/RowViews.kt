package app.ui.adapters

import android.view.View

/** A row's views by id; the row's layout has each one it is asked for. */
class RowViews(private val row: View) {
  fun <T : View> findViewById(id: Int): T = row.findViewById<T>(id)!!
}
