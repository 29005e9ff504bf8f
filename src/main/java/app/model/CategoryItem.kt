package app.model

/**
 * A product category as the category screens show it: its name, id, parent and product count as
 * text, and its subcategories. Kept as JSON (prefs category_child_list) for a child list.
 */
class CategoryItem {
  var name: String? = null
  var termId: String? = null
  var parent: String? = null
  var count: String? = null
  var children: ArrayList<CategoryItem>? = null
  /** The name in the user's language once translated; null until then. */
  var translatedTitle: String? = null
  var imageUrl: String? = null
}
