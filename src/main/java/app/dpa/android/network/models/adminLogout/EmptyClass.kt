/*
 * A class with no members, so an instance carries no data.
 */
package app.dpa.android.network.models.adminLogout

class EmptyClass
