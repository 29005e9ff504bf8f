/*
 * Other names for PagesData and PagesDataItem: the very same types, not copies.
 */
package app.dpa.android.network.models.pageDetailResponse

import app.dpa.android.network.models.pagesData.PagesData
import app.dpa.android.network.models.pagesData.PagesDataItem

typealias PageDetailResponse = PagesData

typealias PageDetailResponseItem = PagesDataItem
