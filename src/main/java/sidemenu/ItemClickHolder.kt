package sidemenu

/** A side menu row's tap target: the tap goes on to actionListener. */
class ItemClickHolder {
  @JvmField
  var actionListener: CartItemActionListener? = null
}
