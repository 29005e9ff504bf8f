package app.listeners

import com.appmysite.baselibrary.titlebar.AMSTitleBar

/**
 * A screen under the title bar that hears its taps: the left button through onTitleBarAction, the
 * right-hand items through onTitleBarMenuClick; plus the screen's own hooks for its views, its title
 * bar and a text typed into it.
 */
interface ContentHost : AMSTitleBar.TitleBarListener {
  fun onPrepareUi()

  fun setupTitleBar()

  fun onTitleBarMenuClick(item: AMSTitleBar.MenuItem?)

  fun onTextEntered(textValue: String)

  override fun onTitleBarClick(action: AMSTitleBar.TitleBarAction?) = onTitleBarMenuClick(action)
}
