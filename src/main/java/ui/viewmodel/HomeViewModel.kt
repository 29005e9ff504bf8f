/*
 * Holds seven Result-wrapped LiveData holders for home-screen data and actions; the class declares
 * no methods, so each holder is written by code elsewhere.
 */
package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.models.asyncDashboard.DashboardData
import app.dpa.android.network.models.order.CreateOrderResponse
import app.dpa.android.network.models.userProfile.UserProfileData
import app.network.Result
import app.repository.HomeRepository

class HomeViewModel(val repository: HomeRepository) : ViewModel() {

    val dashboard = MutableLiveData<Result<DashboardData>>()
    val userProfile = MutableLiveData<Result<UserProfileData>>()
    val wishlist = MutableLiveData<Result<ArrayList<String>>>()
    val addresses = MutableLiveData<Result<ArrayList<String>>>()
    val orderResult = MutableLiveData<Result<CreateOrderResponse>>()
    /**
     * Logout and purchase keep the raw okhttp3 ResponseBody, so observers must read the body
     * themselves rather than get a parsed model.
     */
    val logout = MutableLiveData<Result<okhttp3.ResponseBody>>()
    val purchaseResult = MutableLiveData<Result<okhttp3.ResponseBody>>()
}
