/*
 * Tests two callbacks of ListEventHandler. An info-window long click is routed through a
 * MapApplier's decorations, to the tapped marker's node or to the last input handler. The
 * Crashlytics task continuation deletes a report's file only when the task succeeded. Markers are
 * built on a dynamic proxy so that each equals only itself.
 */
package app.misc

import app.cart.ui.ListEventHandler
import app.maps.InputHandlerNode
import app.maps.MapApplier
import app.maps.MarkerNode
import com.google.android.gms.internal.maps.zzah
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.tasks.Tasks
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import java.io.File
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ListEventHandler's map and Crashlytics callbacks, on the rules their comments state. */
@RunWith(RobolectricTestRunner::class)
class ListEventHandlerTest {
  /** A marker equal only to itself, as the map's markers are. */
  private fun marker(): Marker {
    // equals and zzE both answer by identity, and hashCode follows identity; every other call
    // returns null.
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
    val first = InputHandlerNode { heard.add("first handler") }
    val own = MarkerNode(tapped) { heard.add("own marker") }
    val other = MarkerNode(marker()) { heard.add("other marker") }
    val last = InputHandlerNode { heard.add("last handler") }

    // The expected list is "own marker" then "last handler". With the tapped marker's node
    // present, only that node hears the click. Without it, the last handler hears it. With only
    // another marker there, nothing does. When a handler built with null comes last, nothing is
    // heard either, because the null handler is the last one.
    for (layers in listOf(listOf(first, other, own, last), listOf(first, other, last), listOf(other), listOf(last, InputHandlerNode(null)))) {
      // A fresh applier for each set, so earlier layers don't carry over.
      val applier = MapApplier()
      applier.decorations.addAll(layers)
      ListEventHandler(applier).onInfoWindowLongClick(tapped)
    }
    assertEquals(listOf("own marker", "last handler"), heard)
  }

  /** A report as Crashlytics enqueues it, with its session id and the file it was read from. */
  private fun enqueued(sessionId: String, file: File): CrashlyticsReportWithSessionId {
    // A minimal built report; its field values only need to let build() succeed.
    val report = CrashlyticsReport.builder().setSdkVersion("20.0.6").setGmpAppId("1:1:android:1").setPlatform(4)
        .setInstallationUuid("installation").setBuildVersion("1").setDisplayVersion("1.0").build()
    return CrashlyticsReportWithSessionId.create(report, sessionId, file)
  }

  @Test
  fun aReportIsDeletedOnlyOnceEnqueued() {
    val handler = ListEventHandler(Any())
    val kept = File.createTempFile("report", ".json")
    // A failed task answers false and leaves the file in place.
    assertEquals(false, handler.then(Tasks.forException<Any?>(Exception("no transport"))))
    assertTrue(kept.exists())

    // A successful task answers true and deletes the file the report was read from.
    assertEquals(true, handler.then(Tasks.forResult<Any?>(enqueued("session-1", kept))))
    assertFalse(kept.exists())
    // A report whose file is already gone still answers true.
    assertEquals(true, handler.then(Tasks.forResult<Any?>(enqueued("session-2", kept))))
  }
}
