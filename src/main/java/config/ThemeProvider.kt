package config

import theme.ThemeColors

/** Gives the theme in use. */
object ThemeProvider {
  fun current() = ThemeColors
}
