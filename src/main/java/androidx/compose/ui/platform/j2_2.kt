// The shrunk name (j2_2.l) under which the order details screen builds its Retrofit service from a
// context; the app builds it with ApiClient.create.
package androidx.compose.ui.platform

import android.content.Context
import app.network.ApiClient

object j2_2 {
  fun l(holder: Context): Any = ApiClient.create(holder)
}
