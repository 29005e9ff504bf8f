/*
 * Contract for a side menu that accepts version text, a title and a listener.
 */
package sidemenu

interface SideMenuView {
    fun setVersion(version: String)
    fun setTitleName(titleName: String)
    fun setAMSSideMenuListener(list: SideMenuListener)
}
