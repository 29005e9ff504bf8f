/*
 * Two image strings, src and medium, each empty by default rather than null.
 */
package app.dpa.android.network.models.asyncDashboard

data class Image(val src: String = "", val medium: String = "")
