package app.gradient

/** The name the detail screen gives a background's colour stop. */
typealias GradientColor = model.GradientStop
