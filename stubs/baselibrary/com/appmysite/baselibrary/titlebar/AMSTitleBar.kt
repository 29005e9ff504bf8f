// Stands in for the maker's UI library's screen title bar (com.appmysite.baselibrary.titlebar.AMSTitleBar),
// which can't be had here: a left button (menu or back), the screen's title and the right-hand
// actions (the wishlist, the cart with its item-count badge), each tap handed to the screen's
// listener; a screen may hide the bar or its actions and leave room for the status bar above it.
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
import app.dpa.android.R

class AMSTitleBar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
  enum class LeftButtonType { BACK, MENU, NONE }

  /** The name the product detail screen gives the left button's kinds. */
  typealias ButtonType = LeftButtonType

  enum class TitleBarAction { WISH, CART }

  interface TitleBarListener {
    fun onLeftButtonClick(type: LeftButtonType)

    fun onTitleBarClick(action: TitleBarAction?)
  }

  private var listener: TitleBarListener? = null
  private var leftType = LeftButtonType.NONE
  private val leftButton = ImageView(context)
  private val title = TextView(context)
  private val cart = FrameLayout(context)
  private val cartBadge = TextView(context)
  private val cartIcon = ImageView(context)
  private val actions = LinearLayout(context)

  /** The wishlist action's icon; it shows while the actions hold the wishlist. */
  val ivWish: ImageView? = ImageView(context)

  init {
    orientation = HORIZONTAL
    gravity = Gravity.CENTER_VERTICAL
    setPadding(dp(8), dp(8), dp(8), dp(8))
    setBackgroundColor(Color.WHITE)
    leftButton.setOnClickListener { listener?.onLeftButtonClick(leftType) }
    leftButton.visibility = View.GONE
    addView(leftButton, LayoutParams(dp(40), dp(40)))
    title.textSize = 18f
    title.setTextColor(Color.BLACK)
    title.setPadding(dp(8), 0, dp(8), 0)
    addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    cart.addView(cartIcon.apply { setImageResource(R.drawable.ic_cart); contentDescription = "Cart" },
        FrameLayout.LayoutParams(dp(32), dp(32), Gravity.CENTER))
    cartBadge.textSize = 10f
    cartBadge.setTextColor(Color.WHITE)
    cartBadge.setBackgroundColor(0xFFE53935.toInt())
    cartBadge.setPadding(dp(4), 0, dp(4), 0)
    cartBadge.visibility = View.GONE
    cart.addView(cartBadge, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
    cart.visibility = View.GONE
    cart.setOnClickListener { listener?.onTitleBarClick(TitleBarAction.CART) }
    ivWish?.visibility = View.GONE
    ivWish?.contentDescription = "Wishlist"
    ivWish?.setOnClickListener { listener?.onTitleBarClick(TitleBarAction.WISH) }
    actions.addView(ivWish, LayoutParams(dp(44), dp(44)))
    actions.addView(cart, LayoutParams(dp(44), dp(44)))
    addView(actions, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
  }

  fun setTitleBarListener(listener: TitleBarListener) {
    this.listener = listener
  }

  fun setTitleHeading(heading: String) {
    title.text = heading
  }

  fun setLeftButton(type: LeftButtonType) {
    leftType = type
    leftButton.visibility = if (type == LeftButtonType.NONE) View.GONE else View.VISIBLE
    leftButton.setImageResource(if (type == LeftButtonType.MENU) R.drawable.ic_menu else R.drawable.ic_back)
    leftButton.contentDescription = if (type == LeftButtonType.MENU) "Menu" else "Back"
  }

  /** The actions shown at the right. */
  fun setRightButton(actions: List<TitleBarAction>) {
    cart.visibility = if (TitleBarAction.CART in actions) View.VISIBLE else View.GONE
    ivWish?.visibility = if (TitleBarAction.WISH in actions) View.VISIBLE else View.GONE
  }

  fun setCartIcon(icon: Int) {
    cartIcon.setImageResource(icon)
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

  /** The cart badge: its visibility (View.VISIBLE or View.GONE) and the count it shows. */
  fun setCartCount(visibility: Int, count: String) {
    cartBadge.visibility = visibility
    cartBadge.text = count
  }

  private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
