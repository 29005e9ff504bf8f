/*
 * Fetches coupons from the given endpoint through ApplyCouponRepository's service, with params
 * built without a token.
 */
package app.repository

internal class ApplyCouponCheckCall(
    private val repository: ApplyCouponRepository,
    private val endpoint: String
) {
    suspend operator fun invoke() =
        repository.api.getCoupons(endpoint, repository.buildParams())
}
