/*
 * Checks MainActivity's tab shell. Four fragments sit in fixed order in the vpMain pager, and a
 * "target" extra selects the tab both on the launch intent and on later new-intent deliveries. The
 * test also covers the press-back-twice exit. Every case builds the activity through the target
 * helper, so only the extra differs between them.
 */
package com.telvovan.blackcard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.telvovan.blackcard.R;
import com.telvovan.libcore.base.BaseFragmentAdapter;

import com.telvovan.blackcard.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    @After
    public void fresh() {
        Await.fresh();
    }

    /**
     * Wraps any string, valid or not, into an explicit MainActivity intent, so tests can feed
     * malformed targets too.
     */
    private static Intent target(String target) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("target", target);
    }

    @Test
    public void fourTabsFromTheModulesAndTheTargetTabOnAColdStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, target("tab://1")).setup().get();
        BaseFragmentAdapter tabs = (BaseFragmentAdapter) ((ViewPager) main.findViewById(R.id.vpMain)).getAdapter();
        assertEquals(4, tabs.getCount());
        String[] kinds = {"BlackFragment", "FeaturedListFragment", "PrivilegeCaseFragment", "NewMineFragment"};
        for (int i = 0; i < 4; i++) {
            assertEquals(kinds[i], tabs.getItem(i).getClass().getSimpleName());
        }
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vpMain)).getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.rbFeatured)).isChecked());
    }

    @Test
    public void aTabTargetIsTabSlashSlashAndAPositionFromZeroToThree() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, target("")).setup();
        ViewPager pager = controller.get().findViewById(R.id.vpMain);
        // newIntent delivers to the running activity, so the same pager instance read above
        // reflects the change.
        controller.newIntent(target("tab://3"));
        assertEquals(3, pager.getCurrentItem());
        assertTrue(((RadioButton) controller.get().findViewById(R.id.rbMine)).isChecked());
        // Out-of-range positions (4 and -1), a non-numeric position and a different scheme all
        // leave the pager on 3. Each is ignored rather than clamped or reset.
        for (String ignored : new String[]{"tab://4", "tab://-1", "tab://x", "web://2"}) {
            controller.newIntent(target(ignored));
            assertEquals(ignored, 3, pager.getCurrentItem());
        }
        controller.newIntent(target("tab://0"));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void backOnceWarnsBackTwiceLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, target("")).setup().get();
        // The first back press only shows the warning toast and keeps the activity alive. The
        // second press, with nothing in between, finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
