/*
 * Follows the first-run guide from MainActivity. showLeadDialog adds a LeadDialog tagged
 * "leadDialog", and each tap on flMain reveals the next of eight step views and advances
 * getCurrentStep. A ninth tap removes the dialog and stores is_need_show_lead as false. Ending the
 * guide then leads to an ActivityDialog, whose image tap adds a child gotoRealNameDialog. Fragment
 * transactions run asynchronously, so the main looper is idled after each step that adds or
 * removes a fragment.
 */
package com.telvovan.blackcard.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telvovan.usermodule.UserTestSupport;
import com.telvovan.blackcard.R;
import com.telvovan.blackcard.ui.activity.MainActivity;
import com.telvovan.libcore.utils.preferences.SpfUtils;

import com.telvovan.blackcard.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeadDialogTest {

    @Before
    @After
    public void fresh() {
        Await.fresh();
    }

    @Test
    public void theGuideWalksEightStepsThenTheActivityPopUpShows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.showLeadDialog();
        shadowOf(Looper.getMainLooper()).idle();
        LeadDialog lead = (LeadDialog) main.getSupportFragmentManager().findFragmentByTag("leadDialog");
        View root = lead.getView();
        // endsWith leaves room for the view to put other text before the lead_start string.
        assertTrue(((TextView) root.findViewById(R.id.tvLeadStart)).getText().toString().endsWith(main.getString(R.string.lead_start)));

        // Step views in reveal order. Index i must be visible, and the current step must equal i +
        // 1, once i + 1 taps have landed.
        int[] steps = {R.id.llFirst, R.id.rlSecond, R.id.rlThird, R.id.ivFourBottom, R.id.llFive, R.id.llSix, R.id.llSeven, R.id.llEight};
        for (int i = 0; i < steps.length; i++) {
            root.findViewById(R.id.flMain).performClick();
            assertEquals("step " + (i + 1), View.VISIBLE, root.findViewById(steps[i]).getVisibility());
            assertEquals(i + 1, lead.getCurrentStep());
        }
        // The tap after the eighth step closes the guide.
        root.findViewById(R.id.flMain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("leadDialog"));
        // The default true means this passes only if false was actually written.
        assertFalse(SpfUtils.getInstance(main).getBoolean("is_need_show_lead", true));

        // the guide's end asks for the marketing pop-up, which the stand-in has
        UserTestSupport.until(() -> main.getSupportFragmentManager().findFragmentByTag("activityDialog") != null);
        ActivityDialog popUp = (ActivityDialog) main.getSupportFragmentManager().findFragmentByTag("activityDialog");
        assertTrue(popUp.getActivityData().getNeedPopUp());
        // its gift needs a verified name first: a tap asks for it
        popUp.getView().findViewById(R.id.ivActivity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popUp.getChildFragmentManager().findFragmentByTag("gotoRealNameDialog") != null);
    }
}
