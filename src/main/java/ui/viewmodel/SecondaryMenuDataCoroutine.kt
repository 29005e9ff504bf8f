/*
 * Fetches the named menu with the flag false and stores safeApiCall's result in secondaryLiveData.
 */
package ui.viewmodel

import app.base.BaseRepository
import app.repository.getMenuData

suspend fun MenuViewModel.secondaryMenuDataCoroutine(
  url: String,
  menuName: String
) {
  secondaryLiveData.apply {
    value = BaseRepository.safeApiCall { repository.getMenuData(url, menuName, false) }
  }
}
