package ui.viewmodel

/** The product categories screen's view model: the categories' view model. */
typealias ProductCategoryViewModel = CategoryViewModel
