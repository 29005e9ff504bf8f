// Stands in for the maker's UI library's custom page entry (custompage.CustomPage), which can't be
// had here: one row of AMSCustomPageView.
package custompage

/** A page's id and title; url is set when the page opens as a web address rather than by its id. */
class CustomPage(val id: String, val title: String, val url: String? = null)
