/*
 * Robolectric tests of MainActivity's first frames. On a normal start, the launch screen fills the
 * container and the system bar insets are split between padding and a stored top inset. When
 * ro.debuggable reads 1, an uncancelable sheet replaces the launch, and its button finishes the
 * activity.
 */
package app.dpa.android

import android.os.Looper
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.dpa.android.ui.activities.MainActivity
import app.misc.AlertBottomSheet
import app.productdetail.LaunchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  @Test
  fun launchShowsTheSplashAndPadsForTheSystemBars() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    // The splash is the container's first fragment.
    assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is LaunchFragment)

    val insets =
        WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(10, 20, 30, 40))
            .build()
    ViewCompat.dispatchApplyWindowInsets(activity.clParent, insets)
    val parent = activity.clParent
    // With insets of 10, 20, 30 and 40, the root is padded 10, 0, 30 and 40: the top is left
    // unpadded.
    assertEquals(listOf(10, 0, 30, 40), listOf(parent.paddingLeft, parent.paddingTop, parent.paddingRight, parent.paddingBottom))
    // The 20 px top inset is kept in ScreenMetrics instead of being padded.
    assertEquals(20, screen.ScreenMetrics.topInset)
  }

  @Test
  fun rootedDeviceGetsTheRefusalSheetAndNoLaunch() {
    ShadowSystemProperties.override("ro.debuggable", "1")
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    // The refusal stops the launch before any fragment enters the container.
    assertNull(activity.supportFragmentManager.findFragmentById(R.id.container))
    val sheet = activity.supportFragmentManager.fragments.filterIsInstance<AlertBottomSheet>().single()
    assertEquals("Rooted device", sheet.content.title)
    assertEquals(false, sheet.isCancelable)

    sheet.requireView().findViewById<android.widget.Button>(R.id.btn_action)!!.performClick()
    assertTrue(activity.isFinishing)
  }
}
