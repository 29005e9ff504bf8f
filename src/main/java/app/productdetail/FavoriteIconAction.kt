package app.productdetail

import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.dpa.android.R

class FavoriteIconAction(
    val imageView: ImageView,
    val fragment: DashboardFragment,
) : (Boolean) -> Unit {

    override fun invoke(isFavorite: Boolean) {
        // Only sets the filled heart. False leaves whatever drawable is already shown.
        if (isFavorite) {
            imageView.setImageDrawable(
                ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_heart),
            )
        }
    }
}
