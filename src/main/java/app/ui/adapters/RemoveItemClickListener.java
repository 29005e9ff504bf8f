/*
 * Deletes one entry from a search suggestions list, saves the shortened list to the ApiData store
 * that matches the adapter's query type, then refreshes the adapter. "product", "post" and "page"
 * each have their own save call. Every other query goes to recent searches, including one whose
 * hash matches a case but whose text does not.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.View;

import app.dpa.android.network.ApiData;

import kotlin.jvm.internal.Intrinsics;

public final class RemoveItemClickListener implements View.OnClickListener {
    public final SearchListAdapter adapter;
    public final int position;

    public RemoveItemClickListener(SearchListAdapter searchListAdapter, int position) {
        this.adapter = searchListAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        SearchListAdapter searchListAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(searchListAdapter, "this$0");
        // Removes by the position captured when the listener was made, and does so before saving,
        // so the stored list no longer contains the entry.
        searchListAdapter.items.remove(position);
        String query = searchListAdapter.query;
        // A string switch: the hash narrows the case and equals confirms it, so only exact text
        // picks a branch.
        int hashCode = query.hashCode();
        Context context = searchListAdapter.context;
        if (hashCode == -309474065) {
            if (query.equals("product")) {
                if (ApiData.instance == null) {
                    ApiData.instance = new ApiData();
                }
                Intrinsics.checkNotNull(ApiData.instance);
                ApiData.instance.saveRecentProducts(context, searchListAdapter.items);
                searchListAdapter.refresh();
                return;
            }
        } else if (hashCode != 3433103) {
            if (hashCode == 3446944 && query.equals("post")) {
                if (ApiData.instance == null) {
                    ApiData.instance = new ApiData();
                }
                Intrinsics.checkNotNull(ApiData.instance);
                ApiData.instance.saveRecentPosts(context, searchListAdapter.items);
                searchListAdapter.refresh();
                return;
            }
        } else if (query.equals("page")) {
            if (ApiData.instance == null) {
                ApiData.instance = new ApiData();
            }
            Intrinsics.checkNotNull(ApiData.instance);
            ApiData.instance.saveRecentPages(context, searchListAdapter.items);
            searchListAdapter.refresh();
            return;
        }
        // Fallback for any other query; the ApiData singleton is created on first use, as in the
        // branches above.
        if (ApiData.instance == null) {
            ApiData.instance = new ApiData();
        }
        Intrinsics.checkNotNull(ApiData.instance);
        ApiData.instance.saveRecentSearches(context, searchListAdapter.items);
        searchListAdapter.refresh();
    }
}
