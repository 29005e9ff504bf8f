/*
 * Mutable holder for side-menu settings: visibility flags, style items, app text and item lists.
 * Flags start false, style items start null and strings start empty until callers fill them.
 */
package sidemenu

import model.CartItem
import model.GradientStop
import model.ProgressBackground

class SideMenuState {
    var showSearch: Boolean = false
    var showProfile: Boolean = false
    var showHelp: Boolean = false
    var showRate: Boolean = false
    var showShare: Boolean = false
    var showLogout: Boolean = false
    var showFooter: Boolean = false
    var showCloseIcon: Boolean = false
    var headerItem: ProgressBackground? = null
    var profileItem: GradientStop? = null
    var logoutItem: GradientStop? = null
    var rateItem: GradientStop? = null
    var shareItem: GradientStop? = null
    var settingsItem: GradientStop? = null
    var helpItem: GradientStop? = null
    var aboutItem: GradientStop? = null
    var feedbackItem: GradientStop? = null
    var supportItem: ProgressBackground? = null
    var dividerItem: ProgressBackground? = null
    var appName: String = ""
    var appLogoUrl: String = ""
    var appVersion: String = ""
    var supportEmail: String = ""
    /**
     * Both lists start empty; callers replace the whole list, and readers see it only as a
     * read-only List.
     */
    var menuItems: List<CartItem> = ArrayList()
    var secondaryItems: List<CartItem> = ArrayList()
    /**
     * layoutType and columnCount both default to 2 but are nullable, so readers must handle null.
     */
    var layoutType: Int? = 2
    var columnCount: Int? = 2
    var titleName: String = ""
    var sectionList: List<SideMenuSection> = ArrayList()
}
