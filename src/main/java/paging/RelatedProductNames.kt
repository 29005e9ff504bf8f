package paging

import android.content.Context
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Value
import utils.CartUtils

// RelatedProductPagingSource's names for the shop helpers' and the stored data's calls.

/** The product's stock label and whether it is in stock (see CartUtils.getVariationInfo). */
fun CartUtils.getLabelInfo(context: Context, value: Value, stockFormat: String) = getVariationInfo(context, value, stockFormat)

/** Hearts show on cards only for a signed-in user. */
fun CartUtils.isWishlistEnabled() = showWishlist

fun ApiData.getCartProducts(context: Context) = getCartItems(context)

fun ApiData.getSettings(context: Context) = getSettingsData(context)
