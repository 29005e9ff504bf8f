/*
 * Runs ApplyCouponCheckCall for the url and publishes its Result to couponsLiveData; checkCoupon
 * starts it inside viewModelScope.
 */
package ui.viewmodel

import app.base.BaseRepository
import app.repository.ApplyCouponCheckCall

class CheckCouponContinuation(private val viewModel: ApplyCouponViewModel,
                              private val url: String) {

    suspend fun execute() {
        viewModel.couponsLiveData.value= BaseRepository.safeApiCall {
           ApplyCouponCheckCall(viewModel.repository,url)()
        }
    }
}
