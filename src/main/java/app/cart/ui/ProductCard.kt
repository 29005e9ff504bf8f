/*
 * Renders one product as a Compose card. The left column holds the image, the right column holds
 * the description, rating, price and label, and two overlays show a discount badge and a cart
 * quantity control. Every value comes from the product state object, and the style adapter
 * supplies colors, text styles and derived display data. User actions go out through the adapter's
 * optional listener: opening details, wishlist add or remove requests with callback objects, and
 * quantity changes. The quantity lives in remembered Compose state and is reported to the listener
 * before it is copied into the product.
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.common.TextConverter
import app.common.ThemeUtils
import app.dpa.android.R
import app.misc.Logger
import coil.compose.rememberAsyncImagePainter

class ProductCard(private val product: PostComposeState, private val style: PostComposeAdapter) {
  @Composable
  fun Content() {
    val haptic = LocalHapticFeedback.current
    // The ratio string is split on the colon, and each part falls back to "1" when the split gives
    // null; with no ratio both stay "1". Example: "16:9" gives 16f / 9f, about 1.78, so the image
    // is drawn about 1.78 times wider than tall.
    val aspectRatio = product.getAspectRatio()
    val ratioWidth: String
    val ratioHeight: String
    if (!aspectRatio.isNullOrEmpty()) {
      ratioWidth = product.getAspectRatio()?.split(":")?.get(0) ?: "1"
      ratioHeight = product.getAspectRatio()?.split(":")?.get(1) ?: "1"
    } else {
      ratioWidth = "1"
      ratioHeight = "1"
    }
    // Only the exact layout type "soft_corner" rounds the image background and clip by 10 dp; any
    // other value leaves square corners.
    val radius = if (product.getLayoutType() == "soft_corner") 10f else 0f
    // The quantity starts from getSpacing(). Because remember has no keys, this value is read only
    // on first composition, and later changes to the product do not reset it while the card stays
    // composed.
    val count = remember { mutableStateOf(product.getSpacing()) }
    // Padding comes before clip and clickable, so the 9 dp margin shows the surface color but
    // ignores taps; only the rounded inner area opens the item details.
    Box(
      Modifier
        .fillMaxWidth()
        .background(style.getSurfaceColor())
        .padding(start = 9.dp, top = 0.dp, end = 9.dp, bottom = 9.dp)
        .clip(RoundedCornerShape(10.dp))
        .clickable {
          style.listener?.openItemDetails(product)
        }
    ) {
      Row(
        Modifier
          .fillMaxWidth()
          .border(BorderStroke(1.dp, style.getBorderColor()), RoundedCornerShape(10.dp))
          .background(Color.White, RoundedCornerShape(10.dp))
      ) {
        Column {
          Box(
            Modifier
              .width(134.dp)
              .wrapContentHeight()
              .background(style.getImageBackgroundColor(), RoundedCornerShape(radius.dp))
          ) {
            val tags = product.getTags()
            // Only the first tag is used as the image model, and a failed load shows the theme
            // placeholder. Published products crop to fill the ratio box; other products fit
            // inside it.
            if (tags != null && tags.size > 0) {
              val contentScale = if (product.isPublished()) ContentScale.Crop else ContentScale.Fit
              val painter = rememberAsyncImagePainter(
                model = tags[0],
                error = painterResource(ThemeUtils.placeholderImage())
              )
              Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Image(
                  painter,
                  "",
                  Modifier
                    .fillMaxSize()
                    .aspectRatio(ratioWidth.toFloat() / ratioHeight.toFloat())
                    .clip(RoundedCornerShape(radius.dp))
                    .align(Alignment.CenterHorizontally),
                  contentScale = contentScale
                )
              }

              // isWishListed keeps its first isLiked() value until something writes to it; the
              // callbacks below receive this holder.
              val isWishListed = remember { mutableStateOf(product.isLiked()) }
              val heartIcon = remember { mutableStateOf(R.drawable.ic_heart) }

              Logger.log("Base Library", "data.isWishListed - ${product.isLiked()} && isWishListed.value - ${isWishListed.value}")
              // The heart is red only when the product reports liked and the local state agrees;
              // for example, liked true with local false shows the plain heart. This runs on every
              // recomposition, so the icon follows both values.
              if (product.isLiked() && isWishListed.value) {
                heartIcon.value = R.drawable.ic_heart_red
              } else {
                heartIcon.value = R.drawable.ic_heart
              }

              if (product.isBookmarked()) {
                // The wishlist request goes to the listener with the id; its answer sets the heart.
                Box(
                  Modifier
                    .align(Alignment.TopEnd)
                    .padding(6.dp)
                    .clickable {
                      // Taps on the padded area around the icon land here and use the Box-level
                      // callback classes; isWishListed decides between add (true) and remove
                      // (false).
                      if (!isWishListed.value) {
                        product.itemId!!
                        style.listener?.updateItemStatus(product.itemId!!, WishlistAddCallback(isWishListed, product), true)
                      } else {
                        product.itemId!!
                        style.listener?.updateItemStatus(product.itemId!!, WishlistRemoveCallback(isWishListed, product), false)
                      }
                    }
                ) {
                  Image(
                    painterResource(heartIcon.value),
                    "",
                    Modifier
                      .size(22.dp)
                      .clickable {
                        // The icon has its own clickable, so taps on the 22 dp icon itself are
                        // handled here with the icon-specific callback classes rather than the
                        // outer ones.
                        if (!isWishListed.value) {
                          product.itemId!!
                          style.listener?.updateItemStatus(product.itemId!!, WishlistIconAddCallback(isWishListed, product), true)
                        } else {
                          product.itemId!!
                          style.listener?.updateItemStatus(product.itemId!!, WishlistIconRemoveCallback(isWishListed, product), false)
                        }
                      }
                  )
                }
              }
            } else {
              // Without tags, the placeholder is drawn with the same ratio, clip and scale rules,
              // so the card keeps its shape.
              val contentScale = if (product.isPublished()) ContentScale.Crop else ContentScale.Fit
              Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Image(
                  rememberAsyncImagePainter(ThemeUtils.placeholderImage()),
                  "",
                  Modifier
                    .fillMaxSize()
                    .aspectRatio(ratioWidth.toFloat() / ratioHeight.toFloat())
                    .clip(RoundedCornerShape(radius.dp))
                    .align(Alignment.CenterHorizontally),
                  contentScale = contentScale
                )
              }
            }
          }
        }

        Column {
          // The description starts as the HTML-stripped text, or as empty when it is null;
          // toString drops all spans from the parsed markup.
          var description by remember {
            mutableStateOf(product.getDescription()?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString() } ?: "")
          }
          // The same plain text goes to TextConverter.convert, and whatever it passes back
          // replaces description and recomposes the title.
          TextConverter.convert(
            product.getDescription()?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString() } ?: ""
          ) { description = it }
          Text(
            description,
            Modifier.padding(start = 10.dp, top = 13.dp, end = 30.dp, bottom = 0.dp),
            color = style.getPrimaryTextColor(),
            style = style.getTextStyles().getTitleStyle()
          )

          Row(Modifier.padding(start = 10.dp, top = 5.7.dp, end = 10.dp, bottom = 0.dp)) {
            // The Boolean in the rating pair decides whether the 14 dp star shows, and its string
            // is drawn after the numeric rating, which always shows.
            val ratingInfo = style.getRatingInfo(product)
            val rating = style.getRatingValue(product)
            if (ratingInfo.first) {
              Image(
                painterResource(R.drawable.ic_star),
                "",
                Modifier.width(14.dp).height(14.dp)
              )
            }
            Text(
              rating.toString(),
              Modifier.padding(start = 3.3.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
              color = style.getRatingTextColor(),
              style = style.getTextStyles().getRatingStyle()
            )
            Text(
              ratingInfo.second,
              Modifier
                .padding(start = 6.7.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                .align(Alignment.CenterVertically),
              color = style.getRatingTextColor(),
              style = style.getTextStyles().getRatingStyle()
            )
          }

          Row(Modifier.padding(start = 10.dp, top = 5.7.dp, end = 10.dp, bottom = 0.dp)) {
            val priceInfo = style.getPriceInfo(product)
            // A non-empty second price string marks a discount; otherwise only the first string is
            // shown, in the regular price color.
            if (priceInfo.second.isNotEmpty()) {
              // Discounted price followed by the struck-through original price
              Text(priceInfo.second, style = style.getTextStyles().getPriceStyle())
              Text(
                priceInfo.first,
                Modifier
                  .align(Alignment.CenterVertically)
                  .padding(start = 5.3.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = style.getOldPriceColor(),
                textDecoration = TextDecoration.LineThrough,
                style = style.getTextStyles().getCaptionStyle()
              )
            } else {
              Text(
                priceInfo.first,
                color = style.getPriceColor(),
                style = style.getTextStyles().getPriceStyle()
              )
            }
          }

          val label = style.getLabelText(product)
          // Highlighted labels use the theme's highlighted color and other labels use the default;
          // an empty label draws nothing.
          val labelColor = if (product.isLabelHighlighted()) ThemeUtils.highlightedLabelColor else ThemeUtils.defaultLabelColor
          style.getLabelInfo(product).second
          if (label.isNotEmpty()) {
            Text(
              label,
              Modifier
                .padding(horizontal = 6.dp, vertical = 6.dp)
                .padding(start = 4.dp, top = 0.7.dp, end = 4.dp, bottom = 0.dp),
              color = labelColor,
              style = style.getTextStyles().getCaptionStyle()
            )
          }
        }
      }

      // The discount triple holds the background hex, the foreground hex and the text, in that
      // order; the badge appears only when all three are non-empty.
      val discountText = style.getDiscountInfo(product).third
      val discountBackgroundHex = style.getDiscountInfo(product).first
      val discountForegroundHex = style.getDiscountInfo(product).second
      if (discountText.isNotEmpty() and discountBackgroundHex.isNotEmpty() and discountForegroundHex.isNotEmpty()) {
        Box(
          Modifier
            .padding(horizontal = 13.dp, vertical = 0.dp)
            .height(27.dp)
            .width(if (discountText != "%") 30.dp else 20.dp)
        ) {
          // SrcIn tinting colors only the drawable's shape; the theme's discount color is passed
          // to parseColor alongside the hex.
          Image(
            painterResource(R.drawable.ic_discount_background),
            "",
            Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
            colorFilter = ColorFilter.tint(
              ThemeUtils.parseColor(ThemeUtils.discountBackgroundColor, ThemeUtils.discountBackgroundColor, discountBackgroundHex),
              BlendMode.SrcIn
            )
          )
          Text(
            discountText,
            Modifier
              .fillMaxSize()
              .padding(start = 4.3.dp, top = 7.3.dp, end = 4.3.dp, bottom = 0.dp),
            color = ThemeUtils.parseColor(ThemeUtils.discountTextColor, ThemeUtils.discountTextColor, discountForegroundHex),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = style.getTextStyles().getCaptionStyle()
          )
        }
      }

      if (style.isCartEnabled(product)) {
        // At zero the control is a 37 dp plus button; once the count rises above zero,
        // recomposition swaps in the 82 dp stepper with minus, count and plus.
        if (count.value == 0) {
          Box(
            Modifier
              .align(Alignment.BottomEnd)
              .height(37.dp)
              .width(37.dp)
              .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 10.dp)
              .border(1.dp, style.getAccentColor(), RoundedCornerShape(6.dp))
              .clickable {
                // Example: count 0 becomes 1 and the listener hears 1, then product.quantity is
                // set to 1. Because the listener runs first, the product still holds its old
                // quantity during that call.
                count.value = count.value + 1
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                style.listener?.onQuantityChanged(product, count.value)
                product.quantity = count.value
              }
          ) {
            Image(
              painterResource(R.drawable.ic_plus),
              "",
              Modifier.padding(9.dp),
              colorFilter = ColorFilter.tint(style.getAccentColor(), BlendMode.SrcIn)
            )
          }
        } else {
          Box(
            Modifier
              .align(Alignment.BottomEnd)
              .height(37.dp)
              .width(82.dp)
              .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 10.dp)
              .border(1.dp, style.getAccentColor(), RoundedCornerShape(6.dp))
              .clickable {
                // Taps on the stepper frame only give haptic feedback; the count changes only
                // through the minus and plus icons.
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
              }
          ) {
            Row(Modifier.fillMaxSize()) {
              Image(
                painterResource(R.drawable.ic_minus),
                "",
                Modifier
                  .weight(1f)
                  .padding(start = 9.dp, top = 0.dp, end = 5.dp, bottom = 0.dp)
                  .align(Alignment.CenterVertically)
                  .size(10.dp)
                  .clickable {
                    // The guard stops the count at zero; when minus takes it from 1 to 0, the
                    // listener hears 0 and the card returns to the single plus button.
                    if (count.value > 0) {
                      count.value = count.value - 1
                    }
                    style.listener?.onQuantityChanged(product, count.value)
                    product.quantity = count.value
                  },
                colorFilter = ColorFilter.tint(style.getAccentColor())
              )
              Text(
                count.value.toString(),
                Modifier
                  .weight(1f)
                  .align(Alignment.CenterVertically),
                color = style.getPrimaryTextColor(),
                textAlign = TextAlign.Center,
                style = style.getTextStyles().getCounterStyle()
              )
              Image(
                painterResource(R.drawable.ic_plus),
                "",
                Modifier
                  .weight(1f)
                  .align(Alignment.CenterVertically)
                  .size(10.dp)
                  .clickable {
                    // Plus has no upper bound; each tap adds one and reports the new count before
                    // storing it on the product.
                    count.value = count.value + 1
                    style.listener?.onQuantityChanged(product, count.value)
                    product.quantity = count.value
                  },
                colorFilter = ColorFilter.tint(style.getAccentColor())
              )
            }
          }
        }
      }
    }
  }
}
