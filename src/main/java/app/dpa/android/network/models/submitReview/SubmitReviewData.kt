/*
 * Declares SubmitReviewData, a class with no properties or members of its own.
 */
package app.dpa.android.network.models.submitReview

class SubmitReviewData
