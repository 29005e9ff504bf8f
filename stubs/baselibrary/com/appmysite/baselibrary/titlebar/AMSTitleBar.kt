// Stands in for the maker's UI library's screen title bar (com.appmysite.baselibrary.titlebar.AMSTitleBar),
// which can't be had here: a status-bar spacer over a row of the left button (menu or back), the
// screen's title and the right-hand actions (the cart with its item-count badge), each tap handed to
// the screen's listener.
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

class AMSTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
  enum class LeftButtonType { BACK, MENU, NONE }

  /** The name the product detail screen gives the left button's kinds. */
  typealias ButtonType = LeftButtonType

  /** The right-hand actions; screens may dispatch on their order. */
  enum class TitleBarAction { SEARCH, WISH, SHARE, CART, ACCOUNT }

  /** The name the order details screen gives the right-hand actions. */
  typealias MenuItem = TitleBarAction

  interface TitleBarListener {
    fun onTitleBarAction(leftButton: LeftButtonType)

    fun onTitleBarClick(action: TitleBarAction?)
  }

  private var listener: TitleBarListener? = null
  private val statusSpace = View(context)
  private val bar = LinearLayout(context)
  private val leftButton = ImageView(context)
  private val title = TextView(context)
  private val actions = LinearLayout(context)
  private val cartBadge = TextView(context)
  private var cartIcon: ImageView? = null

  /** The wishlist action's icon; it is on the bar while the bar shows the wishlist action. */
  val ivWish: ImageView? = ImageView(context)

  init {
    orientation = VERTICAL
    setBackgroundColor(Color.WHITE)
    addView(statusSpace, LayoutParams(LayoutParams.MATCH_PARENT, 0))
    bar.gravity = Gravity.CENTER_VERTICAL
    bar.setPadding(dp(8), dp(8), dp(8), dp(8))
    addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    leftButton.visibility = View.GONE
    bar.addView(leftButton, LayoutParams(dp(40), dp(40)))
    title.textSize = 18f
    title.setTextColor(Color.BLACK)
    title.setPadding(dp(8), 0, dp(8), 0)
    title.maxLines = 1
    bar.addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    bar.addView(actions, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    cartBadge.textSize = 10f
    cartBadge.setTextColor(Color.WHITE)
    cartBadge.setBackgroundColor(0xFFE53935.toInt())
    cartBadge.setPadding(dp(4), 0, dp(4), 0)
    cartBadge.visibility = View.GONE
  }

  private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

  private fun label(name: String) = name.lowercase().replaceFirstChar { it.uppercase() }

  fun setTitleBarListener(listener: TitleBarListener) {
    this.listener = listener
  }

  fun setTitleBarHeading(heading: CharSequence) {
    title.text = heading
  }

  /** The height in pixels of the space kept above the bar for the status bar. */
  fun setStatusHeight(height: Float) {
    statusSpace.layoutParams = statusSpace.layoutParams.apply { this.height = height.toInt() }
  }

  fun setBarVisibility(visibility: Int) {
    bar.visibility = visibility
  }

  fun setActionsVisibility(visibility: Int) {
    actions.visibility = visibility
  }

  fun setLeftButton(type: LeftButtonType) {
    leftButton.visibility = if (type == LeftButtonType.NONE) View.GONE else View.VISIBLE
    leftButton.setImageResource(if (type == LeftButtonType.MENU) R.drawable.ic_menu else R.drawable.ic_back)
    leftButton.contentDescription = label(type.name)
    leftButton.setOnClickListener { listener?.onTitleBarAction(type) }
  }

  /** One icon a given action, in the given order; the cart's carries the badge. */
  fun setRightButton(items: List<TitleBarAction>) {
    actions.removeAllViews()
    (cartBadge.parent as? FrameLayout)?.removeView(cartBadge)
    (ivWish?.parent as? FrameLayout)?.removeView(ivWish)
    cartIcon = null
    for (action in items) {
      val icon = if (action == TitleBarAction.WISH) ivWish!! else ImageView(context)
      icon.setImageResource(
          when (action) {
            TitleBarAction.WISH -> R.drawable.ic_heart
            TitleBarAction.CART -> R.drawable.ic_cart
            TitleBarAction.ACCOUNT -> R.drawable.ic_nav_account
            else -> R.drawable.ams_ic_action
          })
      icon.contentDescription = label(action.name)
      val cell = FrameLayout(context)
      cell.addView(icon, FrameLayout.LayoutParams(dp(32), dp(32), Gravity.CENTER))
      cell.setOnClickListener { listener?.onTitleBarClick(action) }
      if (action == TitleBarAction.CART) {
        cartIcon = icon
        cell.addView(cartBadge, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
      }
      actions.addView(cell, LayoutParams(dp(44), dp(44)))
    }
  }

  /** The cart badge: its visibility (View.VISIBLE or View.GONE) and the count it shows. */
  fun setCartCount(visibility: Int, count: String) {
    cartBadge.visibility = visibility
    cartBadge.text = count
  }

  fun setCartIcon(icon: Int) {
    cartIcon?.setImageResource(icon)
  }
}
