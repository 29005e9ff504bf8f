package app.cart

/** A screen's search text and its dialogs' dismissal. */
interface ActionListener {
  fun onSearchTextChanged(textValue: String)

  fun onDismiss()
}
