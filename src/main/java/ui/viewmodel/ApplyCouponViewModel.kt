package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dpa.android.network.models.cart.CouponModelElement
import app.network.Result
import app.repository.ApplyCouponRepository
import kotlinx.coroutines.launch

class ApplyCouponViewModel(val repository: ApplyCouponRepository) : ViewModel() {
    /**
     * A Success here may still carry a null list, so observers check both.
     */
    val couponsLiveData: MutableLiveData<Result<List<CouponModelElement>?>> = MutableLiveData()

    /** Checks the coupon at url (the coupon address and its code) in this view model's scope. */
    fun checkCoupon(url: String) {
        viewModelScope.launch { CheckCouponContinuation(this@ApplyCouponViewModel, url).execute() }
    }
}
