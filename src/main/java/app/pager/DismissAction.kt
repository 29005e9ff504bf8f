package app.pager

import q1.a_2

class DismissAction(
    private val launcher: a_2
) : () -> Unit {
    override fun invoke() {
        // Always passes 0 to the launcher and takes no input.
        launcher.a(0)
    }
}
