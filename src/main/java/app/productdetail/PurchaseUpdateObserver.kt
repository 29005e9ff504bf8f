package app.productdetail

import android.view.View
import androidx.lifecycle.Observer
import app.network.Result
import okhttp3.ResponseBody

/** The server's verdict on a purchase: the order result screen, successful or not. */
class PurchaseUpdateObserver(private val fragment: ProductDetailFragment) : Observer<Result<ResponseBody>> {
  override fun onChanged(value: Result<ResponseBody>) {
    fragment.binding.progressBar.visibility = View.GONE
    fragment.showOrderResult(value is Result.Success)
  }
}
