package com.telvovan.blackcard.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.telvovan.libcore.model.OrderConfirmBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The order-confirm bean that a page's native://orderConfirm builds, per order type. */
@RunWith(RobolectricTestRunner.class)
public class CordovaWebUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CordovaWebUtils.Companion utils = CordovaWebUtils.Companion;

    @Test
    public void packagesListTheirRowsLabelBesideValue() throws Exception {
        OrderConfirmBean dragon = new OrderConfirmBean();
        utils.fillDragonOrder(app, dragon, new JSONObject("{\"packagePrice\":99.5,\"isCountType\":1,\"packageCount\":3,\"expiryMonth\":12,\"withParter\":1}"));
        assertEquals("龙腾权益包", dragon.getOrderDesc());
        assertEquals(99.5, dragon.getUnitPrice(), 0);
        assertEquals(Arrays.asList("有效期限", "能否携伴", "使用次数"), dragon.getOrderInfoLeft());
        assertEquals(Arrays.asList("12个月", "能", "3次"), dragon.getOrderInfoRight());

        OrderConfirmBean wxh = new OrderConfirmBean();
        utils.fillPackageOrder(app, wxh, new JSONObject("{\"packagePrice\":10,\"expireDays\":30,"
                + "\"detailVOS\":[{\"itemName\":\"A\",\"totalCount\":3},{\"itemName\":\"B\",\"totalCount\":5}]}"));
        assertEquals(Arrays.asList("套餐项目：", "", "有效期："), wxh.getOrderInfoLeft());
        assertEquals(Arrays.asList("A3次", "B5次", "30天"), wxh.getOrderInfoRight());

        OrderConfirmBean cip = new OrderConfirmBean();
        utils.fillAirportOrder(cip, new JSONObject("{\"price\":88,\"goodsName\":\"贵宾厅\",\"airportName\":\"首都机场\","
                + "\"cipName\":\"T3\",\"serviceCount\":\"2\",\"validity\":\"12\",\"orderLimitSize\":5}"));
        assertEquals(Arrays.asList("机场", "快速安检通道", "服务次数", "有效期"), cip.getOrderInfoLeft());
        assertEquals(Arrays.asList("首都机场", "T3", "2次", "12个月"), cip.getOrderInfoRight());
        assertEquals(Integer.valueOf(2), cip.getServiceCount());
    }

    @Test
    public void ticketsGoodsCarWashAndVideoCardsTakeTheirOwnKeys() throws Exception {
        OrderConfirmBean ticket = new OrderConfirmBean();
        utils.fillTicketOrder(ticket, new JSONObject("{\"ticketName\":\"门票\",\"ticketPrice\":50,\"ticketId\":7,"
                + "\"purchaseNotes\":[{\"noteTitle\":\"入园\",\"noteDesc\":\"凭码\"}],\"scenicTagList\":[\"5A\"]}"));
        assertEquals(7L, ticket.getId());
        assertEquals(100, ticket.getLimitSize());
        assertEquals("入园", ticket.getPurchaseNotes().get(0).getNoteTitle());
        assertEquals(Arrays.asList("5A"), ticket.getScenicTagList());

        OrderConfirmBean goods = new OrderConfirmBean();
        utils.fillGoodsOrder(goods, new JSONObject("{\"goodList\":{\"data\":[{}]},\"allPrice\":20,\"district\":\"朝阳区\"}"));
        assertEquals(1, goods.getGoodList().size());
        assertEquals("朝阳区", goods.getLocateArea());

        OrderConfirmBean wash = new OrderConfirmBean();
        utils.fillCarPackageOrder(wash, new JSONObject("{\"packageItemId\":4,\"city\":\"北京\",\"carType\":\"SUV\",\"cddPackageType\":10}"));
        assertEquals(4L, wash.getId());
        assertEquals(100, wash.getLimitSize());
        assertEquals(Arrays.asList("北京", "SUV", "10次卡"), wash.getOrderInfoRight());

        OrderConfirmBean video = new OrderConfirmBean();
        utils.fillVideoCardOrder(video, new JSONObject("{\"cardType\":\"腾讯视频\",\"cardDuration\":\"月卡\",\"account\":\"10001\"}"));
        assertEquals("充值QQ号", video.getOrderInfoLeft().get(2));
        assertEquals("10001", video.getRechargeAccount());
    }
}
