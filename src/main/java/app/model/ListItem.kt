package app.model

/** An entry of ListsViewModel's lists. */
class ListItem
