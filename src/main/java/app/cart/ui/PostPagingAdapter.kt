/*
 * A paging adapter over PostComposeState items that adds nothing to its base.
 */
package app.cart.ui

import androidx.recyclerview.widget.RecyclerView

class PostPagingAdapter protected constructor() : PagingAdapterBase<PostComposeState, RecyclerView.ViewHolder>(null) {
}
