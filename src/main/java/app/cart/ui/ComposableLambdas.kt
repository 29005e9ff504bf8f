/*
 * Keeps shared composable lambdas: two that emit no UI at all and one that shows the empty-state
 * image centred in the available space.
 */
package app.cart.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.cart.utils.ImageResources

object ComposableLambdas {
    val contentLambda: @Composable () -> Unit = {}
    val EmptyImageContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier.Companion.fillMaxSize()
        ) {
            // The image keeps a fixed 218 by 119.8 dp size and stays centred inside a box that
            // fills its parent, whatever the parent's size.
            Image(
                painter = painterResource(ImageResources.emptyImage()),
                contentDescription = "",
                modifier = Modifier.Companion
                    .align(Alignment.Companion.Center)
                    .width(218.dp)
                    .height(119.8f.dp)
            )
        }
    }

    /**
     * Another empty body like contentLambda; invoking it draws nothing.
     */
    val ComposableLambdaBody: @Composable () -> Unit = {

    }


}
