package app.repository

import app.base.BaseRepository
import app.network.ApiService

class CategoryRepository(val api: ApiService) : BaseRepository()
