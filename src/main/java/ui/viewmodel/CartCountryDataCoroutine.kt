/*
 * Posts the country fetch result for url to countries, failures included.
 */
package ui.viewmodel

import app.base.BaseRepository

suspend fun CartViewModel.getCountryData(
    url: String
) {
    val result = BaseRepository.safeApiCall { repository.api.getCountries(url, repository.buildParams()) }
    countries.value = result
}
