package app.ui.button

/** What AMSButtonComposeView shows. */
class AMSButtonData {
  var text: String = ""
}
