package app.cart.ui

/** The cart listeners' name for the card state that the lists hand them. */
typealias CartItem = PostComposeState
