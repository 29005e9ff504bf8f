/*
 * RecyclerView adapter that shows each CartItem as Compose content inside an inflated item layout.
 * The adapter holds the menu state, the selectable flag, the typography and two click callbacks,
 * and hands itself plus the item to SideMenuItemContent. SideMenuItemTapAction routes items with
 * sub-items to onParentItemClicked and the rest to onRecyclerItemClicked.
 */
package sidemenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Typography
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.R
import model.CartItem

class SideMenuAdapter(
    items: ArrayList<CartItem>,
    val menu: SideMenuState,
    val isSelectable: Boolean,
    context: Context,
    val onRecyclerItemClicked: (CartItem) -> Unit,
    val onParentItemClicked: (CartItem) -> Unit
) : RecyclerView.Adapter<SideMenuAdapter.SideMenuViewHolder>() {

    /**
     * Replacing this list does not refresh the view by itself; getItemCount and onBindViewHolder
     * read whatever list is current.
     */
    var items: List<CartItem> = items

    /**
     * Sets three text styles of 14, 12 and 10 sp, each with regular and bold font weights; the
     * other Typography styles keep their defaults.
     */
    val amsTypography = Typography(
        h1 = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily(
                Font(resId = R.font.axiforma_regular, weight = FontWeight.Normal),
                Font(resId = R.font.axiforma_bold, weight = FontWeight.Bold),
            ),
        ),
        h2 = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily(
                Font(resId = R.font.axiforma_regular, weight = FontWeight.Normal),
                Font(resId = R.font.axiforma_bold, weight = FontWeight.Bold),
            ),
        ),
        h3 = TextStyle(
            fontSize = 10.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily(
                Font(resId = R.font.axiforma_regular, weight = FontWeight.Normal),
                Font(resId = R.font.axiforma_bold, weight = FontWeight.Bold),
            ),
        )
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SideMenuViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false so that the RecyclerView, not the inflater, attaches the view.
        val view = inflater.inflate(R.layout.ams_menu_compose_view_item, parent, false)
        return SideMenuViewHolder(view)
    }

    override fun onBindViewHolder(holder: SideMenuViewHolder, position: Int) {
        val item = items[position]
        // Each bind replaces the composition, so a recycled holder shows the new item.
        holder.composeView.setContent {
            SideMenuItemContent(this, item)
        }
    }

    override fun getItemCount(): Int = items.size

    class SideMenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The assertion throws when the holder is created if the layout lacks cv_item.
         */
        val composeView: ComposeView = view.findViewById<ComposeView>(R.id.cv_item)!!
    }
}
