package com.telvovan.thirdaccessmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.luojilab.component.componentlib.router.Router;
import com.telvovan.blackcard.Await;
import com.telvovan.component.city.CityPickerActivity;
import com.telvovan.componentservice.ThirdService;
import com.telvovan.http.City;
import com.telvovan.libcore.model.GeneDetectionPackageVo;
import com.telvovan.libcore.model.LocateEvent;
import com.telvovan.libcore.utils.RsaUtil;
import com.telvovan.libcore.utils.RxBus;
import com.telvovan.thirdaccessmodule.ui.activity.AirportsListActivity;
import com.telvovan.thirdaccessmodule.ui.activity.CipGoodsListActivity;
import com.telvovan.thirdaccessmodule.ui.activity.DragonGiftGetActivity;
import com.telvovan.thirdaccessmodule.ui.activity.FlowersListActivity;
import com.telvovan.thirdaccessmodule.ui.activity.GeneDetectionBuyActivity;
import com.telvovan.thirdaccessmodule.ui.activity.GeneDetectionListActivity;
import com.telvovan.thirdaccessmodule.ui.activity.GolfListActivity;
import com.telvovan.thirdaccessmodule.ui.activity.PrivilegeIntroduceActivity;
import com.telvovan.thirdaccessmodule.ui.activity.ScenicListActivity;
import com.telvovan.thirdaccessmodule.ui.activity.ThirdPaySuccessActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The featured tab, a privilege introduction, and the lists and pickers it leads to. */
@RunWith(RobolectricTestRunner.class)
public class ThirdListsTest {
    private Application app;

    @Before
    public void signUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SignedIn.signUp(app);
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static RecyclerView filled(Activity page, int id) {
        RecyclerView rv = page.findViewById(id);
        Await.until(() -> rv.getChildCount() > 0);
        return rv;
    }

    static String rowText(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void featuredTabComesFromTheThirdServiceRegisteredAtStart() {
        Fragment featured = ((ThirdService) Router.getInstance().getService("ThirdService")).getFeaturedFragment();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, featured).commitNow();
        RecyclerView rv = featured.getView().findViewById(R.id.rvFeatured);
        Await.until(() -> rv.getChildCount() > 0);
        assertTrue(rowText(rv, 0, R.id.tvTime).endsWith("更新"));
    }

    @Test
    public void privilegeIntroductionsOpenTheirListPages() {
        PrivilegeIntroduceActivity golf = Await.open("Black://third/privilegeIntroduce?type=GOLF_RESERVE", PrivilegeIntroduceActivity.class);
        assertEquals("高尔夫", text(golf, R.id.tv_TitleName));
        golf.findViewById(R.id.btnApply).performClick();
        Await.started(GolfListActivity.class);
        PrivilegeIntroduceActivity gene = Await.open("Black://third/privilegeIntroduce?type=GENE_DETECTION", PrivilegeIntroduceActivity.class);
        gene.findViewById(R.id.btnApply).performClick();
        Await.started(GeneDetectionListActivity.class);
    }

