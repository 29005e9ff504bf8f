package s0

/** The obfuscated name of Compose's MutableState (see the notes on app/cart/ui). */
typealias h1_2<T> = androidx.compose.runtime.MutableState<T>
