package app.database

import app.dpa.android.network.models.commonModel.Title

/** A cached row of the pages list. */
data class PageItem(val id: String, val title: Title, val status: String, val parent: Int, val type: String, val slug: String)

/** A cached custom-page item, keyed by its list's rest_base (entity). */
data class PageEntity(val id: String, val slug: String, val name: String, val taxonomy: String, val type: String, val entity: String)
