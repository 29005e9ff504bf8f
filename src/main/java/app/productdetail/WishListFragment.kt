/*
 * Shows the wishlist as a two-column grid of product cards. load drives WishListPagingSource by
 * hand, 20 per page, and submits all the cards at once. The source calls back into this fragment
 * with the products, which are kept by id so that taps, quantity changes and in-app checks can
 * find them. Heart taps call the add or remove endpoint with the stored bearer token and update
 * the stored wishlist only on success. Refresh and retry both reload the whole list.
 */
package app.productdetail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.paging.PagingSource
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cart.ui.CartItem
import app.cart.ui.PostComposeState
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.wishlist.AddWishList
import app.dpa.android.ui.activities.HomeActivity
import app.network.ApiClient
import app.pager.ProductCardAdapter
import app.repository.ProductListRepository
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import kotlinx.coroutines.launch
import paging.WishListPagingSource
import ui.viewmodel.HomeViewModel
import ui.viewmodel.removeFromWishList
import ui.viewmodel.wishList

/**
 * The signed-in user's wishlist: their liked products, paged from the server by WishListPagingSource
 * (20 a page) into home's product cards. The heart takes a product out through the server and off
 * the list; a tap opens the product.
 */
class WishListFragment : Fragment(), app.cart.ui.CartActionListener, listener.CartActionListener, AMSTitleBar.TitleBarListener {
  /**
   * Lazy because it needs a context, which exists only once the fragment is attached.
   */
  private val adapter by lazy { ProductCardAdapter(requireContext(), true, this) }
  /**
   * Products keyed by id as text, the same key the cards carry in description; the paging source
   * fills it through onProductsLoaded.
   */
  private val products = HashMap<String, Value>()
  /**
   * Set in onViewCreated; showEmptyState and setLoading must not run before that.
   */
  private lateinit var empty: TextView
  private lateinit var list: RecyclerView
  private val apiData get() = ApiData.instance ?: ApiData().also { ApiData.instance = it }
  private val homeViewModel: HomeViewModel by viewModels {
    viewModelFactory { initializer { HomeViewModel(ProductListRepository(ApiClient.create(requireContext()))) } }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.fragment_wishlist, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    view.findViewById<AMSTitleBar>(R.id.title_bar)!!.apply {
      setTitleBarHeading(getString(R.string.wishlist))
      setLeftButton(AMSTitleBar.LeftButtonType.BACK)
      setTitleBarListener(this@WishListFragment)
    }
    empty = view.findViewById(R.id.tv_empty)!!
    list = view.findViewById(R.id.rv_wishlist)!!
    list.layoutManager = GridLayoutManager(requireContext(), 2)
    list.adapter = adapter
    load()
  }

  /**
   * Read anew on each use, so the latest stored login token is sent.
   */
  private val token get() = "Bearer " + (apiData.getLoginData(requireContext())?.access_token ?: "")

  /** Every page, one after the other, until the source has no next page. */
  private fun load() {
    val context = requireContext()
    val defaultData = apiData.getDefaultData(context)
    // A missing address becomes empty text, which the source still receives.
    val url = defaultData.api_version_info?.api_ams_wc_get_wishlist?.apiUrl ?: ""
    val source = WishListPagingSource(ProductListRepository(ApiClient.create(context)), url, HashMap(), defaultData, this, token)
    viewLifecycleOwner.lifecycleScope.launch {
      val cards = ArrayList<PostComposeState>()
      // A Refresh with no key asks for the first page; later pages append using the source's
      // nextKey.
      var params: PagingSource.LoadParams<Int> = PagingSource.LoadParams.Refresh(null, 20, false)
      while (true) {
        // A result that is not a Page, such as an error, ends the loop, and whatever pages came
        // before are shown.
        val page = source.load(params) as? PagingSource.LoadResult.Page ?: break
        cards.addAll(page.data)
        // A null nextKey marks the last page.
        params = PagingSource.LoadParams.Append(page.nextKey ?: break, 20, false)
      }
      // All pages are submitted together once loading ends, so no card shows until then.
      adapter.submitList(cards)
      showEmptyState(cards.isEmpty())
    }
  }

  override fun getContextInfo(): Pair<String, Context> {
    // The last settings entry with this id wins; with no settings or no such entry, the format is
    // empty.
    val format = apiData.getSettingsData(requireContext())?.lastOrNull { it.id == "woocommerce_stock_format" }?.value
    return Pair(format?.toString() ?: "", requireContext())
  }

