/*
 * Fetches rewards from url with headers built by the repository's buildParams.
 */
package app.repository

class RewardsPointsFetcher(
    private val repository: RewardsRepository,
    private val url: String,
) {
    suspend operator fun invoke() = repository.api.getRewards(
        url = url,
        headers = repository.buildParams()
    )
}
