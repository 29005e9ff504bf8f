/*
 * Declares the Retrofit contract the networking layer calls, with one suspend method per HTTP
 * request. Most methods take their full address at call time through @Url, and headers are passed
 * in on each call as a map instead of being fixed on the interface. Request data goes out as
 * serialized bodies, as query maps or as one named query. Responses come back as model types, as
 * raw JSON trees or as untouched bodies. Methods with a plain return type throw on a non-2xx
 * status, while the one wrapped in Response hands the status back to the caller.
 */
package app.network

import app.dpa.android.network.models.adminLogout.EmptyClass
import app.dpa.android.network.models.asyncDashboard.DashboardData
import app.dpa.android.network.models.asyncDashboard.Value
import app.dpa.android.network.models.authCookies.AuthCookiesData
import app.dpa.android.network.models.blogCategories.BlogCategories
import app.dpa.android.network.models.cart.CouponModelElement
import app.dpa.android.network.models.cart.VerifyCartItems
import app.dpa.android.network.models.cart.VerifyCartItemsResponse
import app.dpa.android.network.models.changePassword.ChangePasswordData
import app.dpa.android.network.models.checkoutFields.CheckoutFieldData
import app.dpa.android.network.models.countries.CountryData
import app.dpa.android.network.models.customApi.pages.CustomPageList
import app.dpa.android.network.models.customApi.webview.CustomApiWebview
import app.dpa.android.network.models.customMenu.CustomMenu
import app.dpa.android.network.models.defaultData.DefaultData
import app.dpa.android.network.models.filterSort.FilterResponse
import app.dpa.android.network.models.forgotPassword.ForgotPasswordData
import app.dpa.android.network.models.iap.IAPModel
import app.dpa.android.network.models.initData.InitData
import app.dpa.android.network.models.login.LoginData
import app.dpa.android.network.models.login.VerifyUserData
import app.dpa.android.network.models.order.CreateOrderResponse
import app.dpa.android.network.models.order.GetOrderDetails
import app.dpa.android.network.models.pageDetailResponse.PageDetailResponse
import app.dpa.android.network.models.pagesData.PagesData
import app.dpa.android.network.models.payments.PaymentMethodResponse
import app.dpa.android.network.models.postDetailResponse.PostDetailResponse
import app.dpa.android.network.models.postDetailResponse.PostDetailResponseItem
import app.dpa.android.network.models.postsData.PostsData
import app.dpa.android.network.models.productCategory.ProductCategoryResponse
import app.dpa.android.network.models.reviewRating.ReviewRatingData
import app.dpa.android.network.models.reviews.ReviewData
import app.dpa.android.network.models.rewards.EffectiveRewardsDiscountModel
import app.dpa.android.network.models.rewards.RewardDiscountModel
import app.dpa.android.network.models.rewards.RewardsData
import app.dpa.android.network.models.settings.SettingsData
import app.dpa.android.network.models.shipping.ShippingMethodModel
import app.dpa.android.network.models.shipping.ShippingMethodResponse
import app.dpa.android.network.models.submitReview.SubmitReviewData
import app.dpa.android.network.models.userProfile.UserProfileData
import app.dpa.android.network.models.variations.VariationsData
import app.dpa.android.network.models.wishlist.AddWishList
import app.dpa.android.network.response.AllAppsResponse

import com.google.gson.JsonElement

import okhttp3.ResponseBody

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

@JvmSuppressWildcards
interface ApiService {
    @GET
    suspend fun getInitData(@Url url: String, @HeaderMap headers: Map<String, String>): InitData

    @GET
    suspend fun getSettings(@Url url: String, @HeaderMap headers: Map<String, String>): SettingsData

    @POST("user/user-app")
    suspend fun getUserApps(@HeaderMap headers: Map<String, String>, @Body map: HashMap<String, Any>): Response<AllAppsResponse>

    @GET
    suspend fun getCustomPages(@Url url: String, @HeaderMap headers: Map<String, String>): CustomPageList

    @GET
    suspend fun getFilters(@Url url: String, @HeaderMap headers: Map<String, String>): MutableList<FilterResponse>

    @GET
    suspend fun getProductCategories(@Url url: String, @HeaderMap headers: Map<String, String>): MutableList<ProductCategoryResponse>

    @GET
    suspend fun getRewards(@Url url: String, @HeaderMap headers: Map<String, String>): RewardsData

    /**
     * The typed body object is serialized by the configured converter. The reply must be a JSON
     * array, because it is read as a list.
     */
    @POST
    suspend fun getEffectiveRewardDiscount(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: EffectiveRewardsDiscountModel): List<RewardDiscountModel>

    @GET
    suspend fun getDashboardValueList(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap body: HashMap<String, Any>): MutableList<Value>

    /**
     * Returning ResponseBody skips conversion entirely, so the caller gets the raw bytes and must
     * read and close the body.
     */
    @POST
    suspend fun postInAppPurchase(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: IAPModel): ResponseBody

    /**
     * A Map<String, Any> body lets values of mixed types, such as numbers or nested maps, be
     * serialized. The login-style methods below accept only string values.
     */
    @POST
    suspend fun submitLoginData(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: Map<String, Any>): LoginData

    @POST
    suspend fun updateUserProfile(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: Map<String, Any>): UserProfileData

    @POST
    suspend fun login(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: Map<String, String>): LoginData

    @POST
    suspend fun verifyUser(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: Map<String, String>): VerifyUserData

