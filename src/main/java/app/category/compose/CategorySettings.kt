package app.category.compose

/** The list settings under the name the list and grid code gives them. */
typealias CategorySettings = CategoryListState
