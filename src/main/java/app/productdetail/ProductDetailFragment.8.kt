package app.productdetail

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.j2_2
import app.network.ApiService
import app.dpa.android.BaseApplication
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.cart.CartProductItem
import app.dpa.android.ui.activities.HomeActivity
import base.BaseFragment
import base.BaseRepository
import cart.CartActionListener
import cart.ContentHost
import app.cart.ui.PostComposeState
import common.ActionListener
import common.AppListener
import app.cart.ui.ComposeActions
import databinding.ProductDetailBinding
import app.repository.ProductDetailsRepository
import utils.CartUtils
import ui.viewmodel.ProductDetailState

class ProductDetailFragment : BaseFragment<ProductDetailBinding, ProductDetailState>(),
    CartActionListener, ComposeActions, ActionListener, ContentHost, AppListener {
    /**
     * Grows across calls to showRelatedProducts2 and is never cleared here.
     */
    private val relatedProducts = mutableListOf<Value>()
    private var cartQuantity = 0
    private val accentColor: Color
    private val unselectedTint: Color

    override fun getViewModelClass(): Class<ProductDetailState> {
        return ProductDetailState::class.java
    }

    override fun createPresenter(): BaseRepository {
        return ProductDetailsRepository(j2_2.l(serviceProvider) as ApiService)
    }

    override fun setLoading(isLoading: Boolean) {
    }

    override fun showRelatedProducts2(products: List<Value>) {
        // The section is hidden only when this batch and everything gathered so far are both
        // empty, so a later empty batch never hides products already shown.
        if (products.isEmpty() && relatedProducts.isEmpty()) {
            getBinding().llRelatedProducts.visibility = View.GONE
        }
        relatedProducts.addAll(products)
    }

    override fun hideProgress() {
        getBinding().progressBar.visibility = View.GONE
    }

    override fun updateState(itemId: PostComposeState) {
        val relatedProduct =
            relatedProducts.filter { it.id.toString() == itemId.description }
        // Opens the product only when exactly one related product matches; no match or duplicate
        // ids do nothing.
        if (relatedProduct.isNotEmpty() && relatedProduct.size == 1)
            openProduct(relatedProduct[0], itemId.description?.toInt()!!)
    }

    override fun onQuantityChanged(
        item: PostComposeState,
        quantity: Int
    ) {
        // item.description must equal the id of a related product, or the [0] below throws.
        val relatedProduct =
            relatedProducts.filter { it.id.toString() == item.description }
        relatedProduct[0].let {
            // the shared ApiData instance is created on first use
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // The index is -1 when the product is not yet in the cart.
            val index = ApiData.getCartItems(requireContext()).indexOfFirst { e -> e.value?.id == it.id }

            // Quantity 0 removes the item, a known item gets its quantity updated, and anything
            // else is added as a new cart entry.
            if (quantity == 0) {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                ApiData.removeCartItem(
                    index,
                    requireContext()
                )
            } else if (index >= 0) {
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                ApiData.updateCartQuantity(
                    requireContext(), it.id, quantity.toString()
                )
            } else {
                val newCartItem = CartProductItem()
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val defaultData = ApiData.getDefaultData(requireContext())
                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                val settingsData = ApiData.getSettingsData(requireContext())
                // The first value of the pair is used as the old price and the second as the
                // current price; both must be Strings or the casts throw.
                val price = CartUtils.getPrices(it, defaultData)
                newCartItem.name = it.name.toString()
                newCartItem.oldPrice =
                    CartUtils.formatPrice(
                        price.first as String,
                        settingsData,
                        Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT)
                            .toString()
                    )
                newCartItem.price =
                    CartUtils.formatPrice(
                        price.second as String,
                        settingsData,
                        Html.fromHtml(defaultData.currency_symbol ?: "", Html.FROM_HTML_MODE_COMPACT)
                            .toString()
                    )
                newCartItem.quantity =
                    quantity.toString()

                // Uses the first image's medium size, or an empty URL when there are no images.
                newCartItem.imageUrl =
                    it.images.takeIf { imageList -> !imageList.isNullOrEmpty() }
                        ?.get(0)?.medium ?: ""

                newCartItem.id = it.id
                newCartItem.points = 0.0

                newCartItem.stockStatus = it.stock_status

                newCartItem.value = it
                newCartItem.onSale = it.on_sale
                newCartItem.originalProduct = it

                if (ApiData.instance == null) {
                    ApiData.instance = ApiData()
                }
                ApiData.addToCart(
                    requireContext(),
                    newCartItem
                )
            }
        }
        // Refreshes the cart after the change so the related products view reflects it.
        getProductViewModel2().cartItems.observe(viewLifecycleOwner, RelatedProductsObserver(this))
        getProductViewModel().updateCart(requireContext())
        getProductViewModel().cartItems()

    }

    override fun dismiss() {
    }

    private var inWishlist = false

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The wishlist is re-read only when another screen has flagged a change; the flag is reset
        // so the next show skips the reload.
        if (!hidden && CartUtils.wishlistUpdated) {
            getProductViewModel().wishlistItems.i(true)
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            val wishList = ApiData.getWishlistIds(requireContext())
            if (wishList.contains(getViewModel().getProduct().id.toString())) {
                inWishlist = true
                setWishlistIcon(true)
                // A selected icon is shown untinted, and an unselected one gets the unselected
                // tint.
                getBinding().wishlistIcon.clearColorFilter()
            } else {
                inWishlist = false
                setWishlistIcon(false)
                getBinding().wishlistIcon.setColorFilter(unselectedTint.toArgb())
            }
            setTitleBarWishlistIcon(inWishlist)
            CartUtils.wishlistUpdated = false
        }
    }

    override fun onAttach(context: Context) {
        // Registered on attach and cleared in onDetach, so the application holds this fragment
        // only while it is attached.
        super.onAttach(context)
        (requireActivity().application as BaseApplication).setListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing this ties the callback to the fragment's lifecycle.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                try {
                    if (requireActivity() is HomeActivity) {
                        (requireActivity() as HomeActivity).handleBack(this@ProductDetailFragment)
                    } else
                        requireActivity().supportFragmentManager.N()
                } catch (e: Exception) {
                    // Errors are printed and swallowed so a back press never crashes the screen.
                    e.printStackTrace()

                }
            }
        })
    }

    override fun onDetach() {
        super.onDetach()
        (requireActivity().application as BaseApplication).setListener(null)
    }
}
