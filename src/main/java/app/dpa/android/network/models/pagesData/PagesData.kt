package app.dpa.android.network.models.pagesData

import app.dpa.android.network.models.commonModel.Content
import app.dpa.android.network.models.commonModel.Excerpt
import app.dpa.android.network.models.commonModel.Title

/** A list of WordPress pages (or taxonomy terms, which fill name and taxonomy). */
class PagesData : ArrayList<PagesDataItem>()

/** A WordPress page; the fields stand in the order callers pass them by position. */
data class PagesDataItem(
    val _embedded: Any? = null,
    val _links: Any? = null,
    val acf: Any? = null,
    val author: Int? = null,
    val comment_status: String? = null,
    val content: Content? = null,
    val date: String? = null,
    val date_gmt: String? = null,
    val excerpt: Excerpt? = null,
    val featured_media: Int? = null,
    val guid: Any? = null,
    val id: Int? = null,
    val link: String? = null,
    val menu_order: Int? = null,
    val meta: Any? = null,
    val modified: String? = null,
    val modified_gmt: String? = null,
    val parent: Int? = null,
    val ping_status: String? = null,
    val slug: String? = null,
    val status: String? = null,
    val template: String? = null,
    val title: Title? = null,
    val type: String? = null,
    val name: String? = null,
    val taxonomy: String? = null,
)
