package app.category.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView

/**
 * What the category list shows offline: a notice and a retry button (RetryAction), with a spinner
 * while the retry runs.
 */
internal class OfflineContent(private val view: AMSCategoryComposeView) {
  @Composable
  fun invoke() {
    val loading = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Text("No internet connection", color = view.textColor, style = view.textStyle)
      if (loading.value) {
        CircularProgressIndicator(Modifier.padding(16.dp))
      } else {
        Button(onClick = RetryAction(view, loading), modifier = Modifier.padding(16.dp)) { Text("Retry") }
      }
    }
  }
}
