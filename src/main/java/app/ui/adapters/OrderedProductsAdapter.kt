/*
 * Turns a list of order line items into rows, binding each from one LineItem plus the adapter's
 * fixed currency, theme colours and divider flag. A bind loads the image with a shimmer
 * placeholder, formats the total through the shared settings, picks the display name, joins
 * visible metadata into one line and wires two click listeners that receive this adapter and the
 * item. Text colours are chosen once at construction, so a theme change needs a new adapter. The
 * ApiData singleton is created on the first bind if it is absent, before its settings are read.
 */
package app.ui.adapters

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.compose.ui.graphics.toArgb
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.order.LineItem
import cart.CartUtils
import colors.PlaceholderColors
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerDrawable
import helpers.ColorHelper
import helpers.HtmlHelper
import helpers.ProgressConfigs
import java.math.BigDecimal

/**
 * Binds ordered line items: image, formatted total, name, visible metadata and quantity. Taps
 * report the item's product_id.
 */
class OrderedProductsAdapter(
    private val items: ArrayList<LineItem>,
    private val context: Context,
    private val currencyCode: String,
    private val showDividers: Boolean,
    @JvmField val onItemClick: (productId: Int) -> Unit,
) : RecyclerView.Adapter<OrderedProductsAdapter.OrderedProductViewHolder>() {
    /** The tap callback by the name the rating bar's listener reads it. */
    @JvmField val onProductClick = onItemClick

    /**
     * Read once from the theme mode when the adapter is built; rebinding never reads it again.
     */
    private val primaryTextColor =
        if (ColorHelper.themeMode == ProgressConfigs.ThemeMode.DARK) {
            ColorHelper.darkPrimaryText
        } else {
            ColorHelper.lightPrimaryText
        }

    private val secondaryTextColor =
        if (ColorHelper.themeMode == ProgressConfigs.ThemeMode.DARK) {
            ColorHelper.darkSecondaryText
        } else {
            ColorHelper.lightSecondaryText
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderedProductViewHolder =
        OrderedProductViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.ordered_products_list_background,
                parent,
                false
            )
        )

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(viewHolder: OrderedProductViewHolder, position: Int) {
        // Colours are set on every bind because recycled rows keep whatever a previous bind left.
        viewHolder.variationsText.setTextColor(secondaryTextColor.toArgb())
        viewHolder.productName.setTextColor(primaryTextColor.toArgb())
        viewHolder.costText.setTextColor(primaryTextColor.toArgb())
        val currentItem = items[position]
        // A null image or src gives an empty string, so load always receives a non-null URL.
        val imageUrl = currentItem.image?.src ?: ""

        // Any exception while building the shimmer or starting the load is printed, and the row
        // binds on without an image request.
        try {
            // The shimmer sweeps left to right over 1800 ms and starts by itself while the image
            // loads.
            val shimmerBuilder = Shimmer.ColorHighlightBuilder().setDuration(1800L).setBaseAlpha(0.7f).setHighlightAlpha(0.6f).setDirection(Shimmer.Direction.LEFT_TO_RIGHT).setAutoStart(true)
            val highlightColor = PlaceholderColors.shimmerHighlight.toArgb()
            // The highlight takes the whole colour; the base keeps its alpha and takes the colour's RGB.
            shimmerBuilder.setHighlightColor(highlightColor)
            shimmerBuilder.setBaseColor(PlaceholderColors.shimmerBase.toArgb())
            val shimmer = shimmerBuilder.build()
            val shimmerDrawable = ShimmerDrawable()
            shimmerDrawable.setShimmer(shimmer)

            // Center-crops, then rounds the corners by 20 pixels; the shimmer shows until the load
            // ends, and the placeholder drawable replaces it on failure or a null model.
            Glide.with(context).load(imageUrl).transform(
                CenterCrop(),
                RoundedCorners(20)
            ).placeholder(shimmerDrawable).error(ColorHelper.getPlaceholderDrawable())
                .fallback(ColorHelper.getPlaceholderDrawable()).into(viewHolder.productImage)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Ensures the ApiData singleton exists before settingsData is called below.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        val settingsData = ApiData.settingsData(context)
        // toPlainString keeps the total free of exponent notation, so 1E+2 reaches formatPrice as
        // 100.
        val price: String =
            CartUtils.formatPrice(
                BigDecimal(currentItem.total).toPlainString().toString(),
                settingsData,
                currencyCode
            )
        // The formatted price is parsed as HTML, so entities or tags in the currency format render
        // as characters and styling.
        viewHolder.costText.text = Html.fromHtml(price, Html.FROM_HTML_MODE_COMPACT)

        //If the product is variation, we display parent product name.
        if (currentItem.parent_name.isNullOrEmpty()) {
            viewHolder.productName.text = currentItem.name
            // The raw name shows at once; the callback then replaces it with the parsed text.
            HtmlHelper.parseHtml(currentItem.name) { text ->
                viewHolder.productName.text = text
            }
        } else {
            viewHolder.productName.text = currentItem.parent_name
            HtmlHelper.parseHtml(currentItem.parent_name) { text ->
                viewHolder.productName.text = text
            }
        }
        // Metadata whose display_key starts with an underscore is skipped, and the rest join as
        // key: value pairs with a comma before each after the first, e.g. Color: Red,Size: L.
        var variations = ""
        if (currentItem.meta_data != null && currentItem.meta_data!!.isNotEmpty()) {
            for (i in currentItem.meta_data!!) {

                if (i.display_key.startsWith("_", false)) {
                    continue
                }

                // A failure while appending one entry is printed and that entry is left out,
                // keeping the ones before it.
                try {
                    variations = (variations +
                            (if (variations.isNotEmpty() && currentItem.meta_data!!
                                    .indexOf(i) < currentItem.meta_data!!.size
                            ) ","
                            else "") + i.display_key + ": " +
                            i.display_value)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // With no visible metadata, the line is hidden so it takes no space.
        if (variations.isEmpty()) {
            viewHolder.variationsText.visibility = View.GONE
        } else {
            viewHolder.variationsText.visibility = View.VISIBLE
            viewHolder.variationsText.text = variations
            HtmlHelper.parseHtml(variations) { text ->
                viewHolder.variationsText.text = text
            }
        }
        viewHolder.quantityText.text = currentItem.quantity.toString()
        if (showDividers) {
            viewHolder.separator.visibility = View.VISIBLE
            // The first row has no separator, so dividers fall only between rows.
            if (position == 0) viewHolder.separator.visibility = View.GONE
            viewHolder.separator.setBackgroundColor(
                ColorHelper.pickColor(
                    ColorHelper.primaryColor,
                    ColorHelper.dividerColor
                ).toArgb()
            )
        } else {
            // Without dividers, the rating bar is hidden as well.
            viewHolder.separator.visibility = View.GONE
            viewHolder.ratingBar.visibility = View.GONE
        }
        // The rating bar and the whole row both report product_id.
        viewHolder.ratingBar.setOnClickListener(LineItemClickListener2(0, this, currentItem))
        viewHolder.rootView.setOnClickListener(LineItemClickListener(this, currentItem))
    }

    /**
     * The child views are looked up once when the holder is made and reused on every bind.
     */
    inner class OrderedProductViewHolder(row: View, view: RowViews = RowViews(row)) : RecyclerView.ViewHolder(row) {
        val productName: TextView = view.findViewById(R.id.tv_product_name)
        val variationsText: TextView = view.findViewById(R.id.tv_product_variations)
        val productImage: ImageView = view.findViewById(R.id.img_product_image)
        val quantityText: TextView = view.findViewById(R.id.tv_product_quantity)
        val costText: TextView = view.findViewById(R.id.tv_product_cost)
        val ratingBar: RatingBar = view.findViewById(R.id.rb_product_rating)
        val separator: View = view.findViewById(R.id.vw_separator)
        val rootView: View = view.findViewById(R.id.order_product_root)
    }
}
