package cart

/** The cart's price helpers by the name the ordered products list imports. */
typealias CartUtils = utils.CartUtils
