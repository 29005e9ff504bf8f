package ui.viewmodel

import app.base.safeApiCall

suspend fun CategoryViewModel.getCustomCategories(locale: String) {
    // Locale is the only input; the outcome goes to customCategories.
    customCategories.i(
        safeApiCall(
            app.repository.CustomCategoriesRequest(
                repository, locale
            )
        )
    )
}
