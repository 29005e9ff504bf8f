/*
 * Draws one side menu row in Compose. The whole row is clickable through SideMenuItemTapAction,
 * which gets the haptic feedback, the entry and the adapter. The row is indented by the entry's
 * level, its text style comes from the adapter's typography, and only entries with sub-items get
 * an arrow, whose rotation and spoken label follow expanded.
 */
package sidemenu

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.dpa.android.R
import model.CartItem

/** One side menu row: the title, indented by its level, and an arrow that turns down while its sub-items show. */
@Composable
fun SideMenuItemContent(adapter: SideMenuAdapter, item: CartItem) {
  // This is read during composition because a composition local can't be read inside the click
  // callback; the tap action receives it instead.
  val haptic = LocalHapticFeedback.current
  // Start padding grows by 16dp per level, so level 0 gets 16dp and level 2 gets 48dp.
  Row(
      modifier =
          Modifier.fillMaxWidth()
              .clickable(onClick = SideMenuItemTapAction(haptic, item, adapter))
              .padding(start = (16 + 16 * item.level).dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
      verticalAlignment = Alignment.CenterVertically,
  ) {
    // Weight 1 lets the title fill the width the arrow leaves, which pushes the arrow to the row's
    // end.
    Text(text = item.title, modifier = Modifier.weight(1f), style = adapter.amsTypography.h1)
    if (!item.subItems.isNullOrEmpty()) {
      // A null list and an empty list both mean no arrow.
      Image(
          painter = painterResource(R.drawable.ic_arrow_next),
          contentDescription = if (item.expanded) "Collapse ${item.title}" else "Expand ${item.title}",
          modifier = Modifier.size(12.dp).rotate(if (item.expanded) 90f else 0f),
      )
    }
  }
}
