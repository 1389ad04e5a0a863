package com.telvovan.ui.expandable;

import android.support.v7.widget.RecyclerView;

/**
 * The bound type for content rows in BaseExpandableAdapter.
 */
public class BaseContentViewHolder extends RecyclerView.ViewHolder {
    protected BaseContentViewHolder() {
        super(null);
    }
}
