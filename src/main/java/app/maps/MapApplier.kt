package app.maps

/**
 * A map's applier as maps-compose's MapApplier, which is internal to that library, with the one
 * member its info-window long-click listener (app.cart.ui.ListEventHandler) reads: the map's nodes
 * in the order they were added (decorations).
 */
class MapApplier {
    val decorations = ArrayList<MapNode>()
}
