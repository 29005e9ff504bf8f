package app.base

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.dpa.android.R
import app.dpa.android.databinding.ViewBinding
import app.dpa.android.network.ApiData
import app.network.NetworkChecker
import app.productdetail.HomeFragment
import com.appmysite.baselibrary.titlebar.AMSTitleBar

/**
 * A screen with a hand-bound layout (B) and a view model (VM) built over its repository (Repo):
 * createViewBinding and createPresenter give them, getPresenterClass names the view model.
 */
abstract class BaseFragment<VM : ViewModel, B : ViewBinding, Repo : BaseRepository> : Fragment() {
  private var binding: B? = null
  private lateinit var presenter: VM

  abstract fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): B

  abstract fun createPresenter(): Repo

  abstract fun getFragmentApplication(): Application

  abstract fun getPresenterClass(): Class<VM>

  fun getBinding(): B = binding!!

  fun getPresenter(): VM = presenter

  /** What the ApiService for createPresenter is built from. */
  val serviceHolder: Context
    get() = requireContext()

  /** The app's preferences, where ApiData keeps its JSON. */
  val preferenceStore: SharedPreferences
    get() = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

  /** The app's store of what the server sent. */
  val localStore: ApiData
    get() = ApiData.getInstance()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    presenter = ViewModelProvider(this, RepositoryViewModelFactory(defaultViewModelProviderFactory) { createPresenter() })[getPresenterClass()]
    return createViewBinding(inflater, container).also { binding = it }.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  /** Whether the device is online; offline, a screen still shown says so. */
  fun checkConnection(context: Context, fragment: Fragment): Boolean {
    val online = NetworkChecker(context).isOnline()
    if (!online && fragment.isAdded) Toast.makeText(context, R.string.network_offline, Toast.LENGTH_SHORT).show()
    return online
  }

  /** The title bar's left button: back leaves the screen, the menu opens home's side menu. */
  fun handleTitleBarClick(leftButton: AMSTitleBar.LeftButtonType, fragment: Fragment) {
    when (leftButton) {
      AMSTitleBar.LeftButtonType.BACK -> fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
      AMSTitleBar.LeftButtonType.MENU -> (fragment.parentFragment as? HomeFragment)?.sideMenu?.open()
      AMSTitleBar.LeftButtonType.NONE -> {}
    }
  }

  /** Opens the screen in place of this one; back returns here. */
  fun navigateTo(fragment: Fragment) {
    parentFragmentManager.beginTransaction().replace(id, fragment).addToBackStack(null).commit()
  }
}
