package app.dpa.android.base

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.database.BlogCategoryDao
import app.database.MenuDao
import app.database.PageDao
import app.database.PostDao
import app.database.TaxonomyDao
import app.dpa.android.entity.AllBlogCategoryEntity
import app.dpa.android.entity.AsyncDashboardEntity
import app.dpa.android.entity.BlogCategoryEntity
import app.dpa.android.entity.CategoryEntity
import app.dpa.android.entity.CustomPostDetailsEntity
import app.dpa.android.entity.CustomPostEntity
import app.dpa.android.entity.MainTaxonomyEntity
import app.dpa.android.entity.PageDetailsEntity
import app.dpa.android.entity.PagesEntity
import app.dpa.android.entity.PostDetailsEntity
import app.dpa.android.entity.PostListEntity
import app.dpa.android.entity.PrimaryMenuEntity
import app.dpa.android.entity.SecondaryMenuEntity

/**
 * The offline cache's database: pages, posts and menus the repositories keep for use without a
 * network. Its Room implementation is AppDatabase_Impl; [getInstance] gives the one instance.
 */
@Database(
    entities = [PagesEntity::class, PageDetailsEntity::class, CategoryEntity::class, BlogCategoryEntity::class,
      CustomPostEntity::class, AllBlogCategoryEntity::class, AsyncDashboardEntity::class, PostDetailsEntity::class,
      PostListEntity::class, MainTaxonomyEntity::class, CustomPostDetailsEntity::class, PrimaryMenuEntity::class,
      SecondaryMenuEntity::class],
    version = 1,
    exportSchema = false,
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
  abstract fun pageDao(): PageDao

  abstract fun blogCategoryDao(): BlogCategoryDao

  abstract fun postDao(): PostDao

  abstract fun menuDao(): MenuDao

  abstract fun taxonomyDao(): TaxonomyDao

  companion object {
    private var instance: Pair<Context, AppDatabase>? = null

    /**
     * The database every repository is given: one for the application, opened on first use (a new
     * application, as each Robolectric test starts, opens its own).
     */
    @Synchronized
    fun getInstance(context: Context): AppDatabase {
      val application = context.applicationContext
      if (instance?.first !== application) {
        instance = application to Room.databaseBuilder(application, AppDatabase::class.java, "app_database").build()
      }
      return instance!!.second
    }
  }
}
