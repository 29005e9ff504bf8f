package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.models.blogCategories.BlogCategories
import app.dpa.android.network.models.productCategory.ProductCategoryResponse
import app.network.Result
import app.repository.CategoryRepository

class CategoryViewModel(val repository: CategoryRepository) : ViewModel() {
  val blogCategories = MutableLiveData<Result<BlogCategories>>()
  val customCategories = MutableLiveData<Result<MutableList<ProductCategoryResponse>>>()
}
