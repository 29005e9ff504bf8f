package listeners

/** The paged related products' name for the detail screen they report to. */
typealias CartActionListener = app.callbacks.ProductListener
