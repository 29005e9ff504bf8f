package app.category.compose

import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView
import kotlin.jvm.internal.Lambda

/**
 * Retry action: reloads when b1.b_2.m accepts the context, otherwise shows the offline content.
 */
class RetryAction(
    @JvmField val view: AMSCategoryComposeView,
    @JvmField val loading: s0.h1_2<Boolean>
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val loading = this.loading
        loading.value = true
        val view = this.view
        val context = view.viewContext
        // viewContext must be non-null here, or the call throws a NullPointerException.
        if (b1.b_2.m(context!!)) {
            val settings = view.settings
            if (settings != null) {
                view.loadCategories(settings)
            }
            val listener = view.listener
            // onRefresh is called even when settings are null and no reload happened.
            if (listener != null) {
                listener.onRefresh()
            }
        } else {
            view.resetView()
            val composeView = view.composeView
            if (composeView != null) {
                val offlineContent = OfflineContent(view)
                composeView.setContent(a1.a_2(-44418984, offlineContent, true))
            }
        }
        // This is reached only if nothing above throws. An exception leaves loading at true.
        loading.value = false
    }
}
