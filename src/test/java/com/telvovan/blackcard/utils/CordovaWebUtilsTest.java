package com.telvovan.blackcard.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvovan.blackcard.ui.activity.CordovaPage;
import com.telvovan.blackcard.ui.activity.CordovaWebActivity;
import com.telvovan.libcore.model.OrderConfirmBean;
import com.telvovan.usermodule.ui.activity.OrderConfirmActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A page's native://orderConfirm: the order-confirm page opens with the bean built for its order type. */
@RunWith(RobolectricTestRunner.class)
public class CordovaWebUtilsTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own page. All
     * confirm calls in one test share that page.
     */
    private final CordovaWebActivity page = CordovaPage.open("https://h5.member.example/a.html", null).get();

    private OrderConfirmBean confirm(String product) throws Exception {
        // The arguments form a JSON array string: the route first, then the product object as its
        // payload.
        CordovaPage.exec(page, "RoutePlugin", "startWithNativePage", new JSONArray().put("native://orderConfirm").put(new JSONObject(product)).toString());
        // getNextStartedActivity removes the intent it returns, so successive confirm calls each
        // see only their own launch.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        OrderConfirmBean bean = (OrderConfirmBean) next.getSerializableExtra("confirm_bean");
        // optInt yields 0 when orderType is missing, so the bean's type must match whatever the
        // JSON carried.
        assertEquals(new JSONObject(product).optInt("orderType"), bean.getOrderType());
        // Every order built this way starts with a count of 1.
        assertEquals(1, bean.getOrderCount());
        return bean;
    }

    @Test
    public void packagesListTheirRowsLabelBesideValue() throws Exception {
        // For type 5, packageCount 3 with isCountType 1 becomes the usage row "3次", expiryMonth 12
        // becomes "12个月", and withParter 1 becomes "能".
        OrderConfirmBean dragon = confirm("{\"orderType\":5,\"packagePrice\":99.5,\"isCountType\":1,\"packageCount\":3,\"expiryMonth\":12,\"withParter\":1}");
        assertEquals("龙腾权益包", dragon.getOrderDesc());
        assertEquals(99.5, dragon.getUnitPrice(), 0);
        assertEquals(Arrays.asList("有效期限", "能否携伴", "使用次数"), dragon.getOrderInfoLeft());
        assertEquals(Arrays.asList("12个月", "能", "3次"), dragon.getOrderInfoRight());

        // Type 9 gives one right-hand row per detailVOS item, itemName followed by totalCount,
        // such as "A3次". The left label is blank after the first item, and expireDays 30 comes
        // last as "30天".
        OrderConfirmBean wxh = confirm("{\"orderType\":9,\"packagePrice\":10,\"expireDays\":30,"
                + "\"detailVOS\":[{\"itemName\":\"A\",\"totalCount\":3},{\"itemName\":\"B\",\"totalCount\":5}]}");
        assertEquals(Arrays.asList("套餐项目：", "", "有效期："), wxh.getOrderInfoLeft());
        assertEquals(Arrays.asList("A3次", "B5次", "30天"), wxh.getOrderInfoRight());

        // Type 16 sends serviceCount as the string "2", yet the bean exposes Integer 2, and the
        // same value feeds the "2次" row.
        OrderConfirmBean cip = confirm("{\"orderType\":16,\"price\":88,\"goodsName\":\"贵宾厅\",\"airportName\":\"首都机场\","
                + "\"cipName\":\"T3\",\"serviceCount\":\"2\",\"validity\":\"12\",\"orderLimitSize\":5}");
        assertEquals(Arrays.asList("机场", "快速安检通道", "服务次数", "有效期"), cip.getOrderInfoLeft());
        assertEquals(Arrays.asList("首都机场", "T3", "2次", "12个月"), cip.getOrderInfoRight());
        assertEquals(Integer.valueOf(2), cip.getServiceCount());

        // Type 22 maps packageItemId 4 to the long id. The limit is 100 with no orderLimitSize
        // given, and cddPackageType 10 becomes "10次卡".
        OrderConfirmBean wash = confirm("{\"orderType\":22,\"packageItemId\":4,\"city\":\"北京\",\"carType\":\"SUV\",\"cddPackageType\":10}");
        assertEquals(4L, wash.getId());
        assertEquals(100, wash.getLimitSize());
        assertEquals(Arrays.asList("北京", "SUV", "10次卡"), wash.getOrderInfoRight());

        // Type 21 puts the account label at the third left row and copies account into
        // rechargeAccount.
        OrderConfirmBean video = confirm("{\"orderType\":21,\"cardType\":\"腾讯视频\",\"cardDuration\":\"月卡\",\"account\":\"10001\"}");
        assertEquals("充值QQ号", video.getOrderInfoLeft().get(2));
        assertEquals("10001", video.getRechargeAccount());
    }

    @Test
    public void genePrivilegeTicketFlowerAndGoodsOrdersTakeTheirOwnKeys() throws Exception {
        // Type 6 reads packageName, detectionDesc and currentPrice, not the package keys used by
        // type 5.
        OrderConfirmBean gene = confirm("{\"orderType\":6,\"id\":1,\"packageName\":\"基因检测\",\"detectionDesc\":\"全套\",\"currentPrice\":1599}");
        assertEquals("基因检测", gene.getOrderName());
        assertEquals("全套", gene.getOrderDesc());
        assertEquals(1599, gene.getUnitPrice(), 0);

        // For type 8, an empty packageName leaves the name to privilegeName.
        OrderConfirmBean privilege = confirm("{\"orderType\":8,\"packageName\":\"\",\"privilegeName\":\"体检\",\"privilegePrice\":699,\"privilegeCode\":\"EXP_CHECKUP\"}");
        assertEquals("体检", privilege.getOrderName());
        assertEquals("EXP_CHECKUP", privilege.getPrivilegeCode());

        // Type 12 sends orderLimitSize 5, yet the bean's limit is 100, while type 19 below keeps
        // its 5. The limit rule is chosen per type.
        OrderConfirmBean ticket = confirm("{\"orderType\":12,\"ticketName\":\"门票\",\"ticketPrice\":50,\"ticketId\":7,\"orderLimitSize\":5,"
                + "\"purchaseNotes\":[{\"noteTitle\":\"入园\",\"noteDesc\":\"凭码\"}],\"scenicTagList\":[\"5A\"]}");
        assertEquals(7L, ticket.getId());
        assertEquals(100, ticket.getLimitSize());
        assertEquals("入园", ticket.getPurchaseNotes().get(0).getNoteTitle());
        assertEquals(Arrays.asList("5A"), ticket.getScenicTagList());

        OrderConfirmBean flowers = confirm("{\"orderType\":19,\"currentPrice\":199,\"orderImg\":\"f.png\",\"orderLimitSize\":5}");
        assertEquals(199, flowers.getUnitPrice(), 0);
        assertEquals(5, flowers.getLimitSize());

        // Type 20 reads the goods list from goodList.data and the area from district.
        OrderConfirmBean goods = confirm("{\"orderType\":20,\"goodList\":{\"data\":[{}]},\"allPrice\":20,\"district\":\"朝阳区\"}");
        assertEquals(1, goods.getGoodList().size());
        assertEquals("朝阳区", goods.getLocateArea());
    }
}
