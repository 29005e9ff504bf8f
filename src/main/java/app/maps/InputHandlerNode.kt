package td

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.google.android.gms.maps.model.Marker

/**
 * maps-compose's InputHandlerNode, internal to its library: the map-wide handler for a long click on
 * any marker's info window (h, a state the composition updates; null for none).
 */
class u_2(onInfoWindowLongClick: ((Marker) -> Unit)?) : a0_2 {
    val h: MutableState<((Marker) -> Unit)?> = mutableStateOf(onInfoWindowLongClick)
}
