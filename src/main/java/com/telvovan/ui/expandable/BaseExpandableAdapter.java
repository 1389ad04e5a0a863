/*
 * Keeps titles and their content items in one flat list. A title is expanded or collapsed by
 * splicing its content list in or out directly after it. TitleClickListener flips the title bean's
 * expanded flag, splices in or out the content list held in pair.second, and then refreshes the
 * title row.
 */
package com.telvovan.ui.expandable;

import android.support.v7.widget.RecyclerView;

import com.telvovan.ui.expandable.bean.BaseContentBean;
import com.telvovan.ui.expandable.bean.BaseTitleBean;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.util.Pair;
import android.view.View;

public abstract class BaseExpandableAdapter<
        TB extends BaseTitleBean,
        CB extends BaseContentBean,
        T extends BaseTitleViewHolder,
        C extends BaseContentViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Object> items = new ArrayList<>();

    final void expandItems(int position, List list) {
        items.addAll(position + 1, list);
        notifyItemRangeInserted(position + 1, list.size());
    }

    /**
     * Removes list.size() entries after the title and relies on them being exactly that title's
     * expanded content. For a title at index 2 with 3 children, index 3 is removed three times.
     */
    final void collapseItems(int position, List list) {
        for (Object bean : list) {
            items.remove(position + 1);
        }
        notifyItemRangeRemoved(position + 1, list.size());
    }

    static class TitleClickListener implements View.OnClickListener {
        BaseTitleBean titleBean;
        RecyclerView.ViewHolder holder;
        Pair pair;
        BaseExpandableAdapter adapter;

        @Override
        @SuppressWarnings("unchecked")
        public void onClick(View v) {
            if (titleBean.isExpanded()) {
                titleBean.setExpanded(false);
                adapter.collapseItems(holder.getAdapterPosition(), (List) pair.second);
            } else {
                titleBean.setExpanded(true);
                adapter.expandItems(holder.getAdapterPosition(), (List) pair.second);
            }
            // The splice only touches later indices, so the title's own position is unchanged and
            // the row is rebound to show its new state.
            adapter.notifyItemChanged(holder.getAdapterPosition());
        }
    }
}
