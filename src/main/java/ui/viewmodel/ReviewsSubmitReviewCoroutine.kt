/*
 * Submits reviewParams to url and posts the safeApiCall result, failures included, to liveData.
 */
package ui.viewmodel

import app.base.BaseRepository

suspend fun ReviewsViewModel.submitReview(
    url: String,
    reviewParams: java.util.HashMap<String, Any>
) {
    val result = BaseRepository.safeApiCall { repository.api.submitReview(url, reviewParams, repository.buildParams()) }
    liveData.value = result
}
