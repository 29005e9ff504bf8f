package ui.viewmodel

import app.base.BaseRepository
import app.repository.cartCountryDataCall

/**
 * Posts the country lookup result, success or failure, to countries.
 */
suspend fun CartViewModel.getCountryData(
    countryCode: String
) {
    val result = BaseRepository.safeApiCall(cartCountryDataCall(repository, countryCode))
    countries.value = result
}
