/*
 * Exercises the delivery-address pages: the manager list, the edit form and the map picker.
 * Addresses are created directly through the API by addAddress, then the pages are driven through
 * their views. Results are checked against the adapter's rows and against a fresh list call to the
 * server. The manager page's mode comes from its router query: isNeedShowLeftSelect switches
 * between managing and selecting, and selectAddressId marks a preselected row. Location and
 * place-search answers come from the server, so those waits allow up to 60 seconds.
 */
package com.telvovan.usermodule.ui.activity;

import static com.telvovan.usermodule.UserTestSupport.device;
import static com.telvovan.usermodule.UserTestSupport.loggedIn;
import static com.telvovan.usermodule.UserTestSupport.newMobile;
import static com.telvovan.usermodule.UserTestSupport.open;
import static com.telvovan.usermodule.UserTestSupport.started;
import static com.telvovan.usermodule.UserTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.telvovan.http.City;
import com.telvovan.libcore.model.DeliveryAddressVO;
import com.telvovan.libcore.net.RetrofitUtils;
import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.usermodule.R;
import com.telvovan.usermodule.net.IUserModuleServerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Delivery addresses: manage and select, add and edit, pick the location on the map. */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {

    @After
    public void logOut() {
        SpfKey.setToken(RuntimeEnvironment.getApplication(), ""); // the app keeps the token in a static too
    }

    private static IUserModuleServerApi api() {
        return RetrofitUtils.createService(IUserModuleServerApi.class);
    }

    /**
     * Adds an address on the server with the given receiver, phone and street and a fixed locate
     * address, and returns its id as a string, the form the manager's selectAddressId query takes.
     */
    private static String addAddress(String name, String mobile, String street) {
        Map<String, Object> address = new HashMap<>();
        address.put("receiveName", name);
        address.put("receiveMobile", mobile);
        address.put("locateAddress", "杭州市西湖区");
        address.put("receiveAddress", street);
        return String.valueOf(api().addAddress(address).toBlocking().first().getData().getId());
    }

    /**
     * Reads the adapter's data list, so assertions see the row models rather than the rendered
     * views.
     */
    private static List<DeliveryAddressVO> rows(AddressManagerActivity page) {
        return page.getAddressAdapter().getDatas();
    }

    @Test
    public void settingTheDefaultKeepsOneAndDeletingItLetsTheServerPromoteAnother() {
        device("phone-addr");
        String mobile = loggedIn(newMobile(), "secret1");
        addAddress("张三", mobile, "文三路1号");
        addAddress("李四", mobile, "文三路2号");
        AddressManagerActivity page = open("Black://user/addressmanager?isNeedShowLeftSelect=false", AddressManagerActivity.class);
        RecyclerView rv = page.findViewById(R.id.rvAddressManager);
        // getChildCount counts laid-out rows, so reaching 2 means the list has loaded both
        // addresses from the server.
        until(() -> rv.getChildCount() == 2);
        assertEquals("张三", rows(page).get(0).getReceiveName());
        // isDefault is an int flag with 1 for the default row; here the first address added holds
        // it.
        assertEquals(1, rows(page).get(0).isDefault());

        rv.getChildAt(1).findViewById(R.id.tvDefault).performClick();
        // Making row 1 the default also clears row 0's flag, so only one row is ever default after
        // the change.
        until(() -> rows(page).get(1).isDefault() == 1);
        assertEquals(0, rows(page).get(0).isDefault());

        rv.getChildAt(1).findViewById(R.id.tvDel).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_Right) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Right).performClick();
        // Deleting the default row leaves one row, and the wait requires that row to have become
        // the default.
        until(() -> rows(page).size() == 1 && rows(page).get(0).isDefault() == 1);
        assertEquals("张三", rows(page).get(0).getReceiveName());
        // A fresh list from the server shows that the promotion is stored server-side, not only in
        // the adapter.
        assertEquals(1, api().reqReceAddressList().toBlocking().first().getData().get(0).isDefault());
    }

    @Test
    public void selectingAnAddressHandsItBackAsJson() throws Exception {
        device("phone-addr");
        String mobile = loggedIn(newMobile(), "secret1");
        addAddress("张三", mobile, "文三路1号");
        String second = addAddress("李四", mobile, "文三路2号");
        AddressManagerActivity page = open("Black://user/addressmanager?isNeedShowLeftSelect=true&isNeedShowLocateView=true&selectAddressId="
                + second, AddressManagerActivity.class);
        RecyclerView rv = page.findViewById(R.id.rvAddressManager);
        until(() -> rv.getChildCount() == 2);
        TextView city = page.findViewById(R.id.tvCity);
        // Amap's client fails after some seconds, then the app's location client gives the settings' position
        until(() -> "杭州市".equals(city.getText().toString()), 60);
        // The self-address line is filled from the same location result as the city, so it is
        // checked only after the city wait.
        assertEquals("黄龙时代广场", ((TextView) page.findViewById(R.id.tvSelfAddress)).getText().toString());
        assertEquals("选择收货地址", ((TextView) page.findViewById(R.id.tv_TitleName)).getText().toString());
        // Row 1 shows the selected marker because its id was passed as selectAddressId.
        assertEquals(android.view.View.VISIBLE, rv.getChildAt(1).findViewById(R.id.vSelected).getVisibility());

        // Row 0 is clicked, not the preselected row 1, so the returned JSON proves the click
        // decides the result.
        rv.getChildAt(0).findViewById(R.id.rlAddress).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // In select mode the clicked row comes back as a JSON string under the "addressJson"
        // extra, read here by receiveName.
        JSONObject json = new JSONObject(shadowOf(page).getResultIntent().getStringExtra("addressJson"));
        assertEquals("张三", json.getString("receiveName"));
    }

    @Test
    public void editingAnAddressFromTheListSavesItAndTheListReloads() {
        device("phone-addr");
        String mobile = loggedIn(newMobile(), "secret1");
        addAddress("张三", mobile, "文三路1号");
        AddressManagerActivity page = open("Black://user/addressmanager?isNeedShowLeftSelect=false", AddressManagerActivity.class);
        RecyclerView rv = page.findViewById(R.id.rvAddressManager);
        until(() -> rv.getChildCount() == 1);

        rv.getChildAt(0).findViewById(R.id.tvEdit).performClick();
        EditAddressActivity edit = started(EditAddressActivity.class);
        assertEquals("张三", ((EditText) edit.findViewById(R.id.etName)).getText().toString());
        assertEquals("杭州市西湖区", ((TextView) edit.findViewById(R.id.tvAddress)).getText().toString());
        ((EditText) edit.findViewById(R.id.etPhone)).setText("123");
        edit.findViewById(R.id.btnSave).performClick();
        // The three-digit phone fails the page's own format check, and the toast is asserted right
        // after the click.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.etPhone)).setText(mobile);
        ((EditText) edit.findViewById(R.id.etName)).setText("张三丰");
        edit.findViewById(R.id.btnSave).performClick();
        until(edit::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        // The manager list reloads after the edit page closes, so the test polls the adapter until
        // the new name appears.
        until(() -> "张三丰".equals(rows(page).get(0).getReceiveName()));
    }

    @Test
    public void aNewAddressTakesThePlacePickedOnTheMap() {
        device("phone-addr");
        String mobile = loggedIn(newMobile(), "secret1");
        EditAddressActivity edit = open("Black://user/editaddress", EditAddressActivity.class);
        // Save starts disabled on the empty form.
        assertTrue(!edit.findViewById(R.id.btnSave).isEnabled());
        edit.findViewById(R.id.ivArrow).performClick();
        LocateActivity map = started(LocateActivity.class);
        TextView cityView = map.findViewById(R.id.tvCity);

        // the places near the position, nearest first (Amap's search, answered by the stand-in server)
        RecyclerView nearby = map.findViewById(R.id.rvPoi);
        // title(nearby, 0) is the nearest place, because the list is ordered nearest first, and
        // the wait covers the slow location lookup.
        until(() -> nearby.getChildCount() > 0 && "黄龙时代广场".equals(title(nearby, 0)), 60);
        assertEquals("杭州市", cityView.getText().toString());
        assertEquals("文三路数码街区", title(nearby, 1));

        // the city switch: the picker hands back province and city
        cityView.performClick();
        // The city switch starts a picker for result; the test answers it itself with
        // receiveResult, passing a two-element City list of province then city, and the page shows
        // the city name.
        Intent pick = shadowOf(map).getNextStartedActivityForResult().intent;
        ArrayList<City> picked = new ArrayList<>();
        for (String name : new String[] {"江苏省", "南京市"}) {
            City city = new City();
            city.setName(name);
            picked.add(city);
        }
        shadowOf(map).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", picked));
        assertEquals("南京市", cityView.getText().toString());

        // a keyword search in that city
        EditText keyword = map.findViewById(R.id.etAddress);
        // A touch-down is dispatched on the keyword field before typing, the way a user's tap
        // would come first.
        keyword.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        keyword.setText("玄武湖");
        RecyclerView found = map.findViewById(R.id.rvPoiSearch);
        until(() -> found.getChildCount() == 1);
        found.getChildAt(0).findViewById(R.id.rlMain).performClick();
        // Picking a search result finishes the map page and passes the place back to the edit
        // page, whose address text is checked next.
        assertTrue(map.isFinishing());

        assertEquals("玄武湖公园", ((TextView) edit.findViewById(R.id.tvAddress)).getText().toString());
        ((EditText) edit.findViewById(R.id.etName)).setText("王五");
        ((EditText) edit.findViewById(R.id.etPhone)).setText(mobile);
        ((EditText) edit.findViewById(R.id.etFullAddress)).setText("A座 1201");
        edit.findViewById(R.id.btnSave).performClick();
        until(edit::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        DeliveryAddressVO saved = api().reqReceAddressList().toBlocking().first().getData().get(0);
        assertEquals("玄武湖公园", saved.getLocateAddress());
        // The server stores the latitude as a string, so it is compared as text.
        assertEquals("32.0703", saved.getLatitude());
        assertEquals("南京市", saved.getReceiveCity());
    }

    /**
     * getChildAt indexes the rows currently laid out, which match adapter positions only while the
     * list has not been scrolled.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvPoiName)).getText().toString();
    }
}
