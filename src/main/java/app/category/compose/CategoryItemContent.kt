/*
 * Renders one category row of a lazy list, choosing one of three layouts from compact and
 * showArrow and wiring each tappable part to an action object. The title starts as the translated
 * title or the name. When there is no translated title, the name goes to HtmlHelper.parseHtml with
 * a TranslationSetter, which writes text into local Compose state that the row reads. Sizes,
 * colors, shapes and the padding mode all come from the AMSCategoryComposeView passed in.
 */
package app.category.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.dpa.android.R
import app.model.CategoryItem
import helpers.HtmlHelper
import app.ui.itemContainer
import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView

/**
 * One instance serves every index of the list; index must lie in 0 until items.size, or
 * items[index] throws.
 */
internal class CategoryItemContent(
    private val items: List<CategoryItem>,
    private val compact: Boolean,
    private val composeView: AMSCategoryComposeView,
    private val showArrow: Boolean
) {
    @Composable
    fun invoke(index: Int) {
        // The remembered state has no key, so it keeps the first initialText for this composition
        // slot; a later change to the item's names does not reset it.
        val item = items[index]

        // 1. Get initial raw text (translated title OR title)
        val initialText = item.translatedTitle ?: item.name ?: ""

// 2. Local mutable state for the displayed text
        val translation = remember { mutableStateOf(initialText) }

// 3. Without a translated title, the helper delivers the text for the title into the state
        if (item.translatedTitle == null) {
            val html = item.name ?: ""

            // Keyed on the state object, so the same setter instance is reused across
            // recompositions while that state lives.
            val setter = remember(translation) { TranslationSetter(translation) }
            // Runs on every recomposition of this item while translatedTitle is null; any changed
            // value the setter writes recomposes the row.
            HtmlHelper.parseHtml(html, setter)
        }
        // Reading the state during composition subscribes this row to later writes; all three
        // layouts show this same title.
        val title = translation.value
        if (compact) {
            // Only index 0 gets 20.dp above it and later items 10.dp, so the list opens with extra
            // space; the 16.dp end padding keeps rows off the right edge.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .itemContainer()
                    .background(Color.Transparent)
                    .padding(
                        start = 0.dp,
                        top = if (index == 0) 20.dp else 10.dp,
                        end = 16.dp,
                        bottom = 0.dp
                    )
            ) {
                // The whole row is clickable through ItemDetailAction. The trailing image also has
                // its own click action.
                if (showArrow) {
                    // Title first and image trailing; no subcategory arrow is drawn in this
                    // layout. Because clickable follows padding, the 16 and 10.dp inset is not a
                    // tap target, and image taps go to its own ItemShowAction.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(composeView.itemBackgroundColor, RoundedCornerShape(10.dp))
                            .padding(start = 16.dp, top = 10.dp, end = 10.dp, bottom = 10.dp)
                            .clickable(onClick = ItemDetailAction(composeView, item))
                    ) {
                        // With compactPadding there is no vertical text padding; otherwise 30.dp
                        // above and below makes the row at least the text height plus 60.dp.
                        val textPadding = if (composeView.compactPadding) {
                            PaddingValues(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 0.dp)
                        } else {
                            PaddingValues(start = 0.dp, top = 30.dp, end = 10.dp, bottom = 30.dp)
                        }
                        // weight(1f) gives the title the width left after the 70.dp image; text
                        // past three lines ends in an ellipsis.
                        Text(
                            text = title,
                            modifier = Modifier
                                .padding(textPadding)
                                .weight(1f)
                                .align(Alignment.CenterVertically),
                            color = composeView.textColor,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3,
                            style = composeView.textStyle
                        )
                        // Width is fixed at 70.dp and aspectRatio derives the height as width
                        // divided by ratio: a ratio of 1.4 gives 70 by 50.dp, and 1.0 gives a
                        // 70.dp square.
                        AMSCategoryComposeView.categoryImage(
                            composeView,
                            item,
                            Modifier
                                .width(70.dp)
                                .wrapContentHeight()
                                .background(composeView.imageBackgroundColor, composeView.imageShape)
                                .aspectRatio(composeView.imageAspectRatio)
                                .clickable(onClick = ItemShowAction(composeView, item))
                                .clip(composeView.imageShape)
                                .align(Alignment.CenterVertically)
                        )
                    }
                } else {
                    // Image, title, then an optional arrow; the row itself has no click handler,
                    // so only those three parts respond.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(composeView.itemBackgroundColor, RoundedCornerShape(10.dp))
                            .padding(start = 10.dp, top = 10.dp, end = 16.dp, bottom = 10.dp)
                    ) {
                        AMSCategoryComposeView.categoryImage(
                            composeView,
                            item,
                            Modifier
                                .width(70.dp)
                                .wrapContentHeight()
                                .background(composeView.imageBackgroundColor, composeView.imageShape)
                                .aspectRatio(composeView.imageAspectRatio)
                                .clickable(onClick = ItemShowAction(composeView, item))
                                .clip(composeView.imageShape)
                                .align(Alignment.CenterVertically)
                        )
                        // The compact variant puts 16.dp between image and title; the other drops
                        // that gap and adds 30.dp above and below. The 20.dp end gap separates the
                        // title from the arrow.
                        val textPadding = if (composeView.compactPadding) {
                            PaddingValues(start = 16.dp, top = 0.dp, end = 20.dp, bottom = 0.dp)
                        } else {
                            PaddingValues(start = 0.dp, top = 30.dp, end = 20.dp, bottom = 30.dp)
                        }
                        // Title taps go to ItemSelectAction; since clickable follows padding, the
                        // padded margin does not respond.
                        Text(
                            text = title,
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(textPadding)
                                .clickable(onClick = ItemSelectAction(composeView, item))
                                .weight(1f),
                            color = composeView.textColor,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3,
                            style = composeView.textStyle
                        )

                        // The arrow appears only when children is non-null and non-empty. A
                        // null or empty list shows nothing after the title.
                        item.children?.let { children ->
                            if (children.isNotEmpty()) {
                                // This Box has no weight, so the arrow keeps its 14.dp and the
                                // weighted title shrinks around it.
                                Box(
                                    modifier = Modifier
                                        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                                        .align(Alignment.CenterVertically)
                                ) {
                                    // The arrow uses textColor at half opacity, so it follows the
                                    // theme color but reads fainter than the title.
                                    val tint = composeView.textColor.copy(alpha = 0.5f)
                                    Image(
                                        painter = painterResource(id = R.drawable.ic_arrow_next),
                                        contentDescription = "Subcategories",
                                        modifier = Modifier
                                            .size(14.dp)
                                            .align(Alignment.CenterEnd)
                                            .clickable(onClick = ArrowClickAction(composeView, item)),
                                        colorFilter = ColorFilter.tint(tint)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Non-compact rows skip itemContainer and the filled background; every item, index 0
            // included, gets 20.dp above it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Transparent)
                    .padding(start = 0.dp, top = 20.dp, end = 16.dp, bottom = 0.dp)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.Transparent, RoundedCornerShape(10.dp))
                        .align(Alignment.Center)
                ) {
                    AMSCategoryComposeView.categoryImage(
                        composeView,
                        item,
                        Modifier
                            .width(70.dp)
                            .wrapContentHeight()
                            .background(composeView.imageBackgroundColor, composeView.imageShape)
                            .aspectRatio(composeView.imageAspectRatio)
                            .clickable(onClick = ItemShowAction(composeView, item))
                            .clip(composeView.imageShape)
                            .align(Alignment.CenterVertically)
                    )
                    // compactPadding gives 16.dp gaps beside the title and no vertical padding;
                    // otherwise the start gap goes and 20.dp is added above and below.
                    val textPadding = if (composeView.compactPadding) {
                        PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                    } else {
                        PaddingValues(start = 0.dp, top = 20.dp, end = 16.dp, bottom = 20.dp)
                    }
                    // Padding precedes clickable, so only the text area calls ItemSelectAction.
                    Text(
                        text = title,
                        color = composeView.textColor,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(textPadding)
                            .weight(1f)
                            .clickable(onClick = ItemSelectAction(composeView, item)),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        style = composeView.textStyle
                    )

                    // Same rule as the compact arrow: it is drawn only for a non-empty
                    // children list, and clicks go to ArrowClickAction.
                    item.children?.let { children ->
                        if (children.isNotEmpty()) {
                            // Only the 14.dp icon is tappable; it calls ArrowClickAction, which
                            // reaches a listener only when one is set.
                            Box(
                                modifier = Modifier.align(Alignment.CenterVertically)
                            ) {
                                val tint = composeView.textColor.copy(alpha = 0.5f)
                                Image(
                                    painter = painterResource(id = R.drawable.ic_arrow_next),
                                    contentDescription = "Subcategories",
                                    modifier = Modifier
                                        .size(14.dp)
                                        .align(Alignment.CenterEnd)
                                        .clickable(onClick = ArrowClickAction(composeView, item)),
                                    colorFilter = ColorFilter.tint(tint)
                                )
                            }
                        }
                    }

                }
            }
        }
    }
}
