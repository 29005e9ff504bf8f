/*
 * Shows paged CartItem posts in a RecyclerView in which every row is a ComposeView whose content
 * is built around the composable PostItem. The adapter holds colour and TextStyle fields that
 * onBindViewHolder recomputes from ColorHelper before it sets a row's content. PostItem reads
 * those same fields while composing, so all rows share them. PostItem lays a post out as a grid
 * card or as a list row, chosen by isCompact, and launches effects keyed on the post that later
 * replace the shown title and description. Items are matched by description when paging data
 * changes, and resetItems clears the list through the lifecycle of the attached RecyclerView.
 */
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
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.dpa.android.R

import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter

import app.misc.AppFonts
import app.misc.ColorHelper
import app.misc.LanguageTranslator
import app.misc.ThemeMode

import common.LayoutHelpers

// ---- Adapter ----

class PostListAdapter(
    context: Context,
    val isCompact: Boolean,
    val onItemClick: (CartItem) -> Unit,
    val onSubmit: (Boolean, String, (Boolean) -> Unit) -> Unit,
    val onExpandChanged: (Boolean) -> Unit
) : PagingDataAdapter<CartItem, PostListAdapter.PostViewHolder>(PostDiffCallback) {

    /**
     * These are starting colours, chosen by ColorHelper.themeMode when the adapter is built.
     * PostItem is composed only after onBindViewHolder has reassigned them with the same
     * expressions, so the values written there are the ones rows use. A colour rule has to be
     * edited in both places together.
     */
    var textColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkText else ColorHelper.lightText
    /**
     * grayTextColor colours the grid card title through metaStyle. In dark mode it equals
     * textColor.
     */
    var grayTextColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkText else ColorHelper.lightPrimaryText
    /**
     * This is the same light border colour in both theme modes. It fills image and avatar
     * backgrounds and, in list rows, the dot between the author text and the date.
     */
    var backgroundColor = ColorHelper.lightBorderColor
    /**
     * Colour of the post.thumbnail text in both layouts.
     */
    var subTextColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkSubtleText else ColorHelper.lightSubtleText
    /**
     * Feeds bodyStyle, so it colours the description text in both layouts.
     */
    var descriptionTextColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkSubtleText else ColorHelper.lightSubtleText
    /**
     * Used as the text colour of the date in both layouts, not as a background.
     */
    var infoBackgroundColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkSubtleText else ColorHelper.lightRatingText
    /**
     * Border of the list row card only; grid cards draw no border.
     */
    var borderColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkBorderColor else ColorHelper.lightBorderColor
    /**
     * activeBackgroundColor fills the list row card and its inner Row. activeBorderColor tints the
     * featured icon, in grid cards only.
     */
    var activeBackgroundColor = ColorHelper.cardBackground()
    var activeBorderColor = ColorHelper.primaryColor

    /**
     * titleStyle is the list row title, 14sp bold.
     */
    var titleStyle = TextStyle(
        color = textColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = AppFonts.fontFamily
    )
    /**
     * Grid card title style, 12sp bold.
     */
    var metaStyle = TextStyle(
        color = grayTextColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = AppFonts.fontFamily
    )
    /**
     * Description text in both layouts, shown on at most three lines.
     */
    var bodyStyle = TextStyle(
        color = descriptionTextColor,
        fontSize = 10.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = AppFonts.fontFamily
    )
    /**
     * This style has no colour of its own. Every Text using it passes color explicitly, for
     * example subTextColor for post.thumbnail and infoBackgroundColor for the date.
     */
    var highlightStyle = TextStyle(
        fontSize = 9.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = AppFonts.fontFamily
    )

    /**
     * Lets PagingDataAdapter decide which rows to insert, remove, move or rebind when new paging
     * data arrives.
     */
    object PostDiffCallback : DiffUtil.ItemCallback<CartItem>() {
        // Identity is the description alone. Two different posts with equal descriptions count as
        // one item, and a changed description counts as a removal plus an insertion.
        override fun areItemsTheSame(oldItem: CartItem, newItem: CartItem): Boolean = oldItem.description == newItem.description

        // Called only for pairs that passed areItemsTheSame. It relies on CartItem's equals to
        // decide whether that row is rebound.
        override fun areContentsTheSame(oldItem: CartItem, newItem: CartItem): Boolean = oldItem == newItem
    }

    /**
     * Composes one post, reading colours, styles and isCompact from shared adapter fields, so it
     * uses the values left by the most recent onBindViewHolder on any row. Both branches clip the
     * image with the shape derived from post.layoutType and the aspect ratio, and both hand taps
     * to ClickCallback with this adapter and the post.
     */
    @Composable
    fun PostItem(post: CartItem) {
        // Computed on every composition from the post's own fields. The grid card uses it for the
        // image box and the list row for the 80dp-wide thumbnail.
        val aspectRatio = LayoutHelpers.aspectRatioOf(post.aspectRatio)
        val shape = LayoutHelpers.shapeOf(post.layoutType, aspectRatio)
        val isMarked by remember(false) { mutableStateOf(false) }
        val inputModeManager = LocalInputModeManager.current
        isMarked

        // isCompact is fixed at construction, so every row of one adapter uses the same layout.
        if (isCompact) {
            // Grid card: image on top, text below
            val painter = rememberAsyncImagePainter(
                model = post.slug,
                error = painterResource(ColorHelper.placeholderImage())
            )
            // clip comes before clickable, so the press indication is drawn inside the card shape.
            Column(
                modifier = Modifier
                    .clip(shape)
                    .clickable(onClick = ClickCallback(this@PostListAdapter, post))
            ) {
                // The background shows wherever the image does not cover the box, such as while
                // loading or around a Fit image.
                Box(
                    modifier = Modifier
                        .background(backgroundColor, shape)
                        .aspectRatio(aspectRatio)
                        .align(Alignment.CenterHorizontally)
                ) {
                    val imageModifier = Modifier
                        .aspectRatio(aspectRatio)
                        .clip(shape)
                        .align(Alignment.Center)
                        .fillMaxWidth()
                    // While Coil reports Loading, the shimmer from LayoutHelpers is applied to the
                    // image modifier. In every other state (Success, Error, Empty) the image
                    // modifier is used without the shimmer.
                    val stateModifier = if (painter.state is AsyncImagePainter.State.Loading) {
                        LayoutHelpers.shimmer(imageModifier)
                    } else {
                        imageModifier.padding(0.dp)
                        imageModifier.background(Color.Transparent)
                    }
                    // showExcerpt picks the scale. Crop fills the box and cuts the overflow. Fit
                    // shows the whole image and leaves the rest to the box background.
                    Image(
                        painter = painter,
                        contentDescription = "",
                        modifier = stateModifier,
                        contentScale = if (post.showExcerpt) ContentScale.Crop else ContentScale.Fit
                    )
                }

                // The author row appears in grid mode only when showAuthor is set. The avatar and
                // name inside it have their own flags.
                if (post.showAuthor) {
                    // Start and top padding of 10dp line the author row up with the title below
                    // it.
                    Row(
                        modifier = Modifier.padding(start = 10.dp, top = 10.dp, end = 6.dp, bottom = 0.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (post.showAuthor) {
                            val avatarPainter = rememberAsyncImagePainter(model = null)
                            val avatarModifier = Modifier
                                .padding(end = 6.dp)
                                .background(backgroundColor, CircleShape)
                                .alignByBaseline()
                                .clip(CircleShape)
                            val avatarBackground = if (avatarPainter.state is AsyncImagePainter.State.Error) {
                                avatarModifier.background(backgroundColor, CircleShape)
                            } else {
                                avatarModifier.background(Color.Transparent)
                            }
                            // The avatar is drawn 16dp wide inside a circle clip, aligned on the
                            // baseline it shares with the text beside it.
                            Image(
                                painter = avatarPainter,
                                contentDescription = null,
                                modifier = avatarBackground.size(16.dp)
                            )
                        }
                        // post.thumbnail is shown as plain text next to the avatar, and only when
                        // it is neither null nor empty.
                        if (!post.thumbnail.isNullOrEmpty()) {
                            Text(
                                text = post.thumbnail ?: "",
                                modifier = Modifier
                                    .padding(end = 4.dp)
                                    .alignByBaseline(),
                                color = subTextColor,
                                style = highlightStyle
                            )
                        }
                    }
                }

                // The title starts as the post's title without tags (or the one already shown) and
                // is replaced once PostTitleFetch has decoded and translated it; that is kept on
                // the post, so a rebound card shows it at once.
                val titleState = remember(post, calculation = PostTitleProvider(this@PostListAdapter, post)) as MutableState<String>
                // remember is keyed on post, so a new post rebuilds the starting text from
                // PostTitleProvider, while a plain recomposition keeps whatever the fetch wrote.
                // The cast exposes the state as writable so that PostTitleFetch can set it.
                val title by titleState
                // Keyed on post, the fetch runs once per post. A different post cancels the
                // running coroutine before starting a new one.
                LaunchedEffect(post) {
                    PostTitleFetch(titleState, this@PostListAdapter, post).fetch()
                }
                // At most two lines, cut with an ellipsis.
                Text(
                    text = title,
                    modifier = Modifier.padding(start = 10.dp, top = 8.dp, end = 10.dp, bottom = 6.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = metaStyle
                )

                // Excerpt without shortcodes and inline images
                val shortcodeRegex = Regex("\\[(.*)]")
                // Matches a whole <img ...> tag up to its first closing angle bracket.
                val imageTagRegex = Regex("<img[^>]+>")
                var excerpt = post.author ?: ""
                // A null or empty excerpt (author) falls back to the content text (title); if both
                // are empty the description Text is skipped.
                if (excerpt.isEmpty()) {
                    excerpt = post.title ?: ""
                }
                if (excerpt.isNotEmpty()) {
                    // Shortcodes are cut first, then image tags, and only then is the rest
                    // decoded. The shortcode pattern is greedy and does not cross line breaks, so
                    // within one line everything from the first [ to the last ] goes. For example,
                    // "Hi [a] x [b] there" becomes "Hi  there", and "<img src=p.png>Sale" becomes
                    // "Sale".
                    val plainText = LayoutHelpers.decodeHtml(
                        imageTagRegex.replace(shortcodeRegex.replace(excerpt, ""), "")
                    )
                    // The description starts as the one already shown (or plainText) and is
                    // replaced once PostSubtitleFetch has decoded and translated plainText.
                    val descriptionState = remember(post, calculation = DefaultTitle(post, plainText)) as MutableState<String>
                    // Reading description through the delegate subscribes this composition, so the
                    // value PostSubtitleFetch writes redraws the Text.
                    val description by descriptionState
                    // A new post cancels the running fetch and starts one with that post's
                    // plainText.
                    LaunchedEffect(post) {
                        PostSubtitleFetch(descriptionState, post, plainText).fetch()
                    }
                    // At most three lines, cut with an ellipsis.
                    Text(
                        text = description,
                        modifier = Modifier.padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 8.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        style = bodyStyle
                    )
                }

                // The row is shown if either flag is set. With only showHeader, the row holds just
                // the icon.
                if (post.showDate || post.showHeader) {
                    // The 14dp bottom padding closes the grid card.
                    Row(
                        modifier = Modifier.padding(start = 10.dp, top = 0.dp, end = 0.dp, bottom = 14.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (post.showDate) {
                            // The date is shown as stored; only list rows pass it through
                            // LanguageTranslator. A null date with showDate set gives an empty
                            // Text.
                            Text(
                                text = post.date ?: "",
                                modifier = Modifier
                                    .padding(end = 5.dp)
                                    .alignByBaseline(),
                                color = infoBackgroundColor,
                                style = highlightStyle
                            )
                        }
                        if (post.showHeader) {
                            // The featured icon is tinted with activeBorderColor here, while the
                            // list row draws it untinted.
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
                    .clickable(onClick = ClickCallback(this@PostListAdapter, post))
            ) {
                // Holds the text column and the thumbnail side by side, centred vertically.
                Row(
                    modifier = Modifier
                        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                        .background(activeBackgroundColor, RoundedCornerShape(10.dp))
                        .align(Alignment.Center),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the text column all the width left after the 80dp
                    // thumbnail. The 14dp end padding keeps the text off the thumbnail.
                    Column(
                        modifier = Modifier
                            .padding(start = 0.dp, top = 0.dp, end = 14.dp, bottom = 0.dp)
                            .weight(1f)
                    ) {
                        // Same pattern as the grid title.
                        val listTitleState = remember(post, calculation = PostListTitleProvider(this@PostListAdapter, post)) as MutableState<String>
                        // Starts from PostListTitleProvider instead of PostTitleProvider, but is
                        // filled by the same PostTitleFetch.
                        val listTitle by listTitleState
                        LaunchedEffect(post) {
                            PostTitleFetch(listTitleState, this@PostListAdapter, post).fetch()
                        }
                        // The list title uses titleStyle, 14sp, which is larger than the grid's
                        // 12sp metaStyle.
                        Text(
                            text = listTitle,
                            modifier = Modifier.padding(bottom = 6.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = titleStyle
                        )

                        // This block is entered when the content text (title) or the excerpt (author)
                        // is set. The text comes from the excerpt, falling back to the content.
                        if (!post.title.isNullOrEmpty() || !post.author.isNullOrEmpty()) {
                            // Same fallback as the grid: post.author first, then post.title when
                            // that is null or empty.
                            var excerpt = post.author ?: ""
                            if (excerpt.isEmpty()) {
                                excerpt = post.title ?: ""
                            }
                            // Excerpt without shortcodes and inline images
                            val shortcodeRegex = Regex("\\[(.*)]")
                            val imageTagRegex = Regex("<img[^>]+>")
                            // Same cleanup as the grid card: shortcodes removed, then image tags,
                            // then decoding.
                            val plainText = LayoutHelpers.decodeHtml(
                                imageTagRegex.replace(shortcodeRegex.replace(excerpt, ""), "")
                            )
                            // Starts from PostTitleFallback and is keyed on post, so it resets for
                            // each new post.
                            val descriptionState = remember(post, calculation = PostTitleFallback(post, plainText)) as MutableState<String>
                            val description by descriptionState
                            // The effect object is passed as the block. Being keyed on post, a new
                            // post cancels the previous fetch.
                            LaunchedEffect(post, block = PostDescriptionFetch(descriptionState, post, plainText))
                            // An excerpt made only of shortcodes and image tags leaves plainText
                            // empty, and then no description Text is drawn.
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

                        // Meta row under the description, in order: the avatar and post.thumbnail,
                        // a dot, the date, then the featured icon.
                        Row(
                            modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Author details in list mode depend on showAuthor. The date and the
                            // featured icon are shown independently of it.
                            if (post.showAuthor) {
                                if (post.showAuthor) {
                                    val avatarPainter = rememberAsyncImagePainter(model = null)
                                    val avatarModifier = Modifier
                                        .padding(end = 6.dp)
                                        .size(16.dp)
                                        .background(backgroundColor, CircleShape)
                                        .clip(CircleShape)
                                    val avatarBackground = if (avatarPainter.state is AsyncImagePainter.State.Error) {
                                        avatarModifier.background(backgroundColor, CircleShape)
                                    } else {
                                        avatarModifier.background(Color.Transparent)
                                    }
                                    Image(
                                        painter = avatarPainter,
                                        contentDescription = null,
                                        modifier = avatarBackground.alignByBaseline()
                                    )
                                }
                                // The post.thumbnail text comes first, and the dot follows only
                                // when a date will be shown after it.
                                if (!post.thumbnail.isNullOrEmpty()) {
                                    Text(
                                        text = post.thumbnail ?: "",
                                        modifier = Modifier
                                            .padding(end = 4.dp)
                                            .alignByBaseline(),
                                        color = subTextColor,
                                        style = highlightStyle
                                    )
                                    // Dot between author and date
                                    if (post.showDate && !post.date.isNullOrEmpty()) {
                                        // A 3dp dot in backgroundColor separates the
                                        // post.thumbnail text from the date.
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

                            // Shown only when showDate is set and the date has text.
                            if (post.showDate && !post.date.isNullOrEmpty()) {
                                // The untranslated date is shown until LanguageTranslator calls
                                // back, and the result is then written into dateText.
                                var dateText by remember { mutableStateOf(post.date ?: "") }
                                LanguageTranslator.translate(post.date ?: "") { dateText = it }
                                Text(
                                    text = dateText,
                                    modifier = Modifier
                                        .padding(end = 5.dp)
                                        .alignByBaseline(),
                                    color = infoBackgroundColor,
                                    style = highlightStyle
                                )
                            }

                            if (post.showHeader) {
                                // Drawn untinted, unlike in the grid card.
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

                    // TopEnd keeps the thumbnail at the top of the row when the text column is
                    // taller than it.
                    Box(contentAlignment = Alignment.TopEnd) {
                        // The placeholder drawable shows while the image loads and again if the
                        // load fails.
                        val thumbnailPainter = rememberAsyncImagePainter(
                            model = post.slug,
                            placeholder = painterResource(ColorHelper.placeholderImage()),
                            error = painterResource(ColorHelper.placeholderImage())
                        )
                        // The thumbnail is 80dp wide, and its height comes from aspectRatio, which
                        // is width divided by height. A ratio of 2, for example, gives a 40dp-tall
                        // thumbnail.
                        Image(
                            painter = thumbnailPainter,
                            contentDescription = "",
                            modifier = Modifier
                                .width(80.dp)
                                .align(Alignment.TopEnd)
                                .clip(shape)
                                .aspectRatio(aspectRatio)
                                .align(Alignment.TopEnd),
                            contentScale = if (post.showExcerpt) ContentScale.Crop else ContentScale.Fit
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
     * Colours and styles are recomputed from ColorHelper on every bind, so a colour mode change shows
     * up on rows as they are rebound. These are shared adapter fields, so every row reads the
     * values from its own latest bind.
     */
    override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
        // getItem also tells the paging library which position is in use, so it can load further
        // pages.
        val post = getItem(position) as CartItem

        // These are the same expressions as the field initialisers. A theme switch since the
        // previous bind takes effect here. Rows already on screen also pick up the new values the
        // next time they recompose, because they read these shared fields.
        textColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkText else ColorHelper.lightText
        grayTextColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkText else ColorHelper.lightPrimaryText
        subTextColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkSubtleText else ColorHelper.lightSubtleText
        backgroundColor = ColorHelper.lightBorderColor
        descriptionTextColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkSubtleText else ColorHelper.lightSubtleText
        infoBackgroundColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkSubtleText else ColorHelper.lightRatingText
        borderColor = if (ColorHelper.themeMode == ThemeMode.DARK) ColorHelper.darkBorderColor else ColorHelper.lightBorderColor
        activeBackgroundColor = ColorHelper.cardBackground()
        activeBorderColor = ColorHelper.primaryColor

        // The styles are built after the colours because a TextStyle keeps the colour value it was
        // created with. In the reverse order, the styles would carry the previous bind's colours.
        titleStyle = TextStyle(
            color = textColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFonts.fontFamily
        )
        metaStyle = TextStyle(
            color = grayTextColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFonts.fontFamily
        )
        bodyStyle = TextStyle(
            color = descriptionTextColor,
            fontSize = 10.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFonts.fontFamily
        )
        highlightStyle = TextStyle(
            fontSize = 9.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFonts.fontFamily
        )

        // setContent replaces the content of the reused ComposeView on each bind. The lambda hands
        // the current composer to PostListComposeContent with change flags of 0.
        holder.composeView.setContent {
            PostListComposeContent(this, post).invoke(currentComposer, 0)
        }
    }

    /**
     * PostItem on the composer it is handed, in a restart group that PostListComposeRestart
     * composes again.
     */
    fun renderPost(post: PostComposeState, composer: Composer, changed: Int) {
        // Opens a restart group under the fixed POST_GROUP key, so the runtime can recompose just
        // this post when state read inside it changes.
        val group = composer.startRestartGroup(POST_GROUP)
        val content: @Composable () -> Unit = { PostItem(post) }
        // The PostItem lambda is wrapped under the same key, and only the lowest bit of changed is
        // passed on.
        composableLambdaInstance(POST_GROUP, false, content).invoke(group, changed and 1)
        // endRestartGroup returns null when nothing inside can trigger a restart. Otherwise
        // PostListComposeRestart is registered as what the runtime calls to compose this group
        // again with the same post and flags.
        group.endRestartGroup()?.updateScope(PostListComposeRestart(this, post, changed))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {
        // Each holder gets a bare ComposeView; its content is set in onBindViewHolder.
        return PostViewHolder(ComposeView(parent.context))
    }

    /**
     * The ComposeView is itself the item view, so no layout resource is inflated.
     */
    class PostViewHolder(val composeView: ComposeView) : RecyclerView.ViewHolder(composeView)

    /**
     * This field holds a value only while the adapter is attached to a RecyclerView. resetItems
     * needs it to reach a lifecycle.
     */
    private var recycler: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Stored so that resetItems can find the lifecycle owner of the view tree.
        recycler = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Once this is cleared, resetItems returns without doing anything until the adapter is
        // attached again.
        recycler = null
    }

    /**
     * Takes every card off, before the posts are read anew, so no old card stays among new ones. It
     * works while the adapter is on a list inside a screen's views (whose lifecycle it uses).
     */
    fun resetItems() {
        // Returns without any change when the adapter is not attached or the view tree has no
        // lifecycle owner.
        val owner = recycler?.findViewTreeLifecycleOwner() ?: return
        // Empty PagingData replaces the current data, so every row is removed as a normal diff
        // update.
        submitData(owner.lifecycle, PagingData.empty())
    }

    private companion object {
        /**
         * Fixed key used by renderPost for both the restart group and the lambda instance. Both
         * calls must keep the same value.
         */
        const val POST_GROUP = 0x504f5354
    }
}
