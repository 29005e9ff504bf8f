package session

/** A list's first page failed for want of a connection: the screen shows its offline state. */
class SessionExpiredException : Exception()
