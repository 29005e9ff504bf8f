package app.ui.adapters

class AspectRatioImageListener(
    private val holder: ProductAdapter.ProductViewHolder
) : d7.f_2.b_2 {

    override fun a(
        request: d7.f_2,
        result: d7.o_2
    ) {
        // Keeps the image height in proportion to its width.
        with(holder) {
            binding.image.apply {
                // Height is 0.568 of the current width, so a 500 px wide image gets 284 px. A
                // width of 0 gives 0.
                minimumHeight = (width * 0.568).toInt()
                maxHeight = (width * 0.568).toInt()
            }
        }
    }
}
