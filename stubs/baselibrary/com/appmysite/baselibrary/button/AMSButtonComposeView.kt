// Stands in for the maker's UI library's button (com.appmysite.baselibrary.button.AMSButtonComposeView),
// which can't be had: a Compose button showing its AMSButtonData's text; a tap is the view's click,
// so setOnClickListener and setEnabled work as on any view.
package com.appmysite.baselibrary.button

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import app.ui.button.AMSButtonData

class AMSButtonComposeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
  private val data = mutableStateOf(AMSButtonData())
  private val enabled = mutableStateOf(true)

  init {
    addView(ComposeView(context).apply {
      setContent {
        Button(onClick = { performClick() }, Modifier.fillMaxWidth(), enabled = enabled.value) { Text(data.value.text) }
      }
    })
  }

  fun setData(data: AMSButtonData) {
    this.data.value = data
  }

  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    this.enabled.value = enabled
  }
}
