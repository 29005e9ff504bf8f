/*
 * Shows PostComposeState products as Compose cards inside a RecyclerView, one ComposeView per row.
 * Each card carries an image pager with dots, a title, a rating, prices, a discount badge, a stock
 * label, a wishlist heart and add-to-cart controls. renderItem lays each card out in one of two
 * forms chosen by isWideLayout: image above text, or a 124dp image column beside the text.
 * canAddToCart, discountParts, formatPrices and buildRatingText turn item fields into the flags
 * and strings that renderItem draws. Taps, heart toggles and quantities leave through the
 * CartActionListener, quantities by way of updateCart, and all colours are read from ColorHelper
 * once, when the adapter is built.
 */
package app.pager

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.cart.ui.CartActionListener
import app.cart.ui.PostComposeState
import app.dpa.android.R
import app.image.rememberImagePainter
import app.misc.LanguageTranslator
import app.misc.Logger
import app.misc.ColorHelper
import app.misc.ThemeMode
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState

/**
 * isWideLayout picks one of two card layouts for every item of this adapter. context is used for
 * string resources, and actions receives taps, wishlist changes and quantities.
 */
class ProductCardAdapter(
    val context: Context,
    val isWideLayout: Boolean,
    val actions: CartActionListener
) : ListAdapter<PostComposeState, ProductCardAdapter.ProductViewHolder>(ProductDiffCallback) {

    /**
     * All colours are vals read from ColorHelper.themeMode once at construction, so a later theme
     * switch shows only in a newly built adapter. regularPriceColor fills the row layout's outer
     * box.
     */
    val regularPriceColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkCardColor else ColorHelper.lightCardColor
    /**
     * Title colour in the row layout.
     */
    val salePriceColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkText else ColorHelper.lightTitleText
    /**
     * Title colour in the wide layout.
     */
    val strikePriceColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkText else ColorHelper.lightText
    /**
     * Colour of the struck-through regular price in both layouts.
     */
    val labelColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkSubtleText else ColorHelper.lightSubtleText
    /**
     * Colour of the main price in both layouts.
     */
    val stockColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkText else ColorHelper.lightText
    /**
     * Colour of the average rating and the rating count text.
     */
    val ratingColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkAccent else ColorHelper.lightRatingText
    /**
     * Border and icon tint of the add-to-cart button and the quantity counter.
     */
    val badgeColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkAccent else ColorHelper.lightText
    /**
     * Colour of the quantity number in the counter.
     */
    val subtitleColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkText else ColorHelper.lightTitleText
    /**
     * Background of the image boxes and of the wide card.
     */
    val cardBackground = ColorHelper.cardBackground()
    /**
     * Border of the row layout card.
     */
    val borderColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkBorderColor else ColorHelper.lightBorderColor

    val textStyles: Typography = run {
        // Normal, Light and Medium all map to the regular font file, and SemiBold maps to the bold
        // file. Styles asking for Bold, as h1 and h6 do, get the closest weight the family offers.
        val fontFamily = FontFamily(
            Font(R.font.axiforma_regular, FontWeight.Normal),
            Font(R.font.axiforma_regular, FontWeight.Light),
            Font(R.font.axiforma_regular, FontWeight.Medium),
            Font(R.font.axiforma_bold, FontWeight.SemiBold)
        )
        // h1 is the main price, h2 the rating, h3 the quantity and h6 the title. h4 covers the
        // small labels: the struck price, the discount badge and the stock label.
        Typography(
            h1 = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily),
            h2 = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Medium, fontFamily = fontFamily),
            h3 = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily),
            h4 = TextStyle(fontSize = 9.sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily),
            h5 = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.SemiBold, fontFamily = fontFamily),
            h6 = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        // The view is created empty; its content arrives in onBindViewHolder.
        val composeView = ComposeView(parent.context)
        return ProductViewHolder(composeView)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // getItem reads from the list last submitted to this ListAdapter.
        val item = getItem(position)
        // Each bind replaces the view's content with a CounterContent built for this item and this
        // adapter.
        holder.composeView.setContent {
            CounterContent(item, this)()
        }
    }

    /**
     * This is private, so only this class and its companion, through onAction, can send a quantity
     * to onQuantityChanged.
     */
    private fun updateCart(item: PostComposeState, quantity: Int) {
        actions.onQuantityChanged(item, quantity)
    }

    /**
     * Draws count dots and highlights the one at currentPage.
     */
    @Composable
    fun drawPageIndicator(
        count: Int,
        currentPage: Int,
        selectedColor: Color,
        unselectedColor: Color
    ) {
        // The dots are centred horizontally across the full width.
        LazyRow(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Center
        ) {
            // Each index gets a 6dp circle with 2dp on either side. For example, count 3 with
            // currentPage 1 gives unselected, selected, unselected, and a count of 0 draws
            // nothing.
            items(count) { index ->
                Box(
                    modifier = Modifier
                        .padding(horizontal = 2.dp)
                        .size(6.dp)
                        .clip(CircleShape)
                        .background(if (index == currentPage) selectedColor else unselectedColor)
                )
            }
        }
    }

    /**
     * Returns true only when all of these hold: pageIndex is not 0, caption is not exactly "Out of
     * stock", placeholder is "simple", multiline is true, and cartDisabled is false.
     */
    fun canAddToCart(item: PostComposeState): Boolean {
        var result = false
        // The caption comparison is exact and case-sensitive, so "out of stock" does not block the
        // button here.
        if (item.pageIndex != 0 && item.caption != "Out of stock") {
            val type = item.placeholder
            if (!type.isNullOrEmpty() && type == "simple" && item.multiline && !item.cartDisabled) {
                result = true
            }
        }
        return result
    }

    /** Returns the discount badge's background colour, text colour and label. */
    fun discountParts(item: PostComposeState): Triple<String, String, String> {
        // For example, with dismissed true, prefix "#E53935", suffix "#FFFFFF", limit 5 and
        // headerText "15", the result is ("#E53935", "#FFFFFF", "15%").
        val background: String
        val label: String
        val textColor: String
        // When dismissed is false, all three parts are empty and renderItem draws no badge.
        if (item.dismissed) {
            background = item.prefix
            var percent = "%"
            // When limit is 0, the label is a bare "%" whatever headerText holds. Otherwise a
            // non-zero headerText goes in front of the sign, while "0" or an empty value leaves
            // "%". In all three branches the text colour is suffix, or empty when suffix is null.
            if (item.limit == 0) {
                textColor = item.suffix.orEmpty()
            } else if (!item.headerText.isNullOrEmpty() && item.headerText!!.toInt() != 0) {
                textColor = item.suffix.orEmpty()
                percent = item.headerText + '%'
            } else {
                textColor = item.suffix.orEmpty()
            }
            label = percent
        } else {
            background = ""
            textColor = ""
            label = ""
        }
        // An empty prefix or suffix also hides the badge, since renderItem requires all three
        // parts to be non-empty.
        return Triple(background, textColor, label)
    }

    /** Returns the price to show first and, when on sale, the sale price. */
    fun formatPrices(item: PostComposeState): Pair<String, String> {
        // A null or non-numeric filterText becomes 0, which turns off the sale case below.
        val salePrice = item.filterText?.toFloatOrNull() ?: 0f
        // searchQuery is the price struck through during a sale, and sortOrder is the price shown
        // first.
        val regularPrice = item.searchQuery
        val price = item.sortOrder
        // Both parts start empty, so a missing price yields empty strings, not null.
        var regularHtml: Spanned = Html.fromHtml("", 63)
        var salePriceHtml: Spanned = Html.fromHtml("", 63)

        // There are three cases: sortOrder set and on sale, sortOrder set without a sale, and only
        // searchQuery set. With neither set, both parts stay empty.
        if (!price.isNullOrEmpty()) {
            // A sale needs a non-zero filterText and loading set to true; first then holds
            // searchQuery and second holds sortOrder. For example, filterText "8", loading true,
            // sortOrder "8" and searchQuery "10" give first "10" and a second part holding 8.
            // renderItem draws 8 with 10 struck through.
            if (salePrice != 0f && item.loading) {
                regularHtml = Html.fromHtml("<s><font color='#a1a1a1'>$regularPrice</font></s>", 63)
                salePriceHtml = Html.fromHtml("<font color='#000000'> $price</font>", 63)
            } else {
                // Without a sale, sortOrder alone goes into first and second stays empty.
                regularHtml = Html.fromHtml("<font color='#000000'> $price</font>", 63)
            }
        } else if (!item.searchQuery.isNullOrEmpty()) {
            // With sortOrder empty, searchQuery is used as the only price.
            regularHtml = Html.fromHtml("<font color='#000000'>$regularPrice</font>", 63)
        }

        // Converting Spanned to String keeps only the text, so the colours and the strike in the
        // markup do not reach the caller; renderItem sets its own colour and LineThrough. Each
        // part is parsed once more before it is returned.
        return Pair(
            Html.fromHtml(regularHtml.toString(), 63).toString(),
            Html.fromHtml(salePriceHtml.toString(), 63).toString()
        )
    }

    /**
     * The pair holds whether the count may be shown and the text to show.
     */
    fun buildRatingText(item: PostComposeState): Pair<Boolean, String> {
        // When showRatingCount is false, the result is (false, "").
        if (!item.showRatingCount) return Pair(false, "")
        val inner = item.ratingCount.toString()
        // Otherwise the count is wrapped in brackets, so ratingCount 12 gives (true, "(12)").
        return if (inner.isNotEmpty()) {
            Pair(true, "(" + item.ratingCount + ")")
        } else {
            Pair(true, "")
        }
    }

    /**
     * Composes one product card. Both layouts share the aspect ratio, the quantity state and the
     * helper methods above. The wide layout stacks image, title, rating and prices in a Column,
     * and the row layout puts a 124dp image column beside the text. Badges, the stock label and
     * the cart controls are laid over an enclosing Box.
     */
    @OptIn(ExperimentalPagerApi::class)
    @Composable
    fun renderItem(item: PostComposeState) {
        val haptic = LocalHapticFeedback.current
        // The ratio defaults to 1:1. An aspectRatio of "4:3" splits into "4" and "3", and every
        // image box then uses 4/3, about 1.33, as width over height.
        var ratioWidth = "1"
        var ratioHeight = "1"
        val ratio = item.aspectRatio
        if (!ratio.isNullOrEmpty()) {
            ratioWidth = ratio.split(":")[0]
            ratioHeight = ratio.split(":")[1]
        }
        // The counter is remembered without a key, so within one composition it keeps local
        // changes. item.spacing only seeds it, except that a spacing of 0 resets it to 0 on the
        // next composition.
        val quantity = remember { mutableStateOf(item.spacing) }
        if (item.spacing == 0) {
            quantity.value = 0
        }

        // isWideLayout was fixed at construction.
        if (isWideLayout) {
            // layoutType "soft_corner" gives 10dp rounded corners; any other value, null included,
            // gives square ones. The same value shapes the clip, the background and the images.
            val corner = if (item.layoutType == "soft_corner") 10.dp else 0.dp
            // A tap anywhere on the card that no inner clickable handles opens the item's details.
            // clip comes before clickable, so the press effect follows the corners.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(corner))
                    .clickable { actions.openItemDetails(item) }
                    .background(cardBackground, RoundedCornerShape(corner))
            ) {
                Box {
                    Column {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .background(cardBackground, RoundedCornerShape(corner))
                        ) {
                            // The pager starts on item.initialPage. Here the state exists even
                            // without images, because the page indicator below reads it in both
                            // cases.
                            val pagerState = rememberPagerState(item.initialPage)
                            val images = item.tags
                            // With at least one image, a swipeable pager is shown; otherwise the
                            // placeholder drawable fills the same aspect-ratio box.
                            if (images != null && images.size > 0) {
                                // Keeps the first image from the first composition as a fallback
                                // for a page index that has no entry.
                                val firstImage = remember { mutableStateOf(images[0]) }
                                HorizontalPager(count = images.size, state = pagerState) { page ->
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .aspectRatio(ratioWidth.toFloat() / ratioHeight.toFloat())
                                            .clip(RoundedCornerShape(corner))
                                    ) {
                                        // When published is true the image is cropped to fill the
                                        // box; when it is false the image is scaled to the box
                                        // width.
                                        Image(
                                            painter = rememberImagePainter(images.getOrNull(page) ?: firstImage.value),
                                            contentDescription = "",
                                            modifier = Modifier.fillMaxSize(),
                                            contentScale = if (item.published) ContentScale.Crop else ContentScale.FillWidth
                                        )
                                    }
                                }
                            } else {
                                val scale = if (item.published) ContentScale.Crop else ContentScale.FillWidth
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .aspectRatio(ratioWidth.toFloat() / ratioHeight.toFloat())
                                        .clip(RoundedCornerShape(corner))
                                ) {
                                    Image(
                                        painter = rememberImagePainter(ColorHelper.placeholderImage()),
                                        contentDescription = "",
                                        modifier = Modifier.fillMaxSize().align(Alignment.Center),
                                        contentScale = scale
                                    )
                                }
                            }
                            // The heart appears only when bookmarked is true.
                            if (item.bookmarked) {
                                // The local flag is keyed on item.liked, so a new value
                                // from the item discards the local toggle. The red heart needs
                                // both flags true. Tapping to add shows the outline until the item
                                // comes back with isInWishlist true, while tapping to remove
                                // clears the red heart at once.
                                val wishlisted = remember(item.liked) { mutableStateOf(item.liked) }
                                // Rebuilt whenever the local flag or item.liked changes, and
                                // derivedStateOf then yields the drawable id.
                                val heartIcon = remember(wishlisted.value, item.liked) {
                                    derivedStateOf {
                                        if (wishlisted.value && item.liked) R.drawable.ic_heart_red else R.drawable.ic_heart
                                    }
                                }
                                // Logs the item's postId and both flags on every composition of
                                // the heart.
                                Logger.log(
                                    item.postId + " ::",
                                    item.liked.toString() + " ------------ currentWishListStatus " + wishlisted.value
                                )
                                // The heart sits at the bottom-right of the image box, with a 42dp
                                // touch area around a 22dp icon.
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.BottomEnd)
                                        .size(42.dp)
                                        .padding(6.dp)
                                        .clickable {
                                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                            // The flag is flipped before updateItemStatus, so the
                                            // call receives the new value. ToggleFlagAction is
                                            // given the same state object.
                                            wishlisted.value = !wishlisted.value
                                            actions.updateItemStatus(item.description.orEmpty(), ToggleFlagAction(wishlisted, item), wishlisted.value)
                                        }
                                ) {
                                    // The accessibility text is the wishlist_heart string,
                                    // formatted with the HTML-decoded postId.
                                    Image(
                                        painter = painterResource(heartIcon.value),
                                        contentDescription = context.getString(R.string.wishlist_heart, Html.fromHtml(item.postId ?: "", 0).toString()),
                                        modifier = Modifier.size(22.dp)
                                    )
                                }
                            }
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.BottomCenter)
                                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp)
                            ) {
                                // The dots sit over the bottom of the image, one per entry in
                                // item.tags. The current pager page is white and the rest are
                                // light grey.
                                drawPageIndicator(
                                    item.tags.size,
                                    pagerState.currentPage,
                                    Color(255, 255, 255),
                                    Color(207, 207, 207)
                                )
                            }
                        }

                        // The title is seeded from plainTitle when set, otherwise from the
                        // HTML-decoded postId, otherwise empty. It is remembered without a key.
                        val title = remember {
                            mutableStateOf(
                                item.plainTitle ?: item.postId?.let { Html.fromHtml(it, 0).toString() } ?: ""
                            )
                        }
                        // This runs only when plainTitle is missing. The callback writes the
                        // translation both to the state and to item.plainTitle, so later
                        // compositions and rebinds skip the call.
                        if (item.plainTitle.isNullOrEmpty()) {
                            LanguageTranslator.translate(item.postId?.let { Html.fromHtml(it, 0).toString() } ?: "") {
                                title.value = it
                                item.plainTitle = it
                            }
                        }
                        // minLines 2 reserves two lines even for a short title, and maxLines 2
                        // cuts longer titles with an ellipsis.
                        Text(
                            text = title.value,
                            modifier = Modifier.padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 0.dp),
                            color = strikePriceColor,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            minLines = 2,
                            style = textStyles.h6
                        )
                        Row(modifier = Modifier.padding(start = 10.dp, top = 5.7.dp, end = 10.dp, bottom = 0.dp)) {
                            val ratingText = buildRatingText(item)
                            // hint holds the average rating as text, and a null or empty hint
                            // shows 0.0. Float.toString does the formatting, so "4" shows 4.0 and
                            // "4.5" shows 4.5.
                            val rating = item.hint
                            val averageRating = if (!rating.isNullOrEmpty()) rating.toFloat() else 0f
                            // showRating gates the whole group, while showRatingStar gates only
                            // the star icon.
                            if (item.showRating) {
                                if (item.showRatingStar) {
                                    Image(
                                        painter = painterResource(R.drawable.ic_star),
                                        contentDescription = "",
                                        modifier = Modifier.width(14.dp).height(14.dp)
                                    )
                                }
                                Text(
                                    text = averageRating.toString(),
                                    modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                                    color = ratingColor,
                                    style = textStyles.h2
                                )
                                // Shows the count text from buildRatingText, such as (12), or
                                // nothing.
                                Text(
                                    text = ratingText.second,
                                    modifier = Modifier
                                        .padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                                        .align(Alignment.CenterVertically),
                                    color = ratingColor,
                                    style = textStyles.h2
                                )
                            }
                        }
                        // With a sale price, the sale price comes first in bold and the regular
                        // price sits below it struck through. Otherwise the single price is shown.
                        val prices = formatPrices(item)
                        if (prices.second.isNotEmpty()) {
                            Text(
                                text = prices.second,
                                modifier = Modifier.padding(start = 10.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                                color = stockColor,
                                style = textStyles.h1
                            )
                            Text(
                                text = prices.first,
                                modifier = Modifier.padding(start = 10.dp, top = 1.3.dp, end = 0.dp, bottom = 10.dp),
                                color = labelColor,
                                textDecoration = TextDecoration.LineThrough,
                                style = textStyles.h4
                            )
                        } else {
                            Text(
                                text = prices.first,
                                modifier = Modifier.padding(start = 10.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                                color = stockColor,
                                style = textStyles.h1
                            )
                            // This empty Text has the same padding, so cards without a sale keep
                            // the height of cards with one.
                            Text(
                                text = "",
                                modifier = Modifier.padding(start = 10.dp, top = 1.3.dp, end = 0.dp, bottom = 10.dp),
                                color = labelColor,
                                textDecoration = TextDecoration.LineThrough,
                                style = textStyles.h4
                            )
                        }
                    }

                    // discountParts is called once for each part, and all three parts must be
                    // non-empty for the badge to show.
                    val badgeLabel = discountParts(item).third
                    val badgeBackground = discountParts(item).first
                    val badgeTextColor = discountParts(item).second
                    if (badgeLabel.isNotEmpty() && badgeBackground.isNotEmpty() && badgeTextColor.isNotEmpty()) {
                        // The bare "%" label gets 20dp, and any label with a number, such as
                        // "15%", gets 30dp.
                        val badgeWidth = if (badgeLabel != "%") 30.dp else 20.dp
                        val backgroundColor = ColorHelper.parseColor(
                            ColorHelper.discountBadgeColor, ColorHelper.discountBadgeColor, badgeBackground
                        )
                        // No alignment is set, so the badge sits at the top-left of the enclosing
                        // Box, over the image.
                        Box(
                            modifier = Modifier
                                .padding(horizontal = 13.dp, vertical = 0.dp)
                                .height(27.dp)
                                .width(badgeWidth)
                        ) {
                            // The badge background drawable is stretched to the box and tinted
                            // with the parsed colour.
                            Image(
                                painter = painterResource(R.drawable.ic_discount_background),
                                contentDescription = "",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.FillBounds,
                                colorFilter = ColorFilter.tint(backgroundColor)
                            )
                            // The label is centred on one line, and its colour is parsed from the
                            // text-colour part returned by discountParts.
                            Text(
                                text = badgeLabel,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(start = 4.3.dp, top = 7.3.dp, end = 4.3.dp, bottom = 0.dp),
                                color = ColorHelper.parseColor(ColorHelper.darkText, ColorHelper.darkText, badgeTextColor),
                                textAlign = TextAlign.Center,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = textStyles.h4
                            )
                        }
                    }

                    // A stock label appears only when offset is 1 and caption has text.
                    val stockText = if (item.offset == 1 && item.caption.isNotEmpty()) item.caption else ""
                    // Remembered without a key. The translation callback writes into it, and the
                    // untranslated caption shows until then.
                    val stockLabel = remember { mutableStateOf(stockText) }
                    LanguageTranslator.translate(stockText) { stockLabel.value = it }
                    // pinned picks both the text colour and the badge background.
                    val stockTextColor = if (item.pinned) ColorHelper.inStockTextColor else ColorHelper.outOfStockTextColor
                    val stockBackground = ColorHelper.stockBadgeBackground(item.pinned)
                    if (stockText.isNotEmpty()) {
                        // The stock label sits in the top-right corner of the card, opposite the
                        // discount badge.
                        Text(
                            text = stockLabel.value,
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(6.dp, 6.dp)
                                .background(stockBackground, RoundedCornerShape(3.dp))
                                .padding(start = 4.dp, top = 0.7.dp, end = 4.dp, bottom = 0.dp),
                            color = stockTextColor,
                            style = textStyles.h4
                        )
                    }

                    // Only items that pass canAddToCart get cart controls.
                    if (canAddToCart(item)) {
                        // A count of zero shows a single 37dp plus button, and any other count
                        // shows the 82dp minus, count and plus counter.
                        if (quantity.value == 0) {
                            Box(
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .height(37.dp)
                                    .width(37.dp)
                                    .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 10.dp)
                                    .border(1.dp, badgeColor, RoundedCornerShape(6.dp))
                                    .clickable(onClick = AddToCartAction(quantity, haptic, item, this@ProductCardAdapter))
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.ic_plus),
                                    contentDescription = "Add to cart",
                                    modifier = Modifier.padding(9.dp),
                                    colorFilter = ColorFilter.tint(badgeColor)
                                )
                            }
                        } else {
                            // This Box's own clickable takes taps that land between the buttons,
                            // so they give haptic feedback and do not reach the card's
                            // openItemDetails.
                            Box(
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .height(37.dp)
                                    .width(82.dp)
                                    .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 10.dp)
                                    .border(1.dp, badgeColor, RoundedCornerShape(6.dp))
                                    .clickable(onClick = HapticFeedbackAction(haptic))
                            ) {
                                // Three equal-weight slots hold the minus icon, the count and the
                                // plus icon.
                                Row(modifier = Modifier.fillMaxSize()) {
                                    // The 8dp minus icon has its own clickable, and
                                    // DecrementAction receives the quantity state, the item and
                                    // the adapter.
                                    Image(
                                        painter = painterResource(R.drawable.ic_minus),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .weight(1f)
                                            .padding(start = 9.dp, top = 0.dp, end = 5.dp, bottom = 0.dp)
                                            .align(Alignment.CenterVertically)
                                            .size(8.dp)
                                            .clickable(onClick = DecrementAction(quantity, item, this@ProductCardAdapter)),
                                        colorFilter = ColorFilter.tint(badgeColor)
                                    )
                                    // Reads quantity.value, so any write to the state redraws the
                                    // number.
                                    Text(
                                        text = quantity.value.toString(),
                                        modifier = Modifier.weight(1f).align(Alignment.CenterVertically),
                                        color = subtitleColor,
                                        textAlign = TextAlign.Center,
                                        style = textStyles.h3
                                    )
                                    // The plus icon gets the same sizing as the minus icon, with
                                    // IncrementAction taking the same three arguments.
                                    Image(
                                        painter = painterResource(R.drawable.ic_plus),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .weight(1f)
                                            .size(8.dp)
                                            .align(Alignment.CenterVertically)
                                            // Each tap sends the new total to
                                            // onQuantityChanged, not the step; the stock caps it.
                                            .clickable(onClick = IncrementAction(quantity, item, this@ProductCardAdapter)),
                                        colorFilter = ColorFilter.tint(badgeColor)
                                    )
                                }
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.weight(1f))
            }
        } else {
            // The row layout uses the same corner rule as the wide layout.
            val corner = if (item.layoutType == "soft_corner") 10.dp else 0.dp
            // The same wishlist rule applies as in the wide layout. The heart is red only when the
            // local toggle and item.liked are both true, and a new item value resets the
            // toggle.
            val wishlisted = remember(item.liked) { mutableStateOf(item.liked) }
            // Computed directly on each composition, where the wide layout uses derivedStateOf.
            val heartIcon = if (wishlisted.value && item.liked) R.drawable.ic_heart_red else R.drawable.ic_heart
            // Outer card with a 10dp bottom gap to the next card, a border and regularPriceColor.
            // Taps on it open the details.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp)
                    .border(1.dp, borderColor, RoundedCornerShape(corner))
                    .background(regularPriceColor)
                    .clickable { actions.openItemDetails(item) }
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(cardBackground, RoundedCornerShape(10.dp))
                ) {
                    Column {
                        // The image column is fixed at 124dp wide.
                        Box(
                            modifier = Modifier
                                .width(124.dp)
                                .wrapContentHeight()
                                .background(cardBackground, RoundedCornerShape(corner))
                        ) {
                            val images = item.tags
                            if (images != null && images.size > 0) {
                                // Here the pager state is created only when there are images,
                                // since the indicator is drawn only in that branch.
                                val pagerState = rememberPagerState(item.initialPage)
                                val firstImage = remember { mutableStateOf(images[0]) }
                                HorizontalPager(count = images.size, state = pagerState) { page ->
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .aspectRatio(ratioWidth.toFloat() / ratioHeight.toFloat())
                                            .clip(RoundedCornerShape(corner))
                                    ) {
                                        Image(
                                            painter = rememberImagePainter(images.getOrNull(page) ?: firstImage.value),
                                            contentDescription = "",
                                            modifier = Modifier.fillMaxSize(),
                                            contentScale = if (item.published) ContentScale.Crop else ContentScale.FillWidth
                                        )
                                    }
                                }
                                // A row of dots at the bottom of the image, one per image shown.
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .align(Alignment.BottomCenter)
                                        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp)
                                ) {
                                    drawPageIndicator(
                                        images.size,
                                        pagerState.currentPage,
                                        Color(255, 255, 255),
                                        Color(207, 207, 207)
                                    )
                                }
                            } else {
                                // Without images, the placeholder fills the column at the card's
                                // aspect ratio.
                                val scale = if (item.published) ContentScale.Crop else ContentScale.FillWidth
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    Image(
                                        painter = rememberImagePainter(ColorHelper.placeholderImage()),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .aspectRatio(ratioWidth.toFloat() / ratioHeight.toFloat())
                                            .clip(RoundedCornerShape(corner))
                                            .align(Alignment.CenterHorizontally),
                                        contentScale = scale
                                    )
                                }
                            }
                            // In this layout the heart sits at the top-right of the image, not the
                            // bottom.
                            if (item.bookmarked) {
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.TopEnd)
                                        .padding(6.dp)
                                        .clickable {
                                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                            // The flag is flipped before the call, so
                                            // updateItemStatus gets the new value.
                                            // ToggleFlagAction2 holds the same state.
                                            wishlisted.value = !wishlisted.value
                                            actions.updateItemStatus(item.description.orEmpty(), ToggleFlagAction2(wishlisted, item), wishlisted.value)
                                        }
                                ) {
                                    Image(
                                        painter = painterResource(heartIcon),
                                        contentDescription = context.getString(R.string.wishlist_heart, Html.fromHtml(item.postId ?: "", 0).toString()),
                                        modifier = Modifier.size(22.dp)
                                    )
                                }
                            }
                        }
                    }
                    // Text column holding the title, rating, prices and stock label.
                    Column(modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp)) {
                        // The title follows the same seeding and translation rule as in the wide
                        // layout.
                        val title = remember {
                            mutableStateOf(
                                item.plainTitle ?: item.postId?.let { Html.fromHtml(it, 0).toString() } ?: ""
                            )
                        }
                        if (item.plainTitle.isNullOrEmpty()) {
                            LanguageTranslator.translate(item.postId?.let { Html.fromHtml(it, 0).toString() } ?: "") {
                                title.value = it
                                item.plainTitle = it
                            }
                        }
                        // Unlike the wide layout, there is no minLines here, so a one-line title
                        // leaves the column shorter.
                        Text(
                            text = title.value,
                            modifier = Modifier.padding(start = 10.dp, top = 13.dp, end = 30.dp, bottom = 0.dp),
                            color = salePriceColor,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = textStyles.h6
                        )
                        // Same rating logic as the wide layout.
                        Row(modifier = Modifier.padding(start = 10.dp, top = 5.7.dp, end = 10.dp, bottom = 0.dp)) {
                            val ratingText = buildRatingText(item)
                            val rating = item.hint
                            val averageRating = if (!rating.isNullOrEmpty()) rating.toFloat() else 0f
                            if (item.showRating) {
                                if (item.showRatingStar) {
                                    Image(
                                        painter = painterResource(R.drawable.ic_star),
                                        contentDescription = "",
                                        modifier = Modifier.width(14.dp).height(14.dp)
                                    )
                                }
                                Text(
                                    text = averageRating.toString(),
                                    modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                                    color = ratingColor,
                                    style = textStyles.h2
                                )
                                Text(
                                    text = ratingText.second,
                                    modifier = Modifier
                                        .padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                                        .align(Alignment.CenterVertically),
                                    color = ratingColor,
                                    style = textStyles.h2
                                )
                            }
                        }
                        Row(modifier = Modifier.padding(start = 10.dp, top = 5.7.dp, end = 10.dp, bottom = 0.dp)) {
                            // Here the prices share one line: the sale price, then the regular
                            // price struck through beside it. Without a sale, only the first price
                            // shows.
                            val prices = formatPrices(item)
                            if (prices.second.isNotEmpty()) {
                                Text(
                                    text = prices.second,
                                    color = stockColor,
                                    style = textStyles.h1
                                )
                                Text(
                                    text = prices.first,
                                    modifier = Modifier
                                        .align(Alignment.CenterVertically)
                                        .padding(start = 5.3.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                                    color = labelColor,
                                    textDecoration = TextDecoration.LineThrough,
                                    style = textStyles.h4
                                )
                            } else {
                                Text(
                                    text = prices.first,
                                    color = stockColor,
                                    style = textStyles.h1
                                )
                            }
                        }
                        // Same stock rule as the wide layout, but drawn inline under the prices
                        // and without a background.
                        val stockText = if (item.offset == 1 && item.caption.isNotEmpty()) item.caption else ""
                        val stockLabel = remember { mutableStateOf(stockText) }
                        LanguageTranslator.translate(stockText) { stockLabel.value = it }
                        val stockTextColor = if (item.pinned) ColorHelper.inStockTextColor else ColorHelper.outOfStockTextColor
                        if (stockText.isNotEmpty()) {
                            Text(
                                text = stockLabel.value,
                                modifier = Modifier
                                    .padding(6.dp, 6.dp)
                                    .padding(start = 4.dp, top = 0.7.dp, end = 4.dp, bottom = 0.dp),
                                color = stockTextColor,
                                style = textStyles.h4
                            )
                        }
                    }
                }

                // Discount badge with the same rule as the wide layout, placed at the top-left of
                // the whole card.
                val badgeLabel = discountParts(item).third
                val badgeBackground = discountParts(item).first
                val badgeTextColor = discountParts(item).second
                if (badgeLabel.isNotEmpty() && badgeBackground.isNotEmpty() && badgeTextColor.isNotEmpty()) {
                    val badgeWidth = if (badgeLabel != "%") 30.dp else 20.dp
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 13.dp, vertical = 0.dp)
                            .height(27.dp)
                            .width(badgeWidth)
                    ) {
                        val backgroundColor = ColorHelper.parseColor(
                            ColorHelper.discountBadgeColor, ColorHelper.discountBadgeColor, badgeBackground
                        )
                        Image(
                            painter = painterResource(R.drawable.ic_discount_background),
                            contentDescription = "",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.FillBounds,
                            colorFilter = ColorFilter.tint(backgroundColor)
                        )
                        Text(
                            text = badgeLabel,
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(start = 4.3.dp, top = 7.3.dp, end = 4.3.dp, bottom = 0.dp),
                            color = ColorHelper.parseColor(ColorHelper.darkText, ColorHelper.darkText, badgeTextColor),
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = textStyles.h4
                        )
                    }
                }

                // Cart controls at the bottom-right of the whole card, using 10dp icons instead of
                // the wide layout's 8dp.
                if (canAddToCart(item)) {
                    if (quantity.value == 0) {
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .height(37.dp)
                                .width(37.dp)
                                .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 10.dp)
                                .border(1.dp, badgeColor, RoundedCornerShape(6.dp))
                                .clickable(onClick = AddToCartAction(quantity, haptic, item, this@ProductCardAdapter))
                        ) {
                            Image(
                                painter = painterResource(R.drawable.ic_plus),
                                contentDescription = "Add to cart",
                                modifier = Modifier.padding(9.dp),
                                colorFilter = ColorFilter.tint(badgeColor)
                            )
                        }
                    } else {
                        // The same counter as in the wide layout, whose Box takes the taps that
                        // land between the buttons.
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .height(37.dp)
                                .width(82.dp)
                                .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 10.dp)
                                .border(1.dp, badgeColor, RoundedCornerShape(6.dp))
                                .clickable(onClick = HapticFeedbackAction(haptic))
                        ) {
                            Row(modifier = Modifier.fillMaxSize()) {
                                Image(
                                    painter = painterResource(R.drawable.ic_minus),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .weight(1f)
                                        .padding(start = 9.dp, top = 0.dp, end = 5.dp, bottom = 0.dp)
                                        .align(Alignment.CenterVertically)
                                        .size(10.dp)
                                        .clickable(onClick = DecrementAction(quantity, item, this@ProductCardAdapter)),
                                    colorFilter = ColorFilter.tint(badgeColor)
                                )
                                Text(
                                    text = quantity.value.toString(),
                                    modifier = Modifier.weight(1f).align(Alignment.CenterVertically),
                                    color = subtitleColor,
                                    textAlign = TextAlign.Center,
                                    style = textStyles.h3
                                )
                                Image(
                                    painter = painterResource(R.drawable.ic_plus),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .weight(1f)
                                        .align(Alignment.CenterVertically)
                                        .size(10.dp)
                                        .clickable(onClick = IncrementAction(quantity, item, this@ProductCardAdapter)),
                                    colorFilter = ColorFilter.tint(badgeColor)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the ComposeView that is the item view itself.
     */
    class ProductViewHolder(val composeView: ComposeView) : RecyclerView.ViewHolder(composeView)

    /**
     * Static helpers that take the adapter or a state object explicitly.
     */
    companion object {
        /** Every count the card's actions reach goes to the listener through here. */
        fun onAction(owner: ProductCardAdapter, item: PostComposeState, quantity: Int) {
            // Forwards to the private updateCart, which passes the item and the count unchanged to
            // actions.onQuantityChanged.
            owner.updateCart(item, quantity)
        }

        /**
         * Both helpers return the flag's current value. Read inside composition, that read
         * subscribes the caller to changes.
         */
        fun isWishListed(flag: MutableState<Boolean>) = flag.value

        fun isHeartFilled(flag: MutableState<Boolean>) = flag.value
    }

    /**
     * ListAdapter uses this to diff each submitted list against the previous one.
     */
    object ProductDiffCallback : DiffUtil.ItemCallback<PostComposeState>() {
        override fun areItemsTheSame(oldItem: PostComposeState, newItem: PostComposeState): Boolean {
            // Items are matched by description, so products sharing a description are treated as
            // one item.
            return oldItem.description == newItem.description
        }

        override fun areContentsTheSame(oldItem: PostComposeState, newItem: PostComposeState): Boolean {
            // Relies on PostComposeState's equals, and a matched item whose contents differ is
            // rebound.
            return oldItem == newItem
        }
    }
}
