package ui.viewmodel

import app.base.BaseRepository

/** Posts the shop's checkout form, success or failure, to checkoutFieldsLiveData. */
suspend fun CountryStatesViewModel.getCheckoutFields(url: String) {
    checkoutFieldsLiveData.value = BaseRepository.safeApiCall { repository.api.getCheckoutFields(url, repository.buildParams()) }
}
