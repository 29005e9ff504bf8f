/*
 * Draws one dot of a row of page-indicator dots inside a lazy list. The dot at selectedIndex gets
 * selectedColor and the others get color. Each Long becomes a Compose Color through its ULong
 * constructor. A gap follows every dot except the last.
 */
package app.pager

import android.graphics.Color
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color as ComposeColor

class DividerItem(
    private val selectedIndex: Int,
    private val itemCount: Int,
    private val selectedColor: Long,
    private val color: Long
) {

    /**
     * Every dot is 5dp with a grey 0.5dp border. Because clip comes before background and border
     * in the modifier chain, both are drawn inside the circle.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Only the cell at selectedIndex uses selectedColor; the two branches differ in nothing
        // else.
        if (index == selectedIndex) {
            Box(
                Modifier.size(5.dp).clip(CircleShape).background(ComposeColor(selectedColor.toULong()))
                    .border(0.5.dp, ComposeColor(Color.parseColor("#cfcfcf")), RectangleShape)
            )
        } else {
            Box(
                Modifier.size(5.dp).clip(CircleShape).background(ComposeColor(color.toULong()))
                    .border(0.5.dp, ComposeColor(Color.parseColor("#cfcfcf")), RectangleShape)
            )
        }
        // Example: with itemCount 3, gaps follow indices 0 and 1 but not 2.
        if (index != itemCount - 1) {
            // The horizontal padding gives the empty Spacer a width of 4dp.
            Spacer(Modifier.padding(horizontal = 2.dp))
        }
    }
}
