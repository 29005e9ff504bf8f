/*
 * Returns page details for pageId, reading a local page cache when offline and the network
 * otherwise. Offline, the page DAO is consulted only if AppConfig.cacheEnabled is on; each cached
 * entity becomes a response item with placeholder values for the fields the cache lacks, and every
 * other case yields an empty response. Online, the request carries pageId and an optional title,
 * the first returned item is stored in the cache when caching is on, and the full network response
 * is returned.
 */
package app.repository

import app.config.AppConfig
import app.dpa.android.network.models.commonModel.Content
import app.dpa.android.network.models.commonModel.Title
import app.dpa.android.network.models.pageDetailResponse.PageDetailResponse
import app.dpa.android.network.models.pageDetailResponse.PageDetailResponseItem
import entity.PageEntity

class PageDetailsFetch(
    private val repository: DetailsRepository,
    private val endpoint: String,
    private val pageId: String,
    private val pageTitle: String
) {

    suspend fun fetch(): PageDetailResponse {

        // Offline only when a cache object exists and reports no connection. Without networkChecker
        // the network path is always taken.
        val isOffline = repository.networkChecker != null && !repository.networkChecker.isOnline()

        return if (isOffline) {

            // Cached pages are read only when cacheEnabled is on. Otherwise, or when nothing is
            // found, the result is an empty response.
            if (AppConfig.cacheEnabled) {
                // The lookup result is mapped as a collection, so one id can produce several
                // response items.
                val pages = repository.database?.pageDao()?.getPageById(pageId)
                if (pages != null) {
                    PageDetailResponse().apply {
                        addAll(pages.map {
                            // only the cached fields are filled, the rest get placeholder values
                            PageDetailResponseItem(
                                null, Any(), Any(), 0, "", it.content, "", "", null, 0, null,
                                it.id.toInt(), it.link ?: "", 0, Any(), "", "", it.parent, "",
                                it.slug ?: "", it.status ?: "", "", it.title ?: Title(""), it.type ?: ""
                            )
                        })
                    }
                } else PageDetailResponse()
            } else PageDetailResponse()

        } else {

            val headers = repository.buildParams()
            // linkedMapOf keeps the keys in insertion order: include[], page_id, then page_title
            // when it is set.
            val queryParams = linkedMapOf<String, String>()

            queryParams["include[]"] = pageId
            queryParams["page_id"] = pageId


            // An empty title adds no page_title key, so only the two id keys are sent.
            if (pageTitle.isNotEmpty()) {
                queryParams["page_title"] = pageTitle
            }

            val pageDetails = repository.apiInterface.getPageDetail(endpoint, headers, queryParams)

            if (AppConfig.cacheEnabled) {
                // Only the first item is cached, keyed by its id as a string; an empty response
                // stores nothing.
                if (pageDetails.size > 0) {
                    val page = pageDetails[0]

                    // The cast of content to Content throws if the item's content is another type,
                    // and nothing here catches it, so the exception escapes fetch.
                    repository.database?.pageDao()?.insertPage(
                        PageEntity(
                            page.id.toString(),
                            page.title ?: Title(""),
                            page.status ?: "",
                            page.parent ?: 0,
                            page.type ?: "",
                            page.slug ?: "",
                            page.content as Content,
                            page.link ?: "",
                        )
                    )
                }

            }

            // The network response is returned whole, whether or not caching ran.
            pageDetails
        }


    }


}
