/*
 * The app's base repository under this package's name; one class.
 */
package base

typealias BaseRepository = app.base.BaseRepository
