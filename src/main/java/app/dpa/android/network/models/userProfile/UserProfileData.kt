package app.dpa.android.network.models.userProfile

/** The signed-in user; ams_wishlist holds the wishlist's product ids. */
data class UserProfileData(
    val id: Int = 0,
    val billing: Billing? = null,
    val shipping: Shipping? = null,
    val ams_wishlist: ArrayList<String>? = null,
    val email: String? = null,
    val username: String? = null,
    val first_name: String? = null,
    val last_name: String? = null,
    val display_name: String? = null,
)

data class Billing(
    val first_name: String? = null,
    val last_name: String? = null,
    val company: String? = null,
    val address_1: String? = null,
    val address_2: String? = null,
    val city: String? = null,
    val state: String? = null,
    val postcode: String? = null,
    val country: String? = null,
    val email: String? = null,
    val phone: String? = null,
)

/** A shipping address: the billing address's fields, email and phone left empty. */
typealias Shipping = Billing
