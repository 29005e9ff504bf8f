package model

/** One colour of a gradient, at its position from 0 to 100. */
data class GradientStop(val color: String, val position: Float = 0f)
