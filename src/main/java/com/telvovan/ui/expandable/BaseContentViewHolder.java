/*
 * Base view holder type for the content rows listed under an expanded title.
 */
package com.telvovan.ui.expandable;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseContentViewHolder extends RecyclerView.ViewHolder {
    protected BaseContentViewHolder(View itemView) {
        super(itemView);
    }
}
