package app.repository

import common.BaseRepository

class InitDataFetch(
    private val repository: SplashRepository,
    private val initPath: String
) {

    /**
     * Headers are built without a token, as for the other non-user reads.
     */
    suspend fun fetch() =
        repository.api.getInitData(initPath, BaseRepository.buildHeaders(repository, null, 3))

}
