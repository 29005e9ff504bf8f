package app.dpa.android.network

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.dpa.android.network.models.asyncDashboard.DashboardData
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.cart.CartProductItem
import app.dpa.android.network.models.countries.CountryData
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.login.LoginData
import app.dpa.android.network.models.payments.PaymentMethodResponse
import app.dpa.android.network.models.settings.SettingsData
import app.dpa.android.network.models.userProfile.Billing
import app.dpa.android.network.models.userProfile.Shipping
import app.dpa.android.network.models.userProfile.UserProfileData
import app.model.CategoryItem
import app.network.PrefsHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * The app's store: what the server sent for the whole app and the user's own lists, kept as JSON in
 * the CMS_SHARED_PREFERENCES preferences (the cart's key, cart_products, is read there directly too).
 * The dashboard is kept for the running app only.
 */
class ApiData {
  var dashboardData: DashboardData? = null

  private val gson = Gson()

  private fun preferences(context: Context) =
      context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)

  private fun <T> read(context: Context, key: String, type: Type): T? =
      preferences(context).getString(key, null)?.let { gson.fromJson<T>(it, type) }

  private fun write(context: Context, key: String, json: String) {
    preferences(context).edit().putString(key, json).apply()
  }

  fun getSettingsData(context: Context): SettingsData? = read(context, "settings_data", SettingsData::class.java)

  fun settings(context: Context) = getSettingsData(context)

  fun saveSettingsData(context: Context, data: SettingsData) = write(context, "settings_data", gson.toJson(data))

  fun saveDefaultData(context: Context, data: DefaultData) = write(context, "default_data", gson.toJson(data))

  fun getDefaultData(context: Context): DefaultData =
      read(context, "default_data", DefaultData::class.java) ?: DefaultData()

  /** The saved default data, read through the app's context; null before the app has one. */
  val defaultData: DefaultData?
    get() = PrefsHelper.appContext?.let { getDefaultData(it) }

  /** 1 while post lists show their posts' titles. */
  var showTitle = 1

  fun saveDashboardData(liveData: MutableLiveData<DashboardData?>, data: DashboardData?) {
    dashboardData = data
    liveData.value = data
  }

  fun getLoginData(context: Context): LoginData? = read(context, "login_data", LoginData::class.java)

  /** The signed-in user's token; isLoggedIn, which screens read directly, follows it. */
  fun saveLoginData(context: Context, data: LoginData) {
    write(context, "login_data", gson.toJson(data))
    preferences(context).edit().putBoolean("isLoggedIn", true).apply()
  }

  /** Logging out: the user's token, cookies, profile and wishlist go; the cart stays. */
  fun clearUser(context: Context) {
    preferences(context).edit().remove("login_data").remove("auth_cookies").remove("user_profile").remove("wishlist")
        .putBoolean("isLoggedIn", false).apply()
  }

  fun saveCookies(context: Context, cookies: String) = write(context, "auth_cookies", cookies)

  fun getUserProfile(context: Context): UserProfileData? =
      read(context, "user_profile", UserProfileData::class.java)

  fun saveUserProfile(context: Context, profile: String) = write(context, "user_profile", profile)

  /** The liked products' ids. */
  fun getWishlist(context: Context): ArrayList<String> = read(context, "wishlist", stringList) ?: ArrayList()

  fun saveWishlist(context: Context, ids: ArrayList<String>) = write(context, "wishlist", gson.toJson(ids))

  fun getCartItems(context: Context): ArrayList<CartProductItem> =
      read(context, "cart_products", cartList) ?: ArrayList()

  private fun saveCartItems(context: Context, items: ArrayList<CartProductItem>) =
      write(context, "cart_products", gson.toJson(items))

  fun addCartItem(context: Context, item: CartProductItem) =
      saveCartItems(context, getCartItems(context).apply { add(item) })

  /** An index outside the cart (-1 for an item not in it) changes nothing. */
  fun removeCartItem(index: Int, context: Context) {
    val items = getCartItems(context)
    if (index in items.indices) {
      items.removeAt(index)
      saveCartItems(context, items)
    }
  }

  fun updateCartQuantity(context: Context, productId: Int, quantity: String) =
      saveCartItems(context, getCartItems(context).onEach { if (it.id == productId) it.quantity = quantity })

  /** The quantity of the first cart line of the product, 0 when it isn't in the cart. */
  fun getCartQuantity(productId: Int, context: Context): Int =
      getCartItems(context).firstOrNull { it.id == productId }?.quantity?.toIntOrNull() ?: 0

  /** The product searches run before, the latest first. */
  fun getRecentProducts(context: Context): ArrayList<String> = read(context, "recent_products", stringList) ?: ArrayList()

  fun saveRecentProducts(context: Context, items: ArrayList<String>) = write(context, "recent_products", gson.toJson(items))

  fun saveRecentPosts(context: Context, items: ArrayList<String>) = write(context, "recent_posts", gson.toJson(items))

  fun saveRecentPages(context: Context, items: ArrayList<String>) = write(context, "recent_pages", gson.toJson(items))

  fun saveRecentSearches(context: Context, items: ArrayList<String>) = write(context, "recent_searches", gson.toJson(items))

  /** The billing address and payment method chosen at checkout. */
  fun getBilling(context: Context): Billing? = read(context, "billing_data", Billing::class.java)

  fun getPaymentMethod(context: Context): PaymentMethodResponse? =
      read(context, "payment_method", PaymentMethodResponse::class.java)

  fun saveBilling(context: Context, billing: Billing) = write(context, "billing_data", gson.toJson(billing))

  /** The shipping address chosen at checkout. */
  fun getShipping(context: Context): Shipping? = read(context, "shipping_data", Shipping::class.java)

  fun saveShipping(context: Context, shipping: Shipping) = write(context, "shipping_data", gson.toJson(shipping))

  fun savePaymentMethod(context: Context, method: PaymentMethodResponse) = write(context, "payment_method", gson.toJson(method))

  fun saveCountries(context: Context, countries: CountryData) = write(context, "countries", gson.toJson(countries))

  /** Empties the cart (an order took its lines). */
  fun clearCart(context: Context) = saveCartItems(context, ArrayList())

  /**
   * Where the shop ships by default (its woocommerce_ship_to_destination setting, as the address
   * form read it): to the shipping address, else to the billing address.
   */
  var shipToShipping = false
  /** The setting held another value, or could not be read. */
  var shipToOtherDestination = false

  /** A product a screen hands to the detail screen, with where it came from. */
  class SelectedItem(val data: Any?, val source: String?)

  private var savedProduct: SelectedItem? = null
  private var openedProduct = SelectedItem(null, null)

  fun saveProduct(context: Context, product: Value, source: String) {
    savedProduct = SelectedItem(product, source)
  }

  /**
   * The saved product and its source, taken once: a detail screen opened later by id alone does
   * not see it. (null, null) when none was saved.
   */
  fun getProductPair(): Pair<Any?, String?> {
    val item = savedProduct ?: return Pair(null, null)
    savedProduct = null
    openedProduct = item
    return Pair(item.data, item.source)
  }

  /** The product the detail screen took last. */
  fun selectedItem() = openedProduct

  /** The subcategories a child category screen lists, as the parent screen stored them. */
  fun getCategoryItems(context: Context): ArrayList<CategoryItem> =
      read(context, "category_child_list", categoryList) ?: ArrayList()

  /** The product list's chosen sort, "" when none was chosen. */
  fun getSortSettings(context: Context): String = preferences(context).getString("sort_settings", "") ?: ""

  fun saveSortSettings(context: Context, sort: String) = preferences(context).edit().putString("sort_settings", sort).apply()

  companion object {
    @JvmField var instance: ApiData? = null

    /** The shop's settings as the launch stored them. */
    @JvmStatic fun settingsData(context: Context) = getInstance().getSettingsData(context)

    @JvmStatic fun getInstance(): ApiData = instance ?: ApiData().also { instance = it }

    /** The countries and their states the shop sells to, as checkout last fetched them. */
    @JvmStatic fun getCountries(context: Context): CountryData =
        getInstance().read(context, "countries", CountryData::class.java) ?: CountryData()

    private val stringList = object : TypeToken<ArrayList<String>>() {}.type
    private val cartList = object : TypeToken<ArrayList<CartProductItem>>() {}.type
    private val categoryList = object : TypeToken<ArrayList<CategoryItem>>() {}.type
  }
}
