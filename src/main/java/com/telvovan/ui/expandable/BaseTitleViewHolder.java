/*
 * Base view holder type for title rows that expand or collapse their content.
 */
package com.telvovan.ui.expandable;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseTitleViewHolder extends RecyclerView.ViewHolder {

    protected BaseTitleViewHolder(View itemView) {
        super(itemView);
    }


}
