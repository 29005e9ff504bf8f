package custompage

/**
 * A custom page of the app, as page lists hand it to their listeners: its id and title; url is set
 * when the page opens as a web address rather than by its id.
 */
class CustomPage(val id: String, val title: String, val url: String? = null)
