package app.dpa.android.network.models.productDetail

import app.dpa.android.network.models.asyncDashboard.Image

/** The gallery's images and the one tapped. */
data class ProductDetailsImageModel(val position: Int, val images: ArrayList<Image>)
