/*
 * The two theme modes, and ColorHelper picks dark colours only for DARK.
 */
package app.misc

enum class ThemeMode {
  LIGHT,
  DARK,
}
