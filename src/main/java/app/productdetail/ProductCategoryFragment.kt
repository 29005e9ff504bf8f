/*
 * Shows a single-column list of product categories in one of two modes set by the fragment
 * arguments. In network mode onViewCreated asks the presenter to fetch categoryUrl, and the
 * customCategories observer turns each response into a CategoryItem tree through convertChildren
 * before handing the list to the page view. In child-list mode no fetch runs, and the items
 * returned by ApiData's getCategoryItems are copied by showItems instead. A click on a category
 * opens a product list built from its termId. A click on a category with children stores those
 * children as JSON in shared preferences and opens a new instance of this fragment in child-list
 * mode. The cart badge is set on creation and again whenever the activity-scoped CartViewModel
 * reports an update.
 */
package app.productdetail

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.dpa.android.network.ApiData
import app.dpa.android.network.models.productCategory.Children
import app.dpa.android.network.models.productCategory.ProductCategoryResponse
import app.dpa.android.ui.activities.HomeActivity
import app.base.BaseFragment
import app.base.BaseRepository
import com.appmysite.baselibrary.titlebar.AMSTitleBar
import com.google.gson.Gson
import app.dpa.android.databinding.ProductCategoryBinding
import app.config.AppConfig
import app.network.ApiClient
import app.network.Result
import androidx.compose.ui.graphics.toArgb
import app.repository.CategoryRepository
import app.category.compose.CategoryListState
import app.misc.ColorHelper
import ui.viewmodel.CartViewModel
import ui.viewmodel.ProductCategoryViewModel
import utils.AdsHelper
import app.misc.CartUtils
import app.category.compose.CategoryClickListener
import app.model.CategoryItem
import custompage.CustomPage
import app.cart.ui.PostComposeState

