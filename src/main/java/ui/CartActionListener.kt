package ui

/** The product list's name for the screen a product paging source reports to. */
typealias CartActionListener = listener.CartActionListener
