package app.titlebar

import com.appmysite.baselibrary.titlebar.AMSTitleBar

/** The name screens give the title bar's listener. */
typealias TitleBarListener = AMSTitleBar.TitleBarListener
