package app.dpa.android.base

import androidx.room.RoomDatabase
import app.database.MenuDaoContract
import app.database.PageDao

/** The offline cache's database. */
abstract class AppDatabase : RoomDatabase() {
  abstract fun pageDao(): PageDao

  abstract fun menuDao(): MenuDaoContract
}
