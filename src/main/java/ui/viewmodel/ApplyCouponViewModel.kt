package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.models.cart.CouponModelElement
import app.network.Result
import app.repository.ApplyCouponRepository

class ApplyCouponViewModel(val repository: ApplyCouponRepository) : ViewModel() {
    /**
     * A Success here may still carry a null list, so observers check both.
     */
    val couponsLiveData: MutableLiveData<Result<List<CouponModelElement>?>> = MutableLiveData()

}
