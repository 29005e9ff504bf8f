/*
 * Fills a post's missing content. Only when the content is null or empty, it parses the subtitle
 * HTML on the IO dispatcher and stores the result in both the Compose state and the post, so later
 * calls skip the parse.
 */
package app.cart.ui

import androidx.compose.runtime.MutableState
import helpers.HtmlHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PostSubtitleFetch(
    private val subtitleState: MutableState<String>,
    private val post: PostComposeState,
    private val subtitle: String
) {
    suspend fun fetch() {
        if (post.content.isNullOrEmpty()) {
            withContext(Dispatchers.IO) {
                val parsed = HtmlHelper.parseHtml(subtitle)
                subtitleState.value = parsed
                post.content = parsed
            }
        }
    }
}
