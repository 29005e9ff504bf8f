package app.cart.ui

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * The base PostPagingAdapter extends where a paged list's adapter (Paging's PagingDataAdapter) would
 * stand: it takes a null diff callback, which PagingDataAdapter refuses, and declares none of the
 * view-holder methods that one leaves to subclasses. Nothing constructs PostPagingAdapter (its one
 * constructor is protected on a final class), so this holds only what it calls: the constructor,
 * with the items' diff callback.
 */
open class PagingAdapterBase<T : Any, VH : RecyclerView.ViewHolder>(val diffCallback: DiffUtil.ItemCallback<T>?)
