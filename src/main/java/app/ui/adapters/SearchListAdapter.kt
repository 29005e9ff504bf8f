package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.graphics.toArgb
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.R
import helpers.ColorHelper
import theme.ProgressConfigs

/**
 * Lists search strings. Tapping the text reports it, and tapping the end icon removes that entry
 * from items. items is the list object passed in, so the caller's list shrinks too.
 */
class SearchListAdapter(
    private var items: ArrayList<String>,
    private val context: Context,
    private val query: String,
    @JvmField val onItemClick: (item: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        SearchViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.menu_search_list, parent, false
            )
        )

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        viewHolder as SearchViewHolder
        viewHolder.searchText.text = item
        viewHolder.searchText.setOnClickListener { onItemClick(item) }
        viewHolder.endIcon.setOnClickListener { removeAt(position) }

        // In dark mode the text uses dark primary text; otherwise it uses lightText, not the
        // primary light colour.
        val textColor = if (ColorHelper.themeMode == ProgressConfigs.ThemeMode.DARK) {
                ColorHelper.darkPrimaryText
            } else {
                ColorHelper.lightText
            }

        viewHolder.searchText.setTextColor(textColor.toArgb())

        // The end icon and left icon take different tints per theme, so they are set separately.
        val endIconTint =
            if (ColorHelper.themeMode == ProgressConfigs.ThemeMode.DARK) ColorHelper.darkIconTint else ColorHelper.lightSecondaryText

        viewHolder.endIcon.setColorFilter(endIconTint.toArgb())

        val leftIconTint =
            if (ColorHelper.themeMode == ProgressConfigs.ThemeMode.DARK) ColorHelper.darkPrimaryText else ColorHelper.lightIconTint

        viewHolder.leftIcon.setColorFilter(leftIconTint.toArgb())
    }

    class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val leftIcon: ImageView = view.findViewById(R.id.iv_search_left)!!
        val searchText: TextView = view.findViewById(R.id.tv_search)!!
        val endIcon: ImageView = view.findViewById(R.id.iv_search_end)!!

    }

    /**
     * The entry is removed from the list before notifying, so RecyclerView animates just that row.
     * An out-of-range position throws IndexOutOfBoundsException.
     */
    private fun removeAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }
}
