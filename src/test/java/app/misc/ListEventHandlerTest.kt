package app.misc

import app.cart.ui.ListEventHandler
import com.google.android.gms.internal.maps.zzah
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import qc.z_2
import td.k1_2
import td.u_2
import td.x_2

/** ListEventHandler's map and Crashlytics callbacks, on the rules their comments state. */
@RunWith(RobolectricTestRunner::class)
class ListEventHandlerTest {
  /** A marker equal only to itself, as the map's markers are. */
  private fun marker(): Marker {
    val delegate = Proxy.newProxyInstance(zzah::class.java.classLoader, arrayOf(zzah::class.java)) { proxy, method, args ->
      when (method.name) {
        "zzE", "equals" -> proxy === args!![0]
        "hashCode" -> System.identityHashCode(proxy)
        else -> null
      }
    } as zzah
    return Marker(delegate)
  }

  @Test
  fun anInfoWindowLongClickGoesToItsMarkerElseToTheLastInputHandler() {
    val heard = ArrayList<String>()
    val tapped = marker()
    val first = u_2 { heard.add("first handler") }
    val own = k1_2(tapped) { heard.add("own marker") }
    val other = k1_2(marker()) { heard.add("other marker") }
    val last = u_2 { heard.add("last handler") }

    for (layers in listOf(listOf(first, other, own, last), listOf(first, other, last), listOf(other), listOf(last, u_2(null)))) {
      val applier = x_2()
      applier.e.addAll(layers)
      ListEventHandler(applier).onInfoWindowLongClick(tapped)
    }
    assertEquals(listOf("own marker", "last handler"), heard)
  }

  @Test
  fun aReportIsDeletedOnlyOnceEnqueued() {
    val handler = ListEventHandler(Any())
    val kept = File.createTempFile("report", ".json")
    assertEquals(false, handler.then(Tasks.forException<Any?>(Exception("no transport"))))
    assertTrue(kept.exists())

    assertEquals(true, handler.then(Tasks.forResult<Any?>(z_2("session-1", kept))))
    assertFalse(kept.exists())
    assertEquals(true, handler.then(Tasks.forResult<Any?>(z_2("session-2", kept))))
  }
}
