package ui.viewmodel

import app.base.BaseRepository
import app.repository.MenuDataContinuation

suspend fun MenuViewModel.secondaryMenuDataCoroutine(
  languageCode: String,
  identifier: String
) {
  secondaryLiveData.apply {
    // Passes false where the primary menu fetch passes true.
    value = BaseRepository.safeApiCall(MenuDataContinuation(repository, languageCode, identifier, false, null))
  }
}
