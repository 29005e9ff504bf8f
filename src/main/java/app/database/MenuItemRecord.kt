package app.database

import app.dpa.android.entity.PrimaryMenuEntity
import app.dpa.android.entity.SecondaryMenuEntity

/** A cached primary-menu item (the menu loaded with its apps): the primary_menu table's row. */
typealias MenuItemRecord = PrimaryMenuEntity

/** A cached secondary-menu item: the secondary_menu table's row. */
typealias MenuItemCacheRecord = SecondaryMenuEntity
