package app.base

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.dpa.android.ui.activities.HomeActivity
import app.network.ApiClient
import app.network.ApiService
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import java.lang.reflect.ParameterizedType

/**
 * The screens' base: inflates the binding named by the second type argument, makes the view model
 * of getViewModelClass() with the repository of createPresenter(), and opens screens over it. The
 * other names of each member are the ones the screens call it by.
 */
abstract class BaseFragment<VM : ViewModel, B : ViewBinding> : Fragment() {
  private var viewBinding: B? = null
  private var model: VM? = null

  abstract fun getViewModelClass(): Class<VM>

  abstract fun createPresenter(): BaseRepository

  /** Called once the view exists, before the screen's own onViewCreated work. */
  open fun setupObservers() {}

  open fun provideApplication(): Application = requireActivity().application

  fun requireApplication() = provideApplication()

  /** The API the repositories call. */
  val serviceProvider: ApiService get() = ApiClient.create(requireContext())

  val binding: B @JvmName("binding") get() = viewBinding ?: error("${javaClass.simpleName} has no view")

  fun getBinding(): B = binding

  fun requireBinding(): B = binding

  fun getViewBinding(): B = binding

  val b: B get() = binding

  val viewModel: VM
    @JvmName("viewModel") get() = model ?: ViewModelProvider(this, RepositoryViewModelFactory(requireContext()) { createPresenter() })[getViewModelClass()].also { model = it }

  fun getViewModel(): VM = viewModel

  fun viewModelState(): VM = viewModel

  val vm: VM get() = viewModel

  @Suppress("UNCHECKED_CAST")
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<B>
    val inflate = type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
    return (inflate.invoke(null, inflater, container, false) as B).also { viewBinding = it }.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupObservers()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    viewBinding = null
  }

  /** Puts the screen over this one, in the container this one is in; back brings this one again. */
  fun addFragment(fragment: Fragment) {
    parentFragmentManager.beginTransaction()
        .hide(this)
        .add(id, fragment)
        .addToBackStack(null)
        .commit()
  }

  fun navigateTo(fragment: Fragment) = addFragment(fragment)

  fun openFragment(fragment: Fragment) = addFragment(fragment)

  /** The title bar's left button: back leaves the screen. */
  fun handleTitleBarClick(button: AMSTitleBar.ButtonType, fragment: Fragment) {
    if (button == AMSTitleBar.ButtonType.BACK) (requireActivity() as HomeActivity).handleBack(fragment)
  }
}
