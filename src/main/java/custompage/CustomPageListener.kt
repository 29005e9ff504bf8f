package custompage

/** What AMSCustomPageView tells of a tapped page. */
interface CustomPageListener {
  fun onCustomPageClicked(page: CustomPage)
}
