package custompage

/** A custom page of the app, as page lists hand it to their listeners. */
class CustomPage
