/*
 * Binds a review, read as a map of JSON fields, into a review row's reviewer, stars and text
 * views; a review that is not a map leaves the row untouched.
 */
package app.productdetail

import android.text.Html
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.dpa.android.R

/** One review of the reviews list: reviewer, stars and text (reviews arrive as JSON objects). */
class ReviewItemBinder(private val fragment: Fragment) : (View, Any, Int) -> Unit {
  override fun invoke(view: View, review: Any, position: Int) {
    val fields = review as? Map<*, *> ?: return
    view.findViewById<TextView>(R.id.tv_reviewer)!!.text = fields["reviewer"]?.toString().orEmpty()
    view.findViewById<RatingBar>(R.id.rb_review)!!.rating = (fields["rating"] as? Number)?.toFloat() ?: 0f
    // The review's HTML markup is flattened to plain text and then trimmed.
    view.findViewById<TextView>(R.id.tv_review)!!.text =
        Html.fromHtml(fields["review"]?.toString().orEmpty(), Html.FROM_HTML_MODE_COMPACT).toString().trim()
  }
}
