/*
 * Holds the ApiService that UpdateBillingCall uses to send profile updates.
 */
package app.repository

import app.network.ApiService
import base.BaseRepository

internal class BillingRepository constructor(val apiInterface: ApiService) : BaseRepository()
