package category

/** A row of the pages list: a page's title, its id, and its parent page's id ("0" at the top). */
class CategoryItem {
  var title: String? = null
  var id: String? = null
  var parent: String? = null
}
