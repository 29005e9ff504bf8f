package td

import com.google.android.gms.maps.model.Marker

/**
 * maps-compose's MarkerNode, internal to its library: the map's marker (b) and what a long click on
 * its info window does (g).
 */
class k1_2(val b: Marker, var g: (Marker) -> Unit) : a0_2
