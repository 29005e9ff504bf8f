/*
 * Pages products through ProductPagingSource, which is given the shared query map. Search, sort
 * and filter change that map and then call refresh(), which clears the error and empty states and
 * refreshes the adapter, so the next source reads the new query. The source reports back through
 * this fragment. Loaded products go into products, keyed by id string, and the card actions
 * (quantity, wishlist, in-app check, open) look the Value up there by CartItem.description. The
 * search history lives in history and is saved through ApiData.
 */
package app.productdetail

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cart.ui.CartActionListener
import app.cart.ui.CartItem
import app.cart.ui.PostComposeState
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.filterSort.FilterResponse
import app.dpa.android.ui.activities.HomeActivity
import app.misc.CartUtils
import app.network.ApiClient
import app.network.Result
import app.pager.CounterContent
import app.pager.ProductCardAdapter
import app.repository.ProductListRepository
import app.repository.FilterListFetch
import app.repository.HomeRepository
import app.ui.adapters.SearchListAdapter
import app.base.BaseRepository
import com.appmysite.baselibrary.custompost.AMSProductListComposeView
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import paging.ProductPagingSource
import ui.viewmodel.HomeViewModel
import ui.CartActionListener as ProductPagingView

/**
 * The products of a category, a dashboard section or a search (arguments productListTitle,
 * product_url, filter_url, order, order_by; is_sticky shows the search bar), paged 20 at a time in a
 * grid or a list, each card adding to the cart and the wishlist. Sort and filter narrow the query;
 * a search is kept in the search history, whose entries run again or are deleted.
 */
class ProductListComposeFragment : Fragment(), CartActionListener, ProductPagingView, AMSTitleBar.TitleBarListener {
  private lateinit var defaultData: DefaultData
  private lateinit var titleBar: AMSTitleBar
  private lateinit var productList: AMSProductListComposeView
  private lateinit var searchField: EditText
  private lateinit var historyList: RecyclerView
  private var productUrl = ""
  /**
   * Handed by reference to every paging source the pager makes. Changes apply at the next refresh,
   * not to a page already loaded.
   */
  private val query = HashMap<String, Any>()
  /**
   * Filled from each loaded page, and a later load of the same id overwrites its entry. Entries
   * are never removed here.
   */
  private val products = HashMap<String, Value>()
  private val history = ArrayList<String>()
  private val homeViewModel: HomeViewModel by viewModels {
    viewModelFactory { initializer { HomeViewModel(HomeRepository(ApiClient.create(requireContext()))) } }
  }

  /**
   * Creates and stores the shared ApiData on first use when none exists.
   */
  private val apiData get() = ApiData.instance ?: ApiData().also { ApiData.instance = it }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.fragment_product_list, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Throws if the fragment was opened without arguments.
    val args = requireArguments()
    val context = requireContext()
    defaultData = apiData.getDefaultData(context)
    productUrl = args.getString("product_url") ?: ""
    // Empty order values are ignored. The argument order_by is stored under the query key
    // "orderby".
    args.getString("order")?.takeIf { it.isNotEmpty() }?.let { query["order"] = it }
    args.getString("order_by")?.takeIf { it.isNotEmpty() }?.let { query["orderby"] = it }
    titleBar = view.findViewById(R.id.title_bar)!!
    // Falls back to postTitle, then to an empty title.
    titleBar.setTitleBarHeading(args.getString("productListTitle") ?: args.getString("postTitle") ?: "")
    titleBar.setLeftButton(AMSTitleBar.LeftButtonType.BACK)
    titleBar.setRightButton(listOf(AMSTitleBar.TitleBarAction.CART))
    titleBar.setTitleBarListener(this)
    refreshCartBadge()

