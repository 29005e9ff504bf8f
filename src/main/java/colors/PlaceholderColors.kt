package colors

import androidx.compose.ui.graphics.Color

/** The loading placeholder's shimmer: its base and its moving highlight. */
object PlaceholderColors {
  val shimmerBase = Color(0xFFE0E0E0)
  val shimmerHighlight = Color(0xFFF5F5F5)
}
