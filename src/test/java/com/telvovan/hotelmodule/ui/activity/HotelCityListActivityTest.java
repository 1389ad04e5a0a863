/*
 * Tests the hotel city list and the hotel list it opens. Pages are opened by route through
 * UserTestSupport and waited on until their adapters reach a given count. Rows are read by binding
 * a holder by hand with bind(), so the checks do not depend on the RecyclerView having laid out
 * its children.
 */
package com.telvovan.hotelmodule.ui.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvovan.usermodule.UserTestSupport;
import com.telvovan.hotelmodule.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import com.telvovan.blackcard.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotelCityListActivityTest {

    @Before
    @After
    public void fresh() {
        Await.fresh();
    }

    /**
     * Creates and binds a holder for the position outside the RecyclerView, using a bare
     * FrameLayout as the parent. This way a row's views can be read or clicked whether or not they
     * are on screen.
     */
    private static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void cityListLoadsTenAPageThenTheRest() {
        HotelCityListActivity page = UserTestSupport.open("Black://hotel/hotelcitylist", HotelCityListActivity.class);
        RecyclerView cities = page.findViewById(R.id.rvHotelCity);
        PtrFrameLayout ptr = page.findViewById(R.id.ptrFrame);
        // The first page holds 10 cities, with both pull-to-refresh and load-more enabled and the
        // no-more label hidden.
        UserTestSupport.until(() -> cities.getAdapter().getItemCount() == 10);
        assertEquals(PtrFrameLayout.Mode.BOTH, ptr.getMode());
        assertEquals(View.GONE, page.findViewById(R.id.tvNoMore).getVisibility());

        ((PtrHandler2) ptr.getPtrHandler()).onLoadMoreBegin(ptr);
        UserTestSupport.until(() -> cities.getAdapter().getItemCount() == 12);
        // After the next page brings the total to 12, load-more is switched off (mode REFRESH) and
        // the no-more label shows.
        assertEquals(PtrFrameLayout.Mode.REFRESH, ptr.getMode());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvNoMore).getVisibility());
        assertEquals("2家酒店", ((TextView) bind(cities, 0).itemView.findViewById(R.id.tvHotelNum)).getText().toString());
    }

    @Test
    public void aCityOpensItsHotelsWhichSearchByName() {
        HotelCityListActivity cityPage = UserTestSupport.open("Black://hotel/hotelcitylist", HotelCityListActivity.class);
        RecyclerView cities = cityPage.findViewById(R.id.rvHotelCity);
        UserTestSupport.until(() -> cities.getAdapter().getItemCount() > 0);
        // Clicking the first city's row opens HotelListActivity, titled with that city's name.
        bind(cities, 0).itemView.performClick();

        HotelListActivity hotelPage = UserTestSupport.started(HotelListActivity.class);
        assertEquals("北京市", ((TextView) hotelPage.findViewById(R.id.tv_TitleName)).getText().toString());
        RecyclerView hotels = hotelPage.findViewById(R.id.rvHotel);
        UserTestSupport.until(() -> hotels.getAdapter().getItemCount() == 2);

        EditText search = hotelPage.findViewById(R.id.etSearch);
        search.setText("公园");
        // The search runs from the keyboard's Done action, which narrows the list to the one hotel
        // whose name contains the text.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        UserTestSupport.until(() -> hotels.getAdapter().getItemCount() == 1);
        assertEquals("海淀公园酒店", ((TextView) bind(hotels, 0).itemView.findViewById(R.id.tvHotelName)).getText().toString());
    }
}
