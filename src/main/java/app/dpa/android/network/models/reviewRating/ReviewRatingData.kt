/*
 * Declares ReviewRatingData, a class with no properties, constructor arguments or members.
 */
package app.dpa.android.network.models.reviewRating

class ReviewRatingData
