package app.gradient

/** A gradient's colour stop: a hex colour at a position from 0 to 1. */
class GradientColor {
  var color = "#000000"
  var position = 0f
}
