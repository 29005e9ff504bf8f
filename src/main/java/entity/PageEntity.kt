package entity

import app.dpa.android.network.models.commonModel.Content
import app.dpa.android.network.models.commonModel.Excerpt
import app.dpa.android.network.models.commonModel.Title

/** A cached page detail. */
data class PageEntity(
    val id: String,
    val title: Title?,
    val status: String?,
    val parent: Int?,
    val type: String?,
    val slug: String?,
    val content: Content?,
    val link: String?,
)

/** A cached post detail. */
data class PostEntity(
    val author: Int?,
    val content: Content?,
    val date: String?,
    val excerpt: Excerpt?,
    val featuredImageSource: String?,
    val format: String?,
    val id: String,
    val link: String?,
    val modified: String?,
    val slug: String?,
    val status: String?,
    val sticky: Boolean?,
    val title: String?,
    val type: String?,
    val embedded: app.dpa.android.network.models.postDetailResponse.Embedded?,
)
