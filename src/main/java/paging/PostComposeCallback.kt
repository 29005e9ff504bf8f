package paging

/** What a posts screen hears from its paging source. */
interface PostComposeCallback {
  /** The first page failed for want of a connection. */
  fun onSessionExpired()
}
