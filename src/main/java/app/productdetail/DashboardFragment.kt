/*
 * Builds the dashboard as one vertical column of plain views: the title bar is set up first, then
 * every section in ApiData.dashboardData becomes a heading plus a grid or rows, chosen by its
 * item_type. Product sections record each product in products by its id string and keep their card
 * adapter with its source values. This lets the card callbacks (CartActionListener) find the
 * product again from a card's description and rebuild cards through toCard. Screens open through
 * openFragment. The companion functions take a Context, so other screens can build product screens
 * and change the cart or wishlist the same way.
 */
package app.productdetail

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cart.ui.CartActionListener
import app.cart.ui.CartItem
import app.cart.ui.PostComposeState
import app.dpa.android.R
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.DashboardDataItem
import app.dpa.android.network.models.asyncDashboard.Style
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.cart.CartProductItem
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.wishlist.AddWishList
import app.dpa.android.ui.activities.HomeActivity
import app.network.ApiClient
import app.pager.ProductCardAdapter
import app.repository.HomeRepository
import app.ui.adapters.DashboardClickListener
import app.ui.adapters.DashboardClickListener2
import app.ui.adapters.ItemClickListener
import app.ui.adapters.ProductCategoriesAdapter
import app.ui.adapters.ProductAdapter
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import helpers.HtmlHelper
import kotlinx.coroutines.launch
import ui.viewmodel.HomeViewModel
import ui.viewmodel.removeFromWishList
import ui.viewmodel.wishList

/**
 * Home's first tab: the title bar with the cart badge, then the dashboard's sections in their order
 * (category tiles, product cards, blog posts) as the launch loaded them into ApiData.
 */
class DashboardFragment : Fragment(), CartActionListener, AMSTitleBar.TitleBarListener {
  /**
   * Set in onViewCreated and read by toCard each time a card is built, so cards can only be built
   * after the view exists.
   */
  lateinit var defaultData: DefaultData
  private lateinit var titleBar: AMSTitleBar
  /**
   * The container every section view is appended to, in dashboard order.
   */
  private lateinit var sections: LinearLayout
  /**
   * Keyed by the product id as a string, the same string toCard puts in a card's description. A
   * product shown in two sections keeps the entry put last.
   */
  private val products = HashMap<String, Value>()
  /**
   * Each product section's adapter with the values it shows, so refresh can build its cards again
   * from the same products.
   */
  private val productAdapters = ArrayList<Pair<ProductCardAdapter, List<Value>>>()
  /**
   * Created lazily on first use, which here is the first wishlist change; the factory builds the
   * repository and client then.
   */
  private val homeViewModel: HomeViewModel by viewModels {
    viewModelFactory { initializer { HomeViewModel(HomeRepository(ApiClient.create(requireContext()))) } }
  }

