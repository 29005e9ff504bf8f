/*
 * Renders one product card: image with an optional like toggle, title, rating, price, stock label,
 * a discount badge and an add-to-cart button or quantity stepper laid over the card. The adapter
 * supplies colors, text styles, label strings and the listener, while the CartItem supplies data
 * and is changed in place (liked, cartCount) when the user acts. Like and add-to-cart go through
 * adapter.listener with a Boolean result callback. The like flips at once and is reverted on
 * failure, while add-to-cart changes the count only after success. The quantity lives in
 * remembered state seeded once from item.quantity, so later changes to item.quantity do not reach
 * the stepper.
 */
package app.cart.ui

import android.text.Html
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.dpa.android.R
import app.misc.ColorHelper
import app.misc.TextHelper
import coil.compose.rememberAsyncImagePainter

/**
 * Draws one CartItem as a card and forwards taps on the whole card to
 * adapter.listener.onItemClick; with a null listener the tap does nothing.
 */
@Composable
fun ProductItem(item: CartItem, adapter: RelatedProductsAdapter) {

    // Read here during composition because the click lambdas below are not composable and cannot
    // read a CompositionLocal themselves.
    val haptic = LocalHapticFeedback.current

    // دریافت نسبت تصویر
    val aspectRatio = if (!item.aspectRatio.isNullOrEmpty()) {
        // The non-null assertion holds because of the isNullOrEmpty check above; "3:4" splits into
        // ["3", "4"].
        item.aspectRatio!!.split(":")
    } else null

    // اگه نسبت تصویر نداشت
    val width = aspectRatio?.get(0) ?: "1"
    // Both parts stay strings until the image turns them into floats; with no ratio each defaults
    // to "1", which gives a square image.
    val height = aspectRatio?.get(1) ?: "1"

    // تعداد در سبد
    val quantity = remember { mutableStateOf(item.quantity) }

    // گونه چیدمان
    val cornerRadius = kotlin.run {
        // Only the exact value "soft_corner" rounds the image corners; any other value, including
        // null, gives square corners for both the image background and its clip.
        if (item.layoutType == "soft_corner") 10.dp
        else 0.dp
    }

    // کارت
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(adapter.backgroundColor)
            .padding(start = 9.dp, top = 0.dp, end = 9.dp, bottom = 9.dp)
            .clip(RoundedCornerShape(10.dp))
            .clickable { adapter.listener?.onItemClick(item) }
    ) {

        // محتوای کارت
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(BorderStroke(1.dp, adapter.borderColor), RoundedCornerShape(10.dp))
                .background(adapter.backgroundColor, RoundedCornerShape(10.dp))
        ) {
            // Left column holding the image box, which is fixed at 134dp wide; its height follows
            // the aspect ratio.
            Column {

                // تصویر
                Box(
                    modifier = Modifier
                        .width(134.dp)
                        .wrapContentHeight()
                        .background(adapter.imageBackgroundColor, RoundedCornerShape(cornerRadius))
                ) {
                    // Only the first element of item.tags is loaded as the image model.
                    val images = item.tags
                    // A null or empty list falls through to the placeholder branch, which has no
                    // like button.
                    if (images != null && images.size > 0) {
                        // Crop fills the ratio box and cuts off the overflow, while FillWidth
                        // scales the picture to the box width.
                        val contentScale = if (item.cropImage) ContentScale.Crop else ContentScale.FillWidth
                        // Coil loads the image asynchronously; if loading fails, the painter shows
                        // the ColorHelper placeholder drawable.
                        val painter = rememberAsyncImagePainter(
                            model = images[0],
                            error = painterResource(id = ColorHelper.placeholderImage())
                        )
                        // Height comes from aspectRatio(width / height): with "3:4" the ratio is
                        // 0.75, so the 134dp-wide image is about 178.7dp tall.
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Image(
                                painter = painter,
                                contentDescription = "",
                                modifier = Modifier
                                    .fillMaxSize()
                                    .aspectRatio(width.toFloat() / height.toFloat())
                                    .clip(RoundedCornerShape(cornerRadius))
                                    .align(Alignment.CenterHorizontally),
                                contentScale = contentScale
                            )
                        }

                        // icon heart
                        val likedState = remember { mutableStateOf(item.isLiked) }
                        val heartIcon = remember { mutableStateOf(R.drawable.ic_heart) }
                        if (likedState.value && item.isLiked) {
                            heartIcon.value = R.drawable.ic_heart_red
                        } else {
                            heartIcon.value = R.drawable.ic_heart
                        }
                        // The heart is drawn only when likeEnabled is set, and it sits inside the
                        // image box so it can be aligned to the image's top-end corner.
                        if (item.likeEnabled) {
                            // Seeded once from item.isLiked and kept across recompositions, so
                            // later changes to item.isLiked do not reset it.
                            val isLiked = remember { mutableStateOf(item.isLiked) }
                            // Recomputed when isLiked.value or item.isLiked changes; the red heart
                            // needs both the local flag and item.liked to be true.
                            val heartRes by remember(isLiked.value, item.isLiked) {
                                derivedStateOf {
                                    if (isLiked.value && item.liked) R.drawable.ic_heart_red
                                    else R.drawable.ic_heart
                                }
                            }
                            // align(TopEnd) is available because this Box is a child of the image
                            // BoxScope.
                            Box(
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(6.dp)
                                    .clickable {
                                        // Both the item field and the local state flip before the
                                        // request, so the icon changes right away.
                                        item.liked = !item.liked
                                        isLiked.value = !isLiked.value
                                        // A null productId throws here.
                                        val productId = item.productId!!
                                        // The listener gets the id, a result callback and the new
                                        // liked value; with a null listener no request is made and
                                        // the flipped state stays.
                                        adapter.listener?.onLikeClick(
                                            productId,
                                            { success: Boolean ->
                                                // در صورت خطا، وضعیت قبلی برمی‌گردد
                                                if (!success) {
                                                    // On failure both flags flip back: liked false, tap
                                                    // makes it true, a failed request returns it to
                                                    // false.
                                                    isLiked.value = !isLiked.value
                                                    item.liked = !item.liked
                                                }
                                            },
                                            isLiked.value
                                        )
                                    }
                            ) {
                                Image(
                                    painter = painterResource(id = heartRes),
                                    contentDescription = "",
                                    modifier = Modifier.size(22.dp)
                                )
                            }
                        }
                    } else {
                        // بلیس هلدر برای وقتی که تصویر نداره
                        val contentScale = if (item.cropImage) ContentScale.Crop else ContentScale.FillWidth
                        // Placeholder painter built from the ColorHelper resource id, using the
                        // same ratio, clip and content scale as a real image.
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Image(
                                painter = rememberAsyncImagePainter(ColorHelper.placeholderImage()),
                                contentDescription = "",
                                modifier = Modifier
                                    .fillMaxSize()
                                    .aspectRatio(width.toFloat() / height.toFloat())
                                    .clip(RoundedCornerShape(cornerRadius))
                                    .align(Alignment.CenterHorizontally),
                                contentScale = contentScale
                            )
                        }
                    }
                }
            }

            // Right column stacking title, rating row, price row and stock label.
            Column {

                // عنوان
                val text = remember {
                    // Seeded once with the content stripped of HTML markup, so "<b>Tea</b>"
                    // becomes "Tea".
                    mutableStateOf(item.content?.let { Html.fromHtml(it, 0).toString() } ?: "")
                }
                // Recomputed on every composition and handed to TextHelper.resolve, while the Text
                // below shows the state value instead.
                val content = item.content?.let { Html.fromHtml(it, 0).toString() } ?: ""
                // Keyed on the state object, so the same setter instance is reused across
                // recompositions.
                val onTextChange = remember(text) { StringStateSetter(text) }
                TextHelper.resolve(content, onTextChange)
                // Reads text.value, so any write through the setter recomposes this Text.
                Text(
                    text = text.value,
                    modifier = Modifier.padding(start = 10.dp, top = 13.dp, end = 30.dp, bottom = 0.dp),
                    color = adapter.titleColor,
                    style = adapter.textStyles.title
                )

                // rate (☆)
                Row(
                    modifier = Modifier.padding(start = 10.dp, top = 5.7.dp, end = 10.dp, bottom = 0.dp)
                ) {
                    // get rate and number
                    val (showStar, countText) = adapter.parseRating(item)
                    // parseRating decides the star and the count text, and getRating gives the
                    // number shown; the number is drawn even when showStar is false.
                    val rate = adapter.getRating(item)

                    // star draw
                    if (showStar) {
                        // Fixed 14dp star shown only when parseRating returns true.
                        Image(
                            painter = painterResource(id = R.drawable.ic_star),
                            contentDescription = "",
                            modifier = Modifier
                                .width(14.dp)
                                .height(14.dp)
                        )
                    }
                    Text(
                        text = rate.toString(),
                        modifier = Modifier.padding(start = 3.3.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        color = adapter.ratingColor,
                        style = adapter.textStyles.body
                    )

                    // report string
                    Text(
                        text = countText,
                        modifier = Modifier
                            .padding(start = 6.7.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                            .alignByBaseline(),
                        color = adapter.ratingColor,
                        style = adapter.textStyles.body
                    )
                }

                // Price row: buildPriceLabels returns the regular price and a discounted price
                // that is empty when there is no discount.
                Row(
                    modifier = Modifier.padding(start = 10.dp, top = 5.7.dp, end = 10.dp, bottom = 0.dp)
                ) {
                    // قیمت
                    val (price, priceDiscount) = adapter.buildPriceLabels(item)

                    // اگه تخفیف داشت
                    if (priceDiscount.isNotEmpty()) {
                        // Discounted price comes first and takes its color from the price style,
                        // since no color is passed.
                        Text(
                            text = priceDiscount,
                            style = adapter.textStyles.price
                        )
                        // The old price is struck through and vertically centered against the
                        // larger discounted price.
                        Text(
                            text = price,
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(start = 5.3.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            color = adapter.oldPriceColor,
                            textDecoration = TextDecoration.LineThrough,
                            style = adapter.textStyles.small
                        )
                    } else {
                        // قیمت ثابت
                        Text(
                            text = price,
                            color = adapter.priceColor,
                            style = adapter.textStyles.price
                        )
                    }
                }

                // stock available
                val available = adapter.getStockLabel(item)
                // Color depends only on item.inStock, not on the label text.
                val stockColor = if (item.inStock) ColorHelper.inStockColor else ColorHelper.outOfStockColor
                adapter.getAvailabilityInfo(item).second
                // Drawn only for a non-empty label; the two paddings add up to 10dp at the start
                // and end, 6.7dp on top and 6dp at the bottom.
                if (available.isNotEmpty()) {
                    Text(
                        text = available,
                        modifier = Modifier
                            .padding(horizontal = 6.dp, vertical = 6.dp)
                            .padding(start = 4.dp, top = 0.7.dp, end = 4.dp, bottom = 0.dp),
                        color = stockColor,
                        style = adapter.textStyles.small
                    )
                }
            }
        }

        // برچسب تخفیف
        val label = adapter.buildDiscountLabel(item).third
        // Each call to buildDiscountLabel yields a triple of background color, text color and
        // label text, and one part is taken from each call.
        val labelBackground = adapter.buildDiscountLabel(item).first
        val labelTextColor = adapter.buildDiscountLabel(item).second
        // The infix and evaluates every operand; the badge appears only when all three strings are
        // non-empty.
        if (label.isNotEmpty() and labelBackground.isNotEmpty() and labelTextColor.isNotEmpty()) {
            // A label of exactly "%" gets a 20dp badge, and any other label gets 30dp.
            val labelWidth = if (label != "%") 30.dp else 20.dp
            // Placed at the outer box's top-start and drawn after the card row, so it sits on top
            // of the image.
            Box(
                modifier = Modifier
                    .padding(horizontal = 13.dp, vertical = 0.dp)
                    .height(27.dp)
                    .width(labelWidth)
            ) {
                // بج تخفیف بصورت تصویر
                Image(
                    painter = painterResource(id = R.drawable.ic_discount_background),
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds,
                    colorFilter = ColorFilter.tint(
                        ColorHelper.parseColor(
                            ColorHelper.discountBackgroundColor,
                            ColorHelper.discountBackgroundColor,
                            labelBackground
                        )
                    )
                )
                // Text is centered on one line and ellipsized; the color strings from the label go
                // through ColorHelper.parseColor with the discount defaults.
                Text(
                    text = label,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 4.3.dp, top = 7.3.dp, end = 4.3.dp, bottom = 0.dp),
                    color = ColorHelper.parseColor(
                        ColorHelper.discountTextColor,
                        ColorHelper.discountTextColor,
                        labelTextColor
                    ),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = adapter.textStyles.small
                )
            }
        }

        // افزودن به سبد و تغییر تعداد
        if (adapter.isVisibleInCart(item)) {
            // A zero count shows a single plus button; any higher count shows the minus/count/plus
            // stepper. Both sit at the card's bottom-end.
            if (quantity.value == 0) {
                // Padding comes before the border, so the 37dp box leaves a 27dp bordered square
                // with 10dp of space at the end and bottom.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .height(37.dp)
                        .width(37.dp)
                        .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 10.dp)
                        .border(1.dp, adapter.accentColor, RoundedCornerShape(6.dp))
                        .clickable {
                            // A null productId throws before the listener is reached.
                            val productId = item.productId!!
                            // The count changes only on a successful add: haptic feedback,
                            // quantity becomes 1, and the item's cartCount is set to match.
                            val onResult: (Boolean) -> Unit = { added ->
                                if (added) {
                                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                    quantity.value = 1
                                    item.cartCount = 1
                                }
                            }
                            // Copying the property to a local lets the null check smart-cast it
                            // for the call.
                            val listener = adapter.listener
                            if (listener != null) {
                                listener.onAddToCart(productId, onResult)
                            } else {
                                // With no listener the callback gets false, so nothing changes.
                                onResult(false)
                            }
                        }
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_plus),
                        contentDescription = "",
                        modifier = Modifier.padding(9.dp),
                        colorFilter = ColorFilter.tint(adapter.accentColor)
                    )
                }
            } else {
                // عدد جمع محاسبه شده
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .height(37.dp)
                        .width(82.dp)
                        .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 10.dp)
                        .border(1.dp, adapter.accentColor, RoundedCornerShape(6.dp))
                        .clickable { haptic.performHapticFeedback(HapticFeedbackType.LongPress) }
                ) {
                    // After the 10dp padding, the stepper has 72dp of width, which the three
                    // weighted children split into 24dp each.
                    Row(modifier = Modifier.fillMaxSize()) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_minus),
                            contentDescription = "",
                            modifier = Modifier
                                .weight(1f)
                                .padding(start = 9.dp, top = 0.dp, end = 5.dp, bottom = 0.dp)
                                .align(Alignment.CenterVertically)
                                .size(10.dp)
                                .clickable {
                                    // The count never goes below zero; reaching zero switches back
                                    // to the plus button on the next recomposition.
                                    if (quantity.value > 0) {
                                        quantity.value = quantity.value - 1
                                    }
                                    // Unlike adding, the stepper changes the count locally and
                                    // only notifies the listener, with no result callback;
                                    // cartCount is updated after the call.
                                    adapter.listener?.onQuantityChanged(item, quantity.value)
                                    item.cartCount = quantity.value
                                },
                            colorFilter = ColorFilter.tint(adapter.accentColor)
                        )
                        // Shows the remembered count centered between the two buttons.
                        Text(
                            text = quantity.value.toString(),
                            modifier = Modifier
                                .weight(1f)
                                .alignByBaseline(),
                            color = adapter.titleColor,
                            textAlign = TextAlign.Center,
                            style = adapter.textStyles.counter
                        )
                        Image(
                            painter = painterResource(id = R.drawable.ic_plus),
                            contentDescription = "",
                            modifier = Modifier
                                .weight(1f)
                                .align(Alignment.CenterVertically)
                                .size(10.dp)
                                .clickable {
                                    // Increments have no upper bound; each one notifies the
                                    // listener with the new count, then mirrors it into cartCount.
                                    quantity.value = quantity.value + 1
                                    adapter.listener?.onQuantityChanged(item, quantity.value)
                                    item.cartCount = quantity.value
                                },
                            colorFilter = ColorFilter.tint(adapter.accentColor)
                        )
                    }
                }
            }
        }
    }
}
