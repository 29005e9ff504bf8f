package model

/**
 * A side menu entry: its title, what it opens (the menu item's type, object, object id and url) and
 * its sub-items, shown one level further in while it is expanded.
 */
class CartItem(
    val id: Int,
    val title: String,
    val type: String = "",
    val obj: String = "",
    val objectId: String = "",
    val url: String = "",
    val subItems: List<CartItem>? = null,
    val level: Int = 0,
) {
  var expanded = false

  /** An entry that opens its own target on a tap even when it has sub-items. */
  @JvmField var readOnly = false
}
