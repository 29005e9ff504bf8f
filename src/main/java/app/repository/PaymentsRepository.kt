/*
 * Exposes an ApiService as api; HomeRepository, AddressRepository and ProductListRepository are
 * aliases naming this same class.
 */
package app.repository

import app.network.ApiService
import base.BaseRepository

class PaymentsRepository(val api: ApiService) : BaseRepository()

typealias HomeRepository = PaymentsRepository

typealias AddressRepository = PaymentsRepository

typealias ProductListRepository = PaymentsRepository
