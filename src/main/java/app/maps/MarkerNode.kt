package app.maps

import com.google.android.gms.maps.model.Marker

/**
 * A map's marker node as maps-compose's MarkerNode, which is internal to that library: the marker
 * and what a long click on its info window does.
 */
class MarkerNode(val marker: Marker, var onInfoWindowLongClick: (Marker) -> Unit) : MapNode
