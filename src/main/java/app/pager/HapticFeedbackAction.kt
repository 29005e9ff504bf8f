package app.pager

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class HapticFeedbackAction(
    private val haptic: HapticFeedback
) : () -> Unit {
    override fun invoke() {
        // Only the stepper's frame: a tap there gives feedback and changes no count.
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
