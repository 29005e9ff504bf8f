package app.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import entity.PostEntity

// The offline cache's queries the repositories run; AppDatabase's DAO getters give them, and the
// classes beside (PageDao_Impl, MenuDao_Impl, PostDao_Impl, ...) are their Room implementations.

/** pageDao(): the pages list, the page details and the custom pages' taxonomy terms. */
@Dao
interface PageDao {
  @Query("SELECT * FROM page_details WHERE page_id = :id")
  fun getPageById(id: String): List<entity.PageEntity>

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertPage(page: entity.PageEntity)

  @Query("SELECT * FROM pages LIMIT :limit OFFSET :offset")
  fun getPages(limit: Int, offset: Int): List<PageItem>

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertAll(pages: List<PageItem>)

  @Query("SELECT * FROM main_taxonomy WHERE rest_base = :restBase LIMIT :limit OFFSET :offset")
  fun getPages(restBase: String, limit: Int, offset: Int): List<PageEntity>

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertPages(pages: List<PageEntity>)
}

/** menuDao(): the primary and secondary side menus. */
@Dao
interface MenuDao {
  @Query("SELECT * FROM secondary_menu")
  fun getCustomMenuItems(): List<MenuItemCacheRecord>

  @Query("SELECT * FROM primary_menu")
  fun getMenuItems(): List<MenuItemRecord>

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertMenuItems(items: List<MenuItemRecord>)

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertMenuItemCache(items: List<MenuItemCacheRecord>)
}

/** postDao(): the post details. */
@Dao
interface PostDao {
  @Query("SELECT * FROM post_details WHERE post_id = :id")
  fun getPostById(id: Int): List<PostEntity>

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertPosts(posts: List<PostEntity>)
}

/** blogCategoryDao(): no repository reads or writes the blog categories' tables yet. */
@Dao
interface BlogCategoryDao

/** taxonomyDao(): no repository reads or writes through it yet. */
@Dao
interface TaxonomyDao
