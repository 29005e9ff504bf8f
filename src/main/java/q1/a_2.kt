package q1

/** The obfuscated name of Compose's HapticFeedback; its a(type) is performHapticFeedback (see app/cart/ui/CardNames.kt). */
typealias a_2 = androidx.compose.ui.hapticfeedback.HapticFeedback
