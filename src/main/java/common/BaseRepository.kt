/*
 * Lets code in the common package use the app's base repository as BaseRepository.
 */
package common

typealias BaseRepository = app.base.BaseRepository
