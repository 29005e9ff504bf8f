package app.pager

import android.graphics.Color
import androidx.compose.runtime.Composable
import d0.b_2

class DividerItem(
    private val selectedIndex: Int,
    private val itemCount: Int,
    private val selectedSize: Long,
    private val size: Long
) {

    @Composable
    operator fun invoke(item: b_2, index: Int) {
        // Only the cell at selectedIndex uses selectedSize; the two branches differ in nothing
        // else.
        if (index == selectedIndex) {
            c0.i_2.a(dc.o_2.j(androidx.compose.foundation.c_2.c(
                yh.f0_2.p(androidx.compose.foundation.layout.g_2.n(androidx.compose.ui.e_2.a_2.b, 5f), i0.g_2.a),
                selectedSize
            ), 0.5f, k1.y_2.b(Color.parseColor("#cfcfcf")), k1.s0_2.a))
        } else {
            c0.i_2.a(dc.o_2.j(androidx.compose.foundation.c_2.c(
                yh.f0_2.p(androidx.compose.foundation.layout.g_2.n(androidx.compose.ui.e_2.a_2.b, 5f), i0.g_2.a),
                size
            ), 0.5f, k1.y_2.b(Color.parseColor("#cfcfcf")), k1.s0_2.a))
        }
        // No spacer after the last cell, so spacers sit only between cells.
        if (index != itemCount - 1) {
            yh.f0_2.k(androidx.compose.foundation.layout.f_2.f(androidx.compose.ui.e_2.a_2.b, 2f, 0f, 2))
        }
    }
}
