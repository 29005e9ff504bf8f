package app.productdetail

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.ui.text.font.FontFamily
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.adapters.ProductImageAdapter
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.asyncDashboard.Attribute
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.variations.VariationsData
import base.BaseFragment
import base.ItemAdapter
import composables.ProductComposables
import content.ContentHost
import listeners.ActionListener
import listeners.ProductAttributeAdapter
import app.cart.ui.ComposeActions
import app.cart.ui.PostComposeAdapter
import listing.ProductVariantsTypeAdapter
import logging.Logger
import utils.CartUtils
import ui.viewmodel.CartManager
import kotlinx.coroutines.launch
import java.util.HashMap

class ProductDetailFragment : BaseFragment(), ComposeActions, ContentHost, ProductAttributeAdapter.CartActionListener, ProductVariantsTypeAdapter.CartActionListener, ActionListener {

    private val categoryId: Long = 0
    private val font: FontFamily? = null
    private lateinit var defaultData: DefaultData
    private val cartViewModel: CartManager by viewModels()

    private val rewardId: Long = 0
    private lateinit var variationsList: VariationsData
    private lateinit var attributeAdapter: ItemAdapter<Attribute>
    private lateinit var productImageAdapter: ProductImageAdapter

    private fun getProductViewModel(): CartManager {
        return cartViewModel
    }

