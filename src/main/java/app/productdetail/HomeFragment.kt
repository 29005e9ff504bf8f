/*
 * Hosts a bottom-navigation shell whose child fragment manager swaps tab screens into
 * home_container and stacks screens opened from the side menu or a notification on top of them.
 * onViewCreated wires the navigation and loads the primary and secondary menus through
 * MenuViewModel only when no primary result is held yet. It also installs a back handler that
 * unwinds the open side menu, then the child back stack, then the activity. Menu results become
 * CartItem trees written into the side menu's compose value, and that value decides whether
 * HomeActivity's drawer is enabled. Cart badge counts are summed from the cart lines stored in
 * ApiData.
 */
package app.productdetail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.dpa.android.R
import app.dpa.android.base.AppDatabase
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.customMenu.CustomMenu
import app.dpa.android.network.models.customMenu.CustomMenuItem
import app.dpa.android.ui.activities.HomeActivity
import app.misc.CartUtils
import app.network.ApiClient
import app.network.NetworkChecker
import app.network.PrefsHelper
import app.network.Result
import app.repository.MenuRepository
import com.appmysite.baselibrary.sidemenu.AMSNewSliderMenu
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.launch
import model.CartItem
import sidemenu.SideMenuListener
import sidemenu.SideMenuState
import ui.viewmodel.MenuViewModel
import ui.viewmodel.primaryMenuDataCoroutine
import ui.viewmodel.secondaryMenuDataCoroutine

/**
 * The home screen that MainActivity.showHomeFragment puts in the container: the bottom navigation
 * (home, categories, cart, account) over the tab's screen, the dashboard first, and the side menu
 * with the primary and secondary menus.
 */
class HomeFragment : Fragment(), SideMenuListener {
  /**
   * Set in onViewCreated; hasSideMenu and the back handler read it, so using them before the view
   * exists throws an uninitialized-property error.
   */
  lateinit var sideMenu: AMSNewSliderMenu
  private lateinit var bottomNavigation: BottomNavigationView

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.fragment_home, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    sideMenu = view.findViewById(R.id.side_menu)!!
    bottomNavigation = view.findViewById(R.id.bottom_navigation)!!
    // Returning true lets the navigation view mark the tapped item as selected.
    bottomNavigation.setOnItemSelectedListener { showTab(it.itemId); true }
    // Only a fresh start puts in the dashboard; after a restore the child fragment manager brings
    // back the fragments it had.
    if (savedInstanceState == null) showTab(R.id.nav_home)
    refreshBottomNavigation()
    // The notification's screen is committed after the first tab's transaction, so it lands on top
    // of the dashboard and back returns to it.
    openNotificationItem()

    sideMenu.setAMSSideMenuListener(this)
    sideMenu.setTitleName(getString(R.string.app_name))
    val menuViewModel =
        ViewModelProvider(this, viewModelFactory {
          // The factory runs only when the provider holds no MenuViewModel for this fragment;
          // otherwise the existing one is returned with the data it already has.
          initializer { MenuViewModel(MenuRepository(ApiClient.create(requireContext()), AppDatabase.getInstance(requireContext()), NetworkChecker(requireContext()))) }
        })[MenuViewModel::class.java]
    menuViewModel.primaryLiveData.observe(viewLifecycleOwner) { showMenu(it, primary = true) }
    menuViewModel.secondaryLiveData.observe(viewLifecycleOwner) { showMenu(it, primary = false) }
    // A recreated view whose ViewModel survived already has a primary result, so neither menu is
    // fetched again; only the primary menu is checked.
    if (menuViewModel.primaryLiveData.value == null) {
      val menuUrl = PrefsHelper.adminApiUrl + "app/menu"
      // The two loads are separate coroutines in the view's lifecycle scope, so they run side by
      // side and are cancelled when the view is destroyed.
      viewLifecycleOwner.lifecycleScope.launch { menuViewModel.primaryMenuDataCoroutine(menuUrl, "primary") }
      viewLifecycleOwner.lifecycleScope.launch { menuViewModel.secondaryMenuDataCoroutine(menuUrl, "secondary") }
    }

