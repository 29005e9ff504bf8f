package app.database

import app.dpa.android.network.models.customMenu.CustomMenuItem

/** A cached primary-menu item (the menu loaded with its apps). */
data class MenuItemRecord(
    val id: String,
    val title: String?,
    val type: String?,
    val obj: String?,
    val objectId: String?,
    val postType: String?,
    val url: String?,
    val children: List<CustomMenuItem>?,
)

/** A cached secondary-menu item. */
data class MenuItemCacheRecord(
    val id: String,
    val title: String?,
    val type: String?,
    val obj: String?,
    val objectId: String?,
    val postType: String?,
    val url: String?,
    val children: List<CustomMenuItem>?,
)
