package app.database

import app.dpa.android.entity.MainTaxonomyEntity
import app.dpa.android.entity.PagesEntity

/** A cached row of the pages list. */
typealias PageItem = PagesEntity

/** A cached custom-page item, keyed by its list's rest_base. */
typealias PageEntity = MainTaxonomyEntity
