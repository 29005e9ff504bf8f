package n4

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * Paging's PagingDataAdapter as the R8 shell app.cart.ui.PostPagingAdapter extends it: with a null
 * diff callback, which the real adapter refuses, and none of the view-holder methods the real one
 * leaves to subclasses. Nothing constructs that shell (its one constructor is protected on a final
 * class), so this holds only what it calls: the constructor, with the items' diff callback.
 */
open class e2_2<T : Any, VH : RecyclerView.ViewHolder>(val diffCallback: DiffUtil.ItemCallback<T>?)
