/*
 * Forwards a tap on an image to a two-argument callback, passing the image's position boxed as an
 * Integer and the whole image list. The callback and list are null-checked at tap time and throw
 * NullPointerException if missing.
 */
package app.ui.adapters;

import android.view.View;

import java.util.ArrayList;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ImageClickListener implements View.OnClickListener {
    public final Function2 onImageClicked;
    public final int position;
    public final ArrayList list;

    public ImageClickListener(Function2 function, int position, ArrayList arrayList) {
        this.onImageClicked = function;
        this.position = position;
        this.list = arrayList;
    }

    @Override
    public final void onClick(View view) {
        Function2 function = this.onImageClicked;
        Intrinsics.checkNotNullParameter(function, "$onImageClicked");
        ArrayList arrayList = this.list;
        Intrinsics.checkNotNullParameter(arrayList, "$list");
        function.invoke(Integer.valueOf(this.position), arrayList);
    }
}
