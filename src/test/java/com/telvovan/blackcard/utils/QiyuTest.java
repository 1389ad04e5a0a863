/*
 * Checks the Unicorn customer-service chat. After login and MainActivity's start, the SDK's user
 * id matches the stored user_id, and its options carry a notification entrance and a quick-entry
 * listener. A recently browsed product picked in the chat is sent as a message, and tapping that
 * message opens PrivilegeIntroduceActivity. UserTestSupport logs in and waits for asynchronous
 * results. byText locates chat views by their visible text, since they are not reached by id here.
 */
package com.telvovan.blackcard.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;
import com.telvovan.blackcard.R;
import com.telvovan.blackcard.ui.activity.MainActivity;
import com.telvovan.libcore.net.ILibcoreModuleServerApi;
import com.telvovan.libcore.net.RetrofitUtils;
import com.telvovan.libcore.utils.QiyuClickUtils;
import com.telvovan.libcore.utils.preferences.SpfUtils;
import com.telvovan.thirdaccessmodule.ui.activity.PrivilegeIntroduceActivity;
import com.telvovan.usermodule.UserTestSupport;

import com.telvovan.blackcard.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QiyuTest {

    @Before
    @After
    public void fresh() {
        Await.fresh();
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly. A matching view
     * returns itself, and a ViewGroup's children are searched in order. The result is null when
     * nothing matches. Buttons extend TextView, so they are found too.
     */
    private static View byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theChatIsSetUpWithTheAppsOptionsAndTheUsersId() {
        UserTestSupport.loggedIn(UserTestSupport.newMobile(), "a123456");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // The user id is set asynchronously after MainActivity starts, so the test waits for it
        // before comparing.
        UserTestSupport.until(() -> Unicorn.getUserId() != null);
        assertEquals(SpfUtils.getInstance(app).getString("user_id", ""), Unicorn.getUserId());
        // assertSame demands that very class object as the notification entrance.
        assertSame(ServiceMessageActivity.class, Unicorn.getOptions().statusBarNotificationConfig.notificationEntrance);
        assertNotNull(Unicorn.getOptions().quickEntryListener);
    }

    @Test
    public void aRecentProductSentIntoTheChatOpensItsPage() {
        UserTestSupport.loggedIn(UserTestSupport.newMobile(), "a123456");
        Application app = RuntimeEnvironment.getApplication();
        // the customer browsed custom travel before
        RetrofitUtils.createService(ILibcoreModuleServerApi.class).recordHistory("CUSTOM_TOUR", "native://customTravel").toBlocking().first();

        // recordHistory above is awaited with toBlocking().first(), so the chat opened here can
        // already list that entry.
        QiyuClickUtils.Companion.openServiceChat(app);
        ServiceMessageActivity chat = UserTestSupport.started(ServiceMessageActivity.class);
        // The tap opens a dialog holding rvGoods. The latest dialog is polled until that list
        // exists inside it.
        byText(chat.getWindow().getDecorView(), "最近浏览").performClick();
        UserTestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rvGoods) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView goods = sheet.findViewById(R.id.rvGoods);
        assertEquals(1, goods.getAdapter().getItemCount());
        // Creating and binding the first row by hand gives a clickable item view without relying
        // on layout.
        RecyclerView.ViewHolder row = goods.getAdapter().createViewHolder(new FrameLayout(app), 0);
        goods.getAdapter().bindViewHolder(row, 0);
        // Clicking the row sends that product into the chat as the message whose text is matched
        // below.
        row.itemView.findViewById(R.id.clMain).performClick();

        byText(chat.getWindow().getDecorView(), "定制旅行 订金 ¥500").performClick();
        // The product page's intent is read from the application's shadow. Its type extra is the
        // history type recorded earlier.
        Intent opened = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PrivilegeIntroduceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("CUSTOM_TOUR", opened.getStringExtra("type"));
    }
}
