// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder (not on Maven Central).
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Looks the view up on every call, whereas the library caches views by id.
        return (T) itemView.findViewById(viewId);
    }
}
