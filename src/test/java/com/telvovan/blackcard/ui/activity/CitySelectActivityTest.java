/*
 * Exercises the city picker opened by its router path. It covers the letter-indexed city list, the
 * located-city header fed by a LocateEvent on the bus, search by Chinese name, by pinyin initials
 * or by full pinyin, and returning the chosen city as the activity result. Rows are read by
 * binding view holders directly through the adapter rather than from laid-out children.
 */
package com.telvovan.blackcard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvovan.usermodule.UserTestSupport;
import com.telvovan.blackcard.R;
import com.telvovan.blackcard.ui.adapter.CitySelectAdapter;
import com.telvovan.libcore.model.CityBean;
import com.telvovan.libcore.model.LocateEvent;
import com.telvovan.libcore.utils.RxBus;

import java.util.ArrayList;
import java.util.List;

import com.telvovan.blackcard.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CitySelectActivityTest {

    @Before
    @After
    public void fresh() {
        Await.fresh();
    }

    /**
     * Creates a holder of the row's view type under a throwaway FrameLayout and binds the
     * position, so any row's views can be read or clicked even if the list never laid them out.
     */
    private static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static List<String> search(CitySelectActivity page, String text) {
        ((EditText) page.findViewById(R.id.etCityName)).setText(text);
        RecyclerView found = page.findViewById(R.id.rvCitySearch);
        List<String> names = new ArrayList<>();
        // Collects the city name of each match, in adapter order.
        for (int i = 0; i < found.getAdapter().getItemCount(); i++) {
            names.add(((TextView) bind(found, i).itemView.findViewById(R.id.tvCity)).getText().toString());
        }
        return names;
    }

    @Test
    public void storeCitiesByLetterLocatedAndChosen() {
        CitySelectActivity page = UserTestSupport.open("Black://app/citySelect", CitySelectActivity.class);
        // The adapter appears only once the list has been built, so the test waits until
        // getCityAdapter is non-null.
        UserTestSupport.until(() -> page.getCityAdapter() != null);
        CitySelectAdapter cities = page.getCityAdapter();
        // 8 is the located and hot headers plus 6 city rows. Since positionOf("G") is 4, B and C
        // hold one city each: 2 headers + 1 + 1 = 4.
        assertEquals(2 + 6, cities.getItemCount());
        assertEquals("[当前, 热门, B, C, G, H, S]", cities.getLetters().toString());
        assertEquals(4, cities.positionOf("G"));

        // Posting a LocateEvent on the bus is what moves the header to the success status.
        RxBus.getDefault().post(new LocateEvent(true, false, "杭州市"));
        UserTestSupport.until(() -> cities.getLocateStatus() == CitySelectAdapter.LOCATE_STATUS_SUCCESS);
        // Row 0 is the located header, which now shows the city from the event.
        assertEquals("当前：杭州市", ((TextView) bind(page.findViewById(R.id.rvCity), 0).itemView.findViewById(R.id.tvLocateName)).getText().toString());

        search(page, "hz");
        RecyclerView found = page.findViewById(R.id.rvCitySearch);
        // Clicking the first match finishes the page with RESULT_OK and the chosen CityBean under
        // "result".
        bind(found, 0).itemView.findViewById(R.id.tvCity).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("杭州市", ((CityBean) shadowOf(page).getResultIntent().getSerializableExtra("result")).getCityName());
    }

    @Test
    public void searchFindsByNameByInitialsAndByFullPinyin() {
        CitySelectActivity page = UserTestSupport.open("Black://app/citySelect", CitySelectActivity.class);
        UserTestSupport.until(() -> page.getCityAdapter() != null);
        assertEquals("[深圳市]", search(page, "深").toString());
        assertEquals("[深圳市]", search(page, "sz").toString());
        // "sh" matches one city by its initials and the other by the start of its full pinyin, in
        // list order.
        assertEquals("[上海市, 深圳市]", search(page, "sh").toString());
        assertEquals("[深圳市]", search(page, "shenzhen").toString());
        assertEquals("[成都市]", search(page, "CD").toString());
        assertEquals("[]", search(page, "xyz").toString());
        // When nothing matches, the list is empty and the tip view is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvSearchTip).getVisibility());
        search(page, "");
        // Clearing the text hides the whole search layer.
        assertEquals(View.GONE, page.findViewById(R.id.flSearch).getVisibility());
    }
}
