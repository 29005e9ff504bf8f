/*
 * Returns one page of page items, from the API when online and from the local page table when
 * offline. Both paths key stored rows by itemParams' rest_base, so rows cached online are what the
 * offline branch reads back; nothing is stored or read when AppConfig.cacheEnabled is false.
 */
package app.repository

import app.config.AppConfig
import app.database.PageEntity
import app.dpa.android.network.models.commonModel.Title
import app.dpa.android.network.models.pagesData.PagesData
import app.dpa.android.network.models.pagesData.PagesDataItem
import java.util.HashMap

class PaginatedPagesFetcher constructor(
    private val repository: CustomPageRepository,
    private val url: String,
    private val query: HashMap<String, Any>,
    private val itemParams: HashMap<String, Any>,
) {

    /**
     * Fetches a paginated result of pages based on the given [query] and
     * [itemParams]. If offline and [AppConfig.cacheEnabled] is true, returns
     * the locally cached data; if online and [AppConfig.cacheEnabled] is true,
     * the fetched items are cached locally.
     *
     * @return a [PagesData] object containing the paginated data
     */
    suspend operator fun invoke(): PagesData {
        // A null networkChecker counts as online, so the network path is taken.
        val isOffline = repository.networkChecker?.isOnline()?.not() ?: false

        return if (isOffline) {
            if (AppConfig.cacheEnabled) {
                // Missing per_page or page fall back to 20 and 0.
                val perPage = query["per_page"]?.let { it as Int } ?: 20
                val currentPage = query["page"]?.let { it as Int } ?: 0
                val restBase = itemParams["rest_base"]?.let { it as String } ?: ""

                // Page numbers are 1-based: page 3 at 20 per page skips 40 rows, while page 0 and
                // page 1 both start at row 0.
                val offset = if (currentPage != 0) (currentPage - 1) *
                        perPage else 0

                // A null database or a null list from getPages gives an empty PagesData; rebuilt
                // items carry only id, slug, name, type, taxonomy and a title from name.
                repository.database?.pageDao()?.let { dao ->
                    val itemList = dao.getPages(
                        restBase,
                        perPage,
                        offset
                    ) as List<PageEntity>?

                    itemList?.let { list ->
                        PagesData().also { result ->
                            result.addAll(list.map { item ->
                                PagesDataItem(
                                    null, null, null, null, null, null, null, null, null, null, null,
                                    item.id.toInt(), null, null, null, null, null, 0, null,
                                    item.slug, "", null, Title(rendered = item.name), item.type,
                                    item.name, item.taxonomy
                                )
                            })
                        }
                    }
                } ?: PagesData()
            } else {
                // Offline with caching off gives an empty result; the network is not tried.
                PagesData()
            }
        } else {
            // The API result is returned unchanged; storing it is a side effect.
            repository.apiInterface.getPages(url, repository.buildParams(), query).also { value ->
                if (AppConfig.cacheEnabled) {
                    val restBase = itemParams["rest_base"]?.let { it as String } ?: ""

                    // Null slug, name, taxonomy or type are stored as empty strings, and rest_base
                    // goes in entity, the key later passed to getPages offline.
                    repository.database?.pageDao()?.insertPages(
                        value.map {
                            PageEntity(
                                id = it.id.toString(),
                                slug = it.slug ?: "",
                                name = it.name ?: "",
                                taxonomy = it.taxonomy ?: "",
                                type = it.type ?: "",
                                entity = restBase
                            )
                        }
                    )
                }
            }
        }
    }
}
