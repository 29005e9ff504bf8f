package app.maps

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.google.android.gms.maps.model.Marker

/**
 * The map-wide input handlers as maps-compose's InputHandlerNode, which is internal to that library:
 * the handler for a long click on any marker's info window (a state the composition updates; null
 * for none).
 */
class InputHandlerNode(onInfoWindowLongClick: ((Marker) -> Unit)?) : MapNode {
    val onInfoWindowLongClick: MutableState<((Marker) -> Unit)?> = mutableStateOf(onInfoWindowLongClick)
}
