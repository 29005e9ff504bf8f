package app.dpa.android.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.dpa.android.network.models.asyncDashboard.Style
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.commonModel.Content
import app.dpa.android.network.models.commonModel.Excerpt
import app.dpa.android.network.models.commonModel.Title
import app.dpa.android.network.models.customMenu.CustomMenuItem
import app.dpa.android.network.models.postDetailResponse.Embedded
import app.dpa.android.network.models.productCategory.Children

// The offline cache's thirteen tables, one class a table, their columns as AppDatabase_Impl creates
// and validates them: a NOT NULL column is a non-null property; object columns are stored as JSON.

/** A row of the pages list. */
@Entity(tableName = "pages")
data class PagesEntity(
  @PrimaryKey @ColumnInfo(name = "page_id") val id: String,
  val title: Title,
  val status: String,
  @ColumnInfo(name = "parent_id") val parent: Int,
  val type: String,
  val slug: String,
)

/** A page as its details screen shows it. */
@Entity(tableName = "page_details")
data class PageDetailsEntity(
  @PrimaryKey @ColumnInfo(name = "page_id") val id: String,
  val title: Title,
  val status: String,
  @ColumnInfo(name = "parent_id") val parent: Int,
  val type: String,
  val slug: String,
  val content: Content,
  val link: String,
)

/** A product category with its subcategories. */
@Entity(tableName = "categories")
data class CategoryEntity(
  @PrimaryKey @ColumnInfo(name = "term_id") val termId: Int,
  val name: String,
  val parent: String,
  val children: List<Children>,
)

/** A blog category. */
@Entity(tableName = "blog_categories")
data class BlogCategoryEntity(
  @PrimaryKey @ColumnInfo(name = "term_id") val termId: String,
  val name: String,
  val parent: Int,
  val link: String,
  val taxonomy: String,
  val slug: String,
)

/** A post of a custom post type, listed under its rest_base. */
@Entity(tableName = "custom_post")
data class CustomPostEntity(
  @PrimaryKey @ColumnInfo(name = "post_id") val id: String,
  val author: Int?,
  val content: Content?,
  val date: String,
  val excerpt: Excerpt?,
  @ColumnInfo(name = "featured_image") val featuredImageSource: String,
  val format: String,
  val link: String,
  val modified: String,
  val slug: String,
  val status: String,
  val sticky: Boolean,
  val title: String,
  val type: String,
  val embedded: Embedded?,
  val taxonomyMap: Map<String, Any>,
  @ColumnInfo(name = "rest_base") val restBase: String,
  @ColumnInfo(name = "post_type") val postType: String,
)

/** A blog category with its subcategories. */
@Entity(tableName = "all_blog_categories")
data class AllBlogCategoryEntity(
  @PrimaryKey @ColumnInfo(name = "term_id") val termId: String,
  val name: String,
  val parent: Int,
  val link: String,
  val taxonomy: String,
  val slug: String,
  val children: List<AllBlogCategoryEntity>,
)

/** A home dashboard section. */
@Entity(tableName = "async_dashboard")
data class AsyncDashboardEntity(
  @PrimaryKey @ColumnInfo(name = "item_type") val itemType: String,
  val enable: Int,
  val label: String,
  val position: String,
  val style: Style,
  val value: List<Value>?,
)

/** A post as its details screen shows it. */
@Entity(tableName = "post_details")
data class PostDetailsEntity(
  @PrimaryKey @ColumnInfo(name = "post_id") val id: String,
  val author: Int,
  val content: Content?,
  val date: String,
  val excerpt: Excerpt?,
  @ColumnInfo(name = "featured_image") val featuredImageSource: String,
  val format: String,
  val link: String,
  val modified: String,
  val slug: String,
  val status: String,
  val sticky: Boolean,
  val title: String,
  val type: String,
  val embedded: Embedded?,
)

/** A row of the posts list. */
@Entity(tableName = "posts")
data class PostListEntity(
  @PrimaryKey @ColumnInfo(name = "post_id") val id: String,
  val author: Int?,
  val content: Content?,
  val date: String,
  val excerpt: Excerpt?,
  @ColumnInfo(name = "featured_image") val featuredImageSource: String,
  val format: String,
  val link: String,
  val modified: String,
  val slug: String,
  val status: String,
  val sticky: Boolean,
  val title: String,
  val type: String,
  val embedded: Embedded?,
  val taxonomyMap: Map<String, Any>,
)

/**
 * An item of a custom pages list, under the names its repository gives: the item's type is kept in
 * the link column, and the list's rest_base, which keys the rows, as entity.
 */
@Entity(tableName = "main_taxonomy")
data class MainTaxonomyEntity(
  @PrimaryKey val id: String,
  val slug: String,
  val name: String,
  val taxonomy: String,
  @ColumnInfo(name = "link") val type: String,
  @ColumnInfo(name = "rest_base") val entity: String,
)

/** A post of a custom post type as its details screen shows it. */
@Entity(tableName = "custom_post_details")
data class CustomPostDetailsEntity(
  @PrimaryKey @ColumnInfo(name = "post_id") val id: String,
  val author: Int,
  val content: Content?,
  val date: String,
  val excerpt: Excerpt?,
  @ColumnInfo(name = "featured_image") val featuredImageSource: String,
  val format: String,
  val link: String,
  val modified: String,
  val slug: String,
  val status: String,
  val sticky: Boolean,
  val title: String,
  val type: String,
  val embedded: Embedded?,
  @ColumnInfo(name = "post_type") val postType: String,
)

/** The columns the two menu tables share: an entry of the side menu, its children kept whole. */
interface MenuEntity {
  val id: String
  val title: String
  val type: String
  val obj: String
  val objectId: String
  val postType: String
  val url: String
  val children: List<CustomMenuItem>
}

/** An entry of the primary menu. */
@Entity(tableName = "primary_menu")
data class PrimaryMenuEntity(
  @PrimaryKey @ColumnInfo(name = "menu_id") override val id: String,
  override val title: String,
  override val type: String,
  @ColumnInfo(name = "object") override val obj: String,
  @ColumnInfo(name = "object_id") override val objectId: String,
  @ColumnInfo(name = "post_type") override val postType: String,
  override val url: String,
  override val children: List<CustomMenuItem>,
) : MenuEntity

/** An entry of the secondary menu. */
@Entity(tableName = "secondary_menu")
data class SecondaryMenuEntity(
  @PrimaryKey @ColumnInfo(name = "menu_id") override val id: String,
  override val title: String,
  override val type: String,
  @ColumnInfo(name = "object") override val obj: String,
  @ColumnInfo(name = "object_id") override val objectId: String,
  @ColumnInfo(name = "post_type") override val postType: String,
  override val url: String,
  override val children: List<CustomMenuItem>,
) : MenuEntity
