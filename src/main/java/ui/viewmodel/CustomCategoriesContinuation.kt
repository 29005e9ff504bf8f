package ui.viewmodel

import app.base.BaseRepository.Companion.safeApiCall

suspend fun CategoryViewModel.getCustomCategories(locale: String) {
    // Locale is the only input; the outcome goes to customCategories.
    customCategories.setValue(
        safeApiCall {
            repository.api.getProductCategories(
                locale, repository.buildParams()
            )
        }
    )
}
