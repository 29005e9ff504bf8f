package app.repository

import app.network.ApiService
import base.BaseRepository

/**
 * Shared by the order details, payment methods and user profile calls.
 */
internal class PaymentsRepository(val api: ApiService) : BaseRepository()
