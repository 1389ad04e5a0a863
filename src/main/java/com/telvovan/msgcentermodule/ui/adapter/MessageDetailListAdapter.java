/*
 * Message list adapter built on CommonAdapter. Each row gets a title and a formatted time, plus
 * content and a picture loaded from the bean's URL where its layout has those views. Rows with a
 * detail URL open it on tap. The list starts empty and can be filled through the parent's
 * refreshDatas or addDatas.
 */
package com.telvovan.msgcentermodule.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telvovan.libcore.utils.DateUtil;
import com.telvovan.libcore.utils.ImageUtils;
import com.telvovan.libcore.utils.UrlUtils;
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter;
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder;
import com.telvovan.msgcentermodule.R;
import com.telvovan.msgcentermodule.model.MessageDetailListBean;

import java.util.ArrayList;

/**
 * 消息列表：行布局由类型决定（纯文字、可点击、带图片），有链接的行点击后打开链接
 */
public class MessageDetailListAdapter extends CommonAdapter<MessageDetailListBean> {

    public MessageDetailListAdapter(Activity activity, int layoutId) {
        super(activity, layoutId, new ArrayList<MessageDetailListBean>());
    }

    @Override
    protected void convert(ViewHolder holder, final MessageDetailListBean bean, int position) {
        holder.setText(R.id.tvTitle, bean.getTitle());
        holder.setText(R.id.tvTime, DateUtil.formatTime(bean.getCreateTime(), 12));
        // The layout passed in may lack tvContent or ivPicture, so those are filled only when
        // getView finds them.
        if (holder.getView(R.id.tvContent) != null) {
            holder.setText(R.id.tvContent, bean.getContent());
        }
        ImageView picture = holder.getView(R.id.ivPicture);
        if (picture != null) {
            new ImageUtils.Builder(mContext, picture).setUrl(bean.getPictureUrl()).load();
        }
        // Set on every bind, including null, because a recycled row would otherwise keep the
        // previous message's listener.
        holder.getConvertView().setOnClickListener(TextUtils.isEmpty(bean.getDetailUrl()) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtils.Companion.openUrl(mContext, bean.getDetailUrl());
            }
        });
    }
}
