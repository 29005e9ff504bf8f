/*
 * Fills a post's empty content with the result of parsing the settings string, writing it to both
 * the on-screen text state and the post state.
 */
package app.cart.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PostDescriptionFetch(
    private val textState: MutableState<String>,
    private val postState: PostComposeState,
    private val settings: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val content = postState.content
        // Non-empty content is kept and nothing is parsed; null or empty content triggers the
        // parse.
        if (content != null && content.isNotEmpty()) return
        // Parsing and both writes run on the IO dispatcher.
        withContext(Dispatchers.IO) {
            val processed = helpers.HtmlHelper.parseHtml(settings)
            textState.value = processed
            postState.content = processed
        }
    }
}