    @Test
    public void scenicTicketsForTheCityPickedOrLocatedInThePicker() {
        ScenicListActivity scenic = Await.open("Black://third/scenicList", ScenicListActivity.class);
        assertEquals(2, filled(scenic, R.id.rvScenicAreaTickets).getChildCount());
        scenic.findViewById(R.id.tvCityName).performClick();
        Intent pick = shadowOf(scenic).getNextStartedActivityForResult().intent;
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, pick).setup().get();
        ListView cities = picker.findViewById(R.id.listview_all_city);
        Await.until(() -> cities.getChildCount() > 2);
        // a caller's located city reaches the open picker through CityManager
        RxBus.getDefault().post(new LocateEvent(true, false, "杭州"));
        Await.until(() -> "杭州市".equals(((TextView) cities.getChildAt(0).findViewById(R.id.tv_located_city)).getText().toString()));
        GridView hot = cities.getChildAt(1).findViewById(R.id.gridview_hot_city);
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        List<City> result = (List<City>) shadowOf(picker).getResultIntent().getSerializableExtra("result");
        assertEquals("北京市", result.get(0).getName());
        assertEquals("北京市", result.get(1).getName());
        shadowOf(scenic).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        RecyclerView rv = scenic.findViewById(R.id.rvScenicAreaTickets);
        Await.until(() -> rv.getChildCount() == 1 && "故宫博物院".equals(rowText(rv, 0, R.id.tvTicketName)));
        assertEquals("北京市", text(scenic, R.id.tvCityName));
    }

    @Test
    public void flowerAndGenePackages() {
        FlowersListActivity flowers = Await.open("Black://third/flowersList", FlowersListActivity.class);
        assertEquals("玫瑰月订", rowText(filled(flowers, R.id.rvFlowersOrder), 0, R.id.tvName));
        GeneDetectionListActivity genes = Await.open("Black://third/genelist", GeneDetectionListActivity.class);
        assertEquals("健康基因检测", rowText(filled(genes, R.id.rvDnaTest), 0, R.id.tvTestName));
    }

    @Test
    public void buyingAGenePackageForTheAddressPlacesTheOrder() throws Exception {
        SignedIn.call("POST", "front/setup/address/new_addr", new JSONObject().put("receiveName", "张三")
                .put("receiveMobile", "13900001111").put("locateAddress", "北京市朝阳区").put("receiveAddress", "建国路1号"));
        Bundle extras = new Bundle();
        extras.putSerializable("info", new GeneDetectionPackageVo("", "遗传病与慢病风险 120 项", 2599.0, 1599.0, 1, "健康基因检测"));
        extras.putInt("count", 2);
        assertTrue(com.luojilab.component.componentlib.router.ui.UIRouter.getInstance().openUri(app, "Black://third/buygene", extras));
        GeneDetectionBuyActivity buy = Await.started(GeneDetectionBuyActivity.class);
        Await.until(() -> buy.findViewById(R.id.btnConfirmBuy).isEnabled());
        assertEquals("张三", text(buy, R.id.tvName));
        assertEquals("3,198", text(buy, R.id.tvMoney).replaceAll("\\.0+$", ""));
        buy.findViewById(R.id.btnConfirmBuy).performClick();
        Await.until(() -> {
            try {
                return SignedIn.call("GET", "front/privilege/gene/package/order_list?page=1&pageSize=10", null).getJSONArray("data").length() == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void cipGoodsForTheAirportPickedInTheAirportList() {
        CipGoodsListActivity cip = Await.open("Black://third/cipGoodsList", CipGoodsListActivity.class);
        assertEquals(2, filled(cip, R.id.rvCipGoods).getChildCount());
        cip.findViewById(R.id.llLoacate).performClick();
        AirportsListActivity airports = Await.started(AirportsListActivity.class);
        RecyclerView all = filled(airports, R.id.rvAirport);
        assertEquals("北京首都国际机场", rowText(all, 0, R.id.tvAirportName));
        all.getChildAt(0).findViewById(R.id.tvAirportName).performClick();
        assertTrue(airports.isFinishing());
        RecyclerView goods = cip.findViewById(R.id.rvCipGoods);
        Await.until(() -> goods.getChildCount() == 1);
        assertEquals("北京首都国际机场", text(cip, R.id.tvSelectAirport));
    }

    @Test
    public void airportSearchMatchesNamesAndPinyinInitials() {
        AirportsListActivity airports = Await.open("Black://third/airportsList", AirportsListActivity.class);
        filled(airports, R.id.rvAirport);
        EditText search = airports.findViewById(R.id.etAirportName);
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, airports.findViewById(R.id.flSearch).getVisibility());
        RecyclerView found = airports.findViewById(R.id.rvAirportSearch);
        for (String key : new String[]{"bj", "BeiJing", "首都"}) {
            search.setText(key);
            Await.until(() -> found.getChildCount() == 1);
            assertEquals("北京首都国际机场", rowText(found, 0, R.id.tvAirportName));
        }
        search.setText("xyz");
        Await.until(() -> found.getChildCount() == 0);
        assertEquals(View.VISIBLE, airports.findViewById(R.id.tvSearchTip).getVisibility());
    }

    @Test
    public void paySuccessPageSaysWhatWasBought() {
        ThirdPaySuccessActivity golf = Await.open("Black://third/thirdpaysuccess?orderType=13&privilegeCode=GOLF", ThirdPaySuccessActivity.class);
        assertEquals("高尔夫预订支付成功", text(golf, R.id.tvBig));
        ThirdPaySuccessActivity privilege = Await.open("Black://third/thirdpaysuccess?orderType=8&privilegeCode=EXP", ThirdPaySuccessActivity.class);
        assertEquals("权益已获得", text(privilege, R.id.tv_TitleName));
        assertEquals("3秒后跳转~", text(privilege, R.id.tvExpCountDownTime));
    }

    @Test
    public void openCardGiftIsClaimed() throws Exception {
        SignedIn.call("POST", "front/realname/authorize", new JSONObject()
                .put("realName", RsaUtil.Companion.getPublicEncrypt("李四", app))
                .put("idNumber", RsaUtil.Companion.getPublicEncrypt("11010519491231002X", app)));
        DragonGiftGetActivity gift = Await.open("Black://third/getdragongift", DragonGiftGetActivity.class);
        gift.findViewById(R.id.tvTakeGift).performClick();
        Await.until(gift::isFinishing);
        assertEquals("开卡礼包领取成功", ShadowToast.getTextOfLatestToast());
    }
}
