package app.database

import entity.PostEntity

/** The page cache's queries the repositories run (the Room implementation comes with the offline cache). */
interface PageDao {
  fun getPageById(id: String): List<entity.PageEntity>?

  fun insertPage(page: entity.PageEntity)

  fun getPages(limit: Int, offset: Int): List<PageItem>?

  fun insertAll(pages: List<PageItem>)

  fun getPages(restBase: String, limit: Int, offset: Int): List<PageEntity>?

  fun insertPages(pages: List<PageEntity>)
}

/** The menu and post cache's queries the repositories run. */
interface MenuDaoContract {
  fun getCustomMenuItems(): List<MenuItemRecord>?

  fun getMenuItems(): List<MenuItemRecord>?

  fun insertMenuItems(items: List<MenuItemRecord>)

  fun insertMenuItemCache(items: List<MenuItemCacheRecord>)

  fun getPostById(id: Int): List<PostEntity>?

  fun insertPosts(posts: List<PostEntity>)
}
