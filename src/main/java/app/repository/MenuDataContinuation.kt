/*
 * Loads a named menu. When online, it calls the API and, if caching is on, writes the items to one
 * of two stores chosen by isPrimaryMenu. When offline, it rebuilds the menu from that same store,
 * or returns an empty CustomMenu if caching is off or nothing is cached. Because each mode reads
 * or writes a store picked by isPrimaryMenu, the offline path only returns items that an earlier
 * online call for the same menu kind has saved.
 */
package app.repository

import app.config.AppConfig
import app.database.MenuItemCacheRecord
import app.database.MenuItemRecord
import app.dpa.android.network.models.customMenu.CustomMenu
import app.dpa.android.network.models.customMenu.CustomMenuItem

suspend fun MenuRepository.getMenuData(url: String, menuName: String, isPrimaryMenu: Boolean): CustomMenu? {
    // A null networkChecker counts as online, so the menu is then fetched from the API.
    if (networkChecker != null && !networkChecker.isOnline()) {
        // offline: rebuild the menu from the local cache
        if (AppConfig.cacheEnabled) {
            // A null database gives a null list here, and isNullOrEmpty treats that the same as an
            // empty cache.
            val menuList = if (isPrimaryMenu) database?.menuDao()?.getMenuItems() else database?.menuDao()?.getCustomMenuItems()
            if (menuList.isNullOrEmpty())
                return CustomMenu()

            val customMenuList = CustomMenu()
            val innerList = mutableListOf<CustomMenuItem>()
            for (menu in menuList) {
                // Ids were stored as menu.ID.toString(), so toInt() turns them back into numbers;
                // for example, "42" becomes 42.
                innerList.add(CustomMenuItem(ID = menu.id.toInt(),
                    post_type = menu.postType,title = menu.title, type = menu.type,
                    `object` = menu.obj, object_id = menu.objectId, children = menu.children,
                    url = menu.url))
            }
            customMenuList.addAll(innerList)

            return customMenuList
        } else
            return CustomMenu()
    } else {
        // The server selects the menu by menuName, while isPrimaryMenu only decides which local
        // store is used.
        val list = api.getCustomMenu(
            url = url,
            headerMap = buildParams(),
            menuType = menuName
        )

        // A copy is written only when caching is on; isPrimaryMenu picks the record type and
        // insert call.
        if (AppConfig.cacheEnabled) {
            if (isPrimaryMenu) {
                val menuList = mutableListOf<MenuItemRecord>()
                for (menu in list) {
                    // Null fields from the API are replaced with blank defaults or emptyList()
                    // before they are stored.
                    menuList.add(MenuItemRecord(id = menu.ID.toString(), title = menu.title ?: "", type = menu.type ?: "", obj = menu.`object` ?: "",
                        objectId = menu.object_id ?: "", postType = menu.post_type ?: "", url = menu.url ?: "", children = menu.children ?: emptyList()))
                }
                database?.menuDao()?.insertMenuItems(menuList)
            } else {
                val menuList = mutableListOf<MenuItemCacheRecord>()
                for (menu in list) {
                    menuList.add(MenuItemCacheRecord(id = menu.ID.toString(), title = menu.title ?: "", type = menu.type ?: "", obj = menu.`object` ?: "",
                        objectId = menu.object_id ?: "", postType = menu.post_type ?: "", url = menu.url ?: "", children = menu.children ?: emptyList()))
                }
                database?.menuDao()?.insertMenuItemCache(menuList)
            }
        }

        // The API list is returned unchanged whether or not the cache write ran; a null database
        // skips the insert without an error.
        return list
    }
}
