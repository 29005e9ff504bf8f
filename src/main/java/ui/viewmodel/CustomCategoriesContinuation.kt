package ui.viewmodel

import app.base.BaseRepository.Companion.safeApiCall

suspend fun CategoryViewModel.getCustomCategories(url: String) {
    // Url is the only input; the outcome goes to customCategories.
    customCategories.setValue(
        safeApiCall {
            repository.api.getProductCategories(
                url, repository.buildParams()
            )
        }
    )
}
