/*
 * One nullable message string, null by default, and no other field.
 */
package app.dpa.android.network.models.changePassword

data class ChangePasswordData(val message: String? = null)
