package app.cart

/** The cart's price helpers by the name the order details screen imports. */
typealias CartUtils = utils.CartUtils
