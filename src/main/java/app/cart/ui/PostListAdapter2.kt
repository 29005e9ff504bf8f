package app.cart.ui

import android.content.Context
import android.view.ViewGroup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.dpa.android.R

import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter

import common.AppFonts
import common.AppStyle
import common.AppTheme
import common.DateTextFormatter
import common.LayoutHelpers

import l2.b0_2

import palette.PlaceholderPalette

// ---- Adapter ----

class PostListAdapter2(
    context: Context,
    val isCompact: Boolean,
    val onItemClick: (CartItem) -> Unit,
    val onSubmit: (Boolean, String, (Boolean) -> Unit) -> Unit,
    val onExpandChanged: (Boolean) -> Unit
) : PagingDataAdapter<CartItem, PostListAdapter2.PostViewHolder>(PostDiffCallback) {

    /**
     * These initial values repeat what onBindViewHolder computes; change both places together or
     * the first bind will differ from later ones.
     */
    var textColor = if (AppStyle.colorMode == AppTheme.ColorMode.DARK) AppStyle.darkTextColor else AppStyle.lightTextColor
    var grayTextColor = if (AppStyle.colorMode == AppTheme.ColorMode.DARK) AppStyle.darkTextColor else AppStyle.lightSecondaryTextColor
    var backgroundColor = AppStyle.placeholderColor
    var subTextColor = if (AppStyle.colorMode == AppTheme.ColorMode.DARK) AppStyle.darkSubTextColor else AppStyle.lightSubTextColor
    var descriptionTextColor = if (AppStyle.colorMode == AppTheme.ColorMode.DARK) AppStyle.darkSubTextColor else AppStyle.lightSubTextColor
    var infoBackgroundColor = if (AppStyle.colorMode == AppTheme.ColorMode.DARK) AppStyle.darkMetaTextColor else AppStyle.lightMetaTextColor
    var borderColor = if (AppStyle.colorMode == AppTheme.ColorMode.DARK) AppStyle.darkBorderColor else AppStyle.lightBorderColor
    var activeBackgroundColor = AppStyle.cardBackgroundColor()
    var activeBorderColor = AppStyle.accentColor()

    var titleStyle = TextStyle(
        color = textColor,
        fontSize = 14.sp,
        fontWeight = b0_2.x,
        fontFamily = AppFonts.regular
    )
    var metaStyle = TextStyle(
        color = grayTextColor,
        fontSize = 12.sp,
        fontWeight = b0_2.x,
        fontFamily = AppFonts.regular
    )
    var bodyStyle = TextStyle(
        color = descriptionTextColor,
        fontSize = 10.sp,
        fontWeight = b0_2.u,
        fontFamily = AppFonts.regular
    )
    /**
     * This style has no colour, so each Text that uses it must pass its own colour.
     */
    var highlightStyle = TextStyle(
        fontSize = 9.sp,
        fontWeight = b0_2.u,
        fontFamily = AppFonts.regular
    )

    object PostDiffCallback : DiffUtil.ItemCallback<CartItem>() {
        override fun areItemsTheSame(oldItem: CartItem, newItem: CartItem): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: CartItem, newItem: CartItem): Boolean = oldItem.id == newItem.id
    }

    @Composable
    fun PostItem(post: CartItem) {
        // The same ratio and shape are used for the grid image and for the list thumbnail.
        val aspectRatio = LayoutHelpers.aspectRatioOf(post.imageRatio)
        val shape = LayoutHelpers.shapeOf(post.imageCorners, aspectRatio)
        val isMarked by remember(false) { mutableStateOf(false) }
        val inputModeManager = LocalInputModeManager.current
        isMarked

        // isCompact is fixed for the adapter's lifetime, so every item uses the same layout: a
        // grid card or a list row.
        if (isCompact) {
            // Grid card: image on top, text below
            val painter = rememberAsyncImagePainter(
                model = post.imageUrl,
                error = painterResource(AppStyle.placeholderImage())
            )
            // The clip comes before clickable, so the ripple follows the card shape.
            Column(
                modifier = Modifier
                    .clip(shape)
                    .clickable { onItemClick(post) }
            ) {
                Box(
                    modifier = Modifier
                        .background(PlaceholderPalette.imageBackground, shape)
                        .aspectRatio(aspectRatio)
                        .align(Alignment.CenterHorizontally)
                ) {
                    val imageModifier = Modifier
                        .aspectRatio(aspectRatio)
                        .clip(shape)
                        .align(Alignment.Center)
                        .fillMaxWidth()
                    // A shimmer shows while the image loads. Once it succeeds or fails, the plain
                    // image modifier is used.
                    val stateModifier = if (painter.state is AsyncImagePainter.State.Loading) {
                        LayoutHelpers.shimmer(imageModifier)
                    } else {
                        imageModifier.padding(0.dp)
                        imageModifier.background(k1.w_2.g)
                    }
                    Image(
                        painter = painter,
                        contentDescription = "",
                        modifier = stateModifier,
                        contentScale = if (post.cropImage) ContentScale.Crop else ContentScale.Fit
                    )
                }

                // The author row appears in grid mode only when showAuthorInGrid is set. The
                // avatar and name inside it have their own flags.
                if (post.showAuthorInGrid) {
                    Row(
                        modifier = Modifier.padding(start = 10.dp, top = 10.dp, end = 6.dp, bottom = 0.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (post.showAuthorAvatar) {
                            val avatarPainter = rememberAsyncImagePainter(model = null)
                            val avatarModifier = Modifier
                                .padding(end = 6.dp)
                                .background(backgroundColor, CircleShape)
                                .alignByBaseline()
                                .clip(CircleShape)
                            val avatarBackground = if (avatarPainter.state is AsyncImagePainter.State.Error) {
                                avatarModifier.background(backgroundColor, CircleShape)
                            } else {
                                avatarModifier.background(k1.w_2.a_2.b())
                            }
                            Image(
                                painter = avatarPainter,
                                contentDescription = null,
                                modifier = avatarBackground.size(16.dp)
                            )
                        }
                        // Null and empty names are both skipped, so the elvis fallback below only
                        // satisfies the type.
                        if (!post.authorName.isNullOrEmpty()) {
                            Text(
                                text = post.authorName ?: "",
                                modifier = Modifier
                                    .padding(end = 4.dp)
                                    .alignByBaseline(),
                                color = subTextColor,
                                style = highlightStyle
                            )
                        }
                    }
                }

                // rememberSaveable runs its initializer only once per slot, so without this effect
                // a rebound view would keep the previous post's title. The effect is keyed on the
                // raw title and stores it without tags.
                var title by rememberSaveable { mutableStateOf(stripHtml(post.title)) }
                LaunchedEffect(post.title) {
                    title = stripHtml(post.title)
                }
                Text(
                    text = title,
                    modifier = Modifier.padding(start = 10.dp, top = 8.dp, end = 10.dp, bottom = 6.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = metaStyle
                )

                // Excerpt without shortcodes and inline images
                val shortcodeRegex = Regex("\\[(.*)]")
                // The shortcode pattern is greedy and stops at line breaks, so "a [x] b [y] c"
                // becomes "a  c". Shortcodes are removed before image tags.
                val imageTagRegex = Regex("<img[^>]+>")
                var excerpt = post.excerpt ?: ""
                // A null or empty excerpt falls back to content; if both are empty the description
                // Text is skipped.
                if (excerpt.isEmpty()) {
                    excerpt = post.content ?: ""
                }
                if (excerpt.isNotEmpty()) {
                    val plainText = LayoutHelpers.decodeHtml(
                        imageTagRegex.replace(shortcodeRegex.replace(excerpt, ""), "")
                    )
                    // plainText is recomputed on every composition, but description is replaced
                    // only when contentKey changes. A new excerpt that keeps the same contentKey
                    // keeps the old text here.
                    var description by rememberSaveable { mutableStateOf(plainText) }
                    LaunchedEffect(post.contentKey) {
                        description = plainText
                    }
                    Text(
                        text = description,
                        modifier = Modifier.padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 8.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        style = bodyStyle
                    )
                }

                // The row is shown if either flag is set. With only isFeatured, the row holds just
                // the icon.
                if (post.showDate || post.isFeatured) {
                    Row(
                        modifier = Modifier.padding(start = 10.dp, top = 0.dp, end = 0.dp, bottom = 14.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The grid card shows post.date as given, with no DateTextFormatter pass.
                        // When date is null it shows an empty string.
                        if (post.showDate) {
                            Text(
                                text = post.date ?: "",
                                modifier = Modifier
                                    .padding(end = 5.dp)
                                    .alignByBaseline(),
                                color = infoBackgroundColor,
                                style = highlightStyle
                            )
                        }
                        // In grid mode the featured icon is tinted with activeBorderColor; the
                        // list variant has no tint.
                        if (post.isFeatured) {
                            Image(
                                painter = painterResource(R.drawable.nc_featured),
                                contentDescription = "",
                                modifier = Modifier
                                    .width(10.dp)
                                    .height(9.5.dp),
                                colorFilter = ColorFilter.tint(activeBorderColor)
                            )
                        }
                    }
                }
            }
        } else {
            // List row: text on the left, thumbnail on the right
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp)
                    .background(activeBackgroundColor, RoundedCornerShape(10.dp))
                    .border(1.dp, borderColor, RoundedCornerShape(10.dp))
                    .clip(RoundedCornerShape(10.dp))
                    .padding(14.dp)
                    .clickable { onItemClick(post) }
            ) {
                Row(
                    modifier = Modifier
                        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                        .background(activeBackgroundColor, RoundedCornerShape(10.dp))
                        .align(Alignment.Center),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the text column whatever width the 80dp thumbnail leaves
                    // over.
                    Column(
                        modifier = Modifier
                            .padding(start = 0.dp, top = 0.dp, end = 14.dp, bottom = 0.dp)
                            .weight(1f)
                    ) {
                        // Same pattern as the grid title: the saved state survives recreation, and
                        // the effect refreshes it when a different listTitle is bound.
                        var listTitle by rememberSaveable { mutableStateOf(stripHtml(post.listTitle)) }
                        LaunchedEffect(post.listTitle) {
                            listTitle = stripHtml(post.listTitle)
                        }
                        Text(
                            text = listTitle,
                            modifier = Modifier.padding(bottom = 6.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = titleStyle
                        )

                        // This block is entered when summary or excerpt is set. The text comes
                        // from excerpt, falling back to content, and summary itself is never
                        // displayed.
                        if (!post.summary.isNullOrEmpty() || !post.excerpt.isNullOrEmpty()) {
                            var excerpt = post.excerpt ?: ""
                            if (excerpt.isEmpty()) {
                                excerpt = post.content ?: ""
                            }
                            // Excerpt without shortcodes and inline images
                            val shortcodeRegex = Regex("\\[(.*)]")
                            val imageTagRegex = Regex("<img[^>]+>")
                            val plainText = LayoutHelpers.decodeHtml(
                                imageTagRegex.replace(shortcodeRegex.replace(excerpt, ""), "")
                            )
                            var description by rememberSaveable { mutableStateOf(plainText) }
                            LaunchedEffect(post.contentKey) {
                                description = plainText
                            }
                            // Stripping can leave nothing, for example an excerpt that is only an
                            // image tag, and then no Text is emitted.
                            if (plainText.isNotEmpty()) {
                                Text(
                                    text = description,
                                    modifier = Modifier.padding(bottom = 10.dp),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 3,
                                    style = bodyStyle
                                )
                            }
                        }

                        Row(
                            modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Author details in list mode depend on showAuthorInList. The date and
                            // the featured icon are shown independently of it.
                            if (post.showAuthorInList) {
                                if (post.showAuthorAvatar) {
                                    val avatarPainter = rememberAsyncImagePainter(model = null)
                                    val avatarModifier = Modifier
                                        .padding(end = 6.dp)
                                        .size(16.dp)
                                        .background(backgroundColor, CircleShape)
                                        .clip(CircleShape)
                                    val avatarBackground = if (avatarPainter.state is AsyncImagePainter.State.Error) {
                                        avatarModifier.background(backgroundColor, CircleShape)
                                    } else {
                                        avatarModifier.background(k1.w_2.a_2.a())
                                    }
                                    Image(
                                        painter = avatarPainter,
                                        contentDescription = null,
                                        modifier = avatarBackground.alignByBaseline()
                                    )
                                }
                                if (!post.authorName.isNullOrEmpty()) {
                                    Text(
                                        text = post.authorName ?: "",
                                        modifier = Modifier
                                            .padding(end = 4.dp)
                                            .alignByBaseline(),
                                        color = subTextColor,
                                        style = highlightStyle
                                    )
                                    // Dot between author and date
                                    if (post.showDate && !post.date.isNullOrEmpty()) {
                                        // The separator dot uses the same condition as the date
                                        // Text below, so a dot never appears without a date after
                                        // it.
                                        Box(
                                            modifier = Modifier
                                                .padding(end = 4.dp)
                                                .size(3.dp)
                                                .background(backgroundColor, CircleShape)
                                                .align(Alignment.CenterVertically)
                                        )
                                    }
                                }
                            }

                            // This must match the dot condition above so that the dot and the date
                            // appear together.
                            if (post.showDate && !post.date.isNullOrEmpty()) {
                                var dateText by remember { mutableStateOf(post.date ?: "") }
                                // dateText first holds the raw date string and is replaced
                                // whenever the formatter calls back. The call runs on every
                                // recomposition of this row.
                                DateTextFormatter.format(post.date ?: "") { dateText = it }
                                Text(
                                    text = dateText,
                                    modifier = Modifier
                                        .padding(end = 5.dp)
                                        .alignByBaseline(),
                                    color = infoBackgroundColor,
                                    style = highlightStyle
                                )
                            }

                            if (post.isFeatured) {
                                Image(
                                    painter = painterResource(R.drawable.nc_featured),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .width(10.dp)
                                        .alignByBaseline()
                                        .height(9.5.dp)
                                )
                            }
                        }
                    }

                    // The thumbnail is 80dp wide and its height comes from the aspect ratio, width
                    // divided by height. A ratio of 4/3 gives 60dp, and 1.0 gives 80dp.
                    Box(contentAlignment = Alignment.TopEnd) {
                        // The placeholder image is shown while loading and also on error, so a
                        // failed thumbnail keeps the same look.
                        val thumbnailPainter = rememberAsyncImagePainter(
                            model = post.thumbnailUrl,
                            placeholder = painterResource(AppStyle.placeholderImage()),
                            error = painterResource(AppStyle.placeholderImage())
                        )
                        Image(
                            painter = thumbnailPainter,
                            contentDescription = "",
                            modifier = Modifier
                                .width(80.dp)
                                .align(Alignment.TopEnd)
                                .clip(shape)
                                .aspectRatio(aspectRatio)
                                .align(Alignment.TopEnd),
                            contentScale = if (post.cropThumbnail) ContentScale.Crop else ContentScale.Fit
                        )
                    }
                }
            }
        }
    }

    /**
     * Only tags and the &nbsp; entity are removed, with no space put in their place.
     * "<b>Hi</b>&nbsp;there" becomes "Hithere". Other entities such as &amp; are left as they are.
     */
    fun stripHtml(html: String): String {
        return Regex("<[^>]+>|&nbsp;").replace(html, "")
    }

    /**
     * Colours and styles are recomputed from AppStyle on every bind, so a colour mode change shows
     * up on rows as they are rebound. These are shared adapter fields, so every row reads the
     * values from its own latest bind.
     */
    override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
        // getItem returns null for a paging placeholder, and this cast then throws, so the paging
        // source must not enable placeholders for this adapter.
        val post = getItem(position) as CartItem

        textColor = if (AppStyle.colorMode == AppTheme.ColorMode.DARK) AppStyle.darkTextColor else AppStyle.lightTextColor
        grayTextColor = if (AppStyle.colorMode == AppTheme.ColorMode.DARK) AppStyle.darkTextColor else AppStyle.lightSecondaryTextColor
        subTextColor = if (AppStyle.colorMode == AppTheme.ColorMode.DARK) AppStyle.darkSubTextColor else AppStyle.lightSubTextColor
        backgroundColor = AppStyle.placeholderColor
        descriptionTextColor = if (AppStyle.colorMode == AppTheme.ColorMode.DARK) AppStyle.darkSubTextColor else AppStyle.lightSubTextColor
        infoBackgroundColor = if (AppStyle.colorMode == AppTheme.ColorMode.DARK) AppStyle.darkMetaTextColor else AppStyle.lightMetaTextColor
        borderColor = if (AppStyle.colorMode == AppTheme.ColorMode.DARK) AppStyle.darkBorderColor else AppStyle.lightBorderColor
        activeBackgroundColor = AppStyle.cardBackgroundColor()
        activeBorderColor = AppStyle.accentColor()

        titleStyle = TextStyle(
            color = textColor,
            fontSize = 14.sp,
            fontWeight = b0_2.x,
            fontFamily = AppFonts.regular
        )
        metaStyle = TextStyle(
            color = grayTextColor,
            fontSize = 12.sp,
            fontWeight = b0_2.x,
            fontFamily = AppFonts.regular
        )
        bodyStyle = TextStyle(
            color = descriptionTextColor,
            fontSize = 10.sp,
            fontWeight = b0_2.u,
            fontFamily = AppFonts.regular
        )
        highlightStyle = TextStyle(
            fontSize = 9.sp,
            fontWeight = b0_2.u,
            fontFamily = AppFonts.regular
        )

        // setContent replaces the composition held by the reused ComposeView. State remembered
        // inside PostItem belongs to that view, not to the post.
        holder.composeView.setContent {
            PostItem(post)
        }
    }

    /**
     * Each holder gets a new ComposeView with no layout params; the RecyclerView's layout manager
     * supplies them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {
        return PostViewHolder(ComposeView(parent.context))
    }

    class PostViewHolder(val composeView: ComposeView) : RecyclerView.ViewHolder(composeView)
}
