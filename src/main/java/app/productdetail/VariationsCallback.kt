/*
 * Builds the attribute list on the product detail screen. Each row gets its translated name and a
 * Compose view that draws the options through ProductDetailFragment.renderAttributes. The adapter
 * is kept on the fragment, and an empty list hides the section.
 */
package app.productdetail

import android.view.View
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.LinearLayoutManager
import app.dpa.android.R
import app.dpa.android.network.models.asyncDashboard.Attribute
import base.SimpleListAdapter
import theme.Translator

/** Lists the attributes a variable product's variations differ in, each with its option chips. */
class VariationsCallback(private val fragment: ProductDetailFragment) : (ArrayList<Attribute>) -> Unit {
  override fun invoke(attributes: ArrayList<Attribute>) {
    // The answer may arrive after the view is gone, and then nothing is touched.
    if (fragment.view == null) return
    fragment.attributeAdapter = SimpleListAdapter(R.layout.layout_item_attribute, attributes, false) { view: View, attribute: Attribute, _: Int ->
      val name = view.findViewById<TextView>(R.id.tv_attribute_name)!!
      Translator.translate(attribute.name.toString()) { name.text = it }
      view.findViewById<ComposeView>(R.id.compose_attribute_options)!!.setContent {
        ProductDetailFragment.renderAttributes(fragment, attribute)
      }
    }
    val list = fragment.binding.rvAttributes
    list.layoutManager = LinearLayoutManager(fragment.requireContext())
    list.adapter = fragment.attributeAdapter
    list.visibility = if (attributes.isEmpty()) View.GONE else View.VISIBLE
  }
}
