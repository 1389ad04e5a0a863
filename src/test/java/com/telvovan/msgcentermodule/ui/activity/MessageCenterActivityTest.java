/*
 * Opens the message center through its router address and checks the hint line of each kind. The
 * notice and activity rows fill with real entries, while the transaction row keeps its empty text.
 * Tapping the activity row starts the detail list for that kind.
 */
package com.telvovan.msgcentermodule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.telvovan.usermodule.UserTestSupport;
import com.telvovan.msgcentermodule.R;

import com.telvovan.blackcard.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    /**
     * Annotated both ways, so the reset runs before and after every test.
     */
    @Before
    @After
    public void fresh() {
        Await.fresh();
    }

    @Test
    public void theCenterShowsTheLatestOfEachKindAndOpensItsList() {
        MessageCenterActivity center = UserTestSupport.open("Black://msgcenter/msg", MessageCenterActivity.class);
        TextView notice = center.findViewById(R.id.rl_SystemNotice).findViewById(R.id.tv_TitleHint);
        TextView activity = center.findViewById(R.id.rl_Activity).findViewById(R.id.tv_TitleHint);
        // Waits until both rows hold text that is neither empty nor their no-entry placeholder.
        UserTestSupport.until(() -> notice.getText().length() > 0 && !"暂无系统公告".equals(notice.getText().toString())
                && activity.getText().length() > 0 && !"暂无精选活动".equals(activity.getText().toString()));
        assertEquals("暂无交易信息", ((TextView) center.findViewById(R.id.rl_MyMessage).findViewById(R.id.tv_TitleHint)).getText().toString());

        center.findViewById(R.id.rl_Activity).performClick();
        Intent list = shadowOf(center).getNextStartedActivity();
        assertEquals(MessageDetailListActivity.class.getName(), list.getComponent().getClassName());
        // The activity row passes type 3 to the list.
        assertEquals(3, list.getIntExtra("input_activity_type", 0));
    }
}
