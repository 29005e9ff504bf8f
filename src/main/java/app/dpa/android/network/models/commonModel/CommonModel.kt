/*
 * Title, Content and Excerpt each wrap a nullable rendered string; the last two add a protected
 * flag.
 */
package app.dpa.android.network.models.commonModel

data class Title(val rendered: String? = null)

data class Content(val protected: Boolean? = null, val rendered: String? = null)

data class Excerpt(val protected: Boolean? = null, val rendered: String? = null)
