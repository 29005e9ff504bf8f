package app.cart.model

import java.io.Serializable

/** A term a post is filed under (its id and name). */
data class PostEntry(val id: Int = 0, val name: String? = null) : Serializable
