package app.cart.ui

class PostTitleFallback(
    private val post: PostComposeState,
    private val fallback: String
) : () -> Any? {
    /**
     * Uses the post content when it is present, otherwise the fallback string given here.
     */
    override fun invoke(): Any? {
        return b1.b_2.j0(post.content ?: fallback)
    }
}
