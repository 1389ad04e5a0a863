/*
 * Lists saved bookers with a selection icon, edit and delete actions, and keeps the chosen booker
 * ids in selectedIds. Each selection change is broadcast as a BookerSelectEvent on RxBus. Editing
 * opens the booker-operate route with the booker attached, and deletion is handed back to the
 * owning BookerListActivity. selectCount sets the mode: 1 swaps the single choice, while any value
 * above 1 caps how many can be chosen.
 */
package com.telvovan.thirdaccessmodule.ui.adapter

import android.os.Bundle
import android.view.View

import com.luojilab.component.componentlib.router.ui.UIRouter
import com.telvovan.libcore.model.BookerBean
import com.telvovan.libcore.model.BookerSelectEvent
import com.telvovan.libcore.utils.RxBus
import com.telvovan.libcore.view.adapter.recyclerview.CommonAdapter
import com.telvovan.libcore.view.adapter.recyclerview.base.ViewHolder
import com.telvovan.thirdaccessmodule.R
import com.telvovan.thirdaccessmodule.ui.activity.BookerListActivity

class BookerListAdapter(val activity: BookerListActivity, val selectCount: Int) : CommonAdapter<BookerBean>(activity.getContext(), R.layout.third_item_booker, ArrayList<BookerBean>()) {

    //记录已经选中的 预定人
    var selectedIds: HashSet<Long> = HashSet()

    override fun convert(holder: ViewHolder, item: BookerBean, position: Int) {
        // The icon is derived from selectedIds on every bind, so recycled rows show the right
        // state.
        if (selectedIds.contains(item.id)) {
            holder.setImageResource(R.id.ivSelect, R.drawable.third_ic_booker_selected)
        } else {
            holder.setImageResource(R.id.ivSelect, R.drawable.third_ic_booker_unselect)
        }
        holder.setText(R.id.tvBookerName, item.guestName)
        holder.setText(R.id.tvBookerIDCard, item.idNumber)
        holder.getView<View>(R.id.ivEdit).setOnClickListener {
            var bundle = Bundle()
            bundle.putParcelable("booker", item)
            UIRouter.getInstance().openUri(mContext, "Black://third/bookerOperate", bundle)
        }
        holder.getView<View>(R.id.container).setOnClickListener {
            if (selectedIds.contains(item.id)) {
                selectedIds.remove(item.id)
                holder.setImageResource(R.id.ivSelect, R.drawable.third_ic_booker_unselect)
                RxBus.getDefault().post(BookerSelectEvent(item, false))
            } else {
                //如果可选预定人数为1,且当前列表已经选择了一个预定人,取消原先已选
                if (selectCount == 1 && selectedIds.size >= selectCount) {
                    for (bookerBean in datas) {
                        if (selectedIds.contains(bookerBean.id)) {
                            RxBus.getDefault().post(BookerSelectEvent(bookerBean, false))
                        }
                    }
                    selectedIds.clear()
                    this.notifyDataSetChanged()
                }
                //判断如果是多预定人预定，限制选择的预定人数
                if (selectCount > 1 && selectedIds.size >= selectCount) {
                    activity.showToast("预订人数超出购买份数")
                } else {
                    // A null id is stored as 0.
                    selectedIds.add(item.id ?: 0)
                    holder.setImageResource(R.id.ivSelect, R.drawable.third_ic_booker_selected)
                    RxBus.getDefault().post(BookerSelectEvent(item, true))
                }
            }
        }
        holder.getView<View>(R.id.tvDel).setOnClickListener {
            // Passes the holder's current adapter position, not the position this row was bound
            // with.
            activity.deleteBooker(item, holder.getAdapterPosition())
        }
    }
}
