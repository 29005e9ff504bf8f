package app.misc

/** What AlertBottomSheet shows; canGoBack = false keeps it open until its button is pressed. */
class BottomSheetContent {
  var title = ""
  var description = ""
  var buttonText = ""
  var canGoBack = true
}
