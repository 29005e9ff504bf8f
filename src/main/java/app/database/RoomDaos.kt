/*
 * Each DAO builds its insertion adapters once, when it is constructed. An adapter pairs a table's
 * column list with a lambda that gives one entity's values in that same order. Every insert then
 * goes through RoomDatabase.insert, and every read goes through RoomDatabase.select, which binds
 * the arguments, walks the cursor and maps each row through the DAO's lambda. The column helpers
 * text, textOrNull and int read a row by column name.
 */
package app.database

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query as dbQuery
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteStatement
import app.dpa.android.base.Converters
import app.dpa.android.entity.MenuEntity
import app.dpa.android.network.models.customMenu.CustomMenuItem
import entity.PostEntity

// The Room implementations of the DAOs in Daos.kt, the classes AppDatabase_Impl constructs. They do
// what room-compiler's generated code does (it cannot run in this build): each insert goes through
// an EntityInsertionAdapter inside a transaction, each query through a RoomSQLiteQuery whose values
// are bound as parameters, and object columns through the database's Converters.

/** pageDao(): page_details, pages and main_taxonomy. */
class PageDao_Impl(private val db: RoomDatabase) : PageDao {
  /**
   * One Converters instance per DAO serves both directions: writes turn objects into column text,
   * and reads turn that text back into objects.
   */
  private val converters = Converters()
  /**
   * The list's order must match the column string. For example, it.id is bound to the first "?",
   * which is page_id, and it.link to the eighth, which is link.
   */
  private val pageDetails = replacing<entity.PageEntity>(db, "page_details", "page_id,title,status,parent_id,type,slug,content,link") {
    listOf(it.id, converters.fromTitle(it.title), it.status, it.parent, it.type, it.slug, converters.fromContent(it.content), it.link)
  }
  private val pages = replacing<PageItem>(db, "pages", "page_id,title,status,parent_id,type,slug") {
    listOf(it.id, converters.fromTitle(it.title), it.status, it.parent, it.type, it.slug)
  }
  private val terms = replacing<PageEntity>(db, "main_taxonomy", "id,slug,name,taxonomy,link,rest_base") {
    // Values are bound by position, so it.type fills the link column and it.entity fills
    // rest_base. The read at getPages(restBase, ...) passes link and rest_base back as the fifth
    // and sixth constructor arguments.
    listOf(it.id, it.slug, it.name, it.taxonomy, it.type, it.entity)
  }

  /**
   * The non-null assertion throws NullPointerException when toContent returns null for a row's
   * content. A NULL in any column read through text also throws.
   */
  override fun getPageById(id: String) = db.select("SELECT * FROM page_details WHERE page_id = ?", id) {
    entity.PageEntity(it.text("page_id"), converters.toTitle(it.text("title")), it.text("status"), it.int("parent_id"),
        it.text("type"), it.text("slug"), converters.toContent(it.text("content"))!!, it.text("link"))
  }

  override fun insertPage(page: entity.PageEntity) = db.insert(pageDetails, listOf(page))

  override fun getPages(limit: Int, offset: Int) = db.select("SELECT * FROM pages LIMIT ? OFFSET ?", limit, offset) {
    PageItem(it.text("page_id"), converters.toTitle(it.text("title")), it.text("status"), it.int("parent_id"), it.text("type"),
        it.text("slug"))
  }

  /**
   * The this qualifier picks the adapter field, because the parameter of the same name would
   * otherwise shadow it.
   */
  override fun insertAll(pages: List<PageItem>) = db.insert(this.pages, pages)

  override fun getPages(restBase: String, limit: Int, offset: Int) =
      db.select("SELECT * FROM main_taxonomy WHERE rest_base = ? LIMIT ? OFFSET ?", restBase, limit, offset) {
        PageEntity(it.text("id"), it.text("slug"), it.text("name"), it.text("taxonomy"), it.text("link"), it.text("rest_base"))
      }

  override fun insertPages(pages: List<PageEntity>) = db.insert(terms, pages)
}

/** menuDao(): primary_menu and secondary_menu. */
class MenuDao_Impl(private val db: RoomDatabase) : MenuDao {
  private val converters = Converters()
  /**
   * Both menu tables share one column list and one value lambda, because values accepts the
   * MenuEntity that both record types are.
   */
  private val primary = replacing<MenuItemRecord>(db, "primary_menu", MENU_COLUMNS) { values(it) }
  private val secondary = replacing<MenuItemCacheRecord>(db, "secondary_menu", MENU_COLUMNS) { values(it) }

  private fun values(menu: MenuEntity) =
      listOf(menu.id, menu.title, menu.type, menu.obj, menu.objectId, menu.postType, menu.url, converters.fromMenuItems(menu.children))

  /**
   * The row lambda takes the eight columns in MENU_COLUMNS order, with children already turned
   * into a list. This lets one reader serve both record types through their constructors.
   */
  private fun <T> read(table: String, row: (String, String, String, String, String, String, String, List<CustomMenuItem>) -> T) =
      db.select("SELECT * FROM `$table`") {
        row(it.text("menu_id"), it.text("title"), it.text("type"), it.text("object"), it.text("object_id"), it.text("post_type"),
            it.text("url"), converters.toMenuItems(it.text("children")))
      }

  override fun getCustomMenuItems() = read("secondary_menu", ::MenuItemCacheRecord)

  override fun getMenuItems() = read("primary_menu", ::MenuItemRecord)

  override fun insertMenuItems(items: List<MenuItemRecord>) = db.insert(primary, items)

