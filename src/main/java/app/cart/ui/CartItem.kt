package app.cart.ui

/** The cards' item, one class with the post and product lists' PostComposeState. */
typealias CartItem = PostComposeState
