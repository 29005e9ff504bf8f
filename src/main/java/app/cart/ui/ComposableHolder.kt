/*
 * Holds a composable content lambda that renders nothing, for use as an empty slot.
 */
package app.cart.ui

import androidx.compose.runtime.Composable

internal object ComposableHolder {
    val contentLambda: @Composable () -> Unit = {}
}
