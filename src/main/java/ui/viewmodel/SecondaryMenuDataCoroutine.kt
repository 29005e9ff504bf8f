package ui.viewmodel

import app.base.BaseRepository
import app.repository.getMenuData

suspend fun MenuViewModel.secondaryMenuDataCoroutine(
  languageCode: String,
  identifier: String
) {
  secondaryLiveData.apply {
    // Passes false where the primary menu fetch passes true.
    value = BaseRepository.safeApiCall { repository.getMenuData(languageCode, identifier, false) }
  }
}
