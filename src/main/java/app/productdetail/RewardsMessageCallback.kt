package app.productdetail

/** The points message, translated, in the rewards block. */
class RewardsMessageCallback(private val fragment: ProductDetailFragment) : (String) -> Unit {
  override fun invoke(message: String) {
    if (fragment.view == null) return
    fragment.binding.tvRewardsMessage.text = message
  }
}
