/*
 * Gives app.base.BaseRepository a name in this package; one class.
 */
package app.repository.base

typealias BaseRepository = app.base.BaseRepository
