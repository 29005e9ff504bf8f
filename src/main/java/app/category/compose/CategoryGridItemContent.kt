package app.category.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.misc.Logger as BaseLogger
import app.model.CategoryItem
import app.ui.itemContainer
import coil.compose.rememberAsyncImagePainter
import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView
import helpers.HtmlHelper
import kotlin.jvm.internal.Ref

/**
 * Item content for the category grid. It is called with four arguments for each index and draws
 * items[index] either with the title over the image or with the title below it, depending on
 * view.textOnImage.
 */
class CategoryGridItemContent(
    @JvmField val items: List<CategoryItem>,
    @JvmField val view: AMSCategoryComposeView,
    @JvmField val placeholder: Ref.IntRef,
    @JvmField val textStyle: TextStyle
) {
    /**
     * Lays out one category cell of the lazy grid.
     *
     * @param itemContainer The scope of the grid item.
     * @param index The index of the current item within the grid.
     */
    @Composable
    fun invoke(
        itemContainer: LazyGridItemScope,
        index: Int
    ) {
        val item = items[index]
        // The title falls back from translatedTitle to name to an empty string, so an item with
        // neither shows a blank title instead of failing.
        val title = item.translatedTitle ?: item.name ?: ""
        // The state is built from the title only while the slot is empty. Later compositions
        // reuse the stored state instead of rebuilding it.
        val titleState = remember { mutableStateOf(title) }
        // Without a translated title the raw name is decoded asynchronously into the title state.
        if (item.translatedTitle == null) {
            val rawName = item.name ?: ""
            // A new setter is stored only when titleState changed or nothing is stored yet.
            // Otherwise the stored callback is reused.
            val callback = remember(titleState) { TranslationSetter(titleState) }
            HtmlHelper.parseHtml(rawName, callback)
        }
        // This runs on every composition. A null imageUrl is logged as the text "null".
        BaseLogger.log("Base Library", "Image --- " + item.imageUrl)
        val view = this.view
        val textOnImage = view.textOnImage
        val primaryScale = ContentScale.Crop
        val secondaryScale = ContentScale.Fit
        val textAlignment = Alignment.Center
        val placeholder = this.placeholder
        // The layout is chosen again on every composition from view.textOnImage. Both branches
        // share items[index] and titleState from above.
        if (textOnImage) {
            // Box layout: image, colour overlay and the title drawn on top.
            val paddedModifier = Modifier.padding(0.dp, 16.dp, 16.dp, 0.dp).itemContainer()
            val backgroundColor = Color.Transparent
            val cellModifier = paddedModifier
                .background(backgroundColor, view.cornerShape)
                .clip(view.cornerShape)
                .aspectRatio(view.aspectRatio)
                .clickable(onClick = ItemDetailAction(view, item))
            Box(cellModifier) {
                // Both placeholder arguments read placeholder.element during composition. A later
                // change to that IntRef shows only on the next composition.
                if (view.showImage) {
                    val painter = rememberAsyncImagePainter(
                        item.imageUrl,
                        placeholder = painterResource(placeholder.element),
                        error = painterResource(placeholder.element)
                    )
                    val settings = view.settings
                    // Missing settings count as default. secondaryScale applies only when settings
                    // exist and useDefaultScale is false.
                    val contentScale =
                        if (settings == null || settings.useDefaultScale) primaryScale else secondaryScale
                    Image(
                        painter, "",
                        Modifier
                            .fillMaxSize()
                            .background(backgroundColor, view.cornerShape)
                            .aspectRatio(view.aspectRatio)
                            .clip(view.cornerShape)
                            .clickable(onClick = ItemShowAction(view, item)),
                        contentScale = contentScale
                    )
                }
                // This is placed after the image and before the title, so the overlay colour
                // covers the image but not the text. Reordering changes what gets tinted.
                Box(
                    Modifier
                        .background(view.overlayColor, view.cornerShape)
                        .clip(view.cornerShape)
                        .aspectRatio(view.aspectRatio)
                )
                Text(
                    titleState.value,
                    Modifier.align(textAlignment).padding(15.dp, 10.dp, 15.dp, 10.dp),
                    color = view.textColor,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    style = textStyle
                )
            }
        } else {
            // Box holding a column: image with the title below it.
            // Without an image the title padding is (0, 50, 10, 10). With an image it is
            // replaced by (3, 6, 3, 0), since the image already supplies space above.
            var textPadding = PaddingValues(0.dp, 50.dp, 10.dp, 10.dp)
            if (view.showImage) {
                textPadding = PaddingValues(3.dp, 6.dp, 3.dp, 0.dp)
            }
            val cellModifier = Modifier
                .fillMaxWidth()
                .padding(0.dp, 16.dp, 16.dp, 0.dp)
                .itemContainer()
                .clickable(onClick = ItemOpenAction(view, item))
            Box(cellModifier) {
                // The column fills the width and is aligned inside the box by textAlignment, the
                // same alignment the other branch gives its title.
                Column(
                    Modifier.fillMaxWidth().align(textAlignment),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The image rules match the box branch. Here the click goes to
                    // ItemShowAction, and the clip wraps the clickable modifier instead of
                    // sitting inside it.
                    if (view.showImage) {
                        val painter = rememberAsyncImagePainter(
                            item.imageUrl,
                            placeholder = painterResource(placeholder.element),
                            error = painterResource(placeholder.element)
                        )
                        val settings = view.settings
                        val contentScale =
                            if (settings == null || settings.useDefaultScale) primaryScale else secondaryScale
                        Image(
                            painter, "",
                            Modifier
                                .fillMaxSize()
                                .background(Color.Transparent, view.cornerShape)
                                .aspectRatio(view.aspectRatio)
                                .clickable(onClick = ItemShowAction(view, item))
                                .clip(view.cornerShape),
                            contentScale = contentScale
                        )
                    }
                    // This reads titleState here, so a later decode by TranslationSetter updates
                    // the title below the image.
                    val text = titleState.value
                    Text(
                        text,
                        Modifier.align(Alignment.CenterHorizontally).padding(textPadding),
                        color = view.textColor,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = textStyle
                    )
                }
            }
        }
    }
}
