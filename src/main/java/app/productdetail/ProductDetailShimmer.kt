/*
 * Draws a fixed placeholder column in the caller's three colors. A 300dp block comes first, then
 * five rounded 18dp bars, each with a 16dp gap above it.
 */
package app.productdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The detail screen's placeholder while the product loads: image, name, price and text blocks. */
@Composable
fun ProductDetailShimmer(background: Color, block: Color, line: Color) {
  Column(Modifier.fillMaxWidth().background(background)) {
    Box(Modifier.fillMaxWidth().height(300.dp).background(block))
    // Fractions of the width left after 16dp of padding on each side. For example, 0.3f gives a
    // short bar and 0.9f a nearly full one.
    listOf(0.7f, 0.3f, 0.9f, 0.8f, 0.6f).forEach { width ->
      Spacer(Modifier.height(16.dp))
      Box(Modifier.padding(horizontal = 16.dp).fillMaxWidth(width).height(18.dp).clip(RoundedCornerShape(4.dp)).background(line))
    }
  }
}
