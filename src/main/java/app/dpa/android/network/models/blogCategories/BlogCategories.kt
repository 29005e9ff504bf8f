/*
 * Blog categories as a list type whose items hold a nullable id and name.
 */
package app.dpa.android.network.models.blogCategories

/** The blog's categories. */
class BlogCategories : ArrayList<BlogCategoriesItem>()

data class BlogCategoriesItem(val id: Int? = null, val name: String? = null)
