/*
 * Other names for the post detail list and item: the same types, usable interchangeably anywhere.
 */
package app.dpa.android.network.models.postsData

import app.dpa.android.network.models.postDetailResponse.PostDetailResponse
import app.dpa.android.network.models.postDetailResponse.PostDetailResponseItem

typealias PostsData = PostDetailResponse

typealias PostsDataItem = PostDetailResponseItem
