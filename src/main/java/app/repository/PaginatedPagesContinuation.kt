/*
 * Loads one page of page items: offline it reads cached rows, online it calls the API and, with
 * caching enabled, saves the response to the DAO before returning it.
 */
package app.repository

import app.config.AppConfig
import app.database.PageItem
import app.dpa.android.network.models.commonModel.Title
import app.dpa.android.network.models.pagesData.PagesData
import app.dpa.android.network.models.pagesData.PagesDataItem

suspend fun PageListRepository.getPaginatedPages(endpoint: String, params: HashMap<String, Any>): PagesData? {
    // Offline mode: return from DB
    if (networkChecker?.isOnline() == false) {
        // Offline with caching disabled yields null; a missing database or DAO below does too.
        if (!AppConfig.cacheEnabled) return null
        val perPage = (params["per_page"] ?: 20) as Int
        val page = (params["page"] ?: 0) as Int
        // Pages count from 1, so page 0 and page 1 both start at offset 0; page 3 with per_page 20
        // gives offset 40.
        val offset = if (page == 0) 0 else (page - 1) * perPage
        val entities = database?.pageDao()?.getPages(perPage, offset) ?: return null
        val pagesData = PagesData()
        pagesData.addAll(entities.map { entity ->
            PagesDataItem(
                id = entity.id.toInt(),
                slug = entity.slug,
                status = entity.status,
                title = entity.title,
                parent = entity.parent,
                type = entity.type
            )
        })
        return pagesData
    }
    // Online mode: fetch from API, save to DB
    val response = api.getPages(endpoint, buildParams(), params)
    if (AppConfig.cacheEnabled) {
        // Null fields become 0 or empty defaults so each row fits PageItem; a null database skips
        // the save.
        val items = response.map { item ->
            PageItem(
                id = (item.id ?: 0).toString(),
                title = item.title ?: Title(""),
                status = item.status ?: "",
                parent = item.parent ?: 0,
                type = item.type ?: "",
                slug = item.slug ?: ""
            )
        }
        database?.pageDao()?.insertAll(items)
    }
    return response
}
