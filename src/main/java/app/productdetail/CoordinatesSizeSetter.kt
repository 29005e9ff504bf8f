/*
 * Stores the laid-out size of a composable into the given state on each call, converted from
 * integer pixels to a float Size.
 */
package app.productdetail

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.toSize

class CoordinatesSizeSetter(
  private val state: MutableState<Size>,
) : (LayoutCoordinates) -> Unit {
  override fun invoke(coordinates: LayoutCoordinates) {
    val size = coordinates.size.toSize()
    state.value = size
  }
}
