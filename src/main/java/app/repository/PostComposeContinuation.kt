package app.repository

import app.dpa.android.network.models.postsData.PostsData
import java.io.IOException

/**
 * One page of posts for the paging sources: the posts call with the caller's query. Offline (the
 * repository's checker says so) nothing is asked and it fails as a connection failure does.
 * offlineMap names the list for the offline cache, which keeps no post lists yet.
 */
class PostComposeContinuation(
    offlineMap: HashMap<String, Any>,
    private val repository: DetailsRepository,
    private val url: String,
    private val query: HashMap<String, Any>
) : suspend () -> PostsData {
  constructor(repository: DetailsRepository, url: String, query: HashMap<String, Any>) :
      this(HashMap(), repository, url, query)

  override suspend fun invoke(): PostsData {
    if (repository.networkChecker?.isOnline() == false) throw IOException("offline")
    return repository.getRelatedPosts(url, query)
  }
}
