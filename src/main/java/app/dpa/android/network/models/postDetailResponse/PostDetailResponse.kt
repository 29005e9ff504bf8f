package app.dpa.android.network.models.postDetailResponse

/** A list of WordPress posts. */
class PostDetailResponse : ArrayList<PostDetailResponseItem>()

data class PostDetailResponseItem(
    val author: Int? = null,
    val _embedded: Any? = null,
    val content: Content? = null,
    val date: String? = null,
    val excerpt: Excerpt? = null,
    val featuredImageSource: String? = null,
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

typealias Content = app.dpa.android.network.models.commonModel.Content

typealias Excerpt = app.dpa.android.network.models.commonModel.Excerpt

typealias Title = app.dpa.android.network.models.commonModel.Title
