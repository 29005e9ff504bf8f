package app.ui.adapters

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.network.models.asyncDashboard.Image
import app.dpa.android.network.models.defaultData.DefaultData
import coil.load

/**
 * The product's images, one a page; a tap reports the page and the images. Images are cropped to
 * fill unless the builder asks to fit them across.
 */
class ProductImageAdapter(
    var images: List<Image>,
    private val defaultData: DefaultData,
    private val onImageClicked: (Int, ArrayList<Image>) -> Unit,
) : RecyclerView.Adapter<ProductImageAdapter.ImageHolder>() {

  class ImageHolder(val view: ImageView) : RecyclerView.ViewHolder(view)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
    val view = ImageView(parent.context)
    view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    view.scaleType = ImageView.ScaleType.CENTER_CROP
    return ImageHolder(view)
  }

  override fun getItemCount() = images.size

  override fun onBindViewHolder(holder: ImageHolder, position: Int) {
    val image = images[position]
    holder.view.contentDescription = image.src
    holder.view.load(image.src)
    holder.view.setOnClickListener(ImageClickListener(onImageClicked, position, ArrayList(images)))
  }
}
