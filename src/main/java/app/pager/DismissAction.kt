package app.pager

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class DismissAction(
    private val launcher: HapticFeedback
) : () -> Unit {
    override fun invoke() {
        // Always passes 0 to the launcher and takes no input.
        launcher.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
