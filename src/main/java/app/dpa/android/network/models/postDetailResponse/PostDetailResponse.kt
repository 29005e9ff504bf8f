/*
 * Models WordPress posts as a list type of items with nullable fields, embedded authors and term
 * groups. Content, Excerpt and Title are the commonModel classes under this package's names.
 */
package app.dpa.android.network.models.postDetailResponse

import com.google.gson.annotations.SerializedName

/** A list of WordPress posts. */
class PostDetailResponse : ArrayList<PostDetailResponseItem>()

/**
 * Every field is nullable and null by default, so callers must check each field before using it.
 */
data class PostDetailResponseItem(
    val author: Int? = null,
    val _embedded: Embedded? = null,
    val content: Content? = null,
    val date: String? = null,
    val excerpt: Excerpt? = null,
    val featuredImageSource: String? = null,
    val source_url: String? = null,
    val format: String? = null,
    val id: Int? = null,
    val link: String? = null,
    val modified: String? = null,
    val slug: String? = null,
    val status: String? = null,
    val sticky: Boolean? = null,
    val title: Title? = null,
    val type: String? = null,
)

/** What the post embeds: its authors and its term groups (categories, then tags). */
data class Embedded(
    val author: List<EmbeddedAuthor>? = null,
    @SerializedName("wp:term") val wp_term: List<List<EmbeddedTerm>>? = null,
)

data class EmbeddedAuthor(val name: String? = null)

/**
 * One embedded term; taxonomy tells which group it belongs to.
 */
data class EmbeddedTerm(val id: Int? = null, val name: String? = null, val taxonomy: String? = null)

/**
 * These are aliases, not new types, so values pass between this package and commonModel unchanged.
 */
typealias Content = app.dpa.android.network.models.commonModel.Content

typealias Excerpt = app.dpa.android.network.models.commonModel.Excerpt

typealias Title = app.dpa.android.network.models.commonModel.Title
