package app.image

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import coil.compose.rememberAsyncImagePainter

/** A painter that loads an image address (or a drawable id) and redraws once it is in. */
@Composable
fun rememberImagePainter(data: Any?): Painter = rememberAsyncImagePainter(data)