class ProductCategoryFragment : BaseFragment<ProductCategoryViewModel, ProductCategoryBinding, BaseRepository>(),
    CategoryClickListener {

    /**
     * Each load fills it anew: a fetched response or the stored child items replace what it held.
     */
    val items =
        ArrayList<CategoryItem>()
    /**
     * Scoped to the activity, so every fragment of that activity shares this instance; only its
     * cartUpdated signal is read here.
     */
    val viewModel: CartViewModel by activityViewModels()
    /**
     * Filled from the "category_url" argument in network mode only, and reused by onRefresh to
     * fetch the same list again.
     */
    var categoryUrl = ""
    /**
     * True when the screen was opened through onSubcategoryClick; onRefresh then does nothing,
     * because these items did not come from the network.
     */
    var isChildList = false
    /**
     * Set to true when the category request reports a Failure.
     */
    var hasLoadError = false

    override fun onNativeAdLoaded(position: Int, imageView: View, imageList: List<String?>) {
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): ProductCategoryBinding {
        // The view is not attached to parent here; the fragment manager adds it to the container
        // itself.
        return ProductCategoryBinding.inflate(inflater, parent, false)
    }

    override fun createPresenter(): BaseRepository {
        return CategoryRepository(
            ApiClient.create(serviceHolder),
            preferenceStore,
            localStore
        )
    }

    override fun getFragmentApplication(): Application {
        return requireActivity().application
    }

    override fun getPresenterClass() = ProductCategoryViewModel::class.java

    /**
     * Hides the plain progress bar and shows the compose view's loading state. The state matches
     * the one used for results (one column, vertical, no header), so the placeholder has the same
     * layout as the final list.
     */
    fun showComposeView() {
        getBinding().progressBar.visibility = View.GONE
        val state = CategoryListState(0)
        state.viewType = 0
        state.columnCount = 1
        state.hasHeader = false
        state.isHorizontal = false
        state.showAds = true
        getBinding().custAllPagesView.composeCatView.showLoading(state)
    }

    /**
     * Both loaders are cleared together, so callers never need to know which one is visible.
     */
    fun hideComposeView() {
        getBinding().progressBar.visibility = View.GONE
        getBinding().custAllPagesView.composeCatView.hideLoading()
    }

    /**
     * Refetches only when a connection is present and the list came from the network; items is
     * emptied before the loader is shown again.
     */
    override fun onRefresh() {
        if (checkConnection(requireContext(), this@ProductCategoryFragment)) {
            if (!isChildList) {
                items.clear()
                showComposeView()
                getPresenter().fetchCategories(categoryUrl)
            }

        }
    }

    override fun onSearchTextChanged(text: String?) {

    }

    override fun onExternalBrowser(url: String) {
    }

    override fun onTitleBarAction(leftButton: AMSTitleBar.LeftButtonType) {
        handleTitleBarClick(leftButton, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //init theme and style
        getBinding().root.setBackgroundColor(ColorHelper.getBackgroundColor().toArgb())
        val config = ApiData.getInstance().getDefaultData(requireContext())
        val implementationVersion = config.theme?.app_monetization?.implementation_version
        // A non-empty version other than "1" (for example "2") loads banners here. A missing
        // version or "1" is handled by the legacy block further down, so at most one of the two
        // paths runs.
        if (!implementationVersion.isNullOrEmpty() && implementationVersion != "1") {
            val adLoader = AdsHelper(requireActivity())
            adLoader.loadBannerAds(
                requireActivity(),
                config,
                "product_cat",
                getBinding().custAllPagesView.topAdView,
                getBinding().custAllPagesView.bottomAdView
            )
        }

        val arguments = arguments
        if (arguments != null) {
            try {
                // When "fromBottom" is true, the left button is the menu if the host's drawer is
                // enabled and nothing otherwise. When it is false, the button is back. If the key
                // is absent, the left button keeps its default. A host that is not a HomeActivity
                // makes the cast throw, and the catch below swallows it.
                if (arguments.containsKey("fromBottom")) {
                    if (arguments.getBoolean("fromBottom")) {
                        val homeActivity = requireActivity() as HomeActivity
                        if (homeActivity.isDrawerEnabled) {
                            getBinding().custAllPagesView.setLeftButton(AMSTitleBar.LeftButtonType.MENU)
                        } else {
                            getBinding().custAllPagesView.setLeftButton(AMSTitleBar.LeftButtonType.NONE)
                        }
                    } else {
                        getBinding().custAllPagesView.setLeftButton(AMSTitleBar.LeftButtonType.BACK)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        showComposeView()
        getBinding().custAllPagesView.setPageListener(this)

        try {
            getBinding().custAllPagesView.setTitleHeading(
                arguments?.getString("category_title").toString()
            )
            // If arguments is null, the !! throws and the catch at the end of this block swallows
            // it, so neither mode starts and the loader stays visible.
            if (arguments?.containsKey("is_category_child_list")!! && arguments.getBoolean(
                    "is_category_child_list"
                )
            ) {
                // Child-list mode: loaders are hidden and swipe refresh is disabled, then the
                // items are shown at once with no network call.
                isChildList = arguments.getBoolean("is_category_child_list")
                hideComposeView()
                if (getBinding().custAllPagesView.swipeRefreshLayout != null) {
                    getBinding().custAllPagesView.swipeRefreshLayout!!.isEnabled = false
                }
                showItems(ApiData.getInstance().getCategoryItems(requireContext()))
            } else {
                // Network mode: the fetch starts only if checkConnection reports a connection. Its
                // result arrives through the customCategories observer registered below.
                categoryUrl = arguments.getString("category_url").toString()
                if (requireContext().let {
                        checkConnection(it, this@ProductCategoryFragment)
                    }) {
                    getPresenter().fetchCategories(categoryUrl)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The wishlist action comes first when enabled; the cart action is always added.
        val list: ArrayList<AMSTitleBar.TitleBarAction> =
            ArrayList<AMSTitleBar.TitleBarAction>()
        if (CartUtils.isWishlistEnabled()) {
            list.add(AMSTitleBar.TitleBarAction.WISH)
        }
        list.add(AMSTitleBar.TitleBarAction.CART)
        getBinding().custAllPagesView.setRightButton(list)
        // Swipe refresh is disabled in both modes, so onRefresh runs only when something else
        // calls it.
        if (getBinding().custAllPagesView.swipeRefreshLayout != null) {
            getBinding().custAllPagesView.swipeRefreshLayout!!.isEnabled = false
        }

        // Entries are taken in response order. A Success delivered again (a new view observing the
        // same result) replaces them rather than adding them twice.
        getPresenter().customCategories.observe(viewLifecycleOwner) { result: Result<Any?> ->
            if (result is Result.Success<*>) {
                items.clear()
                val responseList = result.value

                // An unchecked cast: the success value must be a list of ProductCategoryResponse,
                // in response order.
                responseList as MutableList<ProductCategoryResponse>
                for (j in responseList.indices) {
                    val categoryResponse =
                        responseList[j]
                    val item = CategoryItem()
                    // Mode 0 decodes HTML entities in names, for example "Shoes &amp; Bags"
                    // becomes "Shoes & Bags".
                    item.name = Html.fromHtml(categoryResponse.name.toString(), 0)
                        .toString()
                    item.termId = categoryResponse.term_id.toString()
                    item.parent = categoryResponse.parent.toString()
                    // Normalizes count to a whole-number string. Int 7 gives "7", Double 12.0
                    // gives "12", Float 3.0 gives "3", a String is kept as is, and null or any
                    // other type gives "".
                    if (categoryResponse.count is Int) {
                        item.count = (categoryResponse.count as Int?).toString()
                    } else if (categoryResponse.count is Double) {
                        item.count = (categoryResponse.count as Double?)!!.toInt().toString()
                    } else if (categoryResponse.count is Float) {
                        item.count = (categoryResponse.count as Float?)!!.toInt().toString()
                    } else if (categoryResponse.count is String) {
                        item.count = (categoryResponse.count as String?).toString()
                    } else {
                        item.count = ""
                    }

                    // Nested children are converted recursively, so the item carries the whole
                    // subtree for onSubcategoryClick.
                    item.children = convertChildren(categoryResponse.children!!)
                    items.add(item)
                }

                // The same layout as the loading state, but with ads shown; showItems turns ads
                // off for child lists.
                val state = CategoryListState(0)
                state.viewType = 0
                state.columnCount = 1
                state.hasHeader = false
                state.isHorizontal = false
                state.showAds = true
                getBinding().custAllPagesView.setCategories(items, state)
                hideComposeView()
            } else if (result is Result.Failure) {
                // On failure the loaders are hidden and the themed error image is shown. Items
                // keep whatever they held before.
                hasLoadError = true
                hideComposeView()
                val categoryListView = getBinding().custAllPagesView
                categoryListView.errorImage?.setImageResource(ColorHelper.getErrorImage())
                categoryListView.errorImage?.visibility = View.VISIBLE
            }
        }

        // legacy per-page ad settings
        val adsImplementationVersion = config.theme?.app_monetization?.implementation_version
        if (adsImplementationVersion.isNullOrEmpty() || adsImplementationVersion == "1") {
        try {
            val productCatPageToggle =
                config.theme?.app_monetization?.android?.product_categories_page_toggle
            // A null or 0 toggle skips this placement. Only the first ad entry is considered, and
            // only when its ad_unit_id is non-empty.
            if (productCatPageToggle != null) {
                if (productCatPageToggle != 0) {
                    val ads = config.theme?.app_monetization?.android?.product_categories_page_ads
                    if (ads != null && ads.size > 0) {
                        val ad_unit_id = ads[0].ad_unit_id
                        if (!ad_unit_id.isNullOrEmpty()) {
                            val pageAd =
                                ads[0]
                            val topAdView = getBinding().custAllPagesView.topAdView
                            val bottomAdView = getBinding().custAllPagesView.bottomAdView
                            requireActivity()
                            // no ad is loaded for this placement
                            pageAd.ad_unit_id
                            pageAd.ad_position
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        }

        // The count comes from the cart's stored items and is recomputed on each cart update
        // below. Both branches refresh the bottom navigation.
        val size: Int = ApiData.getInstance().getCartItems(requireContext()).size
        // With 0 items the badge is hidden and its text reset to "0"; with 3 items it shows "3".
        // The bottom navigation is refreshed either way.
        if (size == 0) {
            getBinding().custAllPagesView.setCartCount(View.GONE, "0")
            (getActivity() as HomeActivity).refreshBottomNavigation()
        } else {
            getBinding().custAllPagesView.setCartCount(
                View.VISIBLE, size.toString()
            )
            (getActivity() as HomeActivity).refreshBottomNavigation()
        }

        // Only a true value triggers a recount from stored cart items; false is ignored.
        viewModel.cartUpdated.observe(viewLifecycleOwner) { updated ->
            if (updated) {
                val size: Int = ApiData.getInstance().getCartItems(requireContext()).size
                if (size == 0) {
                    getBinding().custAllPagesView.setCartCount(View.GONE, "0")
                    (getActivity() as HomeActivity).refreshBottomNavigation()
                } else {
                    getBinding().custAllPagesView.setCartCount(
                        View.VISIBLE, size.toString()
                    )
                    (getActivity() as HomeActivity).refreshBottomNavigation()
                }
            }
        }

        // A tap anywhere on the root view re-runs the connection check.
        getBinding().rlRootView.setOnClickListener {
            checkConnection(requireContext(), this@ProductCategoryFragment)
        }
    }

    override fun onLoadMore() {

    }

    override fun onPageEnd() {

    }

    /**
     * Rebuilds items from the given list as new objects with decoded names and deep-copied
     * children via copyPositionItems, so the shown list shares no CategoryItem with the source.
     * Loaders are not touched here; the child-list branch hides them before calling this.
     */
    fun showItems(itemsArrayList: List<CategoryItem>) {
        items.clear()
        for (j in itemsArrayList.indices) {
            val sourceItem = itemsArrayList[j]
            val item = CategoryItem()
            // A null name becomes "" before decoding.
            item.name = Html.fromHtml(sourceItem.name ?: "", 0).toString()
            item.termId = sourceItem.termId.toString()
            item.parent = sourceItem.parent.toString()
            item.count = sourceItem.count

            item.children = copyPositionItems(sourceItem.children!!)
            items.add(item)
        }

        val state = CategoryListState(0)
        state.viewType = 0
        state.columnCount = 1
        state.hasHeader = false
        state.isHorizontal = false
        state.showAds = false
        getBinding().custAllPagesView.setCategories(items, state)
    }

    override fun onTitleBarClick(rightButton: AMSTitleBar.TitleBarAction?) {
        // Routing depends on the enum position of the action. Ordinal 3 opens RewardsFragment.
        // Ordinal 4 opens SignInPromptFragment unless the "isLoggedIn" flag is true (it defaults
        // to false), and AccountFragment otherwise. A null action or any other ordinal does
        // nothing, so reordering TitleBarAction changes this routing.
        when (rightButton?.ordinal) {
            3 -> {
                val rewardsFragment = RewardsFragment()
                navigateTo(rewardsFragment)
            }
            4 -> {
                val sharedPreferences = requireContext().getSharedPreferences(
                    "CMS_SHARED_PREFERENCES",
                    Context.MODE_PRIVATE
                )
                if (!sharedPreferences.getBoolean("isLoggedIn", false)) {
                    val signInPromptFragment = SignInPromptFragment()
                    navigateTo(signInPromptFragment)
                } else {
                    val accountFragment = AccountFragment()
                    navigateTo(accountFragment)
                }
            }
        }
    }

    /**
     * Depth-first recursive conversion that keeps sibling order; recursion depth equals the depth
     * of the category tree. Unlike the top level, parent and count are copied as they are rather
     * than turned into strings.
     */
    fun convertChildren(children: List<Children>): ArrayList<CategoryItem> {
        val categoryChildItems: ArrayList<CategoryItem> = ArrayList<CategoryItem>()
        for (i in children.indices) {
            val child = children[i]
            val childItem = CategoryItem()
            childItem.name = Html.fromHtml(child.name ?: "", 0).toString()
            childItem.termId = child.term_id.toString()
            childItem.parent = child.parent
            childItem.count = child.count

            childItem.children = convertChildren(child.children!!)
            categoryChildItems.add(childItem)
        }
        return categoryChildItems
    }

    /**
     * Opens the product list for one category, with sort order and field taken from the stored
     * sort settings. The pair's first value goes to "order_by" and its second to "order". For
     * termId 15 named "Shoes & Bags", product_url ends with
     * "?category=15&category_title=Shoes%20%26%20Bags". filter_url ends with "?category=15".
     */
    override fun onCategoryClick(positionItem: CategoryItem) {
        val productListComposeFragment = ProductListComposeFragment()
        val sortSettings = CartUtils.parseSortSettings(
            ApiData.getInstance().getSortSettings(requireContext())
        )
        val sortBy = sortSettings.first
        val sortOrder = sortSettings.second
        val productCount = positionItem.count
        val bundle = Bundle()
        bundle.putString("productListTitle", positionItem.name)
        bundle.putString(
            "product_url",
            AppConfig.defaultData?.api_version_info?.api_ams_wc_get_search_products?.apiUrl.toString() + "?category=${positionItem.termId}&category_title=${Uri.encode(positionItem.name)}"
        )
        bundle.putString(
            "filter_url",
            AppConfig.defaultData?.api_version_info?.api_ams_wc_get_product_attributes_and_terms?.apiUrl + "?category=${positionItem.termId}"
        )
        bundle.putString("order", sortOrder)
        bundle.putString("order_by", sortBy)
        bundle.putBoolean("is_sticky", true)
        bundle.putString("count", productCount)
        productListComposeFragment.arguments = bundle
        navigateTo(productListComposeFragment)
    }

    override fun onSubcategoryClick(positionItem: CategoryItem) {
        // A category without children does nothing here; only categories with children lead to a
        // nested list.
        if (!positionItem.children.isNullOrEmpty()) {

            val childList = positionItem.children

            // The children are stored as JSON under "category_child_list". apply updates the
            // in-memory preferences at once and writes to disk in the background.
            val childArray = Gson().toJson(childList)
            val sharedPreferences =
                requireContext().getSharedPreferences(
                    "CMS_SHARED_PREFERENCES",
                    Context.MODE_PRIVATE
                )
            val editor = sharedPreferences.edit()
            editor.putString("category_child_list", childArray)
            editor.apply()

            val productCategoryFragment = ProductCategoryFragment()
            val bundle = Bundle()
            // The new instance receives is_category_child_list = true, so it takes the child-list
            // branch and shows stored items instead of fetching this URL.
            bundle.putString(
                "category_url",
                AppConfig.defaultData?.api_version_info?.api_ams_wc_get_all_categories?.apiUrl + "?category="
            )
            bundle.putString(
                "category_title",
                positionItem.name
            )
            bundle.putBoolean("is_category_child_list", true)
            productCategoryFragment.arguments = bundle
            navigateTo(productCategoryFragment)


        }
    }

    override fun onProductClick(positionItem: PostComposeState) {

    }

    override fun onFilterChanged(filterKey: String?, filterValue: String?, isChecked: Boolean) {

    }

    override fun onItemClick(positionItem: CustomPage) {
    }

    companion object {
        /**
         * Recursive deep copy that builds fresh CategoryItem objects at every level and
         * HTML-decodes each name again. It sits in the companion so it can run without a fragment
         * instance.
         */
        fun copyPositionItems(categoryArrayList: List<CategoryItem>): ArrayList<CategoryItem> {
            val copyList = ArrayList<CategoryItem>()
            for (sourceItem in categoryArrayList) {
                val item = CategoryItem()
                item.name =
                    Html.fromHtml(sourceItem.name.toString(), 0).toString()
                item.termId = sourceItem.termId.toString()
                item.parent = sourceItem.parent.toString()
                item.count = sourceItem.count
                item.children = copyPositionItems(sourceItem.children!!)
                copyList.add(item)
            }
            return copyList
        }
    }
}
