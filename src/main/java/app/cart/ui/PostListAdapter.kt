package app.cart.ui

/** The blog list's adapter under the name its listeners use. */
typealias PostListAdapter = PostListAdapter2
