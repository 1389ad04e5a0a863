package com.telvovan.msgcentermodule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.telvovan.blackcard.Await;
import com.telvovan.msgcentermodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Test
    public void theCenterShowsTheLatestOfEachKindAndOpensItsList() {
        MessageCenterActivity center = Await.open("Black://msgcenter/msg", MessageCenterActivity.class);
        TextView notice = center.findViewById(R.id.rl_SystemNotice).findViewById(R.id.tv_TitleHint);
        TextView activity = center.findViewById(R.id.rl_Activity).findViewById(R.id.tv_TitleHint);
        Await.until(() -> !"暂无系统公告".equals(notice.getText().toString()) && !"暂无精选活动".equals(activity.getText().toString()));
        assertEquals("暂无交易信息", ((TextView) center.findViewById(R.id.rl_MyMessage).findViewById(R.id.tv_TitleHint)).getText().toString());

        center.findViewById(R.id.rl_Activity).performClick();
        Intent list = shadowOf(center).getNextStartedActivity();
        assertEquals(MessageDetailListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(3, list.getIntExtra("input_activity_type", 0));
    }
}
