package app.cart.model

import java.io.Serializable

/** A term a post is filed under (its id and name). */
data class PostEntry(var id: String = "", var name: String? = null) : Serializable
