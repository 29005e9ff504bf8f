package ui.viewmodel

import app.base.BaseRepository

/**
 * Posts the country lookup result, success or failure, to countries.
 */
suspend fun CartViewModel.getCountryData(
    countryCode: String
) {
    val result = BaseRepository.safeApiCall { repository.api.getCountries(countryCode, repository.buildParams()) }
    countries.value = result
}
