package com.appmysite.baselibrary.titlebar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.titlebar.TitleBarListener

/**
 * Stands in for the maker's UI library's title bar: a left button (back or menu), and the right
 * items (wishlist, cart with its count badge) that report taps to the screen's listener. Only the
 * members the product detail screen calls.
 */
class AMSTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

  enum class ButtonType { BACK, MENU, NONE }

  enum class TitleBarAction { WISH, CART }

  private var listener: TitleBarListener? = null
  private var leftButton = ButtonType.NONE
  private val density = resources.displayMetrics.density
  private val left = ImageView(context)
  private val actions = LinearLayout(context)
  private val cart = ImageView(context)
  private val cartCount = TextView(context)
  private val cartBox = FrameLayout(context)

  /** The wishlist item's icon; it shows while the bar has the wishlist item. */
  val ivWish: ImageView? = ImageView(context)

  init {
    orientation = HORIZONTAL
    gravity = Gravity.CENTER_VERTICAL
    val size = (48 * density).toInt()
    left.contentDescription = "back"
    left.setImageResource(android.R.drawable.ic_menu_revert)
    left.setOnClickListener { listener?.setupTitleBar(leftButton) }
    left.visibility = GONE
    addView(left, LayoutParams(size, size))
    addView(View(context), LayoutParams(0, size, 1f))
    actions.orientation = HORIZONTAL
    addView(actions, LayoutParams(LayoutParams.WRAP_CONTENT, size))
    cart.contentDescription = "cart"
    cart.setImageResource(android.R.drawable.ic_menu_agenda)
    cartCount.setTextColor(Color.WHITE)
    cartCount.setBackgroundColor(Color.RED)
    cartCount.textSize = 10f
    cartCount.visibility = GONE
    cartBox.addView(cart, FrameLayout.LayoutParams(size, size))
    cartBox.addView(cartCount, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP))
    cartBox.setOnClickListener { listener?.onTitleBarClick(TitleBarAction.CART) }
    ivWish?.contentDescription = "wishlist"
    ivWish?.setOnClickListener { listener?.onTitleBarClick(TitleBarAction.WISH) }
  }

  fun setTitleBarListener(listener: TitleBarListener) {
    this.listener = listener
  }

  fun setLeftButton(button: ButtonType) {
    leftButton = button
    left.visibility = if (button == ButtonType.NONE) GONE else VISIBLE
    left.setImageResource(if (button == ButtonType.MENU) android.R.drawable.ic_menu_sort_by_size else android.R.drawable.ic_menu_revert)
  }

  /** Shows these items on the right, in this order. */
  fun setRightButton(items: List<TitleBarAction>) {
    actions.removeAllViews()
    val size = (48 * density).toInt()
    items.forEach { item ->
      actions.addView(if (item == TitleBarAction.WISH) ivWish else cartBox, LayoutParams(size, size))
    }
  }

  fun setCartIcon(icon: Int) {
    cart.setImageResource(icon)
  }

  /** The cart badge's visibility (a View visibility) and text. */
  fun setCartCount(visibility: Int, count: String) {
    cartCount.visibility = visibility
    cartCount.text = count
  }

  fun setActionsVisibility(visibility: Int) {
    actions.visibility = visibility
  }

  /** Room above the bar for the status bar, in pixels. */
  fun setStatusHeight(height: Float) {
    setPadding(paddingLeft, height.toInt(), paddingRight, paddingBottom)
  }

  fun setBarVisibility(visibility: Int) {
    this.visibility = visibility
  }
}
