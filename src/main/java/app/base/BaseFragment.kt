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
import java.lang.reflect.ParameterizedType

/**
 * A screen with a hand-bound layout (B) and a view model (VM) built over its repository (Repo):
 * createViewBinding and createPresenter give them, getPresenterClass names the view model. The
 * other names of each hook and member are the ones screens use; a screen overrides one name of a
 * hook. Without createViewBinding, B's static inflate(inflater, parent, attach) makes the binding.
 */
abstract class BaseFragment<VM : ViewModel, B : ViewBinding, Repo : BaseRepository> : Fragment() {
  private var viewBinding: B? = null
  private lateinit var presenter: VM

  @Suppress("UNCHECKED_CAST")
  open fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): B {
    val type = typeArgument(1) as Class<B>
    val inflate = type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
    return inflate.invoke(null, inflater, parent, false) as B
  }

  open fun createPresenter(): Repo = createController()

  open fun createController(): Repo = throw UnsupportedOperationException("${javaClass.simpleName} names no repository")

  /** The binding, by the other name a screen gives the hook: createViewBinding unless overridden. */
  open fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): B = createViewBinding(inflater, container)

  open fun getFragmentApplication(): Application = requireActivity().application

  open val application: Application
    get() = getFragmentApplication()

  open fun provideApplication(): Application = application

  fun requireApplication() = provideApplication()

  open fun getPresenterClass(): Class<VM> = getViewModelClass()

  @Suppress("UNCHECKED_CAST")
  open fun getViewModelClass(): Class<VM> = getStateClass()

  @Suppress("UNCHECKED_CAST")
  open fun getStateClass(): Class<VM> = typeArgument(0) as Class<VM>

  private fun typeArgument(index: Int): Class<*> {
    var type = javaClass.genericSuperclass
    while (type !is ParameterizedType) type = (type as Class<*>).genericSuperclass
    return type.actualTypeArguments[index] as Class<*>
  }

  /** Called once the view exists, before the screen's own onViewCreated work. */
  open fun setupObservers() {}

  val binding: B @JvmName("binding") get() = viewBinding ?: error("${javaClass.simpleName} has no view")

  fun getBinding(): B = binding

  fun requireBinding(): B = binding

  fun getViewBinding(): B = binding

  val b: B get() = binding

  fun getPresenter(): VM = presenter

  fun getViewModel(): VM = presenter

  fun viewModelState(): VM = presenter

  val vm: VM get() = presenter

  /** What the ApiService for createPresenter is built from. */
  val serviceHolder: Context
    get() = requireContext()

  val serviceProvider: Context
    get() = serviceHolder

  val apiHolder: Context
    get() = serviceHolder

  /** The app's preferences, where ApiData keeps its JSON. */
  val preferenceStore: SharedPreferences
    get() = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

  /** The app's store of what the server sent. */
  val localStore: ApiData
    get() = ApiData.getInstance()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    presenter = ViewModelProvider(this, RepositoryViewModelFactory(defaultViewModelProviderFactory) { createPresenter() })[getPresenterClass()]
    return inflateBinding(inflater, container).also { viewBinding = it }.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupObservers()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    viewBinding = null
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

  /** Puts the screen over this one, which keeps its state; back brings this one again. */
  fun addFragment(fragment: Fragment) {
    parentFragmentManager.beginTransaction().hide(this).add(id, fragment).addToBackStack(null).commit()
  }

  fun openFragment(fragment: Fragment) = addFragment(fragment)
}

/** The view model, by the name most screens use (a screen may name another model so). */
val <VM : ViewModel> BaseFragment<VM, *, *>.viewModel: VM
  get() = getViewModel()
