/*
 * A menu as a list of items, where each item may hold its own child items in children, so the menu
 * can nest to any depth.
 */
package app.dpa.android.network.models.customMenu

class CustomMenu : ArrayList<CustomMenuItem>()

data class CustomMenuItem(
    val ID: Int = 0,
    val title: String? = null,
    val type: String? = null,
    val `object`: String? = null,
    val object_id: String? = null,
    val post_type: String? = null,
    val url: String? = null,
    val children: List<CustomMenuItem>? = null,
)
