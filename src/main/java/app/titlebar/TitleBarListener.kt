package app.titlebar

import com.appmysite.baselibrary.titlebar.AMSTitleBar

/** Taps on the title bar: its right-hand items and its left button. */
interface TitleBarListener {
  fun onTitleBarClick(action: AMSTitleBar.TitleBarAction?)

  fun setupTitleBar(button: AMSTitleBar.ButtonType)
}
