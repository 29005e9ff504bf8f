package app.cart.ui

// ProductCard's getter-style names for the card state's fields (see CardNames.kt).

fun PostComposeState.getAspectRatio() = aspectRatio
fun PostComposeState.getLayoutType() = layoutType
fun PostComposeState.getSpacing() = spacing
fun PostComposeState.getTags() = tags
fun PostComposeState.isPublished() = published
fun PostComposeState.isLiked() = liked
fun PostComposeState.isBookmarked() = bookmarked
/** The card's text: the product's name. */
fun PostComposeState.getDescription() = postId
/** The stock label shows in the in-stock colour. */
fun PostComposeState.isLabelHighlighted() = pinned

/** The wishlist answers (updateItemStatus's callback) that set the heart's state and the card's. */
internal typealias WishlistAddCallback = ToggleFlag
internal typealias WishlistIconAddCallback = ToggleFlagAlt
internal typealias WishlistRemoveCallback = SetFlag
internal typealias WishlistIconRemoveCallback = SetFlag
