package app.listener

/** The custom pages screen, told when the first page can't be loaded for want of a connection. */
interface PageListener {
  fun onSessionExpired()
}
