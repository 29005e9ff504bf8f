package runtime

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

/**
 * Compose's Updater.set is an inline member of a value class, which Java can't call; this runs it
 * for a composer: block is applied to the node only when inserting or when value differs from the
 * one remembered.
 */
object NodeUpdater {
    @JvmStatic
    fun <T, V> set(composer: Composer, value: V, block: T.(V) -> Unit) {
        Updater<T>(composer).set(value, block)
    }
}
