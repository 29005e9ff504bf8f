package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.Result
import app.repository.HomeRepository
import okhttp3.ResponseBody

/** The wishlist screen: adding to the wishlist and verifying an in-app purchase. */
class WishListViewModel(val repository: HomeRepository) : ViewModel() {
  val wishListLiveData = MutableLiveData<Result<ArrayList<String>>>()
  val verifyIapLiveData = MutableLiveData<Result<ResponseBody>>()
}
