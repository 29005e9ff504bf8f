/*
 * Holds the Axiforma font family, with the regular file at normal weight and the bold file at
 * Bold.
 */
package app.misc

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import app.dpa.android.R

object AppFonts {
  val fontFamily =
      FontFamily(Font(R.font.axiforma_regular), Font(R.font.axiforma_bold, FontWeight.Bold))
}
