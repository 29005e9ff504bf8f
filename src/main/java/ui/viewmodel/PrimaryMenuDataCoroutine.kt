package ui.viewmodel

import app.base.BaseRepository
import app.repository.getMenuData

suspend fun MenuViewModel.primaryMenuDataCoroutine(
  languageCode: String,
  identifier: String
) {
  primaryLiveData.apply {
    // Same call as the secondary menu fetch except this flag, true here.
    value = BaseRepository.safeApiCall { repository.getMenuData(languageCode, identifier, true) }
  }
}
