package app.cart.ui

import common.HtmlHelper

class PostTitleFetch(
    private val titleState: s0.h1_2<String>,
    private val host: PostListAdapter2,
    private val post: PostComposeState
) {
    suspend fun fetch() {
        // Runs only while the excerpt is null or empty; the parsed result is saved back, so later
        // calls skip parsing.
        if (post.excerpt.isNullOrEmpty()) {
            a4.a_2.P(yh.r0_2.a) {
                val html = post.postId.toString()
                val clean = host.stripHtml(html)
                val bind = HtmlHelper.parseHtml(clean)
                titleState.value = bind
                post.excerpt = bind
            }
        }
    }
}
