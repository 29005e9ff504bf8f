package app.titlebar

import com.appmysite.baselibrary.titlebar.AMSTitleBar

/** Taps on AMSTitleBar's buttons: the left one (back or menu) and the actions on the right. */
interface TitleBarListener {
  fun onTitleBarAction(leftButton: AMSTitleBar.LeftButtonType)

  fun onRightButtonClick(rightButton: AMSTitleBar.TitleBarAction)
}
