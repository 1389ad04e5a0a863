/*
 * One row kind. Adapters call isForViewType in delegate order and use the first true answer's
 * layout and convert.
 */
package com.telvovan.libcore.view.adapter.listview.base;

import com.telvovan.libcore.view.adapter.listview.ViewHolder;

/**
 * 一种列表项：它的布局、它适用的数据与绑定
 */
public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
