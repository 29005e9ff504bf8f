package app.dpa.android.network.models

import androidx.paging.PagingData
import app.dpa.android.network.models.pagesData.PagesDataItem

/** One state of a custom page list as its pager hands it out: the items loaded so far. */
typealias PageState = PagingData<PagesDataItem>
