/*
 * Adapts a fixed list to RecyclerView with one view type, handing each row's inflated root, item
 * and position to the caller's bind function.
 */
package base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list of [items], each shown in a [layout] that [bind] fills. */
class SimpleListAdapter<T>(
    private val layout: Int,
    private val items: List<T>,
    stableIds: Boolean,
    private val bind: (View, T, Int) -> Unit,
) : RecyclerView.Adapter<SimpleListAdapter.Holder>() {

  class Holder(view: View) : RecyclerView.ViewHolder(view)

  init {
    /**
     * Set in init because RecyclerView rejects this change once the adapter has observers.
     */
    setHasStableIds(stableIds)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
      Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

  override fun getItemCount() = items.size

  /**
   * Uses the position as the id, so ids hold only while items keep their places.
   */
  override fun getItemId(position: Int) = position.toLong()

  override fun onBindViewHolder(holder: Holder, position: Int) = bind(holder.itemView, items[position], position)
}
