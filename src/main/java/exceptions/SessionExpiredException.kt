package exceptions

/** The reviews and related products' name for the lost-connection error of the paged lists. */
typealias SessionExpiredException = session.SessionExpiredException
