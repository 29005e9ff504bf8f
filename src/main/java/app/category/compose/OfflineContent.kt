/*
 * Shows the no-network picture and notice in the view's text colour and style, then either a retry
 * button or a spinner. One remembered flag decides which of the two appears.
 */
package app.category.compose

import androidx.compose.foundation.Image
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.cart.utils.ImageResources
import app.dpa.android.R
import com.appmysite.baselibrary.tagsCat.AMSCategoryComposeView

/**
 * What the category list shows offline: the no-network picture, a notice and a retry button
 * (RetryAction), with a spinner while the retry runs.
 */
internal class OfflineContent(private val view: AMSCategoryComposeView) {
  @Composable
  fun invoke() {
    // The flag survives recomposition and starts false, so the button shows first. The same state
    // object goes to RetryAction, so anything RetryAction sets on it swaps the button for the
    // spinner.
    val loading = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Image(painterResource(ImageResources.noNetworkImage()), null)
      Text(stringResource(R.string.network_offline), color = view.textColor, style = view.textStyle)
      // This is read during composition, so a change to loading.value recomposes this branch.
      // While it is true no button exists, so no second retry can be tapped.
      if (loading.value) {
        CircularProgressIndicator(Modifier.padding(16.dp))
      } else {
        Button(onClick = RetryAction(view, loading), modifier = Modifier.padding(16.dp)) { Text("Retry") }
      }
    }
  }
}
