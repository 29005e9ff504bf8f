package app.cart.ui

import android.content.Context
import android.view.ViewGroup
import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.misc.ColorHelper

/**
 * A paged product list whose rows are [ProductCard]s (cards as the product paging sources fill
 * PostComposeState: postId the name, tags the images, description the id, spacing the cart count).
 * The card's taps, plus/minus and heart go to [listener]; its colours, text styles and the rules
 * for price, rating, badge and cart control are the home product cards' (app.pager.ProductCardAdapter).
 */
class PostComposeAdapter(
    private val context: Context,
    val listener: CartActionListener,
    private val onItemAction: (PostComposeState, Boolean, Int) -> Unit,
) : PagingDataAdapter<PostComposeState, PostComposeAdapter.Holder>(Diff) {

  private val cards = app.pager.ProductCardAdapter(context, false, listener)

  class Holder(val composeView: ComposeView) : RecyclerView.ViewHolder(composeView)

  private object Diff : DiffUtil.ItemCallback<PostComposeState>() {
    override fun areItemsTheSame(old: PostComposeState, new: PostComposeState) = old.description == new.description

    override fun areContentsTheSame(old: PostComposeState, new: PostComposeState) =
        old.postId == new.postId && old.searchQuery == new.searchQuery && old.spacing == new.spacing
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
      Holder(ComposeView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      })

  override fun onBindViewHolder(holder: Holder, position: Int) {
    val item = getItem(position) ?: return
    holder.composeView.setContent { ProductCard(item, this).Content() }
  }

  fun getSurfaceColor(): Color = cards.cardBackground

  fun getImageBackgroundColor(): Color = cards.cardBackground

  fun getBorderColor(): Color = cards.borderColor

  fun getPrimaryTextColor(): Color = cards.subtitleColor

  fun getRatingTextColor(): Color = cards.ratingColor

  fun getPriceColor(): Color = cards.salePriceColor

  fun getOldPriceColor(): Color = cards.strikePriceColor

  fun getAccentColor(): Color = cards.badgeColor

  fun getTextStyles(): Typography = cards.textStyles

  fun getRatingInfo(item: PostComposeState) = cards.buildRatingText(item)

  /** The average rating; none counts as 0. */
  fun getRatingValue(item: PostComposeState): Float = item.hint?.toFloatOrNull() ?: 0f

  fun getPriceInfo(item: PostComposeState) = cards.formatPrices(item)

  /** The badge's background colour, text colour and label. */
  fun getDiscountInfo(item: PostComposeState) = cards.discountParts(item)

  fun isCartEnabled(item: PostComposeState) = cards.canAddToCart(item)

  /** The stock text, shown when the stock setting is 1. */
  fun getLabelText(item: PostComposeState) = if (item.offset == 1 && item.caption.isNotEmpty()) item.caption else ""

  /** The stock label's text colour and background, as "#AARRGGBB". */
  fun getLabelInfo(item: PostComposeState): Pair<String, String> {
    val text = if (item.pinned) ColorHelper.inStockTextColor else ColorHelper.outOfStockTextColor
    return Pair(hex(text), hex(ColorHelper.stockBadgeBackground(item.pinned)))
  }

  private fun hex(color: Color) = String.format("#%08X", color.toArgb())
}
