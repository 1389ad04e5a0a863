/*
 * Tests lists whose content depends on a city, which comes either from the device's location (a
 * LocateEvent posted on RxBus) or from the city picker. Setup gives Robolectric's device an
 * ANDROID_ID and then signs up a fresh account; teardown signs it out. The experience list and the
 * car-wash list each first settle on the city the app locates by itself. A posted LocateEvent then
 * moves them to another city, and for car wash a picked city overrides both. Row and label reads
 * go through the static helpers of ThirdListsTest.
 */
package com.telvovan.thirdaccessmodule;

import static com.telvovan.thirdaccessmodule.ThirdListsTest.filled;
import static com.telvovan.thirdaccessmodule.ThirdListsTest.rowText;
import static com.telvovan.thirdaccessmodule.ThirdListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovan.blackcard.Await;
import com.telvovan.component.city.CityPickerActivity;
import com.telvovan.libcore.model.LocateEvent;
import com.telvovan.libcore.utils.RxBus;
import com.telvovan.thirdaccessmodule.ui.activity.CarCleanListActivity;
import com.telvovan.thirdaccessmodule.ui.activity.ExperienceListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lists that follow the device's location (its fix arrives as the app's LocateEvent) or a picked city. */
@RunWith(RobolectricTestRunner.class)
public class LocatedListsTest {

    @Before
    public void signUpOnADeviceWithItsId() throws Exception {
        // the gateway-encrypted calls name the device (a device has its ANDROID_ID; Robolectric's has none)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        SignedIn.signUp(RuntimeEnvironment.getApplication());
    }

    @After
    public void signOut() {
        // Clears the token, auth key and loan uid so that the next test starts signed out.
        SignedIn.signOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void experiencesForTheLocatedCitySortedAndLiked() {
        ExperienceListActivity experiences = Await.open("Black://third/experienceList", ExperienceListActivity.class);
        // the app's own locate request ends first (at the settings' position)
        Await.until(() -> "杭州市".equals(text(experiences, R.id.tvLocateCity)));
        // A located fix for 广州市 arrives as the app's own LocateEvent; the list reloads for that
        // city.
        RxBus.getDefault().post(new LocateEvent(true, false, "广州市"));
        RecyclerView rv = experiences.findViewById(R.id.rvExperience);
        // The wait checks the row count and the label together, so it ends only when both the new
        // city and its two experiences are shown.
        Await.until(() -> rv.getChildCount() == 2 && "广州市".equals(text(experiences, R.id.tvLocateCity)));
        experiences.findViewById(R.id.llSort).performClick();
        // The sort popup is opened by llSort; choosing descend orders by price from high to low,
        // which puts the spa experience first.
        experiences.getSortPopup().getContentView().findViewById(R.id.tvDescend).performClick();
        Await.until(() -> "五星酒店水疗体验".equals(rowText(rv, 0, R.id.tvTitle)));
        assertEquals("价格从高到低", text(experiences, R.id.tvSort));
        rv.getChildAt(0).findViewById(R.id.llLike).performClick();
        // A fresh account has liked nothing before, so one click makes the first row's count read
        // 1.
        Await.until(() -> "1".equals(rowText(rv, 0, R.id.tvLikeNum)));
    }

    @Test
    public void carWashPackagesForTheLocatedOrPickedCity() {
        CarCleanListActivity wash = Await.open("Black://third/carCleanList", CarCleanListActivity.class);
        // not located yet: relocating ends at the settings' position; a package's page gets the city's code
        wash.findViewById(R.id.btnRelocate).performClick();
        Await.until(() -> "杭州".equals(text(wash, R.id.btnLocate)));
        // The first package's page is opened with the code of the located city; the url carries
        // cityid=3301 for 杭州.
        filled(wash, R.id.rvCarClean).getChildAt(0).findViewById(R.id.cslMain).performClick();
        assertTrue(shadowOf(wash).getNextStartedActivity().getStringExtra("url").contains("&cityid=3301&"));
        RxBus.getDefault().post(new LocateEvent(true, false, "上海市"));
        RecyclerView packages = wash.findViewById(R.id.rvCarClean);
        // The button shows the city without its 市 suffix, for example 上海市 becomes 上海; the wait
        // also requires the two packages for that city.
        Await.until(() -> "上海".equals(text(wash, R.id.btnLocate)) && packages.getChildCount() == 2);
        wash.findViewById(R.id.btnLocate).performClick();
        // Robolectric only records started activities, so the picker is built by hand from the
        // recorded intent and its result is delivered back with receiveResult.
        Intent pick = shadowOf(wash).getNextStartedActivityForResult().intent;
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, pick).setup().get();
        ListView cities = picker.findViewById(R.id.listview_all_city);
        // More than two rows means the located-city row and the hot-city grid row are both laid
        // out, along with the list that follows them.
        Await.until(() -> cities.getChildCount() > 2);
        GridView hot = cities.getChildAt(1).findViewById(R.id.gridview_hot_city);
        // Clicks 深圳市 if the hot grid lists it; if it is missing, nothing is clicked and the
        // isFinishing assertion fails.
        for (int i = 0; i < hot.getChildCount(); i++) {
            if ("深圳市".equals(((TextView) hot.getChildAt(i).findViewById(R.id.tv_hot_city_name)).getText().toString())) {
                hot.performItemClick(hot.getChildAt(i), i, i);
            }
        }
        assertTrue(picker.isFinishing());
        // the picked city, not its province, is the one the packages are for
        shadowOf(wash).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // 深圳市 shows as 深圳, and the list narrows to one package.
        Await.until(() -> "深圳".equals(text(wash, R.id.btnLocate)) && packages.getChildCount() == 1);
        assertEquals("全国 | 洗车卡", rowText(packages, 0, R.id.tvName));
    }
}
