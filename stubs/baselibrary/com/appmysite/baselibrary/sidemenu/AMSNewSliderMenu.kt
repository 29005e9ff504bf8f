// Stands in for the maker's UI library's slide-in side menu (com.appmysite.baselibrary.sidemenu.AMSNewSliderMenu),
// which can't be had here: a panel over the screen with the app's title, the primary menu, the
// secondary menu and the version, drawn with the app's sidemenu.SideMenuAdapter rows. An entry with
// sub-items expands in place (unless it is read-only); any other entry goes to sideMenuListener.
package com.appmysite.baselibrary.sidemenu

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.CartItemClickListener
import model.CartItem
import sidemenu.CartItemActionListener
import sidemenu.CartItemPresenter
import sidemenu.SideMenuAdapter
import sidemenu.SideMenuItemSelectedClosed
import sidemenu.SideMenuItemSelectedOpen
import sidemenu.SideMenuListener
import sidemenu.SideMenuState
import sidemenu.SideMenuView

class AMSNewSliderMenu(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), SideMenuView {
  var sideMenuListener: SideMenuListener? = null

  /** What the menu shows; setting it draws the menu anew. */
  var amsComposeSideMenuValue = SideMenuState()
    set(value) {
      field = value
      titleView.text = value.titleName
      versionView.text = value.appVersion
      primaryAdapter.items = visible(value.menuItems)
      secondaryAdapter.items = visible(value.secondaryItems)
      primaryAdapter.notifyDataSetChanged()
      secondaryAdapter.notifyDataSetChanged()
    }

  val isOpen get() = visibility == View.VISIBLE

  private val titleView = TextView(context).apply { textSize = 18f; setPadding(dp(16), dp(24), dp(16), dp(12)) }
  private val versionView = TextView(context).apply { textSize = 12f; setPadding(dp(16), dp(12), dp(16), dp(16)) }
  private val primaryAdapter = adapter(true)
  private val secondaryAdapter = adapter(false)

  init {
    visibility = View.GONE
    addView(View(context).apply { setBackgroundColor(0x66000000); setOnClickListener { close() } }, LayoutParams(-1, -1))
    val panel = LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      setBackgroundColor(Color.WHITE)
      isClickable = true
      addView(titleView)
      addView(list(primaryAdapter))
      addView(View(context).apply { setBackgroundColor(0xFFE3E3E3.toInt()) }, LinearLayout.LayoutParams(-1, dp(1)))
      addView(list(secondaryAdapter))
      addView(versionView)
    }
    addView(panel, LayoutParams(dp(280), -1, Gravity.START))
  }

  fun open() {
    visibility = View.VISIBLE
  }

  fun close() {
    visibility = View.GONE
  }

  override fun setVersion(version: String) {
    amsComposeSideMenuValue = amsComposeSideMenuValue.apply { appVersion = version }
  }

  override fun setTitleName(titleName: String) {
    amsComposeSideMenuValue = amsComposeSideMenuValue.apply { this.titleName = titleName }
  }

  override fun setAMSSideMenuListener(list: SideMenuListener) {
    sideMenuListener = list
  }

  /**
   * A leaf goes straight to sideMenuListener; a parent's tap goes through CartItemClickListener's
   * side menu kind, which expands it, or, when it is read-only, opens it as a leaf.
   */
  private fun adapter(primary: Boolean): SideMenuAdapter {
    val selected = if (primary) SideMenuItemSelectedOpen(this) else SideMenuItemSelectedClosed(this)
    val presenter = CartItemPresenter { parent ->
      parent.expanded = !parent.expanded
      amsComposeSideMenuValue = amsComposeSideMenuValue
    }
    presenter.listener = CartItemActionListener { selected(it) }
    return SideMenuAdapter(ArrayList(), amsComposeSideMenuValue, false, context, selected) { parent ->
      CartItemClickListener(2, presenter, parent).onClick(this)
    }
  }

  /** The entries in order, each expanded one followed by its sub-items. */
  private fun visible(items: List<CartItem>): List<CartItem> =
      items.flatMap { listOf(it) + if (it.expanded) visible(it.subItems.orEmpty()) else emptyList() }

  private fun list(adapter: SideMenuAdapter) =
      RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        this.adapter = adapter
        isNestedScrollingEnabled = false
      }

  private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
