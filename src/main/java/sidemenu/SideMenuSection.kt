package sidemenu

/** A titled part of the side menu (SideMenuState.sectionList). */
class SideMenuSection
