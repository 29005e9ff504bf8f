/*
 * Forwards a click on a blog row to a callback, handing it the blog the listener was built with.
 * Both values are null-checked on every click, so a null callback or blog throws
 * NullPointerException only when the row is tapped, not when the listener is built.
 */
package app.ui.adapters;

import android.view.View;

import app.dpa.android.network.models.asyncDashboard.Value;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BlogClickListener implements View.OnClickListener {
    /**
     * A kind of 0 and any other value behave the same; the kind only changes the parameter name
     * reported if a null check fails.
     */
    public final int kind;
    public final Function1 onBlogSelected;
    public final Value blog;

    public BlogClickListener(Function1 onBlogSelected, Value value, int kind) {
        this.kind = kind;
        this.onBlogSelected = onBlogSelected;
        this.blog = value;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Value value = this.blog;
        Function1 onBlogSelected = this.onBlogSelected;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(onBlogSelected, "$onBlogSelected");
                Intrinsics.checkNotNullParameter(value, "$blog");
                onBlogSelected.invoke(value);
                return;
            default:
                int stability = ProductAdapter.ProductViewHolder.STABILITY;
                Intrinsics.checkNotNullParameter(onBlogSelected, "$onBlogSelected");
                Intrinsics.checkNotNullParameter(value, "$recentBlog");
                onBlogSelected.invoke(value);
                return;
        }
    }
}
