/*
 * One nullable message string, null by default, and no other field.
 */
package app.dpa.android.network.models.forgotPassword

data class ForgotPasswordData(val message: String? = null)
