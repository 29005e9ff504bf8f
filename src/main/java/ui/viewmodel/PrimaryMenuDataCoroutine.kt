/*
 * Fetches the named menu with the flag true and stores safeApiCall's result in primaryLiveData.
 */
package ui.viewmodel

import app.base.BaseRepository
import app.repository.getMenuData

suspend fun MenuViewModel.primaryMenuDataCoroutine(
  url: String,
  menuName: String
) {
  primaryLiveData.apply {
    value = BaseRepository.safeApiCall { repository.getMenuData(url, menuName, true) }
  }
}
