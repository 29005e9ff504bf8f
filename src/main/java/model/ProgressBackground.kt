package model

/** A background set in the app builder: the stops of a gradient at an angle (one stop: a plain colour). */
data class ProgressBackground(val stops: List<GradientStop>?, val angle: Float = 0f)