    @POST
    suspend fun forgotPassword(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: Map<String, String>): ForgotPasswordData
    @POST
    suspend fun changePassword(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: Map<String, String>): ChangePasswordData
    @GET
    suspend fun getUserProfile(@Url url: String,@HeaderMap headers: Map<String, String>):UserProfileData
    /**
     * A DELETE request is sent here without a body, and its reply is read as profile data.
     */
    @DELETE
    suspend fun deleteUser(@Url url: String,@HeaderMap headers: Map<String, String>):UserProfileData
    /**
     * Only headers are sent, and the path is fixed relative to the base URL.
     */
    @POST("user/logout")
    suspend fun logout(@HeaderMap headers: Map<String, String>): EmptyClass

    @GET
    suspend fun getDashboardValue(@Url url: String, @HeaderMap headers: Map<String, String>): Value
    @GET
    suspend fun getDashboard(@Url url: String, @HeaderMap headers: Map<String, String>): DashboardData
    @GET
    suspend fun getDashboardValues(@Url url: String, @HeaderMap headers: Map<String, String>): ArrayList<Value>
    @GET
    suspend fun getCustomPageList(@Url url: String, @HeaderMap headers: Map<String, String>): CustomPageList
    @GET
    suspend fun getVariations(@Url url: String, @HeaderMap headers: Map<String, String>): VariationsData

    @GET
    suspend fun getReviews(@Url url: String, @QueryMap query: HashMap<String, Any>, @HeaderMap headers: Map<String, String>): ReviewData

    /**
     * Because the query map is typed to Int values, only numeric parameters can be passed here.
     */
    @GET
    suspend fun getReviewRatings(@Url url: String, @QueryMap query: HashMap<String, Int>, @HeaderMap headers: Map<String, String>): ReviewRatingData

    @GET
    suspend fun getBlogCategories(@Url url: String, @HeaderMap headers: Map<String, String>): BlogCategories

    @GET
    suspend fun getPosts(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap map: HashMap<String, Any>): PostsData

    @GET
    suspend fun getPageDetail(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap query: HashMap<String, String>): PageDetailResponse

    @GET
    suspend fun getPostDetail(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap query: HashMap<String, Any>): PostDetailResponse

    @GET
    suspend fun getPostDetailItem(@Url url: String, @HeaderMap headers: Map<String, String>): PostDetailResponseItem

    @GET
    suspend fun getOrders(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap queryName: HashMap<String, Any>): MutableList<CreateOrderResponse>

    @GET
    suspend fun getCountries(@Url url: String, @HeaderMap headers: Map<String, String>): CountryData

    /**
     * JsonElement leaves the reply as an untyped JSON tree, so the caller is responsible for
     * checking its shape before reading fields.
     */
    @GET
    suspend fun getJsonData(@Url url: String, @HeaderMap headers: Map<String, String>, @QueryMap query: HashMap<String, Any>): JsonElement

    @GET
    suspend fun getCheckoutFields(@Url url: String, @HeaderMap headers: Map<String, String>): CheckoutFieldData

    @POST
    suspend fun createOrder(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: HashMap<String, Any>): CreateOrderResponse

    /**
     * This POST sends a typed request object but keeps the reply as a raw JSON tree instead of a
     * model.
     */
    @POST
    suspend fun getOrderDetails(@Url url: String, @HeaderMap map: Map<String, String>, @Body getOrderDetails: GetOrderDetails): JsonElement

    @GET
    suspend fun getCoupons(@Url url: String, @HeaderMap headers: Map<String, String>): MutableList<CouponModelElement>

    @POST
    suspend fun verifyCartItems(@Body verifyCartItems: VerifyCartItems, @Url url: String, @HeaderMap headerMap: Map<String, String>): VerifyCartItemsResponse

    @GET
    suspend fun getPaymentMethods(@Url url: String, @HeaderMap headerMap: Map<String, String>): MutableList<PaymentMethodResponse>

    /**
     * The shipping request object goes in the POST body, and the reply is read as a JSON array of
     * methods.
     */
    @POST
    suspend fun getShippingMethods(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: ShippingMethodModel): MutableList<ShippingMethodResponse>

    @GET
    suspend fun getCustomWebview(@Url url: String, @HeaderMap headers: Map<String, String>): CustomApiWebview

    /**
     * Adding to and removing from the wishlist send the same AddWishList body. Both read the reply
     * as a JSON array of strings.
     */
    @POST
    suspend fun addToWishlist(@Url url: String, @HeaderMap headers: Map<String, String>, @Body obj: AddWishList): ArrayList<String>

    @POST
    suspend fun removeFromWishlist(@Url url: String, @HeaderMap headers: Map<String, String>, @Body obj: AddWishList): ArrayList<String>
    @GET
    suspend fun getAuthCookies(@Url url: String, @HeaderMap headers: Map<String, String>): AuthCookiesData
    @GET
    suspend fun getDefaultData(@Url url: String, @HeaderMap headers: Map<String, String>): DefaultData

    @GET
    suspend fun getPages(@Url customApiUrl: String, @HeaderMap headerMap: Map<String, String>, @QueryMap queryName: HashMap<String, Any>): PagesData

    @GET
    suspend fun getCustomMenu(@Url url: String, @HeaderMap headerMap: Map<String, String>, @Query("menu_name") menuType: String): CustomMenu

    /**
     * The HashMap body is serialized as a JSON object, and the headers come after it in the
     * signature, which Retrofit accepts.
     */
    @POST
    suspend fun submitReview(@Url url: String, @Body body: HashMap<String, Any>, @HeaderMap headers: Map<String, String>): SubmitReviewData
}
