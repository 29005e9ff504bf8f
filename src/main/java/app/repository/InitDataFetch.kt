/*
 * Loads init data from initPath through the repository api, with headers from argument-less
 * buildParams.
 */
package app.repository

class InitDataFetch(
    private val repository: SplashRepository,
    private val initPath: String
) {

    suspend fun fetch() =
        repository.api.getInitData(initPath, repository.buildParams())

}
