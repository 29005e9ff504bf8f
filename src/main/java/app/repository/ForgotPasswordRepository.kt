/*
 * Exposes its ApiService as apiInterface, which ForgotPasswordCall uses for reset requests.
 */
package app.repository

import app.network.ApiService
import base.BaseRepository

class ForgotPasswordRepository constructor(val apiInterface: ApiService) :
    BaseRepository()
