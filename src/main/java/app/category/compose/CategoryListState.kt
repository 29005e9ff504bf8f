package app.category.compose

/**
 * How AMSCategoryComposeView lays out categories and what it shows while they load.
 * viewType: 0 rows with the image on the left, 1 compact rows, 2 compact rows with the image on
 * the right; columnCount above 1 makes a grid; isHorizontal one scrolling row of cells.
 * status: STATUS_LOADING, or STATUS_TIMED_OUT once loading has taken too long.
 */
class CategoryListState(var status: Int) {
  var viewType = 0
  var columnCount = 1
  var hasHeader = false
  var isHorizontal = false
  /** Whether the page shows its ad slots beside the list. */
  var showAds = false
  /** Whether pull to refresh and the time-out notice ask for the list again. */
  var refreshEnabled = true
  /** Crop images to fill their cell (else fit them whole). */
  var useDefaultScale = true

  companion object {
    const val STATUS_LOADING = 0
    const val STATUS_TIMED_OUT = 1
  }
}
