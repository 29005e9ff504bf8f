/*
 * Stores the database's object columns as JSON text and reads them back. Each type has a pair of
 * @TypeConverter methods: the write side serialises the value with Gson's toJson, and the read
 * side rebuilds the class with fromJson.
 */
package app.dpa.android.base

import androidx.room.TypeConverter
import app.dpa.android.network.models.commonModel.Content
import app.dpa.android.network.models.commonModel.Excerpt
import app.dpa.android.network.models.commonModel.Title
import app.dpa.android.network.models.customMenu.CustomMenuItem
import app.dpa.android.network.models.postDetailResponse.Embedded
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The database's type converters: the object columns the DAOs write and read, as JSON text. */
class Converters {
  /**
   * Every converter method of this object shares this one Gson instance.
   */
  private val gson = Gson()

  @TypeConverter fun fromTitle(value: Title): String = gson.toJson(value)

  @TypeConverter fun toTitle(value: String): Title = gson.fromJson(value, Title::class.java)

  /**
   * For Content, Excerpt and Embedded, a null value becomes a null column and a null column reads
   * back as null, so these three columns may hold NULL. Title and the menu list take non-null
   * values only.
   */
  @TypeConverter fun fromContent(value: Content?): String? = value?.let { gson.toJson(it) }

  @TypeConverter fun toContent(value: String?): Content? = value?.let { gson.fromJson(it, Content::class.java) }

  @TypeConverter fun fromExcerpt(value: Excerpt?): String? = value?.let { gson.toJson(it) }

  @TypeConverter fun toExcerpt(value: String?): Excerpt? = value?.let { gson.fromJson(it, Excerpt::class.java) }

  @TypeConverter fun fromEmbedded(value: Embedded?): String? = value?.let { gson.toJson(it) }

  @TypeConverter fun toEmbedded(value: String?): Embedded? = value?.let { gson.fromJson(it, Embedded::class.java) }

  @TypeConverter fun fromMenuItems(value: List<CustomMenuItem>): String = gson.toJson(value)

  /**
   * A TypeToken carries the element type past erasure. Without it, Gson would build plain maps
   * here instead of CustomMenuItem objects.
   */
  @TypeConverter fun toMenuItems(value: String): List<CustomMenuItem> =
      gson.fromJson(value, object : TypeToken<List<CustomMenuItem>>() {}.type)
}
