package app.dpa.android.network.models.reviews

/** A page of product reviews, shown as they come. */
class ReviewData : ArrayList<Any>()
