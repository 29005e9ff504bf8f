/*
 * Fills a post's empty excerpt. When the excerpt is null or empty, it turns postId into text,
 * strips HTML through the host and parses it on the Default dispatcher. It writes the result to
 * the title state and to the excerpt, so repeat calls do nothing.
 */
package app.cart.ui

import androidx.compose.runtime.MutableState
import helpers.HtmlHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PostTitleFetch(
    private val titleState: MutableState<String>,
    private val host: PostListAdapter,
    private val post: PostComposeState
) {
    suspend fun fetch() {
        if (post.excerpt.isNullOrEmpty()) {
            withContext(Dispatchers.Default) {
                val html = post.postId.toString()
                val clean = host.stripHtml(html)
                val parsed = HtmlHelper.parseHtml(clean)
                titleState.value = parsed
                post.excerpt = parsed
            }
        }
    }
}