    // Back closes the side menu first, then steps back through what home opened.
    requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        if (sideMenu.isOpen) {
          sideMenu.close()
        } else if (childFragmentManager.backStackEntryCount > 0) {
          childFragmentManager.popBackStack()
        } else {
          // Disabling this callback before dispatching again lets the press reach the next
          // callback or the activity's default instead of coming back here; it stays disabled for
          // the rest of this view's life.
          isEnabled = false
          requireActivity().onBackPressedDispatcher.onBackPressed()
        }
      }
    })
  }

  /** Whether the side menu has any entry to show. */
  fun hasSideMenu() =
      sideMenu.amsComposeSideMenuValue.menuItems.isNotEmpty() || sideMenu.amsComposeSideMenuValue.secondaryItems.isNotEmpty()

  private fun showMenu(result: Result<CustomMenu?>, primary: Boolean) {
    // Loading or failed results leave the shown menu as it is.
    if (result !is Result.Success) return
    // A null menu becomes an empty list and so clears that menu; top-level entries start at level
    // 0.
    val items = result.value.orEmpty().map { toMenuItem(it, 0) }
    // The value is edited in place and then assigned back through the property's setter.
    sideMenu.amsComposeSideMenuValue =
        sideMenu.amsComposeSideMenuValue.apply { if (primary) menuItems = items else secondaryItems = items }
    (activity as? HomeActivity)?.isDrawerEnabled = hasSideMenu()
    dashboard()?.refreshTitleBar()
  }

  /**
   * Recursive: each child is built one level deeper, so an entry with a child that has its own
   * child gives levels 0, 1 and 2. Null text fields become empty strings, while null children stay
   * null.
   */
  private fun toMenuItem(item: CustomMenuItem, level: Int): CartItem =
      CartItem(item.ID, item.title ?: "", item.type ?: "", item.`object` ?: "", item.object_id ?: "", item.url ?: "",
          item.children?.map { toMenuItem(it, level + 1) }, level)

  /** Opens the picked entry's target: a product category, a blog category, a page or a web address. */
  override fun onItemSelected(item: CartItem, menu: SideMenuState, fromPrimaryMenu: Boolean) {
    sideMenu.close()
    val args = Bundle()
    // Product categories open the dashboard's product list and return at once; the other kinds
    // only fill args here.
    when (item.obj) {
      "product_cat" -> {
        open(DashboardFragment.productList(requireContext(), item.objectId, item.title))
        return
      }
      "category" -> args.apply { putString("category_id", item.objectId); putString("postTitle", item.title) }
      "page" -> args.apply { putString("page_id", item.objectId); putString("postTitle", item.title) }
      else -> args.apply { putString("url", item.url); putString("postTitle", item.title) }
    }
    // Blog categories open the post list with category_id and stop here.
    if (item.obj == "category") return open(PostListFragment().apply { arguments = args })
    // The pages archive lists the site's pages; a page opens itself; any other entry its address.
    val screen = when {
      item.obj == "page" && item.type == "post_type_archive" -> CustomPageListFragment()
      item.obj == "page" -> PageDetailFragment()
      else -> WebPageFragment()
    }
    open(screen.apply { arguments = args })
  }

  /** The item a notification named (MainActivity kept it) opens once home is up. */
  private fun openNotificationItem() {
    // Both the flag and a stored item are needed; the flag is cleared first, so a later view
    // creation does not open the same item again.
    val item = CartUtils.notificationHandler
    if (!CartUtils.openFromNotification || item == null) return
    CartUtils.openFromNotification = false
    val args = Bundle().apply { putString("postTitle", item.item_title ?: "") }
    if (item.item_type == "product") {
      // A missing or non-numeric item_id opens product id 0.
      open(ProductDetailFragment().apply { arguments = Bundle().apply { putInt("product_id", item.item_id?.toIntOrNull() ?: 0) } })
      return
    }
    val screen =
        when {
          // Posts open at once and return; pages and web addresses only pick a label that the next
          // when turns into a screen.
          item.item_type == "post" -> return open(PostDetailFragment().apply { arguments = args.apply { putString("post_id", item.item_id) } })
          item.item_type == "page" -> "Page".also { args.putString("page_id", item.item_id) }
          // Any other type opens its web_view_url when it has one; with neither, nothing opens.
          !item.web_view_url.isNullOrEmpty() -> "Web page".also { args.putString("url", item.web_view_url) }
          else -> return
        }
    open(when (screen) {
      "Page" -> PageDetailFragment().apply { arguments = args }
      "Web page" -> WebPageFragment().apply { arguments = args }
      else -> ScreenPlaceholderFragment.of(screen, args)
    })
  }

  /** Shows a screen over the current tab; back returns to the tab. */
  fun open(fragment: Fragment) {
    // Being on the back stack, the screen is popped by the back handler above, which brings back
    // the tab underneath.
    childFragmentManager.beginTransaction().replace(R.id.home_container, fragment).addToBackStack(null).commit()
  }

  fun selectTab(id: Int) {
    // Setting selectedItemId fires the selection listener set in onViewCreated, so showTab runs as
    // if the item was tapped.
    bottomNavigation.selectedItemId = id
  }

  private fun showTab(id: Int) {
    // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, dropping screens opened over the
    // previous tab.
    childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    val fromBottom = Bundle().apply { putBoolean("fromBottom", true) }
    val tab = when (id) {
      R.id.nav_categories -> ProductCategoryFragment().apply { arguments = categoriesArguments(fromBottom) }
      R.id.nav_cart -> RewardsFragment().apply { arguments = fromBottom }
      R.id.nav_account -> AMSSocialFragment.accountScreen(requireContext())
      else -> DashboardFragment()
    }
    // Tabs are not put on the back stack, so back on a tab with nothing opened over it goes past
    // home.
    childFragmentManager.beginTransaction().replace(R.id.home_container, tab).commit()
  }

  /** The top-level product categories, under the tab's name. */
  private fun categoriesArguments(args: Bundle) = args.apply {
    val url = ApiData.getInstance().getDefaultData(requireContext()).api_version_info?.api_ams_wc_get_all_categories?.apiUrl
    putString("category_url", "$url?category=")
    putString("category_title", getString(R.string.nav_categories))
  }

  /**
   * Null whenever the dashboard is not among the current child fragments, for example on another
   * tab.
   */
  private fun dashboard() = childFragmentManager.fragments.filterIsInstance<DashboardFragment>().firstOrNull()

  /** The title bar's and the bottom navigation's cart badges show the cart as it now is. */
  fun refreshCartCount() {
    dashboard()?.refreshTitleBar()
    refreshBottomNavigation()
  }

  fun refreshBottomNavigation() {
    // Guards calls that arrive before onViewCreated has set the navigation view, such as
    // refreshCartCount.
    if (!::bottomNavigation.isInitialized) return
    val count = cartCount(requireContext())
    // A count of 0 removes the badge rather than showing a zero.
    if (count == 0) bottomNavigation.removeBadge(R.id.nav_cart) else bottomNavigation.getOrCreateBadge(R.id.nav_cart).number = count
  }

  companion object {
    /** The number of units in the cart: the quantities of its lines added up. */
    fun cartCount(context: Context): Int =
        ApiData.instance?.getCartItems(context)?.sumOf { it.quantity.toIntOrNull() ?: 0 } ?: 0
  }
}
