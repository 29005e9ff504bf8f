/*
 * Declares the SQLite schema behind `AppDatabase` and gives out its data-access objects.
 * `createOpenHelper` wraps a `RoomOpenHelper.Delegate` in the configured
 * `SupportSQLiteOpenHelper`; that delegate creates, drops, validates and opens the thirteen
 * tables. `createInvalidationTracker` registers the same thirteen table names so observers hear
 * about writes to them, and `clearAllTables` empties them. The five DAO accessors each build their
 * implementation lazily, once per database instance, under double-checked locking over the shared
 * volatile fields.
 */
package app.dpa.android.base;

import android.content.Context;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.InvalidationTracker;

import app.database.BlogCategoryDao;
import app.database.BlogCategoryDao_Impl;
import app.database.MenuDao;
import app.database.MenuDao_Impl;
import app.database.PageDao;
import app.database.PageDao_Impl;
import app.database.PostDao;
import app.database.PostDao_Impl;
import app.database.TaxonomyDao;
import app.database.TaxonomyDao_Impl;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Room implementation of `AppDatabase` for schema version 1. Schema changes must be mirrored in
 * `createAllTables`, `dropAllTables`, `onValidateSchema`, the tracker table list and
 * `clearAllTables`, or opening or clearing the database will fail or leave tables behind.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Cached DAO instances, null until the matching accessor first runs. They are volatile so that
    // the unsynchronized fast-path read in each accessor sees a fully built object once another
    // thread has published it.
    public volatile PageDao_Impl _pageDao;
    public volatile BlogCategoryDao_Impl _blogCategoryDao;
    public volatile MenuDao_Impl _menuDao;
    public volatile TaxonomyDao_Impl _taxonomyDao;
    public volatile PostDao_Impl _postDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The `1` passed to `Delegate` is the schema version. `RoomOpenHelper` compares it,
        // together with the identity hash stored in `room_master_table`, against the on-disk
        // database to decide whether to create, migrate or validate.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            // Runs only when the database file is new, or after `dropAllTables` during a
            // destructive migration. `IF NOT EXISTS` makes each statement a no-op for a table that
            // is already there.
            @Override
            public final void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // `pages` and `page_details` share their first six columns; the details table adds
                // `content` and `link`. Both use the text `page_id` as primary key, so an insert
                // with a duplicate id needs a conflict strategy on the DAO side.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `pages` (`page_id` TEXT NOT NULL, `title` TEXT NOT NULL, `status` TEXT NOT NULL, `parent_id` INTEGER NOT NULL, `type` TEXT NOT NULL, `slug` TEXT NOT NULL, PRIMARY KEY(`page_id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `page_details` (`page_id` TEXT NOT NULL, `title` TEXT NOT NULL, `status` TEXT NOT NULL, `parent_id` INTEGER NOT NULL, `type` TEXT NOT NULL, `slug` TEXT NOT NULL, `content` TEXT NOT NULL, `link` TEXT NOT NULL, PRIMARY KEY(`page_id`))");
                // Unlike `blog_categories` and `all_blog_categories`, here `term_id` is INTEGER
                // and `parent` is TEXT. A row cannot be copied between these tables without
                // converting both columns.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`term_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `parent` TEXT NOT NULL, `children` TEXT NOT NULL, PRIMARY KEY(`term_id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `blog_categories` (`term_id` TEXT NOT NULL, `name` TEXT NOT NULL, `parent` INTEGER NOT NULL, `link` TEXT NOT NULL, `taxonomy` TEXT NOT NULL, `slug` TEXT NOT NULL, PRIMARY KEY(`term_id`))");
                // Only `author`, `content`, `excerpt` and `embedded` may be NULL here. Every other
                // column is NOT NULL, so an insert that leaves one of them null fails with a
                // constraint error.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `custom_post` (`post_id` TEXT NOT NULL, `author` INTEGER, `content` TEXT, `date` TEXT NOT NULL, `excerpt` TEXT, `featured_image` TEXT NOT NULL, `format` TEXT NOT NULL, `link` TEXT NOT NULL, `modified` TEXT NOT NULL, `slug` TEXT NOT NULL, `status` TEXT NOT NULL, `sticky` INTEGER NOT NULL, `title` TEXT NOT NULL, `type` TEXT NOT NULL, `embedded` TEXT, `taxonomyMap` TEXT NOT NULL, `rest_base` TEXT NOT NULL, `post_type` TEXT NOT NULL, PRIMARY KEY(`post_id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `all_blog_categories` (`term_id` TEXT NOT NULL, `name` TEXT NOT NULL, `parent` INTEGER NOT NULL, `link` TEXT NOT NULL, `taxonomy` TEXT NOT NULL, `slug` TEXT NOT NULL, `children` TEXT NOT NULL, PRIMARY KEY(`term_id`))");
                // `value` is the only nullable column of `async_dashboard`. The row is keyed by
                // `item_type`, so each item type holds at most one row.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `async_dashboard` (`item_type` TEXT NOT NULL, `enable` INTEGER NOT NULL, `label` TEXT NOT NULL, `position` TEXT NOT NULL, `style` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`item_type`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `post_details` (`post_id` TEXT NOT NULL, `author` INTEGER NOT NULL, `content` TEXT, `date` TEXT NOT NULL, `excerpt` TEXT, `featured_image` TEXT NOT NULL, `format` TEXT NOT NULL, `link` TEXT NOT NULL, `modified` TEXT NOT NULL, `slug` TEXT NOT NULL, `status` TEXT NOT NULL, `sticky` INTEGER NOT NULL, `title` TEXT NOT NULL, `type` TEXT NOT NULL, `embedded` TEXT, PRIMARY KEY(`post_id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `posts` (`post_id` TEXT NOT NULL, `author` INTEGER, `content` TEXT, `date` TEXT NOT NULL, `excerpt` TEXT, `featured_image` TEXT NOT NULL, `format` TEXT NOT NULL, `link` TEXT NOT NULL, `modified` TEXT NOT NULL, `slug` TEXT NOT NULL, `status` TEXT NOT NULL, `sticky` INTEGER NOT NULL, `title` TEXT NOT NULL, `type` TEXT NOT NULL, `embedded` TEXT, `taxonomyMap` TEXT NOT NULL, PRIMARY KEY(`post_id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `main_taxonomy` (`id` TEXT NOT NULL, `slug` TEXT NOT NULL, `name` TEXT NOT NULL, `taxonomy` TEXT NOT NULL, `link` TEXT NOT NULL, `rest_base` TEXT NOT NULL, PRIMARY KEY(`id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `custom_post_details` (`post_id` TEXT NOT NULL, `author` INTEGER NOT NULL, `content` TEXT, `date` TEXT NOT NULL, `excerpt` TEXT, `featured_image` TEXT NOT NULL, `format` TEXT NOT NULL, `link` TEXT NOT NULL, `modified` TEXT NOT NULL, `slug` TEXT NOT NULL, `status` TEXT NOT NULL, `sticky` INTEGER NOT NULL, `title` TEXT NOT NULL, `type` TEXT NOT NULL, `embedded` TEXT, `post_type` TEXT NOT NULL, PRIMARY KEY(`post_id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `primary_menu` (`menu_id` TEXT NOT NULL, `title` TEXT NOT NULL, `type` TEXT NOT NULL, `object` TEXT NOT NULL, `object_id` TEXT NOT NULL, `post_type` TEXT NOT NULL, `url` TEXT NOT NULL, `children` TEXT NOT NULL, PRIMARY KEY(`menu_id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `secondary_menu` (`menu_id` TEXT NOT NULL, `title` TEXT NOT NULL, `type` TEXT NOT NULL, `object` TEXT NOT NULL, `object_id` TEXT NOT NULL, `post_type` TEXT NOT NULL, `url` TEXT NOT NULL, `children` TEXT NOT NULL, PRIMARY KEY(`menu_id`))");
                // Room's bookkeeping table. It is deliberately left out of `dropAllTables`,
                // `clearAllTables` and the invalidation tracker.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the schema identity hash in the single row with id 42. `INSERT OR
                // REPLACE` overwrites that row on re-creation instead of adding a second one. The
                // string must equal the identity hash passed to `RoomOpenHelper` below, or the
                // next open is rejected as a schema mismatch.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0515197819f497bdc0f3f6227bb0ae77')");
            }

            // Drops every app table for a destructive migration; `createAllTables` then rebuilds
            // them. `IF EXISTS` keeps this working when some tables are already gone.
            @Override
            public final void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `pages`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `page_details`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `categories`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `blog_categories`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `custom_post`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `all_blog_categories`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `async_dashboard`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `post_details`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `posts`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `main_taxonomy`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `custom_post_details`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `primary_menu`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `secondary_menu`");
                // `mCallbacks` is null when no callback was registered, hence the guard. In this
                // method and in `onCreate`, the loop only calls `getClass()` on each entry, which
                // throws `NullPointerException` for a null element; no callback method is invoked.
                List list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        RoomDatabase.Callback callback = (RoomDatabase.Callback) it.next();
                        callback.getClass();
                    }
                }
            }

            // Runs after `createAllTables` on a newly created database. It walks the callback list
            // the same way `dropAllTables` does.
            @Override
            public final void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                List list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        RoomDatabase.Callback callback = (RoomDatabase.Callback) it.next();
                        callback.getClass();
                    }
                }
            }

            // Called each time the database is opened, after creation or migration and validation
            // have finished.
            @Override
            public final void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Publishes the open handle to `RoomDatabase` before anything else, so that code
                // run by the steps below can reach the database through this instance.
                AppDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                // Sets up the invalidation tracker on this connection before user callbacks run. A
                // callback that writes to a table therefore already triggers change notifications.
                AppDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                // Unlike `onCreate`, each registered callback's `onOpen` really is called here, in
                // list order, with the open database.
                List list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            // No post-migration work is needed: there are no views, and FTS sync triggers are not
            // re-created.
            @Override
            public final void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            // Removes FTS content-sync triggers before a migration runs, so that a migration does
            // not trip over them. None of the tables created here are FTS tables.
            @Override
            public final void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            // Compares each expected table definition with what `TableInfo.read` finds on disk, in
            // a fixed order. The first mismatch returns an invalid result naming the table and its
            // entity class, with both definitions printed. Later tables are not checked after
            // that, so fixing one table can reveal a mismatch in the next one.
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The initial capacity equals the column count (six for `pages`). Each key is the
                // column name and must match the name inside its `Column`.
                HashMap hashMap = new HashMap(6);
                // `Column` arguments are name, SQL affinity, NOT NULL flag, 1-based position in
                // the primary key (0 for non-key columns), default value, and created-from source.
                // Here `page_id` is the single primary-key column and nothing has a default.
                hashMap.put("page_id", new TableInfo.Column("page_id", "TEXT", true, 1, null, 1));
                hashMap.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                hashMap.put("parent_id", new TableInfo.Column("parent_id", "INTEGER", true, 0, null, 1));
                hashMap.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                // After each table's last column comes its foreign-key set, passed to TableInfo;
                // it is empty, as no table here has a foreign key.
                hashMap.put("slug", new TableInfo.Column("slug", "TEXT", true, 0, null, 1));
                // The fourth `TableInfo` argument, `hashSet`, is the expected index set. It is
                // empty, so an index added to the table on disk would make validation fail.
                Set foreignKeys = new HashSet(0);
                HashSet hashSet = new HashSet(0);
                TableInfo tableInfo = new TableInfo("pages", hashMap, foreignKeys, hashSet);
                TableInfo existing = TableInfo.read(supportSQLiteDatabase, "pages");
                // `TableInfo.equals` compares the name, columns (affinity, NOT NULL, primary-key
                // position), foreign keys and, when both sides define them, indices. A column that
                // is nullable on disk but declared NOT NULL here is reported as a mismatch.
                if (!tableInfo.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "pages(app.dpa.android.entity.PagesEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + existing);
                }
                // `page_details` repeats the `pages` columns plus `content` and `link`, eight in
                // all, all NOT NULL.
                HashMap hashMap2 = new HashMap(8);
                hashMap2.put("page_id", new TableInfo.Column("page_id", "TEXT", true, 1, null, 1));
                hashMap2.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap2.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                hashMap2.put("parent_id", new TableInfo.Column("parent_id", "INTEGER", true, 0, null, 1));
                hashMap2.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                hashMap2.put("slug", new TableInfo.Column("slug", "TEXT", true, 0, null, 1));
                hashMap2.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                hashMap2.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, 1));
                Set foreignKeys2 = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableInfo2 = new TableInfo("page_details", hashMap2, foreignKeys2, hashSet2);
                TableInfo existing2 = TableInfo.read(supportSQLiteDatabase, "page_details");
                if (!tableInfo2.equals(existing2)) {
                    return new RoomOpenHelper.ValidationResult(false, "page_details(app.dpa.android.entity.PageDetailsEntity).\n Expected:\n" + tableInfo2 + "\n Found:\n" + existing2);
                }
                // `categories` expects an INTEGER `term_id` and TEXT `parent`, matching
                // `createAllTables`; swapping them to the `blog_categories` types would fail
                // validation.
                HashMap hashMap3 = new HashMap(4);
                hashMap3.put("term_id", new TableInfo.Column("term_id", "INTEGER", true, 1, null, 1));
                hashMap3.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                hashMap3.put("parent", new TableInfo.Column("parent", "TEXT", true, 0, null, 1));
                hashMap3.put("children", new TableInfo.Column("children", "TEXT", true, 0, null, 1));
                Set foreignKeys3 = new HashSet(0);
                HashSet hashSet3 = new HashSet(0);
                TableInfo tableInfo3 = new TableInfo("categories", hashMap3, foreignKeys3, hashSet3);
                TableInfo existing3 = TableInfo.read(supportSQLiteDatabase, "categories");
                if (!tableInfo3.equals(existing3)) {
                    return new RoomOpenHelper.ValidationResult(false, "categories(app.dpa.android.entity.CategoryEntity).\n Expected:\n" + tableInfo3 + "\n Found:\n" + existing3);
                }
                // `blog_categories` has six NOT NULL columns. `all_blog_categories` below has the
                // same six plus `children`.
                HashMap hashMap4 = new HashMap(6);
                hashMap4.put("term_id", new TableInfo.Column("term_id", "TEXT", true, 1, null, 1));
                hashMap4.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                hashMap4.put("parent", new TableInfo.Column("parent", "INTEGER", true, 0, null, 1));
                hashMap4.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, 1));
                hashMap4.put("taxonomy", new TableInfo.Column("taxonomy", "TEXT", true, 0, null, 1));
                hashMap4.put("slug", new TableInfo.Column("slug", "TEXT", true, 0, null, 1));
                Set foreignKeys4 = new HashSet(0);
                TableInfo tableInfo4 = new TableInfo("blog_categories", hashMap4, foreignKeys4, new HashSet(0));
                TableInfo existing4 = TableInfo.read(supportSQLiteDatabase, "blog_categories");
                if (!tableInfo4.equals(existing4)) {
                    return new RoomOpenHelper.ValidationResult(false, "blog_categories(app.dpa.android.entity.BlogCategoryEntity).\n Expected:\n" + tableInfo4 + "\n Found:\n" + existing4);
                }
                // Eighteen columns. Only `author`, `content`, `excerpt` and `embedded` are
                // declared nullable (third argument `false`), matching the CREATE statement for
                // `custom_post`.
                HashMap hashMap5 = new HashMap(18);
                hashMap5.put("post_id", new TableInfo.Column("post_id", "TEXT", true, 1, null, 1));
                hashMap5.put("author", new TableInfo.Column("author", "INTEGER", false, 0, null, 1));
                hashMap5.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                hashMap5.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
                hashMap5.put("excerpt", new TableInfo.Column("excerpt", "TEXT", false, 0, null, 1));
                hashMap5.put("featured_image", new TableInfo.Column("featured_image", "TEXT", true, 0, null, 1));
                hashMap5.put("format", new TableInfo.Column("format", "TEXT", true, 0, null, 1));
                hashMap5.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, 1));
                hashMap5.put("modified", new TableInfo.Column("modified", "TEXT", true, 0, null, 1));
                hashMap5.put("slug", new TableInfo.Column("slug", "TEXT", true, 0, null, 1));
                hashMap5.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                hashMap5.put("sticky", new TableInfo.Column("sticky", "INTEGER", true, 0, null, 1));
                hashMap5.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap5.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                hashMap5.put("embedded", new TableInfo.Column("embedded", "TEXT", false, 0, null, 1));
                hashMap5.put("taxonomyMap", new TableInfo.Column("taxonomyMap", "TEXT", true, 0, null, 1));
                hashMap5.put("rest_base", new TableInfo.Column("rest_base", "TEXT", true, 0, null, 1));
                hashMap5.put("post_type", new TableInfo.Column("post_type", "TEXT", true, 0, null, 1));
                Set foreignKeys5 = new HashSet(0);
                TableInfo tableInfo5 = new TableInfo("custom_post", hashMap5, foreignKeys5, new HashSet(0));
                TableInfo existing5 = TableInfo.read(supportSQLiteDatabase, "custom_post");
                if (!tableInfo5.equals(existing5)) {
                    return new RoomOpenHelper.ValidationResult(false, "custom_post(app.dpa.android.entity.CustomPostEntity).\n Expected:\n" + tableInfo5 + "\n Found:\n" + existing5);
                }
                // Seven columns: the `blog_categories` set plus `children`, all NOT NULL.
                HashMap hashMap6 = new HashMap(7);
                hashMap6.put("term_id", new TableInfo.Column("term_id", "TEXT", true, 1, null, 1));
                hashMap6.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                hashMap6.put("parent", new TableInfo.Column("parent", "INTEGER", true, 0, null, 1));
                hashMap6.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, 1));
                hashMap6.put("taxonomy", new TableInfo.Column("taxonomy", "TEXT", true, 0, null, 1));
                hashMap6.put("slug", new TableInfo.Column("slug", "TEXT", true, 0, null, 1));
                hashMap6.put("children", new TableInfo.Column("children", "TEXT", true, 0, null, 1));
                Set foreignKeys6 = new HashSet(0);
                TableInfo tableInfo6 = new TableInfo("all_blog_categories", hashMap6, foreignKeys6, new HashSet(0));
                TableInfo existing6 = TableInfo.read(supportSQLiteDatabase, "all_blog_categories");
                if (!tableInfo6.equals(existing6)) {
                    return new RoomOpenHelper.ValidationResult(false, "all_blog_categories(app.dpa.android.entity.AllBlogCategoryEntity).\n Expected:\n" + tableInfo6 + "\n Found:\n" + existing6);
                }
                // Six columns keyed by `item_type`. `value` is the only one allowed to hold NULL.
                HashMap hashMap7 = new HashMap(6);
                hashMap7.put("item_type", new TableInfo.Column("item_type", "TEXT", true, 1, null, 1));
                hashMap7.put("enable", new TableInfo.Column("enable", "INTEGER", true, 0, null, 1));
                hashMap7.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, 1));
                hashMap7.put("position", new TableInfo.Column("position", "TEXT", true, 0, null, 1));
                hashMap7.put("style", new TableInfo.Column("style", "TEXT", true, 0, null, 1));
                hashMap7.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
                Set foreignKeys7 = new HashSet(0);
                HashSet hashSet4 = new HashSet(0);
                TableInfo tableInfo7 = new TableInfo("async_dashboard", hashMap7, foreignKeys7, hashSet4);
                TableInfo existing7 = TableInfo.read(supportSQLiteDatabase, "async_dashboard");
                if (!tableInfo7.equals(existing7)) {
                    return new RoomOpenHelper.ValidationResult(false, "async_dashboard(app.dpa.android.entity.AsyncDashboardEntity).\n Expected:\n" + tableInfo7 + "\n Found:\n" + existing7);
                }
                // Fifteen columns. Unlike `posts` and `custom_post`, `author` here is NOT NULL, so
                // a post without an author can be stored in the list tables but not in
                // `post_details`.
                HashMap hashMap8 = new HashMap(15);
                hashMap8.put("post_id", new TableInfo.Column("post_id", "TEXT", true, 1, null, 1));
                hashMap8.put("author", new TableInfo.Column("author", "INTEGER", true, 0, null, 1));
                hashMap8.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                hashMap8.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
                hashMap8.put("excerpt", new TableInfo.Column("excerpt", "TEXT", false, 0, null, 1));
                hashMap8.put("featured_image", new TableInfo.Column("featured_image", "TEXT", true, 0, null, 1));
                hashMap8.put("format", new TableInfo.Column("format", "TEXT", true, 0, null, 1));
                hashMap8.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, 1));
                hashMap8.put("modified", new TableInfo.Column("modified", "TEXT", true, 0, null, 1));
                hashMap8.put("slug", new TableInfo.Column("slug", "TEXT", true, 0, null, 1));
                hashMap8.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                hashMap8.put("sticky", new TableInfo.Column("sticky", "INTEGER", true, 0, null, 1));
                hashMap8.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap8.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                hashMap8.put("embedded", new TableInfo.Column("embedded", "TEXT", false, 0, null, 1));
                Set foreignKeys8 = new HashSet(0);
                HashSet hashSet5 = new HashSet(0);
                TableInfo tableInfo8 = new TableInfo("post_details", hashMap8, foreignKeys8, hashSet5);
                TableInfo existing8 = TableInfo.read(supportSQLiteDatabase, "post_details");
                if (!tableInfo8.equals(existing8)) {
                    return new RoomOpenHelper.ValidationResult(false, "post_details(app.dpa.android.entity.PostDetailsEntity).\n Expected:\n" + tableInfo8 + "\n Found:\n" + existing8);
                }
                // Sixteen columns: the `post_details` set plus `taxonomyMap`, with `author`
                // nullable as in `custom_post`.
                HashMap hashMap9 = new HashMap(16);
                hashMap9.put("post_id", new TableInfo.Column("post_id", "TEXT", true, 1, null, 1));
                hashMap9.put("author", new TableInfo.Column("author", "INTEGER", false, 0, null, 1));
                hashMap9.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                hashMap9.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
                hashMap9.put("excerpt", new TableInfo.Column("excerpt", "TEXT", false, 0, null, 1));
                hashMap9.put("featured_image", new TableInfo.Column("featured_image", "TEXT", true, 0, null, 1));
                hashMap9.put("format", new TableInfo.Column("format", "TEXT", true, 0, null, 1));
                hashMap9.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, 1));
                hashMap9.put("modified", new TableInfo.Column("modified", "TEXT", true, 0, null, 1));
                hashMap9.put("slug", new TableInfo.Column("slug", "TEXT", true, 0, null, 1));
                hashMap9.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                hashMap9.put("sticky", new TableInfo.Column("sticky", "INTEGER", true, 0, null, 1));
                hashMap9.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap9.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                hashMap9.put("embedded", new TableInfo.Column("embedded", "TEXT", false, 0, null, 1));
                hashMap9.put("taxonomyMap", new TableInfo.Column("taxonomyMap", "TEXT", true, 0, null, 1));
                Set foreignKeys9 = new HashSet(0);
                HashSet hashSet6 = new HashSet(0);
                TableInfo tableInfo9 = new TableInfo("posts", hashMap9, foreignKeys9, hashSet6);
                TableInfo existing9 = TableInfo.read(supportSQLiteDatabase, "posts");
                if (!tableInfo9.equals(existing9)) {
                    return new RoomOpenHelper.ValidationResult(false, "posts(app.dpa.android.entity.PostListEntity).\n Expected:\n" + tableInfo9 + "\n Found:\n" + existing9);
                }
                // Six NOT NULL text columns keyed by `id`.
                HashMap hashMap10 = new HashMap(6);
                hashMap10.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                hashMap10.put("slug", new TableInfo.Column("slug", "TEXT", true, 0, null, 1));
                hashMap10.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                hashMap10.put("taxonomy", new TableInfo.Column("taxonomy", "TEXT", true, 0, null, 1));
                hashMap10.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, 1));
                hashMap10.put("rest_base", new TableInfo.Column("rest_base", "TEXT", true, 0, null, 1));
                Set foreignKeys10 = new HashSet(0);
                TableInfo tableInfo10 = new TableInfo("main_taxonomy", hashMap10, foreignKeys10, new HashSet(0));
                TableInfo existing10 = TableInfo.read(supportSQLiteDatabase, "main_taxonomy");
                if (!tableInfo10.equals(existing10)) {
                    return new RoomOpenHelper.ValidationResult(false, "main_taxonomy(app.dpa.android.entity.MainTaxonomyEntity).\n Expected:\n" + tableInfo10 + "\n Found:\n" + existing10);
                }
                // Sixteen columns: the `post_details` set plus `post_type`, with `author` NOT
                // NULL.
                HashMap hashMap11 = new HashMap(16);
                hashMap11.put("post_id", new TableInfo.Column("post_id", "TEXT", true, 1, null, 1));
                hashMap11.put("author", new TableInfo.Column("author", "INTEGER", true, 0, null, 1));
                hashMap11.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                hashMap11.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
                hashMap11.put("excerpt", new TableInfo.Column("excerpt", "TEXT", false, 0, null, 1));
                hashMap11.put("featured_image", new TableInfo.Column("featured_image", "TEXT", true, 0, null, 1));
                hashMap11.put("format", new TableInfo.Column("format", "TEXT", true, 0, null, 1));
                hashMap11.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, 1));
                hashMap11.put("modified", new TableInfo.Column("modified", "TEXT", true, 0, null, 1));
                hashMap11.put("slug", new TableInfo.Column("slug", "TEXT", true, 0, null, 1));
                hashMap11.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                hashMap11.put("sticky", new TableInfo.Column("sticky", "INTEGER", true, 0, null, 1));
                hashMap11.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap11.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                hashMap11.put("embedded", new TableInfo.Column("embedded", "TEXT", false, 0, null, 1));
                hashMap11.put("post_type", new TableInfo.Column("post_type", "TEXT", true, 0, null, 1));
                Set foreignKeys11 = new HashSet(0);
                HashSet hashSet7 = new HashSet(0);
                TableInfo tableInfo11 = new TableInfo("custom_post_details", hashMap11, foreignKeys11, hashSet7);
                TableInfo existing11 = TableInfo.read(supportSQLiteDatabase, "custom_post_details");
                if (!tableInfo11.equals(existing11)) {
                    return new RoomOpenHelper.ValidationResult(false, "custom_post_details(app.dpa.android.entity.CustomPostDetailsEntity).\n Expected:\n" + tableInfo11 + "\n Found:\n" + existing11);
                }
                // `primary_menu` and `secondary_menu` have identical eight-column shapes keyed by
                // `menu_id`. Both are checked separately, so a change to one entity must be
                // repeated for the other only if the entities stay alike.
                HashMap hashMap12 = new HashMap(8);
                hashMap12.put("menu_id", new TableInfo.Column("menu_id", "TEXT", true, 1, null, 1));
                hashMap12.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap12.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                hashMap12.put("object", new TableInfo.Column("object", "TEXT", true, 0, null, 1));
                hashMap12.put("object_id", new TableInfo.Column("object_id", "TEXT", true, 0, null, 1));
                hashMap12.put("post_type", new TableInfo.Column("post_type", "TEXT", true, 0, null, 1));
                hashMap12.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                hashMap12.put("children", new TableInfo.Column("children", "TEXT", true, 0, null, 1));
                Set foreignKeys12 = new HashSet(0);
                HashSet hashSet8 = new HashSet(0);
                TableInfo tableInfo12 = new TableInfo("primary_menu", hashMap12, foreignKeys12, hashSet8);
                TableInfo existing12 = TableInfo.read(supportSQLiteDatabase, "primary_menu");
                if (!tableInfo12.equals(existing12)) {
                    return new RoomOpenHelper.ValidationResult(false, "primary_menu(app.dpa.android.entity.PrimaryMenuEntity).\n Expected:\n" + tableInfo12 + "\n Found:\n" + existing12);
                }
                // Same column set as `primary_menu`; the table name in `TableInfo` and in the
                // failure message is what tells the two apart.
                HashMap hashMap13 = new HashMap(8);
                hashMap13.put("menu_id", new TableInfo.Column("menu_id", "TEXT", true, 1, null, 1));
                hashMap13.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap13.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                hashMap13.put("object", new TableInfo.Column("object", "TEXT", true, 0, null, 1));
                hashMap13.put("object_id", new TableInfo.Column("object_id", "TEXT", true, 0, null, 1));
                hashMap13.put("post_type", new TableInfo.Column("post_type", "TEXT", true, 0, null, 1));
                hashMap13.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                hashMap13.put("children", new TableInfo.Column("children", "TEXT", true, 0, null, 1));
                Set foreignKeys13 = new HashSet(0);
                HashSet hashSet9 = new HashSet(0);
                TableInfo tableInfo13 = new TableInfo("secondary_menu", hashMap13, foreignKeys13, hashSet9);
                TableInfo existing13 = TableInfo.read(supportSQLiteDatabase, "secondary_menu");
                if (!tableInfo13.equals(existing13)) {
                    return new RoomOpenHelper.ValidationResult(false, "secondary_menu(app.dpa.android.entity.SecondaryMenuEntity).\n Expected:\n" + tableInfo13 + "\n Found:\n" + existing13);
                }
                // Reached only when all thirteen tables match. The null message marks success.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0515197819f497bdc0f3f6227bb0ae77", "d0206f5ec28333e9cc0251c86b72a09f");
        // The helper is built from the caller's configuration. Only the context, the database name
        // and the `RoomOpenHelper` callback are taken from it here.
        Context context = configuration.context;
        // Throws `NullPointerException` naming `context` if the configuration has no context,
        // before the factory is called.
        Intrinsics.checkNotNullParameter(context, "context");
        // The last two `Configuration` arguments turn off the no-backup directory and data loss on
        // recovery. The factory's helper calls back into `roomOpenHelper` for create, upgrade and
        // open.
        return configuration.sqliteOpenHelperFactory.create(new SupportSQLiteOpenHelper.Configuration(context, configuration.name, roomOpenHelper, false, false));
    }

    // Builds the tracker that maps writes to table names so that observers of these tables can be
    // notified.
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // The first map is for shadow tables and the second for views. Both are empty because
        // there are no FTS tables or views.
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // Lists exactly the thirteen tables created above; a table left out here would get no
        // change notifications. `room_master_table` is not listed.
        return new InvalidationTracker(this, hashMap, hashMap2, "pages", "page_details", "categories", "blog_categories", "custom_post", "all_blog_categories", "async_dashboard", "post_details", "posts", "main_taxonomy", "custom_post_details", "primary_menu", "secondary_menu");
    }

    // Deletes every row from all thirteen tables in one transaction while keeping the tables and
    // the identity row. It then reclaims disk space.
    @Override
    public final void clearAllTables() {
        // Throws when called on the main thread, unless main-thread queries were allowed in the
        // configuration, because the deletes and VACUUM block.
        super.assertNotMainThread();
        // Opening the writable database may itself run creation or migration through the delegate
        // above.
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // All deletes commit or roll back together. If any statement throws,
            // `setTransactionSuccessful` is skipped and `endTransaction` rolls everything back.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `pages`");
            writableDatabase.execSQL("DELETE FROM `page_details`");
            writableDatabase.execSQL("DELETE FROM `categories`");
            writableDatabase.execSQL("DELETE FROM `blog_categories`");
            writableDatabase.execSQL("DELETE FROM `custom_post`");
            writableDatabase.execSQL("DELETE FROM `all_blog_categories`");
            writableDatabase.execSQL("DELETE FROM `async_dashboard`");
            writableDatabase.execSQL("DELETE FROM `post_details`");
            writableDatabase.execSQL("DELETE FROM `posts`");
            writableDatabase.execSQL("DELETE FROM `main_taxonomy`");
            writableDatabase.execSQL("DELETE FROM `custom_post_details`");
            writableDatabase.execSQL("DELETE FROM `primary_menu`");
            writableDatabase.execSQL("DELETE FROM `secondary_menu`");
            // Marks success only after the last DELETE, so a failure partway through leaves all
            // tables unchanged.
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a DELETE threw, so the transaction is not left open.
            super.endTransaction();
            // Forces a full WAL checkpoint so the deletions reach the main database file before
            // VACUUM. The cursor is closed at once because only the side effect matters.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If the caller is still inside an outer
            // transaction, the file is not compacted; the rows are deleted all the same.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    // There are no auto-migrations, so an empty list is returned whatever spec map is passed in.
    @Override
    public final List getAutoMigrations(Map linkedHashMap) {
        return new ArrayList();
    }

    // No auto-migration spec classes are required, matching the empty list above.
    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    // Tells Room which converters each DAO needs, so it can check them against the converters
    // supplied at build time.
    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each key is a type that a DAO accessor below declares as its return type, including
        // PostDao, which postDao() returns. Every list is empty, so no DAO needs a type converter.
        HashMap hashMap = new HashMap();
        hashMap.put(PageDao.class, Collections.emptyList());
        hashMap.put(BlogCategoryDao.class, Collections.emptyList());
        hashMap.put(MenuDao.class, Collections.emptyList());
        hashMap.put(TaxonomyDao.class, Collections.emptyList());
        hashMap.put(PostDao.class, Collections.emptyList());
        return hashMap;
    }

    // Returns the single `BlogCategoryDao_Impl` for this database, creating it on first use. It
    // uses the same double-checked locking as the other four accessors.
    @Override // app.dpa.android.base.AppDatabase
    public final BlogCategoryDao blogCategoryDao() {
        BlogCategoryDao_Impl blogCategoryDao;
        // Fast path with no lock. Once the volatile field is set it is not reset in this class, so
        // later calls return here.
        if (this._blogCategoryDao != null) {
            return this._blogCategoryDao;
        }
        // Locks on the database instance, the same monitor the other accessors use. Two threads
        // racing to first use therefore build at most one instance per DAO.
        synchronized (this) {
            // The second null check inside the lock stops a thread that waited on the monitor from
            // replacing an instance another thread just created.
            if (this._blogCategoryDao == null) {
                this._blogCategoryDao = new BlogCategoryDao_Impl(this);
            }
            // Copied to a local inside the lock so the returned value is the one this thread saw
            // while holding the monitor.
            blogCategoryDao = this._blogCategoryDao;
        }
        return blogCategoryDao;
    }

    // Lazily creates and caches the `PageDao_Impl`, following the same steps as `blogCategoryDao`.
    @Override // app.dpa.android.base.AppDatabase
    public final PageDao pageDao() {
        PageDao_Impl pageDao;
        if (this._pageDao != null) {
            return this._pageDao;
        }
        synchronized (this) {
            if (this._pageDao == null) {
                this._pageDao = new PageDao_Impl(this);
            }
            pageDao = this._pageDao;
        }
        return pageDao;
    }

    // Lazily creates and caches the `PostDao_Impl` bound to this database, following the same
    // steps as `blogCategoryDao`.
    @Override // app.dpa.android.base.AppDatabase
    public final PostDao postDao() {
        PostDao_Impl postDao;
        if (this._postDao != null) {
            return this._postDao;
        }
        synchronized (this) {
            if (this._postDao == null) {
                this._postDao = new PostDao_Impl(this);
            }
            postDao = this._postDao;
        }
        return postDao;
    }

    // Lazily creates and caches the `MenuDao_Impl`, following the same steps as `blogCategoryDao`.
    @Override // app.dpa.android.base.AppDatabase
    public final MenuDao menuDao() {
        MenuDao_Impl menuDao;
        if (this._menuDao != null) {
            return this._menuDao;
        }
        synchronized (this) {
            if (this._menuDao == null) {
                this._menuDao = new MenuDao_Impl(this);
            }
            menuDao = this._menuDao;
        }
        return menuDao;
    }

    // Lazily creates and caches the `TaxonomyDao_Impl`. Like the other accessors, it passes `this`
    // so the DAO runs its queries against this database instance.
    @Override // app.dpa.android.base.AppDatabase
    public final TaxonomyDao taxonomyDao() {
        TaxonomyDao_Impl taxonomyDao;
        if (this._taxonomyDao != null) {
            return this._taxonomyDao;
        }
        synchronized (this) {
            if (this._taxonomyDao == null) {
                this._taxonomyDao = new TaxonomyDao_Impl(this);
            }
            taxonomyDao = this._taxonomyDao;
        }
        return taxonomyDao;
    }
}
