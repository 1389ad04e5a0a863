package com.telvovan.blackcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.telvovan.thirdaccessmodule.ui.activity.EvaluateSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Test
    public void routeTableOpensThePageAndItsInjectorFillsTheQueryParameters() {
        Application app = RuntimeEnvironment.getApplication();
        // The links below use the third host; the last check uses a host that was never
        // registered.
        UIRouter.getInstance().registerUI("third");

        assertTrue(UIRouter.getInstance().openUri(app, "Black://third/evaluateSuccess?orderType=19", null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EvaluateSuccessActivity.class.getName(), started.getComponent().getClassName());
        EvaluateSuccessActivity page = Robolectric.buildActivity(EvaluateSuccessActivity.class, started).setup().get();
        assertEquals("19", page.orderType);

        assertFalse(UIRouter.getInstance().openUri(app, "Black://third/noSuchPage", null));
        assertFalse(UIRouter.getInstance().openUri(app, "Black://nosuchhost/evaluateSuccess", null));
    }
}
