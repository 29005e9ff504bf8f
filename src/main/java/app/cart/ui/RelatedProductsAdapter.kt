/*
 * Shows related products in a RecyclerView where every row is a ComposeView: onCreateViewHolder
 * builds an empty full-width view, and onBindViewHolder fills it with a ProductItem composable
 * given the row's CartItem and this adapter. The adapter also carries theme colors and a
 * Typography fixed at construction, plus helper methods that turn a CartItem into display values
 * such as add-to-cart visibility, sale badge parts, price strings, rating text and stock colors.
 * listener exposes the hosting fragment as a CartActionListener, which QuantityChangeHandler calls
 * through.
 */
package app.cart.ui

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.view.ViewGroup
import androidx.compose.material.Typography
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.R
import app.logging.Logger
import app.misc.ColorHelper
import app.misc.ProgressConfigs
import app.productdetail.ProductDetailFragment
import app.productdetail.RelatedProductCallback

class RelatedProductsAdapter(
    context: Context,
    fragment: ProductDetailFragment,
    products: ArrayList<CartItem>,
    onProductAction: RelatedProductCallback
) : RecyclerView.Adapter<RelatedProductsAdapter.ProductViewHolder>() {

    /**
     * Assigned from the fragment, so ProductDetailFragment must implement CartActionListener;
     * declared nullable, so callers such as QuantityChangeHandler reach it with ?. although it is
     * set at construction.
     */
    val listener: CartActionListener? = fragment
    /**
     * Holds the caller's ArrayList itself, so getItemCount and onBindViewHolder read whatever that
     * list contains at the time they run.
     */
    private val items: List<CartItem> = products
    private val onItemAction: (CartItem, Boolean, Int) -> Unit = onProductAction


    // ── Theme colors ─────────────────────────────────────────────────────────
    private val bgColor = ColorHelper.getPrimaryColor()
    /**
     * Each theme color here is picked once, when the adapter is built, from ColorHelper.themeMode;
     * a later theme switch does not reach an existing adapter.
     */
    val priceColor =
        if (ColorHelper.themeMode == ProgressConfigs.ThemeMode.DARK) ColorHelper.darkPriceColor else ColorHelper.lightPriceColor
    private val strikeColor =
        if (ColorHelper.themeMode == ProgressConfigs.ThemeMode.DARK) ColorHelper.darkStrikeColor else ColorHelper.lightStrikeColor
    private val badgeColor =
        if (ColorHelper.themeMode == ProgressConfigs.ThemeMode.DARK) ColorHelper.darkPriceColor else ColorHelper.lightBadgeColor
    private val badgeTextColor =
        if (ColorHelper.themeMode == ProgressConfigs.ThemeMode.DARK) ColorHelper.darkBadgeTextColor else ColorHelper.lightBadgeTextColor
    val accentColor =
        if (ColorHelper.themeMode == ProgressConfigs.ThemeMode.DARK) ColorHelper.darkBadgeTextColor else ColorHelper.lightBadgeColor
    private val titleColor = ColorHelper.getPrimaryColor()
    private val subtitleColor = ColorHelper.resolveColor(ColorHelper.lightSubtitleColor, ColorHelper.darkSubtitleColor)

    /**
     * The regular font file backs Normal, Light and Medium, the bold file SemiBold. The styles below
     * pick from these by weight.
     */
    val textStyles = FontFamily(
        Font(R.font.axiforma_regular, FontWeight.Normal),
        Font(R.font.axiforma_regular, FontWeight.Light),
        Font(R.font.axiforma_regular, FontWeight.Medium),
        Font(R.font.axiforma_bold, FontWeight.SemiBold)
    ).let { fontFamily ->
        Typography(
            h1 = TextStyle(
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily
            ),
            h2 = TextStyle(
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = fontFamily
            ),
            h3 = TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily
            ),
            h4 = TextStyle(
                fontSize = 9.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily
            ),
            h5 = TextStyle(
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = fontFamily
            ),
            h6 = TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily
            )
        )
    }

    // ── Item helpers ─────────────────────────────────────────────────────────

    // Add to cart is offered only for in-stock simple products that can be bought
    fun isAddToCartVisible(item: CartItem): Boolean {
        // Logs name, stock status, quantity, type, purchasable and cart-disabled values on every
        // call, so one line is written per row evaluated.
        Logger.log(
            "ValueOfCartVisibility",
            item.name + " ->>>>>>>>> " + item.stockStatus + " :: " + item.stockQuantity + " :: " +
                    item.productType + " :: " + item.purchasable + " :: " + item.cartDisabled
        )
        var visible = false
        // Both tests must pass: a stockQuantity of exactly 0, an empty stockStatus or the exact,
        // case-sensitive text "Out of stock" hides the button, while any other quantity, negative
        // ones included, passes. For example quantity 5, status "In stock", type "simple",
        // purchasable and not cart-disabled gives true; the same item typed "variable" gives
        // false.
        if (item.stockQuantity != 0 && item.stockStatus.isNotEmpty() && item.stockStatus != "Out of stock") {
            if (!item.productType.isNullOrEmpty() && item.productType == "simple" && item.purchasable && !item.cartDisabled) {
                visible = true
            }
        }
        return visible
    }

    // Sale badge as (label, text, percent suffix); all empty when the item is not on sale
    fun getSaleBadge(item: CartItem): Triple<String, String, String> {
        val label: String
        val text: String
        var percent: String
        // On sale, label and text always come from saleLabel and saleText and the suffix starts as
        // a bare "%"; only the middle branch changes it. Example: discountType 1 with
        // discountPercentage "20" gives "20%", while discountType 0, or a percentage of "0" or
        // empty, leaves "%".
        if (item.onSale) {
            label = item.saleLabel
            percent = "%"
            if (item.discountType == 0) {
                text = item.saleText
            } else if (item.discountPercentage.isNotEmpty() && item.discountPercentage.toInt() != 0) {
                text = item.saleText
                percent = "${item.discountPercentage}%"
            } else {
                text = item.saleText
            }
        } else {
            label = ""
            text = ""
            percent = ""
        }
        return Triple(label, text, percent)
    }

    // Price texts: the struck-through regular price (or the only price) and the sale price
    fun getPriceTexts(item: CartItem): Pair<String, String> {
        // Empty or unparsable price values count as 0, which in turn rules out the struck-through
        // layout below.
        val regularPriceValue = item.regularPriceValue.toFloatOrNull() ?: 0f
        val salePriceValue = item.salePriceValue.toFloatOrNull() ?: 0f
        val regularPrice = item.regularPrice
        val salePrice = item.salePrice
        var primaryPrice: Spanned = Html.fromHtml("", 63)
        var secondaryPrice: Spanned = Html.fromHtml("", 63)
        // A sale price wins: with a non-zero regular value and showStrikeThrough, the regular
        // price goes first and the sale price second; otherwise the sale price alone goes first.
        // With no sale price the regular price goes first, and with neither both slots stay empty.
        if (!item.salePrice.isNullOrEmpty()) {
            if (regularPriceValue != 0f && item.showStrikeThrough) {
                primaryPrice = Html.fromHtml("<s><font color='#a1a1a1'>$regularPrice</font></s>", 63)
                secondaryPrice = Html.fromHtml("<font color='#000000'> $salePrice</font>", 63)
            } else {
                primaryPrice = Html.fromHtml("<font color='#000000'> $salePrice</font>", 63)
            }
        } else if (item.regularPrice.isNotEmpty()) {
            primaryPrice = Html.fromHtml("<font color='#000000'>$regularPrice</font>", 63)
        }
        // toString on a parsed Spanned keeps only its text, so the strike-through and font colors
        // written above are absent from the returned strings; the caller has to style the two
        // slots itself.
        return Pair(
            Html.fromHtml(primaryPrice.toString(), 63).toString(),
            Html.fromHtml(secondaryPrice.toString(), 63).toString()
        )
    }

    // Whether to show the rating, with the rating count in brackets
    fun getRatingInfo(item: CartItem): Pair<Boolean, String> {
        // The flag follows showRating alone; a rating count of 12 yields (true, "(12)"), and
        // hidden ratings return an empty text.
        return if (item.showRating) {
            val ratingText = item.ratingCount.toString()
            if (!ratingText.isNullOrEmpty()) {
                Pair(true, "(" + item.ratingCount + ")")
            } else {
                Pair(true, "")
            }
        } else {
            Pair(false, "")
        }
    }

    fun getAverageRating(item: CartItem): Float {
        // A non-empty averageRating must parse as a number, since toFloat() throws otherwise; null
        // or empty gives 0.
        return if (!item.averageRating.isNullOrEmpty()) item.averageRating.toFloat() else 0f
    }

    // Stock label colors as (text color, background color)
    fun getStockColors(item: CartItem): Pair<String, String> {
        // Returns hex strings: green text on pale green when inStock, red text on pale pink
        // otherwise.
        val inStock = item.inStock
        val background = if (inStock) "#eefff4" else "#fff1f2"
        val text = if (inStock) "#58D16C" else "#ff0000"
        return Pair(text, background)
    }

    fun getStockStatusText(item: CartItem): String {
        // The status text is shown only when stockStatusDisplay equals exactly 1; any other value
        // yields an empty string.
        return if (item.stockStatusDisplay == 1 && item.stockStatus.isNotEmpty()) item.stockStatus else ""
    }

    // ── ViewHolder ────────────────────────────────────────────────────────────
    class ProductViewHolder(val composeView: ComposeView) : RecyclerView.ViewHolder(composeView)

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        Logger.log("Base Library", "List size inside the adapter of related products is ----------------" + items.size)

        val item = items[position]

        /**
         * setContent replaces the holder's composition on every bind, so a recycled ComposeView
         * shows the new position's item; ProductItem receives this adapter as well as the item.
         */
        holder.composeView.setContent {
            ProductItem(item = item, adapter = this)

        }
    }

    // ── Compose UI ────────────────────────────────────────────────────────────
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        // One view type only: viewType is not consulted, and the view stays empty until
        // onBindViewHolder sets its content.
        val composeView = androidx.compose.ui.platform.ComposeView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return ProductViewHolder(composeView)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
