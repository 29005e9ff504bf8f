package ui.viewmodel

import app.base.BaseRepository.Companion.safeApiCall

suspend fun CategoryViewModel.getBlogCategories(locale: String) {
    // Locale is the only input; the outcome goes to blogCategories.
    blogCategories.setValue(
        safeApiCall {
            repository.api.getBlogCategories(
                locale, repository.buildParams()
            )
        }
    )
}
