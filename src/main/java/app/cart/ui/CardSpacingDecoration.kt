/*
 * Spaces and paints cards in a two-column RecyclerView grid. getItemOffsets splits a fixed gutter
 * between neighbouring cells, adds a top gap from the second row on, and mirrors the sides for
 * right-to-left layouts. onDraw paints a filled, then stroked, rounded rectangle behind each
 * attached child. The paints, rect and path are built once per instance and reused on every draw.
 */
package app.cart.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.compose.ui.graphics.toArgb
import androidx.recyclerview.widget.RecyclerView
import app.misc.ColorHelper
import app.misc.ThemeMode

/**
 * The default border colour is read from ColorHelper at construction: the dark border when the
 * theme mode is DARK, the light one otherwise, converted to an ARGB int.
 */
class CardSpacingDecoration(
    cornerRadius: Float = 10f,
    backgroundColor: Int = Color.LTGRAY,
    borderColor: Int = (
            ThemeMode.DARK.takeIf {
                ColorHelper.themeMode == ThemeMode.DARK
            }?.let { ColorHelper.darkBorderColor } ?: ColorHelper.lightBorderColor
        ).toArgb(),
    borderThickness: Float = 4f,
    tablet: Boolean = false
) : RecyclerView.ItemDecoration() {


    // Gutter in pixels between columns and between rows; tablets use the narrower 17.
    private val gridSpacing: Int = if (tablet) 17 else 25
    private val columnCount: Int = 2

    private val backgroundPaint = Paint().apply {
        color = backgroundColor
        style = Paint.Style.FILL
    }

    private val borderPaint = Paint().apply {
        color = borderColor
        style = Paint.Style.STROKE
        strokeWidth = borderThickness
    }

    private val roundedCornerRadius = cornerRadius

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition = parent.getChildAdapterPosition(view)

        // Column comes from the adapter position alone, so positions 0, 2 and 4 fall in column 0.
        val column = adapterPosition % columnCount

        // Mirror the horizontal offsets for right-to-left layouts.
        if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            // Same split as the left-to-right branch with left and right swapped, so column 0
            // keeps its outer edge flush on the right.
            outRect.right = gridSpacing * column / columnCount
            outRect.left = gridSpacing - gridSpacing * (column + 1) / columnCount

            if (adapterPosition >= columnCount) {
                outRect.top = gridSpacing
            }
        } else {
            // Integer division splits the gutter: with 25, column 0 gets left 0 and right
            // 25-12=13, column 1 gets left 12 and right 0, so the gap between cards is 25 and the
            // outer edges stay flush.
            outRect.left = gridSpacing * column / columnCount
            outRect.right = gridSpacing - gridSpacing * (column + 1) / columnCount

            // Only rows after the first get a top gap, so the first row sits flush with the top.
            if (adapterPosition >= columnCount) {
                outRect.top = gridSpacing
            }
        }
    }

    private val itemRect = RectF()
    private val borderPath = Path()

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)

            val layoutParams = child.layoutParams as RecyclerView.LayoutParams

            // The card outline covers the child plus its margins.
            itemRect.set(
                (child.left - layoutParams.leftMargin).toFloat(),
                (child.top - layoutParams.topMargin).toFloat(),
                (child.right + layoutParams.rightMargin).toFloat(),
                (child.bottom + layoutParams.bottomMargin).toFloat()
            )

            // The path is reused, so it is cleared first; otherwise outlines from earlier children
            // would be drawn again.
            borderPath.reset()
            borderPath.addRoundRect(
                itemRect,
                roundedCornerRadius,
                roundedCornerRadius,
                Path.Direction.CW
            )
            // Fill first so the stroke lands on top; the stroke is centred on the outline, so half
            // its thickness falls outside the rect.
            canvas.drawPath(borderPath, backgroundPaint)
            canvas.drawPath(borderPath, borderPaint)

        }
    }


}
