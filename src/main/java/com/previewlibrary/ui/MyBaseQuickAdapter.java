/*
 * Binds each ThumbViewInfo to an item_image cell by loading its URL into the cell's image view
 * with Glide, showing a placeholder until the image loads.
 */
package com.previewlibrary.ui;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.previewlibrary.R;
import com.previewlibrary.enitity.ThumbViewInfo;

/**
 * 继承BaseQuickAdapter，builder快捷
 */
public class MyBaseQuickAdapter extends BaseQuickAdapter<ThumbViewInfo, BaseViewHolder> {

    private Context context;

    public MyBaseQuickAdapter(Context context) {
        super(R.layout.item_image);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ThumbViewInfo item) {
        ImageView imageView = helper.getView(R.id.iv);
        Glide.with(context).load(item.getUrl()).placeholder(R.drawable.ic_iamge_zhanwei).into(imageView);
        // Stores the URL on the image view under the R.id.iv key, so it can be read back from the
        // view.
        helper.getView(R.id.iv).setTag(R.id.iv, item.getUrl());
    }
}
