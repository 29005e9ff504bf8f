package paging

import app.dpa.android.network.models.pagesData.PagesData

/** The pages screen, told of each page of pages loaded and of a first page lost for want of a connection. */
interface PagesCallback {
  fun onPagesLoaded(pages: PagesData)

  fun onSessionExpired()
}
