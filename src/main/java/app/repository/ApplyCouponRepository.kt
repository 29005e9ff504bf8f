/*
 * Exposes its ApiService as api, which ApplyCouponCheckCall uses to fetch coupons.
 */
package app.repository

import app.network.ApiService
import base.BaseRepository

class ApplyCouponRepository(val api: ApiService) : BaseRepository()
