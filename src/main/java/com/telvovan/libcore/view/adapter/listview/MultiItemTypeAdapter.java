/*
 * ListView adapter that picks, for each position, the first added ItemViewDelegate whose
 * isForViewType accepts the item, and uses that delegate's index as the view type. getView
 * inflates or reuses a row through ViewHolder with that delegate's layout, then calls convert,
 * which a subclass may override. The data list is kept as passed, not copied.
 */
package com.telvovan.libcore.view.adapter.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvovan.libcore.view.adapter.listview.base.ItemViewDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 适配器：每项由第一个适用的 ItemViewDelegate 决定布局与绑定
 */
public class MultiItemTypeAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        // A null list becomes an empty one, so getCount returns 0.
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    /**
     * Scans in insertion order. If no delegate matches, it throws, so every item needs a delegate
     * that accepts it.
     */
    private int delegateOf(int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(mDatas.get(position), position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no ItemViewDelegate for position " + position);
    }

    @Override
    public int getViewTypeCount() {
        // ListView reads this when the adapter is set, so delegates must be added before then. The
        // minimum of 1 covers an adapter with no delegates.
        return Math.max(1, delegates.size());
    }

    @Override
    public int getItemViewType(int position) {
        return delegateOf(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewDelegate<T> delegate = delegates.get(delegateOf(position));
        // ListView hands back a convertView of the same view type, so a reused row already has
        // this delegate's layout.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, delegate.getItemViewLayoutId());
        convert(holder, mDatas.get(position), position);
        return holder.getConvertView();
    }

    protected void convert(ViewHolder holder, T t, int position) {
        delegates.get(delegateOf(position)).convert(holder, t, position);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an item's id changes when it moves.
        return position;
    }

    public List<T> getDatas() {
        return mDatas;
    }
}
