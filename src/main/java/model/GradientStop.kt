package model

/** One colour of a gradient, at its position from 0 to 100. */
data class GradientStop(var color: String = "#000000", var position: Float = 0f)
