package ui.viewmodel

import app.base.BaseRepository.Companion.safeApiCall

suspend fun CategoryViewModel.getBlogCategories(url: String) {
    // Url is the only input; the outcome goes to blogCategories.
    blogCategories.setValue(
        safeApiCall {
            repository.api.getBlogCategories(
                url, repository.buildParams()
            )
        }
    )
}
