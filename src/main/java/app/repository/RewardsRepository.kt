package app.repository

import app.base.BaseRepository
import app.network.ApiService

/**
 * Used by the rewards fetchers, which pair api with the inherited buildParams.
 */
class RewardsRepository(val api: ApiService) : BaseRepository()
