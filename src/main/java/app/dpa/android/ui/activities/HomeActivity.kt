package app.dpa.android.ui.activities

/** The screens' name for the activity that hosts them. */
typealias HomeActivity = MainActivity
