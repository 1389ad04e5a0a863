/*
 * Shows change records, each row giving its update time formatted through DateUtil after a fixed
 * label, plus the record's content text; the list starts empty and rows have no click handling.
 */
package com.telvovan.thirdaccessmodule.ui.adapter

import android.content.Context

import com.telvovan.libcore.utils.DateUtil
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.model.ChangeRecordBean

class ChangeRecordListAdapter(context: Context) : CommonAdapter<ChangeRecordBean>(context, R.layout.third_item_change_record, ArrayList<ChangeRecordBean>())  {

    override fun convert(holder: ViewHolder, item: ChangeRecordBean, position: Int) {
        holder.setText(R.id.tvChangeTime, "变更时间: " + DateUtil.formatMillis(item.updateTime))
        holder.setText(R.id.tvChangeContent, item.content)
    }

}
