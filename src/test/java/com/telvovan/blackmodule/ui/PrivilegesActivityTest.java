/*
 * Opens the privileges catalogue through a route URL whose typeIndex query names a group. It waits
 * for the groups and tabs to load, then checks that the selected tab is that group and not the
 * first tab.
 */
package com.telvovan.blackmodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telvovan.usermodule.UserTestSupport;
import com.telvovan.blackmodule.R;
import com.telvovan.blackmodule.ui.activity.PrivilegesActivity;

import java.time.Duration;

import com.telvovan.blackcard.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivilegesActivityTest {

    @Before
    @After
    public void fresh() {
        Await.fresh();
    }

    @Test
    public void theCatalogueOpensAtTheGroupItWasAskedFor() {
        PrivilegesActivity page = UserTestSupport.open("Black://black/privileges?typeIndex=健康", PrivilegesActivity.class);
        RecyclerView groups = page.findViewById(R.id.rvPrivilege);
        TabLayout tabs = page.findViewById(R.id.tabIndex);
        // Waits until the adapter holds more than one group and there is one tab per group. With a
        // single group, position 0 would pass the check at the end without proving anything.
        UserTestSupport.until(() -> groups.getAdapter().getItemCount() > 1 && tabs.getTabCount() == groups.getAdapter().getItemCount());
        // Advances the main looper by 300 ms so tasks posted with a delay after the tabs are built
        // have run before the selected tab is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        TabLayout.Tab selected = tabs.getTabAt(tabs.getSelectedTabPosition());
        assertEquals("健康", ((TextView) selected.getCustomView().findViewById(R.id.tvIndexName)).getText().toString());
        // A position above 0 shows the selection moved to the requested group instead of staying
        // on the default first tab.
        assertTrue(tabs.getSelectedTabPosition() > 0);
    }
}
