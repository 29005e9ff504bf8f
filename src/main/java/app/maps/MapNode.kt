package app.maps

/**
 * One node (a marker, the map's input handlers, …) of the decorations a map applier (MapApplier)
 * keeps for its map, as maps-compose's MapNode, which is internal to that library.
 */
interface MapNode
