package app.category.compose

import androidx.compose.foundation.layout.HorizontalAlignElement
import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView
import helpers.HtmlHelper
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import logging.BaseLogger
import model.CategoryItem
import modifiers.CellModifier

/**
 * Item content for the category grid. It is called with four arguments for each index and draws
 * items[index] either with the title over the image or with the title below it, depending on
 * view.textOnImage.
 */
class CategoryItemContent2(
    @JvmField val items: List<CategoryItem>,
    @JvmField val view: AMSCategoryComposeView,
    @JvmField val placeholder: Ref.IntRef,
    @JvmField val textStyle: g2.z_2
) : Lambda<Unit>(4), Function4<e0.u_2, Int, s0.j_2, Int, Unit> {
    /**
     * Lays out one category cell of the lazy grid.
     *
     * @param itemContainer The scope of the grid item.
     * @param index The index of the current item within the grid.
     * @param composer The `Composer` instance for emitting composable calls.
     * @param changed Flags indicating parameter changes for stability and performance.
     */
    override fun invoke(
        itemContainer: e0.u_2,
        index: Int,
        composer: s0.j_2,
        changed: Int
    ) {
        // The index result is folded in only when bits 0x70 of changed are clear: 32 if
        // composer.j(index) is true, else 16. Bits already set by the caller are kept as given.
        val dirty = if ((changed and 0x70) == 0) changed or (if (composer.j(index)) 32 else 16) else changed
        // Drawing is skipped only when dirty masked by 0x2d1 equals 144 and composer.v() is true.
        // For example, dirty 16 gives 16 & 0x2d1 = 16, so the cell is drawn.
        if ((dirty and 0x2d1) == 144 && composer.v()) {
            composer.B()
        } else {
            val item = items[index]
            // The title falls back from displayName to name to an empty string, so an item with
            // neither shows a blank title instead of failing.
            val title = item.displayName ?: item.name ?: ""
            composer.f(-492369756)
            var remembered = composer.g()
            val emptyValue = s0.j_2.a_2.a
            // The state is built from the title only while the slot is empty. Later compositions
            // reuse the stored state instead of rebuilding it.
            if (remembered === emptyValue) {
                remembered = b1.b_2.j0(title)
                composer.F(remembered)
            }
            composer.J()
            @Suppress("UNCHECKED_CAST")
            val titleState = remembered as s0.h1_2<String>
            composer.f(-1054592500)
            // Without a display name the raw name is decoded asynchronously into the title state.
            if (item.displayName == null) {
                val rawName = item.name ?: ""
                composer.f(1157296644)
                val stateChanged = composer.L(titleState)
                var callback = composer.g()
                // A new TitleUpdate is stored only when titleState changed or nothing is stored
                // yet. Otherwise the stored callback is reused.
                if (stateChanged || callback === emptyValue) {
                    callback = TitleUpdate(titleState)
                    composer.F(callback)
                }
                composer.J()
                @Suppress("UNCHECKED_CAST")
                HtmlHelper.decode(rawName, callback as (String) -> Unit)
            }
            composer.J()
            // This runs on every composition. A null imageUrl is logged as the text "null".
            BaseLogger.log("Base Library", "Image --- " + item.imageUrl)
            val view = this.view
            val textOnImage = view.textOnImage
            val primaryScale = x1.f_2.a_2.a_5
            val secondaryScale = x1.f_2.a_2.b
            val textAlignment = e1.a_2.a_3.e
            val boxScope = androidx.compose.foundation.layout.c_2.a
            val boxAlignment = e1.a_2.a_3.a
            val emptyModifier = androidx.compose.ui.e_2.a_2.b
            val placeholder = this.placeholder
            // The layout is chosen again on every composition from view.textOnImage. Both branches
            // share items[index] and titleState from above.
            if (textOnImage) {
                // Box layout: image, colour overlay and the title drawn on top.
                composer.f(-1054592173)
                val noPadding = 0f
                val sidePadding = 16f
                val paddedModifier = CellModifier.decorate(
                    androidx.compose.foundation.layout.f_2.g(emptyModifier, noPadding, sidePadding, sidePadding, noPadding)
                )
                val backgroundColor = k1.w_2.g
                val cellModifier = androidx.compose.foundation.e_2.c(
                    androidx.compose.foundation.layout.b_2.a(
                        yh.f0_2.p(
                            androidx.compose.foundation.c_2.b(paddedModifier, backgroundColor, view.cornerShape),
                            view.cornerShape
                        ),
                        view.aspectRatio
                    ),
                    ItemClickAction(view, item)
                )
                val textStyle = this.textStyle
                composer.f(733328855)
                val boxPolicy = c0.i_2.c(boxAlignment, false, composer)
                composer.f(-1323940314)
                val keyHash = composer.G()
                val localMap = composer.D()
                val nodeFactory = z1.e_2.a_2.b_4
                val boxContent = x1.t.a(cellModifier)
                // Everything below needs composer.x() to be an s0.d_2. Otherwise yh.f0_2.D() is
                // called, and if it returns, the NullPointerException ends this cell.
                if (composer.x() !is s0.d_2) {
                    yh.f0_2.D()
                    throw NullPointerException()
                }
                composer.u()
                if (composer.n()) {
                    composer.A(nodeFactory)
                } else {
                    composer.E()
                }
                s0.j3_2.a(composer, boxPolicy, z1.e_2.a_2.f_4)
                s0.j3_2.a(composer, localMap, z1.e_2.a_2.e_4)
                val setKeyHash = z1.e_2.a_2.i
                // The key hash is written only when composer.n() is true or the stored slot value
                // differs from keyHash, which spares a redundant write.
                if (composer.n() || composer.g() != keyHash) {
                    androidx.fragment.app.o_2.d(keyHash, composer, keyHash, setKeyHash)
                }
                m0.u1_2.d(0, boxContent, s0.o2_2(composer), composer, 2058660585, -1663524612)
                // Both placeholder arguments read placeholder.element during composition. A later
                // change to that IntRef shows only on the next composition.
                if (view.showImage) {
                    val painter = t6.p_2.b(
                        item.imageUrl,
                        d2.d_2.a(placeholder.element, composer),
                        d2.d_2.a(placeholder.element, composer),
                        null, null, null, composer, 576, 504
                    )
                    val settings = view.settings
                    // Missing settings count as default. secondaryScale applies only when settings
                    // exist and useDefaultScale is false.
                    val contentScale: x1.f_2 =
                        if (settings == null || settings.useDefaultScale) primaryScale else secondaryScale
                    z.q0_2.a(
                        painter, "",
                        androidx.compose.foundation.e_2.c(
                            yh.f0_2.p(
                                androidx.compose.foundation.layout.b_2.a(
                                    androidx.compose.foundation.c_2.b(
                                        androidx.compose.foundation.layout.g_2.c(emptyModifier),
                                        backgroundColor, view.cornerShape
                                    ),
                                    view.aspectRatio
                                ),
                                view.cornerShape
                            ),
                            ImageClickAction(view, item)
                        ),
                        null, contentScale, 0.0f, null, composer, 48, 104
                    )
                }
                composer.J()
                // This is placed after the image and before the title, so the overlay colour
                // covers the image but not the text. Reordering changes what gets tinted.
                c0.i_2.a(
                    androidx.compose.foundation.layout.b_2.a(
                        yh.f0_2.p(
                            androidx.compose.foundation.c_2.a(emptyModifier, view.overlayColor, view.cornerShape, 4),
                            view.cornerShape
                        ),
                        view.aspectRatio
                    ),
                    composer, 0
                )
                val alignedModifier = boxScope.b(emptyModifier, textAlignment)
                val textHorizontal = 15f
                val textVertical = 10f
                val textModifier = androidx.compose.foundation.layout.f_2.g(
                    alignedModifier, textHorizontal, textVertical, textHorizontal, textVertical
                )
                m0.n6_2.b(
                    titleState.value, textModifier, view.textColor, 0L, null, null, null, 0L, null, r2.h(3), 0L, 2, false,
                    0, 0, null, textStyle, composer, 0, 48, 62968
                )
                composer.J()
                composer.K()
                composer.J()
                composer.J()
                composer.J()
            } else {
                // Box holding a column: image with the title below it.
                composer.f(-1054589686)
                val noPadding = 0f
                val bottomPadding = 10f
                // Without an image the title padding is (0, 50, 10, 10). With an image it is
                // replaced by (3, 6, 3, 0), since the image already supplies space above.
                var textPadding = c0.l1_2(noPadding, 50f, bottomPadding, bottomPadding)
                if (view.showImage) {
                    val imagePadding = 3f
                    textPadding = c0.l1_2(imagePadding, 6f, imagePadding, noPadding)
                }
                val fullWidth = androidx.compose.foundation.layout.g_2.f(emptyModifier)
                val sidePadding = 16f
                val cellModifier = androidx.compose.foundation.e_2.c(
                    CellModifier.decorate(
                        androidx.compose.foundation.layout.f_2.g(fullWidth, noPadding, sidePadding, sidePadding, noPadding)
                    ),
                    GridItemClickAction(view, item)
                )
                val textStyle = this.textStyle
                composer.f(733328855)
                val boxPolicy = c0.i_2.c(boxAlignment, false, composer)
                composer.f(-1323940314)
                val keyHash = composer.G()
                val localMap = composer.D()
                val nodeFactory = z1.e_2.a_2.b_4
                val boxContent = x1.t.a(cellModifier)
                if (composer.x() !is s0.d_2) {
                    yh.f0_2.D()
                    throw NullPointerException()
                }
                composer.u()
                if (composer.n()) {
                    composer.A(nodeFactory)
                } else {
                    composer.E()
                }
                val setMeasurePolicy = z1.e_2.a_2.f_4
                s0.j3_2.a(composer, boxPolicy, setMeasurePolicy)
                val setLocalMap = z1.e_2.a_2.e_4
                s0.j3_2.a(composer, localMap, setLocalMap)
                val setKeyHash = z1.e_2.a_2.i
                if (composer.n() || composer.g() != keyHash) {
                    androidx.fragment.app.o_2.d(keyHash, composer, keyHash, setKeyHash)
                }
                boxContent.f(s0.o2_2(composer), composer, 0)
                composer.f(2058660585)
                // The column fills the width and is aligned inside the box by textAlignment, the
                // same alignment the other branch gives its title.
                val columnModifier = boxScope.b(androidx.compose.foundation.layout.g_2.f(emptyModifier), textAlignment)
                composer.f(-483455358)
                val columnPolicy = c0.p_2.a(c0.c_2.c, e1.a_2.a_3.k, composer)
                composer.f(-1323940314)
                val columnKeyHash = composer.G()
                val columnLocalMap = composer.D()
                val columnContent = x1.t.a(columnModifier)
                if (composer.x() !is s0.d_2) {
                    yh.f0_2.D()
                    throw NullPointerException()
                }
                composer.u()
                if (composer.n()) {
                    composer.A(nodeFactory)
                } else {
                    composer.E()
                }
                // The column key hash is rewritten when j6.a_2.f returns true or when the stored
                // value differs from columnKeyHash.
                if (j6.a_2.f(composer, columnPolicy, setMeasurePolicy, composer, columnLocalMap, setLocalMap)
                    || composer.g() != columnKeyHash
                ) {
                    androidx.fragment.app.o_2.d(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                m0.u1_2.d(0, columnContent, s0.o2_2(composer), composer, 2058660585, -1875972529)
                // The image rules match the box branch. Here the click goes to
                // GridImageClickAction, and the clip wraps the clickable modifier instead of
                // sitting inside it.
                if (view.showImage) {
                    val painter = t6.p_2.b(
                        item.imageUrl,
                        d2.d_2.a(placeholder.element, composer),
                        d2.d_2.a(placeholder.element, composer),
                        null, null, null, composer, 576, 504
                    )
                    val settings = view.settings
                    val contentScale: x1.f_2 =
                        if (settings == null || settings.useDefaultScale) primaryScale else secondaryScale
                    z.q0_2.a(
                        painter, "",
                        yh.f0_2.p(
                            androidx.compose.foundation.e_2.c(
                                androidx.compose.foundation.layout.b_2.a(
                                    androidx.compose.foundation.c_2.b(
                                        androidx.compose.foundation.layout.g_2.c(emptyModifier),
                                        k1.w_2.g, view.cornerShape
                                    ),
                                    view.aspectRatio
                                ),
                                GridImageClickAction(view, item)
                            ),
                            view.cornerShape
                        ),
                        null, contentScale, 0.0f, null, composer, 48, 104
                    )
                }
                composer.J()
                // This reads titleState here, so a later decode by TitleUpdate updates the title
                // below the image.
                val text = titleState.value
                val horizontalAlignment = e1.a_2.a_3.l
                m0.n6_2.b(
                    text, androidx.compose.foundation.layout.f_2.c(HorizontalAlignElement(horizontalAlignment), textPadding),
                    view.textColor, 0L, null, null, null, 0L, null, r2.h(3), 0L, 2, false, 1, 0, null, textStyle,
                    composer, 0, 3120, 54776
                )
                composer.J()
                composer.K()
                composer.J()
                composer.J()
                composer.J()
                composer.K()
                composer.J()
                composer.J()
                composer.J()
            }
        }
    }
}
