/*
 * Exercises BlackFragment inside MainActivity. Its banners, privilege list, group pager and
 * experience list load asynchronously, and the message entry's red dot appears. The credit group
 * comes and goes with queryShowResult, and header taps open the message center and the profile. An
 * experience's like count also rises and falls. Group pages are read by reflection on the
 * adapter's private groups field, and UserTestSupport.until waits for each load.
 */
package com.telvovan.blackmodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvovan.usermodule.UserTestSupport;
import com.telvovan.blackcard.ui.activity.MainActivity;
import com.telvovan.blackmodule.R;
import com.telvovan.blackmodule.model.MulConfigVOBean;
import com.telvovan.blackmodule.ui.fragment.BlackFragment;
import com.telvovan.libcore.view.AutoSwitchViewPager;
import com.telvovan.msgcentermodule.ui.activity.MessageCenterActivity;
import com.telvovan.usermodule.ui.activity.ShowPersonInfoActivity;

import java.lang.reflect.Field;
import java.util.List;

import com.telvovan.blackcard.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlackFragmentTest {

    @Before
    @After
    public void fresh() {
        Await.fresh();
    }

    /**
     * getDeclaredField searches only the adapter's own class, not its superclasses, and throws
     * NoSuchFieldException when that class declares no such field.
     */
    @SuppressWarnings("unchecked")
    private static List<MulConfigVOBean> pages(ViewPager groups) throws Exception {
        Field field = groups.getAdapter().getClass().getDeclaredField("groups");
        field.setAccessible(true);
        return (List<MulConfigVOBean>) field.get(groups.getAdapter());
    }

    /**
     * True when any page holds any group titled with the credit label. A null title never matches,
     * because equals is called on the literal.
     */
    private static boolean hasCredit(List<MulConfigVOBean> pages) {
        return pages.stream().anyMatch(p -> p.getData().stream().anyMatch(g -> "信用金".equals(g.getTitle())));
    }

    @Test
    public void theHomeTabFillsFromTheStandIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        BlackFragment home = (BlackFragment) main.getBlackFragment();
        View view = home.getView();
        AutoSwitchViewPager banners = view.findViewById(R.id.vpBanners);
        RecyclerView privileges = view.findViewById(R.id.rvPrivilege);
        ViewPager groups = view.findViewById(R.id.vpGroups);
        RecyclerView experiences = view.findViewById(R.id.rvExperience);
        // Waits until all four sections have content before any check runs.
        UserTestSupport.until(() -> banners.getAdapter() != null && privileges.getAdapter().getItemCount() > 0
                && groups.getAdapter() != null && experiences.getAdapter().getItemCount() > 0);
        // The privilege list holds at most six items.
        assertTrue(privileges.getAdapter().getItemCount() <= 6);
        // notices newer than the last one read: the message entry's red dot
        UserTestSupport.until(() -> view.findViewById(R.id.ivNew).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view.findViewById(R.id.rlExperience).getVisibility());
        // Each group page holds at most four groups.
        for (MulConfigVOBean page : pages(groups)) {
            assertTrue(page.getData().size() <= 4);
        }

        // the credit group shows only where the menu is switched on
        assertTrue(hasCredit(pages(groups)));
        // queryShowResult(false) rebuilds the groups without the credit group. The lambda wraps
        // the reflection's checked exceptions so it fits the polling condition.
        home.queryShowResult(false);
        UserTestSupport.until(() -> {
            try {
                return !hasCredit(pages(groups));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        // Both header entries launch through the application, so each next started activity is
        // read from its shadow in click order.
        view.findViewById(R.id.flMessage).performClick();
        assertEquals(MessageCenterActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        view.findViewById(R.id.ivAvater).performClick();
        assertEquals(ShowPersonInfoActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.isFinishing());
    }

    @Test
    public void anExperienceIsLikedAndUnliked() {
        // A fresh logged-in account is set up before the activity, so the like calls run as that
        // user.
        UserTestSupport.loggedIn(UserTestSupport.newMobile(), "a123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        RecyclerView experiences = main.getBlackFragment().getView().findViewById(R.id.rvExperience);
        UserTestSupport.until(() -> experiences.getAdapter().getItemCount() > 0);
        // The first row is created and bound by hand, giving a real item view whose like counter
        // can be clicked.
        RecyclerView.ViewHolder row = experiences.getAdapter().createViewHolder(new FrameLayout(main), 0);
        experiences.getAdapter().bindViewHolder(row, 0);
        TextView like = row.itemView.findViewById(R.id.tvLikeNum);
        // The starting count is parsed so the toggle can be checked against it. For example, 7
        // goes to 8 on the first click and back to 7 on the second.
        int likes = Integer.parseInt(like.getText().toString());

        like.performClick();
        UserTestSupport.until(() -> like.getText().toString().equals(String.valueOf(likes + 1)));
        like.performClick();
        UserTestSupport.until(() -> like.getText().toString().equals(String.valueOf(likes)));
    }
}
