package app.productdetail

import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.dpa.android.R

class FavoriteIconAction(
    val imageView: ImageView,
    val fragment: DashboardFragment,
) : (Boolean) -> Unit {

    override fun invoke(isFavorite: Boolean) {
        // The red heart for a favourite, the plain one otherwise.
        imageView.setImageDrawable(
            ContextCompat.getDrawable(fragment.requireContext(), if (isFavorite) R.drawable.ic_heart_red else R.drawable.ic_heart),
        )
    }
}
