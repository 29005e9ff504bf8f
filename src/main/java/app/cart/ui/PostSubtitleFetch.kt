package app.cart.ui

import common.HtmlHelper

class PostSubtitleFetch(
    private val subtitleState: s0.h1_2<String>,
    private val post: PostComposeState,
    private val subtitle: String
) {
    suspend fun fetch() {
        // Parses the subtitle only while content is null or empty; storing it back makes later
        // calls skip.
        if (post.content.isNullOrEmpty()) {
            a4.a_2.P(yh.r0_2.c) {
                val bind = HtmlHelper.parseHtml(subtitle)
                subtitleState.value = bind
                post.content = bind
            }
        }
    }
}
