/*
 * Inflates one item_home_post row and binds its image and its two text lines.
 */
package app.dpa.android.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.dpa.android.R

/** The views of item_home_post (a recent blog post on home). */
class ItemHomePostBinding(val root: LinearLayout) {
  /**
   * This class does not implement ViewBinding, so root is a plain property, and code that takes a
   * ViewBinding cannot take this binding.
   */
  val image: ImageView = root.findViewById(R.id.image)!!
  val titleText: TextView = root.findViewById(R.id.title_text)!!
  val subtitleText: TextView = root.findViewById(R.id.subtitle_text)!!

  companion object {
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
        ItemHomePostBinding(inflater.inflate(R.layout.item_home_post, parent, attach) as LinearLayout)
  }
}
