/*
 * Tests the vehicle picker from brand to model to style, and its keyword search. picker() builds
 * BrandActivity, and each dialog's list is read through listOf(). Both tests finish by reading the
 * CarInfo under "carInfo" in a result intent. In the search path, CarSearchActivity's result is
 * passed back to the brand picker, which sets that same intent as its own result.
 */
package com.telvovan.component.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovan.blackcard.Await;
import com.telvovan.component.R;
import com.telvovan.http.CarInfo;
import com.telvovan.view.NavigationSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The vehicle picker as the web page's plugin starts it: brand, then model, then style; and its keyword search. */
@RunWith(RobolectricTestRunner.class)
public class BrandActivityTest {

    /**
     * Builds the picker with the activity's own default minimum level under "minLevel" and the
     * extra flag set to false.
     */
    private static BrandActivity picker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandActivity.class)
                .putExtra("minLevel", BrandActivity.Companion.getDefaultMinLevel())
                .putExtra(BrandActivity.Companion.getExtraFlagKey(), false);
        return Robolectric.buildActivity(BrandActivity.class, intent).setup().get();
    }

    private static RecyclerView listOf(Dialog dialog) {
        RecyclerView rv = dialog.findViewById(R.id.recyclerView);
        // the adapters redraw 200 ms after their data arrives
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return rv.getChildCount() > 0;
        });
        return rv;
    }

    @Test
    public void brandThenModelThenStyle() {
        BrandActivity brands = picker();
        ListView list = brands.findViewById(R.id.brandListView);
        // More than three children means the hot-brand row and several lettered brand rows are
        // drawn.
        Await.until(() -> list.getChildCount() > 3);
        // row 0 holds the hot brands; then brands A-Z under their letters, each with its logo (the
        // image loader the app starts with)
        assertEquals("奥迪", ((TextView) list.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        assertEquals("A", ((TextView) list.getChildAt(1).findViewById(R.id.letterTV)).getText().toString());
        assertEquals("奥迪", ((TextView) list.getChildAt(1).findViewById(R.id.nameTV)).getText().toString());
        // Clicking the first A-Z brand row opens the model dialog, which is then the latest shown
        // dialog.
        list.getChildAt(1).performClick();
        RecyclerView models = listOf(ShadowDialog.getLatestDialog());
        assertEquals("一汽-大众奥迪", ((TextView) models.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        // Row 0 of the model list is the maker heading, so row 1 is the first clickable model.
        models.getChildAt(1).findViewById(R.id.modelTV).performClick();
        RecyclerView styles = listOf(ShadowDialog.getLatestDialog());
        // A style row carries its year group on the same row, so row 0 is both the heading and a
        // clickable style.
        assertEquals("2019款", ((TextView) styles.getChildAt(0).findViewById(R.id.groupTV)).getText().toString());
        styles.getChildAt(0).findViewById(R.id.modelTV).performClick();
        // Picking a style ends the flow. The model detail joins the year group and the style name,
        // and the activity finishes.
        CarInfo car = (CarInfo) shadowOf(brands).getResultIntent().getSerializableExtra("carInfo");
        assertEquals("奥迪A4L", car.getModelName());
        assertEquals("2019款 40 TFSI 时尚型", car.getModelDetail());
        assertTrue(brands.isFinishing());
    }

    @Test
    public void keywordSearchLeadsToAStyle() {
        BrandActivity brands = picker();
        brands.findViewById(R.id.nextIV).performClick();
        Intent open = shadowOf(brands).getNextStartedActivityForResult().intent;
        CarSearchActivity search = Robolectric.buildActivity(CarSearchActivity.class, open).setup().get();
        ((NavigationSearchView) search.findViewById(R.id.navigationView)).getSearchView().setText("宝马");
        search.findViewById(R.id.searchTV).performClick();
        RecyclerView found = search.findViewById(R.id.modelRecyclerView);
        // Two rows are expected, and the first row's name opens that model's style dialog.
        Await.until(() -> found.getChildCount() == 2);
        found.getChildAt(0).findViewById(R.id.textView).performClick();
        listOf(ShadowDialog.getLatestDialog()).getChildAt(0).findViewById(R.id.modelTV).performClick();
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("宝马3系", ((CarInfo) result.getSerializableExtra("carInfo")).getModelName());
        shadowOf(brands).receiveResult(open, Activity.RESULT_OK, result);
        // The brand picker passes the search result on as the very same intent.
        assertEquals(result, shadowOf(brands).getResultIntent());
    }
}
