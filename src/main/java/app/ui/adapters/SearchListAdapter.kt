package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dpa.android.R
import helpers.ColorHelper
import helpers.ProgressConfigs

/**
 * Lists search strings. Tapping the text reports it, and tapping the end icon removes that entry
 * from items. items is the list object passed in, so the caller's list shrinks too.
 */
class SearchListAdapter(
    private var items: ArrayList<String>,
    private val context: Context,
    private val query: String,
    private val onItemSelected: (item: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun e(parent: RecyclerView): RecyclerView.ViewHolder =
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
        viewHolder.searchText.setOnClickListener { onItemSelected(item) }
        viewHolder.endIcon.setOnClickListener { removeAt(position) }

        // In dark mode the text uses dark primary text; otherwise it uses lightText, not the
        // primary light colour.
        val textColor = if (ColorHelper.themeMode == ProgressConfigs.ThemeMode.DARK) {
                ColorHelper.darkPrimaryText
            } else {
                ColorHelper.lightText
            }

        viewHolder.searchText.setTextColor(k1.y_2.i(textColor))

        // The end icon and left icon take different tints per theme, so they are set separately.
        val endIconTint =
            if (ColorHelper.themeMode == ProgressConfigs.ThemeMode.DARK) ColorHelper.darkIconTint else ColorHelper.lightSecondaryText

        viewHolder.endIcon.setColorFilter(k1.y_2.i(endIconTint))

        val leftIconTint =
            if (ColorHelper.themeMode == ProgressConfigs.ThemeMode.DARK) ColorHelper.darkPrimaryText else ColorHelper.lightIconTint

        viewHolder.leftIcon.setColorFilter(k1.y_2.i(leftIconTint))
    }

    class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val leftIcon: ImageView = view.findViewById(R.id.iv_search_left)
        val searchText: TextView = view.findViewById(R.id.tv_search)
        val endIcon: ImageView = view.findViewById(R.id.iv_search_end)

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