  override fun showEmptyState(show: Boolean) {
    empty.visibility = if (show) View.VISIBLE else View.GONE
  }

  override fun onProductsLoaded(products: List<Value>) {
    // A later load overwrites a product that has the same id.
    products.forEach { this.products[it.id.toString()] = it }
  }

  override fun onItemsLoaded(items: List<PostComposeState>) {}

  /** The session is gone: the account screen asks to sign in again. */
  override fun onSessionExpired() {
    (parentFragment as? HomeFragment)?.selectTab(R.id.nav_account)
  }

  /**
   * The heart: false takes the product out through the server and, once that took, off the list and
   * the stored wishlist; true puts it back.
   */
  override fun updateItemStatus(itemId: String, callback: (Boolean) -> Unit, addToWishlist: Boolean) {
    val add = addToWishlist
    val context = requireContext().applicationContext
    val info = apiData.getDefaultData(context).api_version_info
    // A missing address becomes empty text.
    val url = (if (add) info?.api_ams_wc_post_wishlist_add else info?.api_ams_wc_post_wishlist_remove)?.apiUrl ?: ""
    // done updates local state only on success but always reports the outcome to the card's
    // callback, so the heart can follow the server's answer.
    val done: (Boolean) -> Unit = { success ->
      if (success) {
        // Removing first and re-adding on add keeps a single copy, even when the id was already
        // stored.
        val ids = apiData.getWishlist(context)
        ids.remove(itemId)
        if (add) ids.add(itemId)
        apiData.saveWishlist(context, ids)
        if (!add) {
          // Cards are matched by description, which holds the product id.
          val rest = adapter.currentList.filter { it.description != itemId }
          adapter.submitList(rest)
          showEmptyState(rest.isEmpty())
        }
      }
      callback(success)
    }
    viewLifecycleOwner.lifecycleScope.launch {
      if (add) homeViewModel.wishList(url, AddWishList(itemId), token, done)
      else homeViewModel.removeFromWishList(url, AddWishList(itemId), token, done)
    }
  }

  /** Quantity 0 takes the product out of the cart, a product already there gets the new quantity, any other is added. */
  override fun onQuantityChanged(item: CartItem, newQuantity: Int) {
    // Products not loaded through this list are ignored.
    val product = products[item.description] ?: return
    val context = requireContext()
    // DashboardFragment does the cart change itself; afterwards the badge is refreshed when the
    // host is HomeActivity.
    DashboardFragment.setCartQuantity(context, product, newQuantity)
    (activity as? HomeActivity)?.refreshCartCount()
  }

  override fun checkIap(iapId: String, callback: (Boolean) -> Unit) {
    val product = products[iapId]
    // A product counts as in-app only if a meta entry _in_app_purchase equals yes; an unknown id
    // counts as not in-app.
    val inApp = product?.meta_data.orEmpty().any { it.key == "_in_app_purchase" && it.value == "yes" }
    callback(inApp)
    // For such products the detail screen opens right after the callback hears true.
    if (inApp) openItemDetails(CartItem().apply { description = iapId })
  }

  /** The product's own screen, by its id. */
  override fun openItemDetails(item: CartItem) {
    val product = products[item.description] ?: return
    apiData.saveProduct(requireContext(), product, "")
    val screen = ProductDetailFragment().apply { arguments = Bundle().apply { putInt("product_id", product.id) } }
    val home = parentFragment as? HomeFragment
    // Inside HomeFragment the screen opens through it; otherwise it replaces R.id.container and
    // goes on the back stack.
    if (home != null) home.open(screen)
    else parentFragmentManager.beginTransaction().replace(R.id.container, screen).addToBackStack(null).commit()
  }

  override fun refresh() = load()

  override fun retry() = load()

  override fun dismiss() {}

  override fun setLoading(loading: Boolean) {
    // Loading dims the grid to half opacity instead of hiding it.
    list.alpha = if (loading) 0.5f else 1f
  }

  override fun onTitleBarAction(leftButton: AMSTitleBar.LeftButtonType) {
    // The title bar's back button acts like the system back.
    requireActivity().onBackPressedDispatcher.onBackPressed()
  }

  override fun onTitleBarClick(action: AMSTitleBar.TitleBarAction?) {}
}
