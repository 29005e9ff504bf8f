package app.productdetail

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.test.core.app.ActivityScenario
import app.dpa.android.R
import app.dpa.android.ui.activities.MainActivity
import app.stub.server.StoreServer
import com.appmysite.baselibrary.custompost.AMSProductListComposeView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The product list as home opens it, against the replacement of the store's servers. */
@RunWith(RobolectricTestRunner::class)
class ProductListTest {
  @get:Rule val compose = createEmptyComposeRule()

  private lateinit var activity: MainActivity
  private val server = StoreServer.startForApp()

  @After fun stopServer() = server.stop()

  private fun settleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle()
      if (condition()) return
      Thread.sleep(50)
    }
    shadowOf(Looper.getMainLooper()).idle()
  }

  private fun settle(millis: Long) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(50)
    }
  }

  private fun views(root: View = activity.window.decorView): List<View> =
      if (!root.isShown) emptyList()
      else listOf(root) + ((root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

  private fun tapView(text: String) {
    var view = views().last { (it as? TextView)?.text?.toString() == text }
    while (!view.isClickable && view.parent is View) view = view.parent as View
    view.performClick()
  }

  private fun home() = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

  private fun shown() = home().childFragmentManager.findFragmentById(R.id.home_container)

  private fun list() = (shown() as ProductListComposeFragment).requireView().findViewById<AMSProductListComposeView>(R.id.product_list_view)!!

  private fun openCategory(name: String): AMSProductListComposeView {
    ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
    settleUntil { views().any { (it as? TextView)?.text == name } }
    tapView(name)
    settleUntil { shown() is ProductListComposeFragment && list().adapter.itemCount > 0 }
    return list()
  }

  private fun pagesAsked() = server.calls.filter { it.contains("/products?") }

  @Test
  fun aCategoryPagesPastTwentyProductsAndEnds() {
    val list = openCategory("Music")
    assertEquals(20, list.adapter.itemCount)
    list.recyclerView.scrollToPosition(19)
    settleUntil { list.adapter.itemCount == 21 }
    list.recyclerView.scrollToPosition(20)
    settle(1000)
    assertEquals(21, list.adapter.itemCount)
    assertEquals(2, pagesAsked().size)
    assertTrue(pagesAsked()[1].contains("page=2"))
  }

  @Test
  fun theToggleSwitchesBetweenGridAndList() {
    val list = openCategory("Music")
    assertTrue(list.recyclerView.layoutManager is GridLayoutManager)
    compose.onNode(hasText("List view")).performClick()
    settleUntil { list.recyclerView.layoutManager !is GridLayoutManager }
    assertTrue(list.recyclerView.layoutManager is LinearLayoutManager)
    compose.onNode(hasText("Grid view")).performClick()
    settleUntil { list.recyclerView.layoutManager is GridLayoutManager }
  }
}
