// Stands in for the maker's UI library's custom page list (com.appmysite.baselibrary.custompages.
// AMSCustomPageView), which can't be had here: a heading, a message line and the paged rows of
// pages; a tapped row goes to customPageListener.
package com.appmysite.baselibrary.custompages

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import custompage.CustomPage
import custompage.CustomPageListener

class AMSCustomPageView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
  @JvmField var customPageListener: CustomPageListener? = null

  private val titleView = TextView(context).apply {
    textSize = 20f
    setTypeface(typeface, Typeface.BOLD)
    setPadding(padding, padding, padding, padding)
  }
  private val messageView = TextView(context).apply {
    setPadding(padding, padding, padding, padding)
    visibility = View.GONE
  }
  private val adapter = object : PagingDataAdapter<CustomPage, RecyclerView.ViewHolder>(SAME_PAGE) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        TextView(parent.context).apply {
          textSize = 16f
          setPadding(padding, padding, padding, padding)
          layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      val page = getItem(position) ?: return
      (holder.itemView as TextView).text = page.title
      holder.itemView.setOnClickListener { customPageListener?.onCustomPageClicked(page) }
    }
  }

  init {
    orientation = VERTICAL
    addView(titleView)
    addView(messageView)
    addView(RecyclerView(context).also {
      it.layoutManager = LinearLayoutManager(context)
      it.adapter = adapter
    }, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
  }

  fun setTitleHeading(title: String) {
    titleView.text = title
  }

  /** Shows text above the rows, or hides the line for null. */
  fun showMessage(text: String?) {
    messageView.text = text
    messageView.visibility = if (text == null) View.GONE else View.VISIBLE
  }

  suspend fun submitData(pages: PagingData<CustomPage>) = adapter.submitData(pages)

  private val padding get() = (16 * resources.displayMetrics.density).toInt()

  companion object {
    /** The Compose stability marker the app reads. */
    const val STABLE = 0

    private val SAME_PAGE = object : DiffUtil.ItemCallback<CustomPage>() {
      override fun areItemsTheSame(oldItem: CustomPage, newItem: CustomPage) = oldItem.id == newItem.id

      override fun areContentsTheSame(oldItem: CustomPage, newItem: CustomPage) =
          oldItem.title == newItem.title && oldItem.url == newItem.url
    }
  }
}
