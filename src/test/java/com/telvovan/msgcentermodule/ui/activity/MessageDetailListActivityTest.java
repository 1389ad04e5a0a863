/*
 * Opens the detail list as type 1 and waits until its adapter has rows. It then checks that the
 * first row's creation time, parsed by DateUtil, was saved as the system notice update time, and
 * that the empty view is hidden.
 */
package com.telvovan.msgcentermodule.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvovan.usermodule.UserTestSupport;
import com.telvovan.libcore.utils.DateUtil;
import com.telvovan.libcore.utils.preferences.SpfUtils;
import com.telvovan.msgcentermodule.R;
import com.telvovan.msgcentermodule.model.MessageDetailListBean;
import com.telvovan.msgcentermodule.ui.adapter.MessageDetailListAdapter;

import com.telvovan.blackcard.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailListActivityTest {

    @Before
    @After
    public void fresh() {
        Await.fresh();
    }

    @Test
    public void noticeListShowsAndRemembersTheLatestNoticeTime() {
        // Type 1 is the kind whose latest time the list is expected to store as the system notice
        // time.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailListActivity.class)
                .putExtra("input_activity_type", 1);
        MessageDetailListActivity page = Robolectric.buildActivity(MessageDetailListActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.lv_MesageDetailList);
        UserTestSupport.until(() -> list.getAdapter().getItemCount() > 0);

        // The adapter's first data entry is taken as the latest one; its parsed time must equal
        // the stored value exactly.
        MessageDetailListBean latest = ((MessageDetailListAdapter) list.getAdapter()).getDatas().get(0);
        assertEquals(DateUtil.parseTime(latest.getCreateTime()), SpfUtils.getInstance(page).getSystemNoticeUpdateTime());
        assertEquals(View.GONE, page.findViewById(R.id.icEmptyView).getVisibility());
    }
}
