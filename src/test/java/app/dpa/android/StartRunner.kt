package app.dpa.android

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.dpa.android.ui.activities.MainActivity
import app.stub.server.StoreServer
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The start: launches MainActivity the way a phone does and plays the phone and its user, reading a
 * steps file. Not part of the test run; the README gives the command
 * (-Dtest=StartRunner -Dsteps=FILE [-Dextras=KEY=VALUE,...]).
 *
 * Steps, one a line: tap TEXT (a text, content description or id name, View or Compose; a list row
 * inside a dialog or drop-down is picked by its item click);
 * type FIELD TEXT (FIELD: hint, text, content description or id name); back; wait [SECONDS];
 * scroll (the last list on screen to its end, which pages a paged list on);
 * shot NAME (target/run/NAME.png, the screen's visible texts and the latest toast since the previous
 * shot); network off|on (the phone's connection, as the app's network checks see it). # starts a comment.
 * The app talks to the replacement of the shop and admin servers (stubs/server), started first.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRunner {
  @get:Rule val compose = createEmptyComposeRule()
  private lateinit var scenario: ActivityScenario<MainActivity>
  // The toast the previous shot printed: a shot prints only a newer one.
  private var lastToast: Toast? = null

  @Test
  fun start() {
    val steps = File(System.getProperty("steps") ?: error("-Dsteps=FILE is needed")).readLines()
    // The shop and admin servers' replacement, before the app first reads its server settings.
    val server = StoreServer.startForApp()
    val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
    System.getProperty("extras")?.split(",")?.filter { it.contains("=") }?.forEach {
      intent.putExtra(it.substringBefore("="), it.substringAfter("="))
    }
    scenario = ActivityScenario.launch(intent)
    println("started MainActivity with extras ${intent.extras?.keySet()?.toList() ?: "none"}")
    for (line in steps.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
      val command = line.substringBefore(" ")
      val argument = line.substringAfter(" ", "")
      when (command) {
        "tap" -> println("tap '$argument': ${tap(argument)}")
        "type" -> println("type into '${argument.substringBefore(" ")}': ${type(argument.substringBefore(" "), argument.substringAfter(" ", ""))}")
        "back" -> {
          scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
          println("back")
        }
        "wait" -> {
          settle(((argument.toDoubleOrNull() ?: 2.0) * 1000).toLong())
          println("waited")
        }
        "shot" -> shot(argument)
        "scroll" -> println("scroll: ${scroll()}")
        "network" -> {
          val connectivity = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
          shadowOf(connectivity).setDefaultNetworkActive(argument != "off")
          println("network $argument")
        }
        else -> println("unknown step: $line")
      }
      settle(300)
    }
    server.stop()
  }

  /** Runs the main looper and lets background work go on for the given time. */
  private fun settle(millis: Long) {
    val end = System.currentTimeMillis() + millis
    do {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(50)
    } while (System.currentTimeMillis() < end)
    shadowOf(Looper.getMainLooper()).idle()
  }

  private fun roots(): List<View> {
    val global = WindowManagerGlobal.getInstance()
    return global.viewRootNames.mapNotNull { global.getRootView(it) }.filter { it.isShown }
  }

  private fun views(): List<View> {
    val out = ArrayList<View>()
    fun walk(view: View) {
      if (!view.isShown) return
      out.add(view)
      if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    roots().forEach { walk(it) }
    return out
  }

  private fun idName(view: View): String =
      if (view.id == View.NO_ID) "" else runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("")

  private fun matches(view: View, name: String) =
      (view is TextView && (view.text.toString() == name || view.hint?.toString() == name)) ||
          view.contentDescription?.toString() == name ||
          idName(view) == name

  private fun tap(name: String): String {
    tapShownNode(name)?.let { return it }
    // A node further down a scrolled list is scrolled into view first, as a user would.
    compose.onAllNodes(hasText(name) or hasContentDescription(name)).fetchSemanticsNodes().firstOrNull()?.let { node ->
      val bounds = node.boundsInRoot
      (node.root as? View)?.requestRectangleOnScreen(
          Rect(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt(), bounds.bottom.toInt()), true)
      settle(300)
      tapShownNode(name)?.let { return it }
    }
    var view = views().lastOrNull { matches(it, name) } ?: return "nothing shows '$name'"
    while (!view.isClickable && view.parent is View && view.parent !is AdapterView<*>) view = view.parent as View
    // A row of an AdapterView (a dialog's items, a spinner's drop-down) is picked by the list's item click.
    (view.parent as? AdapterView<*>)?.let { list ->
      val position = list.getPositionForView(view)
      list.performItemClick(view, position, list.getItemIdAtPosition(position))
      return "picked row $position of ${list.javaClass.simpleName}"
    }
    view.performClick()
    return "clicked ${view.javaClass.simpleName}"
  }

  private fun scroll(): String {
    val list = views().filterIsInstance<RecyclerView>().lastOrNull() ?: return "no list on screen"
    val count = list.adapter?.itemCount ?: 0
    list.scrollToPosition(count - 1)
    return "to item $count"
  }

  /**
   * Taps a node that shows, a clickable one first: a plain text of the same words may stand
   * before it, and a closed side menu's entries can't be tapped.
   */
  private fun tapShownNode(name: String): String? {
    val clickable = compose.onAllNodes((hasText(name) or hasContentDescription(name)) and hasClickAction())
    val any = compose.onAllNodes(hasText(name) or hasContentDescription(name))
    val nodes = if (clickable.fetchSemanticsNodes().indices.any { clickable[it].isDisplayed() }) clickable else any
    val shown = nodes.fetchSemanticsNodes().indices.firstOrNull { nodes[it].isDisplayed() } ?: return null
    nodes[shown].performClick()
    return "clicked Compose node"
  }

  private fun type(field: String, text: String): String {
    val nodes = compose.onAllNodes(hasSetTextAction() and (hasText(field) or hasContentDescription(field)))
    if (nodes.fetchSemanticsNodes().isNotEmpty()) {
      nodes[0].performTextReplacement(text)
      return "typed into Compose field"
    }
    val view = views().filterIsInstance<EditText>().firstOrNull { matches(it, field) } ?: return "no field '$field'"
    view.setText(text)
    return "typed into ${idName(view).ifEmpty { "EditText" }}"
  }

  private fun shot(name: String) {
    val texts = LinkedHashSet<String>()
    views().forEach { view ->
      if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
      else view.contentDescription?.let { if (it.isNotBlank()) texts.add("[${it}]") }
    }
    val nodes = compose.onAllNodes(SemanticsMatcher("any node") { true }, useUnmergedTree = true)
    nodes.fetchSemanticsNodes().forEachIndexed { index, node ->
      if (!nodes[index].isDisplayed()) return@forEachIndexed
      node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.isNotBlank()) texts.add(it.text) }
      node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.isNotBlank()) texts.add("<${it.text}>") }
      node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { if (it.isNotBlank()) texts.add("[$it]") }
    }
    println("shot $name, texts on screen:")
    texts.forEach { println("  $it") }
    ShadowToast.getLatestToast()?.takeIf { it !== lastToast }?.let {
      lastToast = it
      println("  toast: ${ShadowToast.getTextOfLatestToast()}")
    }
    try {
      val roots = roots()
      val bitmap = Bitmap.createBitmap(roots.maxOf { it.width }.coerceAtLeast(1), roots.maxOf { it.height }.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
      val canvas = Canvas(bitmap)
      canvas.drawColor(Color.WHITE)
      roots.forEach { it.draw(canvas) }
      val file = File("target/run/$name.png")
      file.parentFile.mkdirs()
      file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
      println("  -> ${file.path}")
    } catch (e: Throwable) {
      println("  (no picture: native graphics are missing here: $e)")
    }
  }
}
