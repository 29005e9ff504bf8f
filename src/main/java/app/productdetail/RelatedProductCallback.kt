package app.productdetail

import app.cart.ui.CartItem

/** What RelatedProductsAdapter hears of a related card's action: the card, a flag and a count. */
typealias RelatedProductCallback = (CartItem, Boolean, Int) -> Unit
