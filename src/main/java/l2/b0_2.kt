package l2

import androidx.compose.ui.text.font.FontWeight

/** Compose's FontWeight under its shrunk name: the weights the address form's labels use. */
object b0_2 {
  /** FontWeight.Medium. */
  val v: FontWeight get() = FontWeight.Medium
}
