package app.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics

/** Marks a list row or grid cell as one item: accessibility reads its texts together. */
fun Modifier.itemContainer(): Modifier = semantics(mergeDescendants = true) {}