    inner class WebLinkClient : WebViewClient() {
        /**
         * Always returns true, so the WebView never loads a link itself. A non-null URL opens in
         * WebPageFragment; a null request is swallowed.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url
            url?.let {
                val webPageFragment = WebPageFragment().apply {
                    arguments = Bundle().apply {
                        putString("url", it.toString())
                    }
                }
                navigateTo(webPageFragment)
            }
            return true
        }
    }

    // Sums the quantities of all items in the cart.
    fun getCartCount(): Int {
        // Creates the shared ApiData on first use, so the !! below cannot fail.
        if (ApiData.instance == null) { ApiData.instance = ApiData() }
        var count = 0
        // An empty cart returns 0. Quantities 2 and 3 give 5.
        ApiData.instance!!.getCartProducts(requireContext()).map { item ->
            count += item.quantity.toInt()
        }
        return count
    }

    // Narrows the variations one selected attribute at a time; once all attributes are
    // applied, the first remaining variation becomes the current product.
    private fun filterVariations(index: Int, variationName: ArrayList<Pair<String, String>>, variations: ArrayList<HashMap<String, Any>>) {
        // Recursion ends once every selected attribute is applied. If nothing matched, or the
        // match has no entry in variationsList, the product is left unchanged.
        if (index >= variationName.size) {
            if (variations.isNotEmpty()) {
                val filteredItem = variationsList.filter { variationItem ->
                    variationItem.id == variations[0]["ID"]
                }
                if (filteredItem.isNotEmpty()) {
                    // parent_id must be set before id is overwritten below. A null or 0 parent_id
                    // takes the current id, so the base product id survives switching variations.
                    // For example, product 10 with parent_id null, after matching variation 12,
                    // becomes parent_id 10 and id 12. A later pick keeps parent_id 10 because it
                    // is no longer 0.
                    productViewModelOf(this).product.parent_id =
                        if (productViewModelOf(this).product.parent_id != null) {
                            if (productViewModelOf(this).product.parent_id == 0) { productViewModelOf(this).product.id } else { productViewModelOf(this).product.parent_id }
                        } else { productViewModelOf(this).product.id }
                    productViewModelOf(this).product.id = filteredItem[0].id
                    productViewModelOf(this).product.price = filteredItem[0].price
                    productViewModelOf(this).product.ams_price_to_display = filteredItem[0].ams_price_to_display

                    bindPrice(filteredItem[0])
                }
            }
            return
        }

        // Each pass keeps only the variations that hold this exact key/value pair, so after the
        // last attribute only variations matching every selection remain.
        val (key, value) = variationName[index]

        val newVariations = variations.filter { item ->
            item.any { (k, v) -> k == key && v == value }
        } as ArrayList<HashMap<String, Any>>
        Logger.log("${ProductDetailFragment::class.java.name}", "Iteration $index: $newVariations")

        filterVariations(index + 1, variationName, newVariations)
    }

    private fun fetchPrSettings() {
        if (CartUtils.isNetworkAvailable(requireContext())) {
            // The !! throws if the settings endpoint is missing from defaultData. Without network,
            // nothing is requested.
            productViewModelOf(this@ProductDetailFragment).fetchPrSettings(
                defaultData.api_version_info?.api_ams_wc_get_pr_settings?.apiUrl!!
            )
        }
    }

    private fun fetchProductDetails(productId: Int) {
        if (CartUtils.isNetworkAvailable(requireContext())) {
            val url =
                defaultData.api_version_info?.api_ams_wc_get_product_details?.apiUrl!! + "/" + productId + "?timestamp=" + System.currentTimeMillis()
            productViewModelOf(this@ProductDetailFragment).fetchProductDetails(url)
        }
    }

    private fun fetchProductReviews(id: Int) {
        if (CartUtils.isNetworkAvailable(requireContext())) {
            val apiUrl = defaultData.api_version_info?.api_ams_wc_get_product_reviews?.apiUrl!!
            val queryParams = hashMapOf<String, Any>()
            queryParams["per_page"] = 3
            queryParams["product_id"] = id
            productViewModelOf(this@ProductDetailFragment).fetchProductReviews(apiUrl, queryParams)
        }
    }

    private fun showRelatedProducts(ids: List<Int>) {
        getBinding(this).productsView.visibility = View.GONE
        getBinding(this).rvRelatedProducts.visibility = View.VISIBLE
        var data = ""

        // Joins ids without a trailing comma, so [4, 7, 9] gives "4,7,9". An empty list yields
        // "?include=" with no value.
        ids.forEachIndexed { index, value ->
            data += value
            if (index != ids.size - 1) {
                data += ","
            }
        }

        // With no network, the list is shown but neither the shimmer nor the request starts.
        if (CartUtils.isNetworkAvailable(requireContext())) {
            getBinding(this).shimmerRelatedProducts.visibility = View.VISIBLE
            getBinding(this).shimmerRelatedProducts.setContent {
                ProductComposables.ProductShimmer(
                    false,
                    defaultData.theme?.app_settings?.product_settings?.image_shape_on_listing_page.toString(),
                    defaultData.theme?.app_settings?.product_settings?.image_ratio_on_listing_page.toString()
                )
            }
            productViewModelOf(this@ProductDetailFragment).fetchRelatedProducts(
                defaultData.api_version_info?.api_ams_wc_get_products?.apiUrl!! + "?include=$data"
            )
        }
    }

    private fun loadRelatedProducts(featured: Boolean) {
        getBinding(this).productsView.visibility = View.GONE
        getBinding(this).rvRelatedProducts.visibility = View.VISIBLE

        if (ApiData.instance == null) { ApiData.instance = ApiData() }

        val (orderByFilter, orderFilter) = CartUtils.getSortFilters(ApiData.instance!!.getSortOption(requireContext()))
        val categories = productViewModelOf(this).product.categories
        // Ids and names are joined with ", ". A product with no categories sends empty category
        // and category_title values.
        val ids = categories?.joinToString(", ") { category -> category.id.toString() }.orEmpty()
        val cat = categories?.joinToString(", ") { category -> category.name.toString() }.orEmpty()

        var url = defaultData.api_version_info?.api_ams_wc_get_search_products?.apiUrl + "?category=$ids&category_title=$cat&order=$orderFilter&orderby=$orderByFilter"
        if (featured) url += "&featured=true"

        val adapter = PostComposeAdapter(requireContext(), this@ProductDetailFragment) { item, _, _ ->

        }

        // The shimmer hides on both NotLoading and Error, so a failed refresh never leaves it
        // spinning.
        adapter.addLoadStateListener { state ->
            when (state.source.refresh) {
                is LoadState.NotLoading -> {
                    getBinding(this).shimmerRelatedProducts.visibility = View.GONE
                }

                is LoadState.Loading -> {
                    Logger.log("Base Library", "Inside Load State Loading")

                    getBinding(this).shimmerRelatedProducts.visibility = View.VISIBLE
                    getBinding(this).shimmerRelatedProducts.setContent {
                        ProductComposables.ProductShimmer(
                            false, "", ""
                        )
                    }
                }


                is LoadState.Error -> {
                    getBinding(this).shimmerRelatedProducts.visibility = View.GONE
                }
            }
        }

        try {
            getBinding(this).rvRelatedProducts.layoutManager = GridLayoutManager(requireContext(), 1)
            getBinding(this).rvRelatedProducts.adapter = adapter
        } catch (ex: Exception) { ex.printStackTrace() }

        // A fresh map drops any query keys from an earlier call before setting the page size of
        // 20.
        productViewModelOf(this).query = hashMapOf()
        productViewModelOf(this).query["limit"] = 20

        // The view model reads these fields when it builds its paging source, so they are set
        // before state is collected. productId carries the full request URL here.
        productViewModelOf(this).defaultData = defaultData
        productViewModelOf(this).productId = url
        productViewModelOf(this).liveData = this

        if (CartUtils.isNetworkAvailable(requireContext())) {
            getBinding(this).shimmerRelatedProducts.visibility = View.VISIBLE
            getBinding(this).shimmerRelatedProducts.setContent {
                ProductComposables.ProductShimmer(
                    false,
                    defaultData.theme?.app_settings?.product_settings?.image_shape_on_listing_page.toString(),
                    defaultData.theme?.app_settings?.product_settings?.image_ratio_on_listing_page.toString()
                )
            }

            // The collector lives until lifecycleScope is cancelled, and each call to this method
            // launches another.
            lifecycleScope.launch {
                productViewModelOf(this@ProductDetailFragment).state.collect {
                    adapter.submitData(it)
                }
            }
        }
    }

    override fun onDismiss() {
        showOrderResult(false)
    }
}
