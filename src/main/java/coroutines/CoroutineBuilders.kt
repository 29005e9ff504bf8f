package coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Java's way to kotlinx.coroutines' launch with its default arguments. */
object CoroutineBuilders {
  /**
   * Launches [block] in [scope]; bit 1 of [defaults] takes the default context, bit 2 the default
   * start ([start] is a CoroutineStart ordinal otherwise).
   */
  @JvmStatic
  fun launch(scope: CoroutineScope, context: CoroutineContext?, start: Int, block: suspend CoroutineScope.() -> Unit, defaults: Int): Job =
      scope.launch(
          if (defaults and 1 != 0 || context == null) EmptyCoroutineContext else context,
          if (defaults and 2 != 0) CoroutineStart.DEFAULT else CoroutineStart.entries[start],
          block,
      )
}
