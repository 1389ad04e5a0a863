/*
 * RecyclerView adapter where an item's view type is the index of the first delegate that accepts
 * it. onCreateViewHolder inflates that delegate's layout. onBindViewHolder binds through the
 * delegate named by the holder's own view type, so binding matches the layout the holder was built
 * with. refreshDatas and addDatas replace the list with a fresh one and rebind all rows.
 */
package com.telvovan.libcore.view.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.telvovan.libcore.view.adapter.recyclerview.base.ItemViewDelegate;
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器：每项由第一个适用的 ItemViewDelegate 决定布局与绑定
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(mDatas.get(position), position)) {
                return i;
            }
        }
        // Every item must be accepted by some delegate; otherwise this throws.
        throw new IllegalArgumentException("no ItemViewDelegate for position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mContext, parent, delegates.get(viewType).getItemViewLayoutId());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        delegates.get(holder.getItemViewType()).convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /** Shows these items instead of the current ones. */
    public void refreshDatas(List<? extends T> datas) {
        // Because this is a copy, later changes to the caller's list are not shown. A null list
        // shows nothing.
        mDatas = datas == null ? new ArrayList<T>() : new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    /** Shows these items after the current ones. */
    public void addDatas(List<? extends T> datas) {
        // A new list is built, so 3 current items plus 2 new ones give 5. A list obtained earlier
        // from getDatas no longer follows the adapter.
        List<T> all = new ArrayList<>(mDatas);
        if (datas != null) {
            all.addAll(datas);
        }
        mDatas = all;
        notifyDataSetChanged();
    }
}