  /**
   * Returns the shared ApiData, creating and storing one on the first read when none exists.
   */
  private val apiData get() = ApiData.instance ?: ApiData().also { ApiData.instance = it }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.fragment_dashboard, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Loaded before any section is added, because toCard reads it while the product sections are
    // built below.
    defaultData = apiData.getDefaultData(requireContext())
    // The !! makes a layout without these views fail here rather than later.
    titleBar = view.findViewById(R.id.title_bar)!!
    sections = view.findViewById(R.id.ll_sections)!!
    titleBar.setTitleBarHeading(getString(R.string.app_name))
    // onTitleBarClick handles each of these three buttons.
    titleBar.setRightButton(listOf(AMSTitleBar.TitleBarAction.SEARCH, AMSTitleBar.TitleBarAction.WISH, AMSTitleBar.TitleBarAction.CART))
    titleBar.setTitleBarListener(this)
    refreshTitleBar()
    // A missing dashboard list adds no sections.
    apiData.dashboardData.orEmpty().forEach { addSection(it) }
  }

  /** The menu button while the side menu has entries, and the cart's item count. */
  fun refreshTitleBar() {
    // Public and callable before onViewCreated; until the title bar exists it does nothing.
    if (!::titleBar.isInitialized) return
    titleBar.setLeftButton(
        if ((activity as? HomeActivity)?.hasNavigationMenu() == true) AMSTitleBar.LeftButtonType.MENU else AMSTitleBar.LeftButtonType.NONE)
    // A count of 0 hides the badge; a count of 3 shows it with "3".
    val count = HomeFragment.cartCount(requireContext())
    titleBar.setCartCount(if (count == 0) View.GONE else View.VISIBLE, count.toString())
  }

  private fun addSection(section: DashboardDataItem) {
    // A null value list or item_type is handled as empty, so such a section falls to the empty
    // checks below.
    val values = section.value.orEmpty()
    val type = section.item_type ?: ""
    // Checked before the empty-values return, so a search section shows even with no values.
    if (type == "search") {
      // A search bar: the product list opens on the shop's search with its own search field.
      sections.addView(TextView(requireContext()).apply {
        text = section.label ?: getString(R.string.search_products)
        setPadding(32, 24, 32, 24)
        setBackgroundResource(android.R.drawable.edit_text)
        setOnClickListener(DashboardClickListener2(1, this@DashboardFragment, section))
      })
      return
    }
    // Any other section without values adds nothing, not even its heading.
    if (values.isEmpty()) return
    val label = TextView(requireContext()).apply { textSize = 16f; setPadding(32, 32, 32, 16) }
    // The raw label shows at once and is replaced when the parsed HTML arrives through the
    // callback.
    label.text = section.label ?: ""
    HtmlHelper.parseHtml(section.label ?: "") { label.text = it }
    sections.addView(label)
    // A pages section's heading opens the page of that title.
    if (type.contains("page")) label.setOnClickListener(ItemClickListener(2, this, section))
    // Order matters: the exact "product_categories" test must precede contains("product"), or
    // category tiles would be built as product cards. Blog and post types are tested before
    // "page".
    when {
      type == "product_categories" -> {
        // A missing style falls back to Style(), and missing columns to 3.
        val style = section.style ?: Style()
        sections.addView(grid(style.product_categories_columns ?: 3,
            ProductCategoriesAdapter(requireContext(), ArrayList(values), style, ::openCategory)))
      }
      type.contains("product") -> {
        val adapter = ProductCardAdapter(requireContext(), true, this)
        // Products are registered before the cards are submitted, so a card callback always finds
        // its product.
        values.forEach { products[it.id.toString()] = it }
        productAdapters.add(adapter to values)
        adapter.submitList(values.map { toCard(it) })
        // Product cards always sit in two columns.
        sections.addView(grid(2, adapter))
      }
      type.contains("blog") || type.contains("post") -> {
        // The section's heading opens the blog's sticky post.
        label.setOnClickListener(DashboardClickListener(1, this, section))
        // Posts are listed one per row; a tap opens the post through openPost.
        sections.addView(grid(1, ProductAdapter(values, ::openPost)))
      }
      // Each page becomes its own tappable row under the heading.
      type.contains("page") -> values.forEach { page ->
        sections.addView(TextView(requireContext()).apply {
          textSize = 15f
          setPadding(32, 16, 32, 16)
          HtmlHelper.parseHtml(page.name ?: "") { text = it }
          setOnClickListener(DashboardClickListener(0, ::openPage, page))
        })
      }
    }
  }

  /**
   * Each section gets its own RecyclerView. Nested scrolling is turned off, so it stays out of
   * nested scrolling with the column it sits in.
   */
  private fun grid(columns: Int, adapter: RecyclerView.Adapter<*>) =
      RecyclerView(requireContext()).apply {
        layoutManager = GridLayoutManager(requireContext(), columns)
        isNestedScrollingEnabled = false
        this.adapter = adapter
        // Padding is in pixels, as in the other views built here.
        setPadding(16, 0, 16, 0)
      }

  /** A product as its card shows it, with the list settings, its cart quantity and whether it is liked. */
  private fun toCard(value: Value): PostComposeState {
    // Without product settings, each setting below falls to its default.
    val settings = defaultData.theme?.app_settings?.product_settings
    // The currency symbol may be HTML-encoded; fromHtml turns it into plain text before it
    // prefixes prices.
    val currency = Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
    // Signed in means a non-empty access token; liked depends on it below.
    val loggedIn = !apiData.getLoginData(requireContext())?.access_token.isNullOrEmpty()
    return PostComposeState().apply {
      // Carries the id string that products, onQuantityChanged, checkIap and updateItemStatus
      // match on.
      description = value.id.toString()
      postId = value.name
      placeholder = value.type
      // Out of stock gives 0 whatever the quantity; otherwise the stock quantity, or -1 when it is
      // null. For example, in stock with a null quantity gives -1, and out of stock with 5 gives
      // 0.
      pageIndex = if (value.stock_status == "outofstock") 0 else value.stock_quantity ?: -1
      // Unlike pageIndex, this keeps the raw quantity even when out of stock.
      selectedPosition = value.stock_quantity ?: -1
      pinned = value.stock_status != "outofstock"
      caption = if (pinned) "In stock" else "Out of stock"
      offset = settings?.show_out_of_stock_bool ?: 0
      hint = value.average_rating
      ratingCount = value.rating_count
      // Ratings show only for products with at least one rating.
      showRating = value.rating_count > 0
      showRatingStar = true
      showRatingCount = true
      loading = value.on_sale
      filterText = value.sale_price ?: ""
      // An empty or missing price stays empty rather than a bare symbol. A "$" symbol with
      // regular_price "20" gives "$20".
      searchQuery = if (value.regular_price.isNullOrEmpty()) "" else currency + value.regular_price
      sortOrder = if (value.price.isNullOrEmpty()) "" else currency + value.price
      // The badge needs both an on-sale product and the badge setting at 1. Comparing with 1
      // proves settings non-null inside the block.
      if (value.on_sale && settings?.enable_discount_badge == 1) {
        markDismissed()
        // The percentage goes through toInt before it is shown as text.
        headerText = value.ams_product_discount_percentage.toInt().toString()
        prefix = settings.discount_badge_bg_colour ?: ""
        suffix = settings.discount_badge_text_colour ?: ""
      }
      limit = settings?.show_discount_percentage_bool ?: 0
      multiline = settings?.show_add_to_cart_on_listing_page == 1
      // The product's current quantity in the stored cart.
      spacing = apiData.getCartQuantity(value.id, requireContext())
      bookmarked = settings?.enable_wishlist_on_listing_page == 1
      // Liked only when signed in and the stored wishlist holds this id string.
      liked = loggedIn && apiData.getWishlist(requireContext()).contains(description)
      layoutType = settings?.image_shape_on_listing_page ?: "soft_corner"
      aspectRatio = settings?.image_ratio_on_listing_page ?: "1:1"
      published = settings?.show_center_crop_images_on_listing_page == 1
      // Each image adds its src, or its medium size when src is empty.
      value.images.orEmpty().forEach { tags.add(it.src.ifEmpty { it.medium }) }
    }
  }

  override fun onQuantityChanged(item: CartItem, newQuantity: Int) {
    // Cards whose description matches no shown product are ignored.
    val product = products[item.description] ?: return
    setCartQuantity(requireContext(), product, newQuantity)
    (activity as? HomeActivity)?.refreshCartCount()
  }

  override fun updateItemStatus(itemId: String, callback: (Boolean) -> Unit, addToWishlist: Boolean) {
    // Cards are marked only when changeWishlist launched the request, before the server answers.
    // The flag changes on every card with this id, in every product section.
    if (changeWishlist(this, homeViewModel, itemId, addToWishlist, callback)) {
      productAdapters.forEach { (adapter, _) -> adapter.currentList.filter { it.description == itemId }.forEach { it.liked = addToWishlist } }
    }
  }

  /** An in-app product is bought on its own screen: callback hears true and that screen opens. */
  override fun checkIap(iapId: String, callback: (Boolean) -> Unit) {
    // An unknown id gives a null product and inApp false, so the !! below only runs with a
    // product.
    val product = products[iapId]
    val inApp = product?.meta_data.orEmpty().any { it.key == "_in_app_purchase" && it.value == "yes" }
    // The callback hears the answer before the product screen opens.
    callback(inApp)
    if (inApp) openProduct(product!!, "")
  }

  override fun openItemDetails(item: CartItem) {
    products[item.description]?.let { openProduct(it, "") }
  }

  /** The product cards read the cart and the wishlist again. */
  override fun refresh() {
    // Builds new cards from the kept values, so the cart quantities and liked flags are read from
    // ApiData again.
    productAdapters.forEach { (adapter, values) -> adapter.submitList(values.map { toCard(it) }) }
  }

  override fun retry() = refresh()

  override fun dismiss() {
    (parentFragment as? HomeFragment)?.sideMenu?.close()
  }

  override fun setLoading(loading: Boolean) {
    // The sections are dimmed to half opacity while loading.
    sections.alpha = if (loading) 0.5f else 1f
  }

  override fun onTitleBarAction(type: AMSTitleBar.LeftButtonType) {
    // Only the menu button acts; it opens the parent HomeFragment's side menu.
    if (type == AMSTitleBar.LeftButtonType.MENU) (parentFragment as? HomeFragment)?.sideMenu?.open()
  }

  override fun onTitleBarClick(action: AMSTitleBar.TitleBarAction?) {
    if (action == AMSTitleBar.TitleBarAction.CART) (parentFragment as? HomeFragment)?.selectTab(R.id.nav_cart)
    if (action == AMSTitleBar.TitleBarAction.SEARCH) {
      // Reuses the search section's listener with a section that carries only the label.
      DashboardClickListener2(1, this, DashboardDataItem(label = getString(R.string.search_products))).onClick(titleBar)
    }
    if (action == AMSTitleBar.TitleBarAction.WISH) {
      // The wishlist belongs to a signed-in user; without one the account screen opens.
      if (apiData.getLoginData(requireContext())?.access_token.isNullOrEmpty()) (parentFragment as? HomeFragment)?.selectTab(R.id.nav_account)
      else openFragment(WishListFragment())
    }
  }

  /**
   * Inside HomeFragment the screen opens through it. Otherwise it replaces R.id.container and goes
   * on the back stack, so Back returns here.
   */
  fun openFragment(fragment: Fragment) {
    val home = parentFragment as? HomeFragment
    if (home != null) home.open(fragment)
    else parentFragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit()
  }

  fun navigateTo(fragment: Fragment) = openFragment(fragment)

  /** The product's own screen (see productScreen). */
  fun openProduct(product: Value, attributes: String) {
    // productScreen chooses between the web page and the native screen.
    openFragment(productScreen(requireContext(), product, attributes))
  }

  private fun openCategory(id: String, name: String, count: String) {
    // The category's name becomes the list's title.
    openFragment(productList(requireContext(), id, name))
  }

  private fun openPost(post: Value) {
    // The post's id as a string and its title with HTML markup removed.
    val args = Bundle().apply {
      putString("post_id", post.id.toString())
      putString("postTitle", Html.fromHtml(post.name ?: "", Html.FROM_HTML_MODE_LEGACY).toString())
    }
    openFragment(PostDetailFragment().apply { arguments = args })
  }

  /** A page of the dashboard's pages section, by its id. */
  private fun openPage(page: Value) {
    // The same arguments as for a post, but under page_id.
    val args = Bundle().apply {
      putString("page_id", page.id.toString())
      putString("postTitle", Html.fromHtml(page.name ?: "", Html.FROM_HTML_MODE_LEGACY).toString())
    }
    openFragment(PageDetailFragment().apply { arguments = args })
  }

  companion object {
    const val STABLE = 0
    const val STABILITY = 0

    /**
     * The product's own screen, handed the product and its id; its shop page instead when the
     * builder shows products as web pages.
     */
    fun productScreen(context: Context, product: Value, attributes: String): Fragment {
      // Gets or creates the shared ApiData, as the fragment does.
      val apiData = ApiData.instance ?: ApiData().also { ApiData.instance = it }
      val settings = apiData.getDefaultData(context).theme?.app_settings?.product_settings
      // The web page needs both the setting at 1 and a permalink; otherwise the native screen
      // opens.
      if (settings?.enable_web_view_interface_bool == 1 && !product.permalink.isNullOrEmpty()) {
        return WebPageFragment().apply { arguments = Bundle().apply { putString("url", product.permalink) } }
      }
      // The product is stored first because the detail screen only receives its id.
      apiData.saveProduct(context, product, attributes)
      return ProductDetailFragment().apply { arguments = Bundle().apply { putInt("product_id", product.id) } }
    }

    /** Quantity 0 takes the product out of the cart, a product already there gets the new quantity, any other is added. */
    fun setCartQuantity(context: Context, product: Value, quantity: Int) {
      val apiData = ApiData.instance ?: ApiData().also { ApiData.instance = it }
      // The product's index in the stored cart, or -1 when it is not there.
      val inCart = apiData.getCartItems(context).indexOfFirst { it.id == product.id }
      if (quantity == 0) {
        apiData.removeCartItem(inCart, context)
      } else if (inCart >= 0) {
        // An existing item keeps its place and gets the quantity as text.
        apiData.updateCartQuantity(context, product.id, quantity.toString())
      } else {
        val currency = Html.fromHtml(apiData.getDefaultData(context).currency_symbol ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
        // A new item has prices prefixed with the decoded currency symbol and uses the first
        // image's src, or an empty string without images.
        apiData.addCartItem(context, CartProductItem(
            id = product.id, quantity = quantity.toString(), name = product.name ?: "",
            price = currency + (product.price ?: ""), oldPrice = currency + (product.regular_price ?: ""),
            imageUrl = product.images?.firstOrNull()?.src ?: "", stockStatus = product.stock_status,
            isInStock = product.stock_status != "outofstock", isOnSale = product.on_sale,
            ratingCount = product.rating_count, averageRating = product.average_rating ?: "",
            value = product, originalProduct = product))
      }
    }

    /**
     * Adds the product to the wishlist (add) or takes it out, through the server with the user's
     * token, and says whether the request went. callback hears whether that took; without a token
     * it hears false and the account screen opens.
     */
    fun changeWishlist(owner: Fragment, viewModel: HomeViewModel, itemId: String, add: Boolean, callback: (Boolean) -> Unit): Boolean {
      val apiData = ApiData.instance ?: ApiData().also { ApiData.instance = it }
      // The done callback below uses the application context, which outlives the fragment while
      // the request runs.
      val context = owner.requireContext().applicationContext
      val token = apiData.getLoginData(context)?.access_token
      // Without a token nothing is sent. The callback hears false, the account tab opens, and
      // false tells the caller not to mark its cards.
      if (token.isNullOrEmpty()) {
        callback(false)
        (owner.parentFragment as? HomeFragment)?.selectTab(R.id.nav_account)
        return false
      }
      val info = apiData.getDefaultData(context).api_version_info
      // Picks the add or remove address by the flag; a missing address gives an empty URL.
      val url = (if (add) info?.api_ams_wc_post_wishlist_add else info?.api_ams_wc_post_wishlist_remove)?.apiUrl ?: ""
      val done: (Boolean) -> Unit = { success ->
        if (success) {
          // Removing the id first and re-adding it only for an add leaves at most one entry for
          // the id in the saved wishlist.
          val ids = apiData.getWishlist(context)
          ids.remove(itemId)
          if (add) ids.add(itemId)
          apiData.saveWishlist(context, ids)
        }
        callback(success)
      }
      // The request runs in the owner's lifecycle scope, so it is cancelled if the owner is
      // destroyed first.
      owner.lifecycleScope.launch {
        if (add) viewModel.wishList(url, AddWishList(itemId), "Bearer $token", done)
        else viewModel.removeFromWishList(url, AddWishList(itemId), "Bearer $token", done)
      }
      // True only means the request was launched; its outcome reaches callback through done.
      return true
    }

    /** The product list of a category: its products' and its filters' addresses and its title. */
    fun productList(context: Context, categoryId: String, title: String): Fragment {
      val info = (ApiData.instance ?: ApiData()).getDefaultData(context).api_version_info
      val args = Bundle().apply {
        putString("productListTitle", title)
        // Both addresses carry the category, so a category id "15" adds "?category=15" to each.
        putString("product_url", "${info?.api_ams_wc_get_products?.apiUrl}?category=$categoryId")
        putString("filter_url", "${info?.api_ams_wc_get_product_attributes_and_terms?.apiUrl}?category=$categoryId")
        // Newest products first.
        putString("order", "desc")
        putString("order_by", "date")
      }
      return ProductListComposeFragment().apply { arguments = args }
    }
  }
}
