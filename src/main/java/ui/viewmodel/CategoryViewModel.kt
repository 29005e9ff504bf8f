/*
 * Keeps the category screens' results as LiveData holding Result values, success or failure, for
 * screens to observe. fetchCategories starts the product-category load on viewModelScope, which
 * cancels the load if the view model is cleared first.
 */
package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dpa.android.network.models.blogCategories.BlogCategories
import app.dpa.android.network.models.productCategory.ProductCategoryResponse
import app.network.Result
import app.repository.CategoryRepository
import kotlinx.coroutines.launch

class CategoryViewModel(val repository: CategoryRepository) : ViewModel() {
  val blogCategories = MutableLiveData<Result<BlogCategories>>()
  val customCategories = MutableLiveData<Result<MutableList<ProductCategoryResponse>>>()

  /** Loads the product categories at url into customCategories. */
  fun fetchCategories(url: String) {
    viewModelScope.launch { getCustomCategories(url) }
  }
}
