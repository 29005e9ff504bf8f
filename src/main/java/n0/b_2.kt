package n0

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * The material "arrow drop down" icon under its shrunk name (the icons library isn't in the
 * build): a downward triangle in a 24 x 24 box, drawn the way the icon is.
 */
object b_2 {
  private var icon: ImageVector? = null

  fun a(): ImageVector = icon ?: ImageVector.Builder("Filled.ArrowDropDown", 24.dp, 24.dp, 24f, 24f)
      .path(fill = SolidColor(Color.Black)) {
        moveTo(7f, 10f)
        lineToRelative(5f, 5f)
        lineToRelative(5f, -5f)
        close()
      }
      .build().also { icon = it }
}
