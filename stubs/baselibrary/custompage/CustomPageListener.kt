// Stands in for the maker's UI library's custom page listener (custompage.CustomPageListener), which
// can't be had here: what AMSCustomPageView tells of a tapped row.
package custompage

interface CustomPageListener {
  fun onCustomPageClicked(page: CustomPage)
}
