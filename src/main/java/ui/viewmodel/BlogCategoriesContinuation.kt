package ui.viewmodel

import app.base.safeApiCall

suspend fun CategoryViewModel.getBlogCategories(locale: String) {
    // Locale is the only input; the outcome goes to blogCategories.
    blogCategories.i(
        safeApiCall(
            app.repository.BlogCategoriesRequest(
                repository, locale
            )
        )
    )
}
