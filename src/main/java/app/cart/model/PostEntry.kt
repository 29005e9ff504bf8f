package app.cart.model

import java.io.Serializable

/** A term of a post (a tag or category): its id and name. */
class PostEntry : Serializable {
  var id: String? = null
  var name: String? = null
}
