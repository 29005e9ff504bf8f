/*
 * On a timeout click, logs the event and forwards it to the view's listener. With no listener it
 * does nothing.
 */
package app.category.compose

import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView
import kotlin.jvm.internal.Lambda
import app.misc.Logger as BaseLogger

class TimeOutClickAction(
    @JvmField val view: AMSCategoryComposeView
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val view = this.view
        if (view.listener != null) {
            BaseLogger.log("Base Library", "On Time Out clicked")
            // The listener is read a second time after the null check, and the !! relies on it not
            // having changed in between.
            val listener = view.listener
            listener!!.onTimeOutClicked()
        }
    }
}
