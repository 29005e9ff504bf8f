package td

/**
 * maps-compose's MapNode, internal to its library: one node (a marker, the map's input handlers, …)
 * of the decorations a map applier (x_2) keeps for its map.
 */
interface a0_2
