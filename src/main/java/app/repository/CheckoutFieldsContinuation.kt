/*
 * Fetches checkout fields from url, sending only the shared buildParams() values.
 */
package app.repository

suspend fun FieldEditorRepository.getCheckoutFields(url: String) =
    api.getCheckoutFields(url, buildParams())
