package app.cart.ui

import app.cart.model.PostEntry
import java.io.Serializable

/**
 * Java serialization succeeds only if PostEntry and everything else held here are Serializable
 * too.
 */
class PostComposeState : Serializable {
    var postId: String? = null
    var title: String? = null
    var content: String? = null
    var excerpt: String? = null
    var author: String? = null
    var thumbnail: String? = null
    var date: String? = null
    var slug: String? = null
    var link: String? = null
    var liked: Boolean = false
    var bookmarked: Boolean = false
    var viewCount: Int = 0
    val tags: ArrayList<String> = arrayListOf()
    /**
     * Posts start with these layout defaults rather than null, though null may be assigned later.
     */
    var layoutType: String? = "soft_corner"
    var aspectRatio: String? = "1:1"

    var multiline: Boolean = true

    var sticky: Boolean = false

    var highlighted: Boolean = false

    var spacing: Int = 0

    var limit: Int = 0

    var offset: Int = 0


    var pinned: Boolean = false

    var caption: String = ""

    /**
     * Starts empty rather than null, but the type still allows null.
     */
    var suffix: String? = ""

    var prefix: String = ""

    var headerText: String? = ""

    var showHeader: Boolean = false
    var showTitle: Boolean = true
    var showDate: Boolean = true
    var showAuthor: Boolean = true
    var showExcerpt: Boolean = true
    var images: ArrayList<PostEntry>? = null
    var attachments: ArrayList<PostEntry>? = null
    var columnCount: Int = 0


    /**
     * Starts at -1, outside any valid list index.
     */
    var selectedPosition: Int = -1

    /**
     * Only markDismissed can change this, and nothing here sets it back to false.
     */
    var dismissed: Boolean = false
        private set
    var searchQuery: String? = ""
    var categoryId: String = ""
    var sortOrder: String = ""
    var filterText: String? = ""
    var loading: Boolean = false
    var hint: String? = ""
    var placeholder: String? = ""
    var selectedIds: List<Int>? = null
    fun markDismissed() {
        dismissed = true
    }

    var saved: Boolean = false

    var expanded: Boolean = false

    var permalink: String? = null

    var description: String? = null

    var pageIndex: Int = 0

    /** Whether the card crops its images to the frame. */
    var published: Boolean = false

    /*
     * The product card's names (app.pager.PostListAdapter) for what the product paging sources fill
     * in under the names above.
     */
    var id: String
        get() = description ?: ""
        set(value) { description = value }
    var titleHtml: String?
        get() = postId
        set(value) { postId = value }
    /** The title as shown, once converted; null until then. */
    var plainTitle: String? = null
    var productType: String?
        get() = placeholder
        set(value) { placeholder = value }
    /** -1 when the stock isn't counted. */
    var stockQuantity: Int
        get() = pageIndex
        set(value) { pageIndex = value }
    var stockStatus: String
        get() = caption
        set(value) { caption = value }
    var isInStock: Boolean
        get() = pinned
        set(value) { pinned = value }
    /** 1 shows the stock text. */
    var showStockStatus: Int
        get() = offset
        set(value) { offset = value }
    var averageRating: String?
        get() = hint
        set(value) { hint = value }
    var ratingCount: Int = 0
    var showRating: Boolean = false
    var showRatingStar: Boolean = false
    var showRatingCount: Boolean = false
    var isOnSale: Boolean
        get() = loading
        set(value) { loading = value }
    /** The bare sale price, a number. */
    var salePrice: String
        get() = filterText ?: ""
        set(value) { filterText = value }
    /** The formatted regular and current prices. */
    var regularPrice: String
        get() = searchQuery ?: ""
        set(value) { searchQuery = value }
    var price: String
        get() = sortOrder
        set(value) { sortOrder = value }
    val showDiscount: Boolean
        get() = dismissed
    var discountPercent: String
        get() = headerText ?: ""
        set(value) { headerText = value }
    /** 1 shows the discount as a percentage. */
    var showDiscountPercent: Int
        get() = limit
        set(value) { limit = value }
    var discountBackground: String
        get() = prefix
        set(value) { prefix = value }
    var discountTextColor: String
        get() = suffix ?: ""
        set(value) { suffix = value }
    var showAddToCart: Boolean
        get() = multiline
        set(value) { multiline = value }
    var cartDisabled: Boolean = false
    var cartQuantity: Int
        get() = spacing
        set(value) { spacing = value }
    var showWishlist: Boolean
        get() = bookmarked
        set(value) { bookmarked = value }
    var isInWishlist: Boolean
        get() = liked
        set(value) { liked = value }
    var cornerStyle: String?
        get() = layoutType
        set(value) { layoutType = value }
    var imageRatio: String?
        get() = aspectRatio
        set(value) { aspectRatio = value }
    var cropImages: Boolean
        get() = published
        set(value) { published = value }
    var initialPage: Int = 0

    /*
     * The post card's names (PostListAdapter2) for what the post paging sources fill in under the
     * names above.
     */
    val imageUrl: String?
        get() = slug
    /** The post sources keep the crop-images setting in showExcerpt. */
    val cropImage: Boolean
        get() = showExcerpt
    /** The author's avatar shows with the author. */
    val showAuthorAvatar: Boolean
        get() = showAuthor
    /** The first author's name. */
    val authorName: String?
        get() = thumbnail
    /** A sticky post. */
    val isFeatured: Boolean
        get() = showHeader
}