    searchField = view.findViewById(R.id.et_search)!!
    historyList = view.findViewById(R.id.rv_search_history)!!
    // The search bar shows only when is_sticky is set.
    view.findViewById<View>(R.id.ll_search)!!.visibility = if (args.getBoolean("is_sticky")) View.VISIBLE else View.GONE
    view.findViewById<Button>(R.id.btn_search)!!.setOnClickListener { search(searchField.text.toString()) }
    searchField.setOnEditorActionListener { _, _, _ -> search(searchField.text.toString()); true }
    view.findViewById<Button>(R.id.btn_search_all)!!.apply {
      // Shown only when a custom search url is configured. The tap opens the search through a
      // parent HomeFragment and does nothing under any other parent.
      visibility = if (defaultData.api_version_info?.api_ams_get_custom_search?.apiUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
      setOnClickListener { (parentFragment as? HomeFragment)?.open(CustomSearchFragment.of(searchField.text.toString())) }
    }
    // The field outlives the view, so it is cleared before reloading from storage to avoid
    // duplicate entries when the view is recreated.
    history.clear()
    history.addAll(apiData.getRecentProducts(context))
    historyList.layoutManager = LinearLayoutManager(context)
    historyList.adapter = SearchListAdapter(history, context, "product") { search(it) }
    showHistory(args.getBoolean("is_sticky"))
    view.findViewById<Button>(R.id.btn_sort)!!.setOnClickListener { chooseSort() }
    val filterUrl = args.getString("filter_url")
    view.findViewById<Button>(R.id.btn_filter)!!.apply {
      visibility = if (filterUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
      // Clickable only while visible, which happens only when filterUrl is non-empty.
      setOnClickListener { chooseFilter(filterUrl!!) }
    }

    productList = view.findViewById(R.id.product_list_view)!!
    productList.listener = this
    val gridCards = ProductCardAdapter(context, true, this)
    val listCards = ProductCardAdapter(context, false, this)
    // Both adapters are built once, and each item picks the one that matches the current grid or
    // list mode.
    productList.itemContent = { item, grid -> CounterContent(item, if (grid) gridCards else listCards)() }
    val repository = ProductListRepository(ApiClient.create(context))
    // The first load fetches one full page, and the next page is requested once the user is 4
    // items from the end.
    val pager = Pager(PagingConfig(pageSize = PAGE_SIZE, prefetchDistance = 4, enablePlaceholders = false, initialLoadSize = PAGE_SIZE)) {
      ProductPagingSource(repository, productUrl, query, defaultData, this, true, false)
    }
    viewLifecycleOwner.lifecycleScope.launch {
      // Submits against the view's lifecycle. collectLatest drops an unfinished submit when new
      // PagingData comes.
      pager.flow.collectLatest { productList.submitData(viewLifecycleOwner.lifecycle, it) }
    }
  }

  /** Runs the search from the first page and keeps it first in the history; an empty one lists all. */
  private fun search(text: String) {
    // The trimmed term is written back, so the field shows exactly what was searched.
    val term = text.trim()
    searchField.setText(term)
    if (term.isEmpty()) {
      query.remove("search")
    } else {
      query["search"] = term
      // Moves a repeated term to the front. Example: [a, b, c] searched with b gives [b, a, c]. An
      // eleventh term drops the oldest entry from the end.
      history.remove(term)
      history.add(0, term)
      while (history.size > HISTORY_SIZE) history.removeAt(history.size - 1)
      apiData.saveRecentProducts(requireContext(), history)
      historyList.adapter?.notifyDataSetChanged()
    }
    // A non-empty search hides the history, and an empty one shows it again.
    showHistory(term.isEmpty())
    refresh()
  }

  /** The history shows on the search bar until a search runs. */
  private fun showHistory(show: Boolean) {
    // Visible only when asked for, when there is some history, and when the search bar itself is
    // shown.
    historyList.visibility = if (show && history.isNotEmpty() && requireArguments().getBoolean("is_sticky")) View.VISIBLE else View.GONE
  }

  private fun chooseSort() {
    // Labels and keys must line up by index, because the chosen index reads both arrays.
    val labels = resources.getStringArray(R.array.sort_labels)
    val keys = resources.getStringArray(R.array.sort_keys)
    AlertDialog.Builder(requireContext()).setTitle(R.string.sort).setItems(labels) { _, which ->
      apiData.saveSortSettings(requireContext(), keys[which])
      // The saved key is split into the orderby and order query values that the next source uses.
      val (orderBy, order) = CartUtils.parseSortSettings(keys[which])
      query["orderby"] = orderBy
      query["order"] = order
      refresh()
    }.show()
  }

  /** The attributes of the list's products from the filter address; a term narrows the list to it, All lifts it. */
  private fun chooseFilter(filterUrl: String) {
    val repository = ProductListRepository(ApiClient.create(requireContext()))
    viewLifecycleOwner.lifecycleScope.launch {
      val result = BaseRepository.safeApiCall { FilterListFetch(repository, filterUrl).fetch() }
      // Any non-success is shown as the network error, and no dialog opens.
      if (result !is Result.Success) {
        onSessionExpired()
        return@launch
      }
      // One choice per attribute term. An attribute Color with the term Red gives the label
      // "Color: Red" and both slugs, with missing slugs turned into empty strings.
      val choices = result.value.flatMap { attribute: FilterResponse ->
        attribute.terms.orEmpty().map { Triple("${attribute.name}: ${it.name}", attribute.slug ?: "", it.slug ?: "") }
      }
      // "All" takes index 0, so the choices shift by one. For example, which = 3 picks choices[2].
      val labels = (listOf(getString(R.string.filter_all)) + choices.map { it.first }).toTypedArray()
      AlertDialog.Builder(requireContext()).setTitle(R.string.filter).setItems(labels) { _, which ->
        if (which == 0) {
          query.remove("attribute")
          query.remove("attribute_term")
        } else {
          query["attribute"] = choices[which - 1].second
          query["attribute_term"] = choices[which - 1].third
        }
        refresh()
      }.show()
    }
  }

  private fun refreshCartBadge() {
    val count = HomeFragment.cartCount(requireContext())
    // The badge is hidden at zero and otherwise shows the count.
    titleBar.setCartCount(if (count == 0) View.GONE else View.VISIBLE, count.toString())
  }

  override fun getContextInfo(): Pair<String, Context> {
    // Uses the last settings entry with that id, or an empty string when there is none.
    val format = apiData.getSettingsData(requireContext())?.lastOrNull { it.id == "woocommerce_stock_format" }?.value
    return Pair(format?.toString() ?: "", requireContext())
  }

  override fun showEmptyState(show: Boolean) {
    // Posted to the view's queue, so it runs on the main thread after the current work.
    productList.post { productList.showEmptyState(show) }
  }

  override fun onProductsLoaded(products: List<Value>) {
    // Keyed by the id as a string, the same form the card actions pass in CartItem.description.
    products.forEach { this.products[it.id.toString()] = it }
  }

  /** The list's view pages the cards itself. */
  override fun onItemsLoaded(items: List<PostComposeState>) {}

  /** The connection is lost: the network error shows with its retry. */
  override fun onSessionExpired() {
    productList.post { productList.showNetworkError(true) }
  }

  override fun onQuantityChanged(item: CartItem, newQuantity: Int) {
    // Products not loaded into the map are ignored.
    val product = products[item.description] ?: return
    DashboardFragment.setCartQuantity(requireContext(), product, newQuantity)
    (activity as? HomeActivity)?.refreshCartCount()
    refreshCartBadge()
  }

  override fun updateItemStatus(itemId: String, callback: (Boolean) -> Unit, addToWishlist: Boolean) {
    DashboardFragment.changeWishlist(this, homeViewModel, itemId, addToWishlist, callback)
  }

  /** An in-app product is bought on its own screen: callback hears true and that screen opens. */
  override fun checkIap(iapId: String, callback: (Boolean) -> Unit) {
    val product = products[iapId]
    // Only the exact value "yes" under that key marks an in-app product.
    val inApp = product?.meta_data.orEmpty().any { it.key == "_in_app_purchase" && it.value == "yes" }
    callback(inApp)
    // inApp is true only when product was found, so the non-null assertion holds.
    if (inApp) openProduct(product!!)
  }

  override fun openItemDetails(item: CartItem) {
    products[item.description]?.let { openProduct(it) }
  }

  private fun openProduct(product: Value) {
    (parentFragment as? HomeFragment)?.open(DashboardFragment.productScreen(requireContext(), product, ""))
  }

  /** The list again from its first page, with the query as it now stands. */
  override fun refresh() {
    // Both states are cleared first, so a stale error or empty view does not stay over the new
    // load.
    productList.showNetworkError(false)
    productList.showEmptyState(false)
    // The adapter's refresh makes the pager create a new source, which reads the query as it now
    // stands.
    productList.adapter.refresh()
  }

  override fun retry() = refresh()

  /** The network error's retry: the error goes and the list loads again. */
  override fun dismiss() = refresh()

  /** The list view tells the grid/list choice after each toggle; the cards follow it, nothing waits. */
  override fun setLoading(loading: Boolean) {}

  override fun onTitleBarAction(leftButton: AMSTitleBar.LeftButtonType) {
    (activity as? HomeActivity)?.handleBack(this)
  }

  override fun onTitleBarClick(action: AMSTitleBar.TitleBarAction?) {
    // Only the cart action is handled, by switching the parent HomeFragment to its cart tab.
    if (action == AMSTitleBar.TitleBarAction.CART) (parentFragment as? HomeFragment)?.selectTab(R.id.nav_cart)
  }

  companion object {
    const val PAGE_SIZE = 20
    /**
     * The history keeps at most this many terms, newest first.
     */
    private const val HISTORY_SIZE = 10
  }
}
