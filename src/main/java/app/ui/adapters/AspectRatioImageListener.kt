/*
 * Coil listener that, once a product row's image loads, sets that image's height from its current
 * width.
 */
package app.ui.adapters

import coil.request.ImageRequest
import coil.request.SuccessResult

class AspectRatioImageListener(
    private val holder: ProductAdapter.ProductViewHolder
) : ImageRequest.Listener {

    override fun onSuccess(
        request: ImageRequest,
        result: SuccessResult
    ) {
        // Keeps the image height in proportion to its width.
        with(holder) {
            binding.image.apply {
                // Both bounds take the same value, so a 500-pixel width pins the height at 284.
                minimumHeight = (width * 0.568).toInt()
                maxHeight = (width * 0.568).toInt()
            }
        }
    }
}
