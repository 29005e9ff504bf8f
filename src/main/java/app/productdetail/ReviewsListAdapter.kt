package app.productdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.R

/** The reviews list's pages, each review in layout_item_review as the detail screen shows it. */
class ReviewsListAdapter(fragment: Fragment) : PagingDataAdapter<Any, ReviewsListAdapter.Holder>(SameReview) {
  private val binder = ReviewItemBinder(fragment)

  class Holder(view: View) : RecyclerView.ViewHolder(view)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
      Holder(LayoutInflater.from(parent.context).inflate(R.layout.layout_item_review, parent, false))

  override fun onBindViewHolder(holder: Holder, position: Int) {
    getItem(position)?.let { binder(holder.itemView, it, position) }
  }

  /** Reviews arrive as JSON objects: the same id is the same review. */
  private object SameReview : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any) = (oldItem as? Map<*, *>)?.get("id") == (newItem as? Map<*, *>)?.get("id")

    override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
  }
}
