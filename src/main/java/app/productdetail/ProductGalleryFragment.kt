/*
 * Observes the activity-scoped CartViewModel's galleryImages. Each emission rebuilds the pager and
 * thumbnail adapters, jumps without animation to model.position and marks that page. A page
 * change, whether from a swipe or a thumbnail tap through CartClickListener, calls selectImage.
 * selectImage stores the selected index that the thumbnail binder reads, updates the position
 * text, rebinds the strip and scrolls it to the page.
 */
package app.productdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Image
import app.ui.adapters.CartClickListener
import app.ui.adapters.ProductImageAdapter
import base.SimpleListAdapter
import databinding.ProductGalleryBinding
import extensions.loadImage
import ui.viewmodel.CartViewModel

/**
 * The product's images in full, one a page, opened on the image the user tapped (the cart view
 * model's galleryImages); a strip of thumbnails under them moves the pages (CartClickListener).
 */
class ProductGalleryFragment : Fragment() {
  private var binding: ProductGalleryBinding? = null
  /**
   * Scoped to the activity, so it is the same instance in which another screen set galleryImages.
   */
  private val cartViewModel: CartViewModel by activityViewModels()
  /** The page whose thumbnail shows as chosen. */
  private var selected = 0

  /**
   * Throws when called before onCreateView or after onDestroyView.
   */
  fun getBinding(): ProductGalleryBinding = binding ?: error("ProductGalleryFragment has no view")

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = ProductGalleryBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val binding = getBinding()
    binding.rvThumbnails.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
    cartViewModel.galleryImages.observe(viewLifecycleOwner) { model ->
      val images = model?.images ?: return@observe
      // Creates and stores the shared ApiData when none exists yet.
      val defaultData = (ApiData.instance ?: ApiData().also { ApiData.instance = it }).getDefaultData(requireContext())
      // A page's tap stays in the gallery.
      binding.viewPager.adapter = ProductImageAdapter(images, defaultData) { _, _ -> }
      binding.rvThumbnails.adapter = SimpleListAdapter(R.layout.item_gallery_thumbnail, images, false) { thumbnail, image, position ->
        (thumbnail as ImageView).loadImage(image.src)
        thumbnail.contentDescription = getString(R.string.gallery_thumbnail, position + 1)
        // The chosen thumbnail is fully opaque and the rest are half. This is evaluated again at
        // every rebind that selectImage triggers.
        thumbnail.alpha = if (position == selected) 1f else 0.5f
        thumbnail.setOnClickListener(CartClickListener(this, position, images))
      }
      // selectImage is also called directly, because the pager raises no page change when it is
      // already on that position.
      binding.viewPager.setCurrentItem(model.position, false)
      selectImage(this, model.position, images)
    }
    binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageSelected(position: Int) {
        // Reads the current value; with no images loaded, the swipe changes nothing else.
        val images = cartViewModel.galleryImages.value?.images ?: return
        selectImage(this@ProductGalleryFragment, position, images)
      }
    })
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  companion object {
    const val STABILITY = 0

    /** Marks the page's thumbnail as the chosen one and shows which page of how many is open. */
    @JvmStatic
    fun selectImage(fragment: ProductGalleryFragment, position: Int, images: ArrayList<Image>) {
      // Does nothing once the view is destroyed.
      val binding = fragment.binding ?: return
      fragment.selected = position
      // Example: position 2 in a list of 5 images fills the string with 3 and 5.
      binding.tvGalleryPosition.text = fragment.getString(R.string.gallery_position, position + 1, images.size)
      // A full rebind, so both the old and the new chosen thumbnail update their alpha.
      binding.rvThumbnails.adapter?.notifyDataSetChanged()
      binding.rvThumbnails.scrollToPosition(position)
    }
  }
}
