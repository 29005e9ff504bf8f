/*
 * Inflates layout fragment_reviews and binds the title, the review form, a message line, the
 * submit button and the list of all reviews. The form has a rating group and name, email and text
 * fields.
 */
package app.dpa.android.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.R

/** The views of layout fragment_reviews (a product's reviews and the form to write one). */
class ReviewsBinding(override val root: LinearLayout) : ViewBinding {
  @JvmField val tvReviewsTitle: TextView = root.findViewById(R.id.tv_reviews_title)!!
  @JvmField val llReviewForm: LinearLayout = root.findViewById(R.id.ll_review_form)!!
  /**
   * The rating is picked in a RadioGroup, so the chosen value comes from its checked button id,
   * not from a number field.
   */
  @JvmField val rgNewReviewRating: RadioGroup = root.findViewById(R.id.rg_new_review_rating)!!
  @JvmField val etReviewer: EditText = root.findViewById(R.id.et_reviewer)!!
  @JvmField val etReviewerEmail: EditText = root.findViewById(R.id.et_reviewer_email)!!
  /**
   * The three EditTexts hold the typed text as it is; the binding does no checking for empty or
   * malformed input.
   */
  @JvmField val etReviewText: EditText = root.findViewById(R.id.et_review_text)!!
  @JvmField val tvReviewMessage: TextView = root.findViewById(R.id.tv_review_message)!!
  @JvmField val btnSubmitReview: Button = root.findViewById(R.id.btn_submit_review)!!
  @JvmField val rvAllReviews: RecyclerView = root.findViewById(R.id.rv_all_reviews)!!

  companion object {
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
        ReviewsBinding(inflater.inflate(R.layout.fragment_reviews, parent, attach) as LinearLayout)
  }
}
