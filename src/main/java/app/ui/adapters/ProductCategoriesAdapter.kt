/*
 * Binds category values to tiles whose look comes from one shared Style: product_categories_type
 * picks image or text tiles, and other fields set label visibility, text and background colours,
 * column rules and corner shape. Every bind reads the same Style, so all tiles share one look and
 * only the image and name differ by position. Views are set only in the branches that apply, so a
 * type other than 1 or 2, or an unmatched shape string, leaves those views as the layout or a
 * prior bind set them. A tap hands the value to ItemClickListener together with onProductSelected.
 */
package app.ui.adapters

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.toArgb
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.network.models.asyncDashboard.Style
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.databinding.LayoutItemProductCategoriesBinding
import app.misc.ColorHelper
import extensions.formatName
import extensions.hasColors
import extensions.isTruthy
import extensions.loadImage
import helpers.HtmlHelper
import mappers.toProgressBackground

/**
 * Binds category tiles. product_categories_type 1 gives an image tile and 2 gives a text-only
 * tile. A tap passes the category's id, name and product count.
 */
class ProductCategoriesAdapter(
    private val context: Context,
    private val values: ArrayList<Value>,
    private val style: Style,
    private val onProductSelected: (id: String, name: String, count: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Wraps the generated binding so binding code reaches the tile views by name.
     */
    class ProductCategoryViewHolder(
        val binding: LayoutItemProductCategoriesBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val DEFAULT_TYPE = 0
        }
    }

    /**
     * viewType is ignored; every position gets the same holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProductCategoryViewHolder(
            LayoutItemProductCategoriesBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return values.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder creates only this holder type.
        val holder = viewHolder as ProductCategoryViewHolder
        val value = values[position]

        with(holder.binding) {
            when (style.product_categories_type) {
                // Image tile: tvCategory1 stays hidden, and tvCategory2 shows the name under the
                // image only when show_product_category_name is truthy.
                1 -> {
                    ivProduct.loadImage(value.image?.src ?: "")
                    // The image card is drawn without a border.
                    cvImage.strokeWidth = 0
                    when {
                        style.show_product_category_name.isTruthy() -> {
                            tvCategory1.visibility = View.GONE
                            tvCategory2.visibility = View.VISIBLE
                        }

                        else -> {
                            tvCategory1.visibility = View.GONE
                            tvCategory2.visibility = View.GONE
                        }
                    }
                    // The colour comes from colorFromComposer, given the dark and light primary
                    // text colours, the first gradient stop of the colour object and the plain
                    // colour string.
                    val categoryTextColor = (
                        ColorHelper.colorFromComposer(
                            ColorHelper.darkPrimaryText,
                            ColorHelper.lightPrimaryText,
                            toProgressBackground(style.categories_text_font_color_object?.app_data).stops?.get(0),
                            style.categories_text_font_color
                        )
                    ).toArgb()

                    tvCategory1.setTextColor(categoryTextColor)
                    tvCategory2.setTextColor(categoryTextColor)
                }

                2 -> {
                    // Text tile: the image is hidden and tvCategory1 carries the name.
                    ivProduct.visibility = View.GONE
                    tvCategory1.visibility = View.VISIBLE
                    tvCategory2.visibility = View.GONE
                    // Uses the solid-tile text colour fields, with lightText in place of
                    // lightPrimaryText.
                    val categoryTextColor = (
                        ColorHelper.colorFromComposer(
                            ColorHelper.darkPrimaryText,
                            ColorHelper.lightText,
                            toProgressBackground(style.categories_solid_text_color_object?.app_data).stops?.get(0),
                            style.categories_solid_text_color
                        )
                    ).toArgb()
                    tvCategory1.setTextColor(categoryTextColor)
                    tvCategory2.setTextColor(categoryTextColor)
                }
            }

            // Both labels always receive the name, so whichever one the branch above made visible
            // shows it; parseHtml then replaces the raw formatted text.
            tvCategory1.text = value.name.formatName()
            HtmlHelper.parseHtml(value.name.formatName()) { text ->
                tvCategory1.text = text
            }
            tvCategory2.text = value.name.formatName()
            HtmlHelper.parseHtml(value.name.formatName()) { text ->
                tvCategory2.text = text
            }
            // Background colours apply only to non-image tiles with 1 to 4 columns; other column
            // counts keep the layout's background.
            if (style.product_categories_type != 1) {
                if (style.product_categories_columns == 1 || style.product_categories_columns == 2 || style.product_categories_columns == 3 || style.product_categories_columns == 4) {
                    when {
                        // Without a colour object, the plain string, if non-empty, tints the card
                        // through parseColor.
                        style.categories_solid_bg_color_object?.app_data == null -> {
                            if (!style.categories_solid_bg_color.isNullOrEmpty()) {
                                cvImage.setCardBackgroundColor(
                                    (
                                        ColorHelper.parseColor(
                                            ColorHelper.primaryColor,
                                            ColorHelper.secondaryColor,
                                            style.categories_solid_bg_color
                                        )
                                    ).toArgb()
                                )
                            }
                        }

                        else -> {
                            // app_data is non-null here because the branch above took the null
                            // case; the gradient applies only when it has colours, and it goes on
                            // acvCategoryBg rather than on the card.
                            if (style.categories_solid_bg_color_object!!.app_data!!.colors.hasColors()) {
                                val progressBackground = ColorHelper.backgroundFromComposer(
                                    ColorHelper.primaryColor,
                                    ColorHelper.secondaryColor,
                                    toProgressBackground(style.categories_solid_bg_color_object!!.app_data)
                                )
                                acvCategoryBg.setComposeBackground(progressBackground)
                            }
                        }
                    }
                }
            }

            //Set View Shape
            when (style.product_categories_shape) {
                "round_corner" -> cvImage.radius = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10f,
                    context.resources?.displayMetrics
                )

                "circular_corner" -> cvImage.radius = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    100f,
                    context.resources?.displayMetrics
                )

                "sharp_corner" -> cvImage.radius = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0f,
                    context.resources?.displayMetrics
                )
            }

            // A tap anywhere on the tile passes the category's id, name and product count.
            layout.setOnClickListener(ItemClickListener(1, onProductSelected, value))
        }
    }
}
