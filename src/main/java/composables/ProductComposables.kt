/*
 * Draws the loading placeholder for product lists: a few 140dp card skeletons whose image box
 * takes the listing's aspect ratio and corner shape from LayoutHelpers, with a short bar for the
 * name under it. Both boxes are coloured from the theme's secondary and accent colours.
 */
package composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import common.LayoutHelpers
import theme.ColorHelper

/** Product placeholders shown while product lists load. */
object ProductComposables {
  /** A row (or, with [isGrid], two columns) of card placeholders in the listing's image shape and ratio. */
  @Composable
  fun ProductShimmer(isGrid: Boolean, shape: String, ratio: String) {
    // An unreadable ratio such as "" or "4:0" gives 1, so the image box comes out square.
    val aspect = LayoutHelpers.aspectRatioOf(ratio)
    // The ratio decides the shape: "round_corner" at ratio 1 becomes a circle, at any other ratio
    // 24dp corners.
    val corners = LayoutHelpers.shapeOf(shape, aspect)
    Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
      // Grid listings show 2 placeholders and lists show 3, each at the same fixed width.
      repeat(if (isGrid) 2 else 3) {
        Column(Modifier.width(140.dp)) {
          Box(Modifier.fillMaxWidth().aspectRatio(aspect).clip(corners).background(ColorHelper.getSecondaryColor()))
          // The name bar is 80% of the card's width and 14dp tall, 8dp below the image.
          Box(Modifier.padding(top = 8.dp).fillMaxWidth(0.8f).height(14.dp).background(ColorHelper.getAccentColor()))
        }
      }
    }
  }
}
