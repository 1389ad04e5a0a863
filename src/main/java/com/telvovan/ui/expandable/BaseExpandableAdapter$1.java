package com.telvovan.ui.expandable;

import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvovan.ui.expandable.bean.BaseTitleBean;

import java.util.List;

class BaseExpandableAdapter$1 implements View.OnClickListener {
    BaseTitleBean titleBean;
    RecyclerView.ViewHolder holder;
    Pair pair;
    BaseExpandableAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        // The flag is flipped first, and the position is read at click time; pair.second holds the
        // child rows.
        if (titleBean.isExpanded()) {
            titleBean.setExpanded(false);
            adapter.collapseItems(holder.getAdapterPosition(), (List) pair.second);
        } else {
            titleBean.setExpanded(true);
            adapter.expandItems(holder.getAdapterPosition(), (List) pair.second);
        }
        // Rebinds the title row so it reflects the new expanded state.
        adapter.notifyItemChanged(holder.getAdapterPosition());
    }
}
