package app.productdetail

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds (background calls run on real threads), or fails after 10 s. */
fun until(what: String, condition: () -> Boolean) {
  val end = System.currentTimeMillis() + 10_000
  while (!runCatching(condition).getOrDefault(false)) {
    check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(20)
  }
}
