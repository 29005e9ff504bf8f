package app.misc

/** Set on MainActivity by whoever starts the splash load; onDataLoaded goes on to home only then. */
class SplashTask
