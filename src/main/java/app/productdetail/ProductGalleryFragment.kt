package app.productdetail

import androidx.fragment.app.Fragment

/** The product's images in full, opened on the image the user tapped (the cart view model's galleryImages). */
class ProductGalleryFragment : Fragment()
