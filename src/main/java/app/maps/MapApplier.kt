package td

/**
 * maps-compose's MapApplier, internal to its library, with the one member its info-window long-click
 * listener (app.cart.ui.ListEventHandler) reads: the map's nodes in the order they were added (e).
 */
class x_2 {
    val e = ArrayList<a0_2>()
}
