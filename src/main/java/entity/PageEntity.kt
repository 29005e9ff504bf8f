package entity

import app.dpa.android.entity.PageDetailsEntity
import app.dpa.android.entity.PostDetailsEntity

/** A cached page detail. */
typealias PageEntity = PageDetailsEntity

/** A cached post detail. */
typealias PostEntity = PostDetailsEntity
