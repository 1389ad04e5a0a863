/*
 * Adapts a list in which every item uses one layout, by registering a single delegate with
 * MultiItemTypeAdapter that matches all items and hands binding to the subclass.
 */
package com.telvovan.libcore.view.adapter.listview;

import android.content.Context;

import com.telvovan.libcore.view.adapter.listview.base.ItemViewDelegate;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T>
{
    public CommonAdapter(Context context, final int layoutId, List<T> datas)
    {
        super(context, datas);

        addItemViewDelegate(new ItemViewDelegate<T>()
        {
            @Override
            public int getItemViewLayoutId()
            {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position)
            {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position)
            {
                // The qualified call reaches the adapter's abstract convert instead of recursing
                // into the delegate's own convert.
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    @Override
    protected abstract void convert(ViewHolder holder, T t, int position);

}
