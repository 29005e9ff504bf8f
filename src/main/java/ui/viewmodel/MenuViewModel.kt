/*
 * Holds two custom menus' results, primary and secondary, each a Result whose menu may itself be
 * null even on success.
 */
package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.models.customMenu.CustomMenu
import app.network.Result
import app.repository.MenuRepository

class MenuViewModel(val repository: MenuRepository) : ViewModel() {
  val primaryLiveData = MutableLiveData<Result<CustomMenu?>>()
  val secondaryLiveData = MutableLiveData<Result<CustomMenu?>>()
}
