package common

import android.text.Html
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.misc.ColorHelper

/** How the builder's list settings turn into sizes and shapes, and text into plain text. */
object LayoutHelpers {
  /** "16:9" gives 16/9; anything unreadable gives 1 (square). */
  fun aspectRatioOf(ratio: String?): Float {
    val parts = ratio?.split(":")?.mapNotNull { it.trim().toFloatOrNull() }
    return if (parts?.size == 2 && parts[0] > 0f && parts[1] > 0f) parts[0] / parts[1] else 1f
  }

  /** "soft_corner" rounds the corners a little, "round_corner" fully (a circle when square); else square. */
  fun shapeOf(corners: String?, aspectRatio: Float): Shape =
      when (corners) {
        "soft_corner" -> RoundedCornerShape(10.dp)
        "round_corner" -> if (aspectRatio == 1f) CircleShape else RoundedCornerShape(24.dp)
        else -> RectangleShape
      }

  /** The placeholder an image shows while it loads. */
  fun shimmer(modifier: Modifier): Modifier = modifier.background(ColorHelper.lightBorderColor)

  /** Markup and entities turned into plain text. */
  fun decodeHtml(text: String): String = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString().trim()
}