  override fun insertMenuItemCache(items: List<MenuItemCacheRecord>) = db.insert(secondary, items)

  private companion object {
    // This order must match values(): menu_id takes menu.id and children takes the converted child
    // list.
    const val MENU_COLUMNS = "menu_id,title,type,object,object_id,post_type,url,children"
  }
}

/** postDao(): post_details. */
class PostDao_Impl(private val db: RoomDatabase) : PostDao {
  private val converters = Converters()
  /**
   * Fifteen columns are bound in this order. The Boolean sticky is bound as 1 or 0 by bindValue,
   * and the title is stored as plain text, without a converter.
   */
  private val posts = replacing<PostEntity>(db, "post_details",
      "post_id,author,content,date,excerpt,featured_image,format,link,modified,slug,status,sticky,title,type,embedded") {
    listOf(it.id, it.author, converters.fromContent(it.content), it.date, converters.fromExcerpt(it.excerpt), it.featuredImageSource,
        it.format, it.link, it.modified, it.slug, it.status, it.sticky, it.title, it.type, converters.fromEmbedded(it.embedded))
  }

  override fun getPostById(id: Int) = db.select("SELECT * FROM post_details WHERE post_id = ?", id) {
    // Content, excerpt and embedded are read with textOrNull, so a NULL reaches their converters.
    // The integer sticky becomes true for any value other than 0.
    PostEntity(it.text("post_id"), it.int("author"), converters.toContent(it.textOrNull("content")), it.text("date"),
        converters.toExcerpt(it.textOrNull("excerpt")), it.text("featured_image"), it.text("format"), it.text("link"),
        it.text("modified"), it.text("slug"), it.text("status"), it.int("sticky") != 0, it.text("title"), it.text("type"),
        converters.toEmbedded(it.textOrNull("embedded")))
  }

  override fun insertPosts(posts: List<PostEntity>) = db.insert(this.posts, posts)
}

/** blogCategoryDao(): its interface has no queries yet. */
class BlogCategoryDao_Impl(@Suppress("unused") private val db: RoomDatabase) : BlogCategoryDao

/** taxonomyDao(): its interface has no queries yet. */
class TaxonomyDao_Impl(@Suppress("unused") private val db: RoomDatabase) : TaxonomyDao

/** An INSERT OR REPLACE into [table]'s [columns] (comma-separated), a row's values given by [values] in that order. */
private fun <T> replacing(db: RoomDatabase, table: String, columns: String, values: (T) -> List<Any?>) =
    object : EntityInsertionAdapter<T>(db) {
      // For example, with table t and columns "id,slug" this gives INSERT OR REPLACE INTO `t`
      // (`id`,`slug`) VALUES (?,?). A row whose key already exists is replaced.
      override fun createQuery() = columns.split(",").let { names ->
        "INSERT OR REPLACE INTO `$table` (${names.joinToString(",") { "`$it`" }}) VALUES (${names.joinToString(",") { "?" }})"
      }

      // SQLite parameters are numbered from 1, so the value at list index 0 is bound to parameter
      // 1.
      override fun bind(statement: SupportSQLiteStatement, entity: T) =
          values(entity).forEachIndexed { i, value -> statement.bindValue(i + 1, value) }
    }

/** Writes [items] in one transaction: all of them or, when one fails, none. */
private fun <T> RoomDatabase.insert(adapter: EntityInsertionAdapter<T>, items: List<T>) {
  // Room's check runs before the blocking write. Room throws here when the call would run inside a
  // suspending transaction.
  assertNotSuspendingTransaction()
  // When the adapter throws partway through, the transaction is not marked successful, so the rows
  // already written in it are rolled back.
  runInTransaction { adapter.insert(items) }
}

/** Runs [sql] with [args] bound to its parameters in order and reads each row with [row]. */
private fun <T> RoomDatabase.select(sql: String, vararg args: Any, row: (Cursor) -> T): List<T> {
  // The query comes from Room's pool, sized to the argument count. It must go back to the pool
  // through release, which the finally block does.
  val query = RoomSQLiteQuery.acquire(sql, args.size)
  args.forEachIndexed { i, arg -> query.bindValue(i + 1, arg) }
  assertNotSuspendingTransaction()
  // The cursor is not copied (false), and no cancellation signal is given (null).
  val cursor = dbQuery(this, query, false, null)
  try {
    // Every row is read before the cursor closes, so the returned list does not depend on the
    // cursor. No rows gives an empty list.
    return buildList { while (cursor.moveToNext()) add(row(cursor)) }
  } finally {
    // Closing the cursor comes first; then release returns the query to the pool whether mapping
    // succeeded or threw.
    cursor.close()
    query.release()
  }
}

/**
 * Only null, String, Boolean and Int can be bound. Any other type, a Long for example, throws
 * IllegalStateException from error(), so converters must give String or null.
 */
private fun SupportSQLiteProgram.bindValue(index: Int, value: Any?) = when (value) {
  null -> bindNull(index)
  is String -> bindString(index, value)
  is Boolean -> bindLong(index, if (value) 1 else 0)
  is Int -> bindLong(index, value.toLong())
  else -> error("No column type for ${value.javaClass}")
}

/**
 * A NULL column makes getString return null, and the declared non-null String return type then
 * throws NullPointerException. Use textOrNull for nullable columns.
 */
private fun Cursor.text(column: String): String = getString(getColumnIndexOrThrow(column))

private fun Cursor.textOrNull(column: String): String? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getString(it) }

private fun Cursor.int(column: String) = getInt(getColumnIndexOrThrow(column))
