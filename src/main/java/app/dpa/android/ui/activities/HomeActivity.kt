package app.dpa.android.ui.activities

/** The activity that hosts the screens is MainActivity; screens name it HomeActivity. */
typealias HomeActivity = MainActivity
