// Stand-in for the app's backend, which can't be had (stubs/server/README.md): a small working replacement.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.Server.AUTH;

/**
 * One order engine for every order type: create (price from the seeded goods, coupon, pay deadline),
 * detail through a per-type renderer, pay request, pay result, cancel, refund logs, review, delete,
 * the unified list and the pay countdown. The goods lists of each type are read here too.
 * Payment is billing: a pay request opens a pay record (state "payments") and hands out the channel's
 * parameters; the stand-in channels never mark a record paid, so orders stay unpaid. An order
 * whose pay record reads PAID (only test code writes that) is settled as the channel's notice would.
 */
final class Orders {
    static final int UNPAID = 0, PAID = 1, DONE = 2, RESERVING = 3, CANCELLED = -1, TIMED_OUT = -2;
    static final int NOT_PAID = 40020;

    /** What each type's detail screen reads (the app's order beans). */
    static final Map<Integer, String> SHAPES = new HashMap<>();
    static final Map<Integer, String> NAMES = new HashMap<>();
    static final String BASE_ORDER = "id:L orderNo:S goodsPayAmount:D preferentialAmount:D orderStatus:I refundStatus:I countDownTime:I "
            + "payAmount:D originAmount:D privilegeCode:S? deductionAmount:D createTime:S ruleDesc:S ";

    static {
        shape(1, "酒店", "id:I roomId:I endDate:S beginDate:S hotelId:I hotelName:S orderStatus:I roomName:S totalPrice:D contactPhone:S "
                + "orderNo:L createTime:S checkInNames:A expectedArriveTime:S creditCardName:S creditCardNo:S creditCardType:S "
                + "creditCardExpireTime:S nightCount:I countDownTime:I");
        shape(2, "补换卡", "actionTime:S orderNo:L cardName:S receiveAddress:S receiveArea:S orderStatus:I payUrl:S? userName:S? cardNo:S "
                + "countDownTime:I receiveProvince:S payDesc:S? actionType:I payNo:S? receiveName:S createTime:S price:D receiveCity:S "
                + "cardId:L payChannel:S? id:L receiveMobile:S refundStatus:I");
        shape(3, "定制旅行", "orderNo:L contactName:S departureCity:S preferContactTime:S destination:S orderRemark:S orderStatus:I "
                + "countDownTime:I personBudget:D touristDay:I beginDate:S touristNumber:I createTime:S price:D id:L contactPhone:S "
                + "originAmount:D? preferentialAmount:D? refundStatus:I");
        shape(5, "龙卡权益包", "payAmount:D id:L createTime:S orderNo:S packageName:S isCountType:I expiryMonth:I countDownTime:I "
                + "orderStatus:I withParter:I originAmount:D? preferentialAmount:D? refundStatus:I");
        shape(6, "基因检测", "packageImg:S orderNo:S receiveAddress:S receiveArea:S orderRemark:S packageId:L currentPrice:D orderStatus:I "
                + "countDownTime:I receiveProvince:S detectionDesc:S payAmount:D receiveName:S createTime:S receiveCity:S normalPrice:D "
                + "id:L packageCount:I packageName:S receiveMobile:S originAmount:D? preferentialAmount:D? refundStatus:I");
        shape(8, "体验特权", "limitCitys:S orderNo:L orderStatus:I inventoryLimit:I privilegeDesc:S countDownTime:I userId:L "
                + "privilegeName:S privilegeCode:S privilegeAmount:I privilegeId:L createTime:S orderPrice:D id:L userLimitStatus:I "
                + "ruleDesc:S reviewStatus:I applyParam:S applyType:I originAmount:D? preferentialAmount:D? refundStatus:I");
        shape(9, "五星会", "expireDays:I orderNo:S packageId:L orderStatus:I userName:S countDownTime:I userId:L createTime:S phone:S "
                + "cardId:L ruleDesc:S orderPrice:D id:L packageName:S packageCount:I applyParam:S applyType:I originAmount:D? "
                + "preferentialAmount:D? refundStatus:I");
        shape(10, "管家订单", "stewardName:S orderNo:S createTime:S price:D orderStatus:I id:L countDownTime:I userId:L productName:S "
                + "privilegeName:S refundStatus:I");
        shape(12, "景区门票", "preferentialAmount:D? orderNo:S scenicName:S ticketCount:I refundReason:S scenicId:L mobile:S orderStatus:I "
                + "refundStatus:I countDownTime:I userId:L originAmount:D? payAmount:D isDeleted:I createTime:S guestInfoVoList:A "
                + "ruleDesc:S scheduleDate:S id:L ticketId:L ticketName:S");
        shape(13, "高尔夫", "payAmount:D createTime:S storeName:S reserveMobile:S storeAddress:S orderStatus:I reserveIdCardNo:S "
                + "reserveNumber:I id:L refundReason:S reserveTeeTime:S reserveName:S closeTime:S orderNo:S refundStatus:I "
                + "reserveRound:I countDownTime:I reserveCity:S");
        shape(14, "专车出行", "departureTime:S orderType:I passengerName:S preferentialAmount:D fromLongitude:D payTime:S cityCode:S "
                + "orderStatus:I countDownTime:I carType:I passengerPhone:S payAmount:D deductionAmount:D fromLatitude:D ruleDesc:S "
                + "thirdOrderId:S hasComplained:I id:L startName:S orderNo:S startAddress:S payAfter:I userId:L toLongitude:D "
                + "originAmount:D travelStatus:I createTime:S endName:S callerPhone:S endAddress:S toLatitude:D extraInfo:S refundStatus:I");
        shape(16, "机场快速通道", BASE_ORDER + "airportName:S cipName:S? serviceCount:I isDeleted:I cipCode:S validity:I goodsName:S "
                + "goodsNum:I redirectUrl:S?");
        shape(19, "鲜花", "orderNo:S packageId:L orderStatus:I countDownTime:I userId:L detectionDesc:S payAmount:D originAmount:D? "
                + "preferentialAmount:D? isDeleted:I createTime:S ruleDesc:S id:L packageCount:I packageName:S refundStatus:I redirectUrl:S?");
        shape(20, "咖啡", BASE_ORDER + "brandName:S itemVOS:A receiveAddress:S receiveArea:S receiveProvince:S receiveName:S "
                + "receiveCity:S brandId:S sendStatus:I deliveryCost:D receiveMobile:S");
        shape(21, "视频会员", BASE_ORDER + "cardCategory:S cardDuration:S rechargeAccount:S goodsNum:I redirectUrl:S?");
        shape(22, "上门洗车", BASE_ORDER + "cityName:S carType:S packageName:S goodsNum:I redirectUrl:S? packageType:I");
    }

    private static void shape(int type, String name, String shape) {
        SHAPES.put(type, shape);
        NAMES.put(type, name);
    }

    /** Creates an order of one type from the request: returns the new order record. */
    private interface Creator {
        JsonObject create(Server.Req r) throws Exception;
    }

    private final Server s;
    private final Store st;

    Orders(Server s) {
        this.s = s;
        this.st = s.store;
    }

    void register() {
        // per type: create, detail, pay, result, cancel
        kind(2, "POST front/card/replacement/order", r -> {
            long cardId = r.id("cardId");
            JsonObject card = new Users(s).cardsOf(r.userId()).stream().filter(c -> J.l(c, "id") == cardId).findFirst().orElse(null);
            if (card == null) throw new Server.Fail(40030, "会员卡不存在");
            JsonObject goods = J.obj("id", cardId, "name", "补换卡", "price", J.d(st.seedObj("cardConfig"), "replacement_price"),
                    "cardId", cardId, "cardName", J.s(card, "cardName"), "cardNo", J.s(card, "cardNo"), "actionType", 1);
            JsonObject o = create(r, 2, goods, 1, null, J.obj());
            deliverTo(o, Wallet.address(st, r.userId(), r.id("addressId")));
            o.addProperty("actionTime", J.time(st.now()));
            return o;
        }, "GET front/card/replacement/detail", "POST front/card/replacement/request_pay",
                "GET front/card/replacement/pay_result", "POST front/card/replacement/cancel");
        kind(3, "POST front/privilege/tour/create", r -> {
            JsonObject goods = goods(3, null, r.need("productSpecCode"));
            JsonObject extra = J.obj();
            for (String k : new String[]{"touristDay", "beginDate", "touristNumber", "contactName", "departureCity",
                    "preferContactTime", "destination", "orderRemark", "contactPhone", "personBudget"}) {
                extra.addProperty(k, r.p(k) == null ? "" : r.p(k));
            }
            if (!J.s(extra, "contactPhone").matches("1\\d{10}")) throw new Server.Fail(Users.BAD_INPUT, "请输入正确的联系电话");
            if (J.s(extra, "destination").isBlank()) throw new Server.Fail(Users.BAD_INPUT, "请填写目的地");
            extra.addProperty("touristDay", (int) r.num("touristDay", 1));
            extra.addProperty("touristNumber", (int) r.num("touristNumber", 1));
            extra.addProperty("personBudget", r.dbl("personBudget", 0));
            // the form sends a day; the order's readers take a time (yyyy-MM-dd HH:mm:ss)
            if (J.s(extra, "beginDate").length() == 10) extra.addProperty("beginDate", J.s(extra, "beginDate") + " 00:00:00");
            return create(r, 3, goods, 1, r.p("couponCode"), extra);
        }, "GET front/privilege/tour/detail", "POST front/privilege/tour/request_pay",
                "GET front/privilege/tour/pay_result", "POST front/privilege/tour/cancel");
        kind(5, "POST front/privilege/dragoncard/package/order/{packageId}", r -> {
            if (!J.b(r.user, "realAuth")) throw new Server.Fail(Users.NEED_REAL_NAME, "请先完成实名认证");
            if (!J.b(r.user, "openGiftTaken")) throw new Server.Fail(90061, "请先领取开卡礼包");
            JsonObject goods = goods(5, r.id("packageId"), null);
            if (stock(5, goods) <= 0) throw new Server.Fail(90058, "该权益包已售罄");
            return create(r, 5, goods, 1, r.p("couponCode"), J.obj());
        }, "GET front/privilege/dragoncard/package/order_detail", "POST front/privilege/dragoncard/package/payment",
                "GET front/privilege/dragoncard/package/payment/query", "POST front/privilege/dragoncard/package/cancel_order");
        kind(6, "POST front/privilege/gene/package/order", r -> {
            JsonObject o = create(r, 6, goods(6, r.id("packageId"), null), count(r, "packageCount"), r.p("couponCode"), J.obj());
            deliverTo(o, Wallet.address(st, r.userId(), r.id("addressId")));
            return o;
        }, "GET front/privilege/gene/package/order_detail", "POST front/privilege/gene/package/payment",
                "GET front/privilege/gene/package/payment/query", "POST front/privilege/gene/package/cancel_order");
        kind(8, "POST front/privilege/exp/order/create", r -> {
            JsonObject goods = goods(8, r.id("privilegeId"), null);
            int n = count(r, "privilegeAmount");
            if (J.i(goods, "inventoryLimit") != 0 && stock(8, goods) < n) throw new Server.Fail(40031, "库存不足");
            if (J.i(goods, "userLimitCount") > 0 && bought(r.userId(), goods) + n > J.i(goods, "userLimitCount")) {
                throw new Server.Fail(40032, "超过限购数量");
            }
            return create(r, 8, goods, n, r.p("couponCode"), J.obj());
        }, "GET front/privilege/exp/order/detail", "POST front/privilege/exp/order/request_pay",
                "GET front/privilege/exp/order/pay_result", "POST front/privilege/exp/order/cancel");
        kind(9, "POST front/privilege/wxh/create_order", r -> {
            JsonObject card = new Users(s).cardsOf(r.userId()).stream().findFirst().orElse(null);
            return create(r, 9, goods(9, r.id("packageId"), null), count(r, "packageCount"), r.p("couponCode"),
                    J.obj("cardId", J.l(card, "id"), "phone", J.s(r.user, "mobile"), "userName", J.s(r.user, "realName", J.s(r.user, "nickname"))));
        }, "GET front/privilege/wxh/detail", "POST front/privilege/wxh/request_pay",
                "GET front/privilege/wxh/pay_result", "POST front/privilege/wxh/cancel");
        kind(10, null, null, "GET front/manual_order/order_detail", "POST front/manual_order/request_pay",
                "GET front/manual_order/pay_result", "POST front/manual_order/cancel");
        kind(12, "POST front/privilege/scenic/order", r -> {
            JsonObject b = r.body();
            JsonObject goods = goods(12, J.l(b, "ticketId"), null);
            int n = Math.max(1, J.i(b, "ticketCount"));
            String date = J.s(b, "scheduleDate", "");
            if (!date.matches("\\d{4}-\\d{1,2}-\\d{1,2}") || date.compareTo(J.date(st.now())) < 0 && date.length() == 10) {
                throw new Server.Fail(Users.BAD_INPUT, "请选择游玩日期");
            }
            JsonArray guests = new JsonArray();
            for (JsonElement id : J.a(b, "guestIdlist")) {
                JsonObject g = J.first(st.arr("bookers"), x -> J.l(x, "id") == id.getAsLong() && J.l(x, "userId") == r.userId());
                if (g == null) throw new Server.Fail(30020, "出行人不存在");
                guests.add(J.fill("id:L? guestName:S idNumber:S mobile:S", g));
            }
            if (guests.size() == 0) throw new Server.Fail(Users.BAD_INPUT, "请选择出行人");
            JsonObject scenic = J.first(st.seedArr("scenics"), x -> J.l(x, "scenicId") == J.l(goods, "scenicId"));
            return create(r, 12, goods, n, J.s(b, "couponCode"), J.obj("guestInfoVoList", guests, "mobile", J.s(b, "mobile", ""),
                    "scheduleDate", date, "scenicName", J.s(scenic, "scenicName"), "ticketCount", n));
        }, "GET front/privilege/scenic/order/detail", "POST front/privilege/scenic/order/payment",
                "GET front/privilege/scenic/order/payment/query", "POST front/privilege/scenic/order/cancel");
        kind(13, "POST front/privilege/golf/order/create_order", r -> {
            JsonObject b = r.body();
            JsonObject store = goods(13, J.l(b, "storeId"), null);
            int players = Math.max(1, J.i(b, "reserveNumber"));
            if (Users.birthday(J.s(b, "reserveIdCardNo", "").toUpperCase()) == null) throw new Server.Fail(Users.BAD_INPUT, "身份证号码不正确");
            if (!J.s(b, "reserveMobile", "").matches("1\\d{10}")) throw new Server.Fail(Users.BAD_INPUT, "请输入正确的手机号");
            JsonObject extra = J.obj("reserveCity", J.s(store, "city"));
            for (String k : new String[]{"reserveTeeTime", "reserveName", "reserveRound", "reserveMobile", "reserveIdCardNo", "reserveNumber"}) {
                extra.add(k, b.has(k) ? b.get(k) : J.tree(""));
            }
            JsonObject o = create(r, 13, store, players, null, extra);
            o.addProperty("status", RESERVING);
            o.addProperty("confirmAt", st.now() + J.l(st.seedObj("config"), "golfConfirmMinutes") * 60000L);
            return o;
        }, "GET front/privilege/golf/order/detail", "POST front/privilege/golf/order/request_pay",
                "GET front/privilege/golf/order/pay_result", "POST front/privilege/golf/order/cancel");
        kind(14, null, null, "GET front/privilege/cartravel/order/detail", "POST front/privilege/cartravel/order_payment",
                "GET front/privilege/cartravel/order/payment/query", null);
        kind(16, "POST front/privilege/dragoncard/cip/order/create", r -> {
            JsonObject goods = goods(16, r.id("goodsId"), null);
            JsonObject airport = J.first(st.seedArr("airports"), a -> J.s(goods, "aCode", "").equals(J.s(a, "aCode")));
            int n = count(r, "goodsCount");
            return create(r, 16, goods, n, r.p("couponCode"), J.obj("airportName", J.s(airport, "airportName"), "goodsNum", n,
                    "serviceCount", n, "cipCode", "CIP" + Crypto.hex(4).toUpperCase()));
        }, "GET front/privilege/dragoncard/cip/order/detail", "POST front/privilege/dragoncard/cip/order/request_pay",
                "GET front/privilege/dragoncard/cip/order/pay_result", "POST front/privilege/dragoncard/cip/order/cancel");
        kind(19, "POST front/flower_reserve/order/create", r ->
                        create(r, 19, goods(19, r.id("packageId"), null), count(r, "packageCount"), r.p("couponCode"), J.obj()),
                "GET front/flower_reserve/order/detail", "POST front/flower_reserve/order/request_pay",
                "GET front/flower_reserve/order/pay_result", "POST front/flower_reserve/order/cancel");
        kind(20, "POST front/privilege/coffee/create_order", this::coffee, "GET front/privilege/coffee/detail",
                "POST front/privilege/coffee/request_pay", "GET front/privilege/coffee/pay_result", "POST front/privilege/coffee/cancel");
        kind(21, "POST front/privilege/video/order/create", r -> {
            String account = r.need("rechargeAccount");
            return create(r, 21, goods(21, r.id("goodsId"), null), 1, r.p("couponCode"), J.obj("rechargeAccount", account, "goodsNum", 1));
        }, "GET front/privilege/video/order/detail", "POST front/privilege/video/order/request_pay",
                "GET front/privilege/video/order/pay_result", "POST front/privilege/video/order/cancel");
        kind(22, "POST front/privilege/carwash/create_order", r -> {
            JsonObject goods = goods(22, r.id("goodsId"), null);
            int n = count(r, "goodsNum");
            String cityId = r.p("cityId");
            JsonObject city = cityId == null ? null : J.first(st.seedArr("regions"), x -> cityId.equals(J.s(x, "id")));
            return create(r, 22, goods, n, r.p("couponCode"), J.obj("goodsNum", n, "cityName", J.s(city, "name", "")));
        }, "GET front/privilege/carwash/order/detail", "POST front/privilege/carwash/request_pay",
                "GET front/privilege/carwash/pay_result", "POST front/privilege/carwash/order/cancel");
        // hotel orders (booked on the hotel H5 pages)
        s.on("api", "GET front/privilege/hotel_order/detail", AUTH, r -> view(order(r, 1, "orderId")));
        s.on("api", "GET front/privilege/hotel_order/is_allow_cancel", AUTH, r -> {
            hotelCancellable(order(r, 1, "orderId"));
            return null;
        });
        s.on("api", "POST front/privilege/hotel_order/cancel_order", AUTH, r -> {
            JsonObject o = order(r, 1, "orderId");
            hotelCancellable(o);
            cancel(o);
            return null;
        });
        s.on("api", "POST front/privilege/hotel_order/recheck_order", AUTH, r -> {
            JsonObject o = order(r, 1, "orderId");
            if (J.i(o, "status") != PAID) throw new Server.Fail(40033, "订单当前状态不能确认");
            o.addProperty("status", DONE);
            return null;
        });
        // per-type order lists
        String[][] lists = {{"1", "front/privilege/hotel_order/list"}, {"2", "front/card/replacement/list"}, {"3", "front/privilege/tour/list"},
                {"5", "front/privilege/dragoncard/package/order_list"}, {"6", "front/privilege/gene/package/order_list"},
                {"8", "front/privilege/exp/order/list"}};
        for (String[] l : lists) {
            int type = Integer.parseInt(l[0]);
            s.on("api", "GET " + l[1], AUTH, r -> {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject o : mine(r.userId(), type)) out.add(view(o));
                return page(out, r, "page");
            });
        }
        // shared order endpoints
        s.on("api", "GET front/order/standard/list", AUTH, r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject o : mine(r.userId(), (int) r.num("orderType", 0))) {
                out.add(J.fill("id:L orderType:I orderName:S standardStatus:I orderId:L orderStatus:I orderPrice:D orderDesc:S? "
                        + "countDownTime:I refundStatus:I orderNo:S? travelStatus:I?", J.obj("orderType", J.i(o, "type"),
                        "orderName", J.s(o, "name"), "standardStatus", J.i(o, "status"), "orderId", J.l(o, "id"), "orderStatus", J.i(o, "status"),
                        "orderPrice", J.d(o, "payAmount"), "orderDesc", descLines(o),
                        "countDownTime", secondsLeft(o), "travelStatus", J.i(o, "type") == 14 ? J.i(o, "travelStatus") : null), o));
            }
            return J.page(out, (int) r.num("page", 1), (int) r.num("pageSize", 10));
        });
        s.on("api", "POST front/order/standard/delete", AUTH, r -> {
            JsonObject o = order(r, (int) r.num("orderType", 0), "orderId");
            if (J.i(o, "status") != CANCELLED && J.i(o, "status") != TIMED_OUT) throw new Server.Fail(40034, "只能删除已取消或已超时的订单");
            o.addProperty("deleted", true);
            return null;
        });
        s.on("api", "GET front/order/standard/count_down_time", AUTH, r -> String.valueOf(secondsLeft(order(r, (int) r.num("orderType", 0), "orderId"))));
        s.on("api", "POST front/order/standard/review", AUTH, r -> {
            JsonObject o = order(r, (int) r.num("orderType", 0), "orderId");
            if (J.i(o, "status") != PAID && J.i(o, "status") != DONE) throw new Server.Fail(40035, "订单完成后才能评价");
            if (J.i(o, "reviewStatus") == 1) throw new Server.Fail(40036, "订单已评价");
            int score = (int) r.num("reviewScore", 0);
            if (score < 1 || score > 5) throw new Server.Fail(Users.BAD_INPUT, "请选择评分");
            o.addProperty("reviewScore", score);
            o.addProperty("reviewContent", r.p("reviewContent") == null ? "" : r.p("reviewContent"));
            o.addProperty("reviewStatus", 1);
            o.addProperty("status", DONE);
            return null;
        });
        s.on("api", "POST front/common/order/pay/refund_progress", AUTH, r -> {
            JsonObject o = order(r, (int) r.num("orderType", 0), "orderId");
            JsonArray logs = new JsonArray();
            List<JsonObject> steps = J.list(J.a(o, "refundLogs"));
            java.util.Collections.reverse(steps);
            for (JsonObject l : steps) {
                logs.add(J.fill("id:L orderType:I operateStatus:I createTime:S orderId:L operateDesc:S operateReason:S?", l));
            }
            JsonObject bank = J.first(st.seedArr("banks"), b -> J.s(b, "bankCode", "").equals(J.s(o, "payChannel")));
            return J.obj("refundAmount", J.d(o, "refundAmount"), "payChannelName", J.s(bank, "bankName", ""), "refundLogs", logs);
        });
        s.on("api", "POST front/base_param/query_app_banks", AUTH, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : J.list(st.seedArr("banks"))) {
                out.add(J.fill("id:I unitedBankCode:I sort:I status:S bankName:S abbreviation:S bankCode:S", b));
            }
            return out;
        });
        s.on("api", "GET front/privilege/exp/apply/redirect", AUTH, r -> {
            JsonObject o = order(r, 8, "orderId");
            if (J.i(o, "status") != PAID && J.i(o, "status") != DONE) throw new Server.Fail(NOT_PAID, "订单未支付");
            String url = s.expand(J.s(J.o(o, "goods"), "applyParam", ""));
            return url + (url.contains("?") ? "&" : "?") + "orderNo=" + J.s(o, "orderNo");
        });
        s.on("api", "GET front/privilege/dragoncard/v2/pageevent", AUTH, r -> {
            String page = J.s(st.seedObj("dragonV2Pages"), r.need("eventCode"));
            if (page == null) throw new Server.Fail(40037, "未知的页面");
            String orderNo = r.p("orderNo");
            return s.expand(page) + (orderNo == null || orderNo.isEmpty() ? "" : (page.contains("?") ? "&" : "?") + "orderNo=" + orderNo);
        });
        // goods lists
        s.on("api", "GET front/privilege/tour/get_price", 0, r -> J.d(goods(3, null, "CU_1_1"), "price"));
        s.on("api", "GET front/privilege/dragoncard/package/list", AUTH, r -> {
            Long type = r.p("privilegeType") == null ? null : r.num("privilegeType", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : goodsOf(5)) {
                if (type != null && J.l(g, "privilegeType") != type) continue;
                out.add(s.expand(J.fill("packageName:S attributeList:A limitTotal:I packageStock:I packagePrice:D id:L isLimit:I",
                        J.obj("packageStock", stock(5, g), "packagePrice", J.d(g, "price"), "packageName", J.s(g, "name")), g)).getAsJsonObject());
            }
            return page(out, r, "page");
        });
        s.on("api", "GET front/privilege/gene/package/list", 0, r -> list(6, r, "pageNum",
                "packageImg:S detectionDesc:S normalPrice:D currentPrice:D id:L packageName:S", g -> J.obj("currentPrice", J.d(g, "price"))));
        s.on("api", "GET front/flower_reserve/package/list", 0, r -> list(19, r, "page",
                "id:L packageName:S packageImg:S ruleDesc:S currentPrice:D normalPrice:D detectionDesc:S", g -> J.obj("currentPrice", J.d(g, "price"))));
        s.on("api", "GET front/privilege/experience/list", 0, this::experiences);
        s.on("api", "POST front/privilege/experience/favour/toggle", AUTH, r -> {
            JsonObject g = goods(8, r.id("privilegeId"), null);
            JsonArray fans = J.a(st.obj("favours"), String.valueOf(J.l(g, "id")));
            boolean like = r.num("favourStatus", 1) == 1;
            boolean has = J.contains(fans, r.userId());
            if (like && !has) fans.add(r.userId());
            if (!like && has) for (int k = 0; k < fans.size(); k++) if (fans.get(k).getAsLong() == r.userId()) fans.remove(k--);
            return null;
        });
        s.on("api", "GET front/privilege/scenic/info/list", 0, r -> {
            String city = r.p("scenicCity");
            String name = r.p("scenicName");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sc : J.list(st.seedArr("scenics"))) {
                if (city != null && !city.isBlank() && !J.s(sc, "city", "").startsWith(city.split("市")[0])) continue;
                if (name != null && !name.isBlank() && !J.s(sc, "scenicName", "").contains(name.trim())) continue;
                double low = goodsOf(12).stream().filter(t -> J.l(t, "scenicId") == J.l(sc, "scenicId")).mapToDouble(t -> J.d(t, "price")).min().orElse(0);
                out.add(s.expand(J.fill("scenicId:L scenicName:S subTitle:S titleImage:S scenicTagList:A bottomPrice:D", J.obj("bottomPrice", low), sc)).getAsJsonObject());
            }
            return page(out, r, "page");
        });
        s.on("api", "GET front/privilege/golf/store/list", 0, r -> {
            String city = r.p("city");
            String name = r.p("store");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : goodsOf(13)) {
                if (city != null && !city.isBlank() && !J.s(g, "city", "").startsWith(city.split("市")[0])) continue;
                if (name != null && !name.isBlank() && !J.s(g, "storeName", "").contains(name.trim())) continue;
                out.add(s.expand(J.fill("createTime:S storeName:S sort:S storeAddress:S city:S creator:S id:L modifyOperator:S storeStatus:I "
                        + "rank:I category:S storePic:S unionvipPrice:S order:S isRecommended:I modifyTime:S",
                        J.obj("unionvipPrice", J.moneyStr(J.d(g, "price"))), g)).getAsJsonObject());
            }
            return page(out, r, "page");
        });
        s.on("api", "GET front/privilege/dragoncard/cip/airport/list", 0, r -> {
            String city = r.p("city");
            String name = r.p("airportName");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : J.list(st.seedArr("airports"))) {
                if (name != null && !name.isBlank() && !J.s(a, "airportName", "").contains(name.trim())) continue;
                out.add(J.fill("airportName:S airportPinyin:S? airportCode:S aCode:S", a));
            }
            // the located city's airports first
            if (city != null && !city.isBlank()) {
                String c = city.split("市")[0];
                out.sort(Comparator.comparing((JsonObject a) -> J.s(J.first(st.seedArr("airports"),
                        x -> J.s(x, "aCode", "").equals(J.s(a, "aCode"))), "city", "").startsWith(c) ? 0 : 1));
            }
            return page(out, r, "page");
        });
        s.on("api", "GET front/privilege/dragoncard/cip/goods/list", 0, r -> {
            String aCode = r.p("aCode");
            Long type = r.p("cipType") == null ? null : r.num("cipType", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : goodsOf(16)) {
                if (aCode != null && !aCode.isBlank() && !aCode.equals(J.s(g, "aCode"))) continue;
                if (type != null && type != 0 && J.l(g, "cipType") != type) continue;
                out.add(s.expand(J.fill("id:L goodsName:S imageUrl:S goodsDesc:S price:D marketPrice:D cipType:I", g)).getAsJsonObject());
            }
            return page(out, r, "page");
        });
        s.on("api", "GET front/privilege/carwash/package/list", 0, r -> {
            String city = r.p("cityName");
            JsonArray out = new JsonArray();
            for (JsonObject g : goodsOf(22)) {
                if (city != null && !city.isBlank() && !J.a(g, "cities").toString().contains(city.split("市")[0])) continue;
                out.add(s.expand(J.fill("bottomPrice:D packageDesc:S marketPrice:D packageImg:S packageItemId:L areaType:I",
                        J.obj("bottomPrice", J.d(g, "price"), "packageItemId", J.l(g, "id")), g)));
            }
            return out;
        });
    }

    // ---- the engine

    private void kind(int type, String create, Creator creator, String detail, String pay, String result, String cancel) {
        if (create != null) {
            s.on("api", create, AUTH, r -> {
                JsonObject o = creator.create(r);
                if (o == null) return null;
                Content.message(st, r.userId(), "订单已提交", NAMES.get(type) + "订单" + J.s(o, "orderNo") + (J.i(o, "status") == RESERVING
                        ? "已提交，预订确认后请完成支付。" : "已提交，请在" + J.l(st.seedObj("config"), "payMinutes") + "分钟内完成支付。"), 3);
                return view(o);
            });
        }
        s.on("api", detail, AUTH, r -> view(order(r, type, "orderId")));
        s.on("api", pay, AUTH, r -> requestPay(order(r, type, r.p("id") != null ? "id" : "orderId"), r.need("payChannel")));
        s.on("api", result, AUTH, r -> {
            JsonObject o = order(r, type, "orderId");
            if (!paid(o)) throw new Server.Fail(NOT_PAID, "订单未支付");
            return type == 8 ? J.s(o, "privilegeCode") : null;
        });
        if (cancel != null) s.on("api", cancel, AUTH, r -> {
            cancel(order(r, type, "orderId"));
            return null;
        });
    }

    /** The user's orders of a type (0: all), newest first, moved on in time. */
    private List<JsonObject> mine(long userId, int type) {
        List<JsonObject> mine = J.where(st.arr("orders"), o -> J.l(o, "userId") == userId && !J.b(o, "deleted")
                && (type == 0 || J.i(o, "type") == type));
        mine.sort(Comparator.comparing((JsonObject o) -> J.l(o, "id")).reversed());
        mine.forEach(this::tick);
        return mine;
    }

    /**
     * An order that the web pages or the back office place (hotel rooms, steward orders, car trips,
     * coffee): the app only shows and pays these. Tests place them with this.
     */
    JsonObject place(long userId, int type, long goodsId, int count, JsonObject extra) {
        return create(userId, type, goods(type, goodsId, null), count, null, extra);
    }

    private JsonObject create(Server.Req r, int type, JsonObject goods, int count, String couponCode, JsonObject extra) {
        return create(r.userId(), type, goods, count, couponCode, extra);
    }

    /** A new order of the user: unit price from the goods, times the count, less the coupon; a pay deadline. */
    private JsonObject create(long userId, int type, JsonObject goods, int count, String couponCode, JsonObject extra) {
        long id = st.nextId("order");
        long now = st.now();
        double origin = J.money(J.d(goods, "price") * count + J.d(extra, "deliveryCost"));
        double off = Wallet.useCoupon(st, userId, couponCode, J.s(goods, "specCode"), origin, id);
        // orderNo: yyMMddHHmmss and the id, short enough for the beans that read it as a Long
        JsonObject o = J.obj("id", id, "type", type, "userId", userId, "orderNo", J.time(now).replaceAll("\\D", "").substring(2) + id,
                "name", J.s(goods, "name", NAMES.get(type)), "goods", goods, "count", count, "status", UNPAID, "refundStatus", 0,
                "createTime", J.time(now), "deadline", now + J.l(st.seedObj("config"), "payMinutes") * 60000L,
                "unitPrice", J.d(goods, "price"), "originAmount", origin, "preferentialAmount", off,
                "payAmount", J.money(origin - off), "couponCode", couponCode, "extra", extra);
        st.arr("orders").add(o);
        return o;
    }

    private void deliverTo(JsonObject order, JsonObject address) {
        JsonObject e = order.getAsJsonObject("extra");
        for (String k : new String[]{"receiveName", "receiveMobile", "receiveProvince", "receiveCity", "receiveArea", "receiveAddress"}) {
            e.addProperty(k, J.s(address, k, ""));
        }
    }

    /** The user's order of that type (0: any type) named by the request parameter. */
    private JsonObject order(Server.Req r, int type, String param) {
        long id = r.id(param);
        JsonObject o = J.first(st.arr("orders"), x -> J.l(x, "id") == id && J.l(x, "userId") == r.userId()
                && (type == 0 || J.i(x, "type") == type) && !J.b(x, "deleted"));
        if (o == null) throw new Server.Fail(40030, "订单不存在");
        tick(o);
        return o;
    }

    /**
     * Time moves an order on: a paid pay record settles it; a golf reservation gets confirmed and
     * priced; an unpaid order past its deadline times out.
     */
    private void tick(JsonObject o) {
        long now = st.now();
        JsonObject payment = J.o(st.obj("payments"), J.s(o, "payNo", ""));
        if (J.i(o, "status") == UNPAID && "PAID".equals(J.s(payment, "status"))) settle(o);
        if (J.i(o, "status") == RESERVING && J.l(o, "confirmAt") <= now) {
            o.addProperty("status", UNPAID);
            o.addProperty("deadline", now + J.l(st.seedObj("config"), "payMinutes") * 60000L);
        }
        if (J.i(o, "status") == UNPAID && J.l(o, "deadline") < now) {
            o.addProperty("status", TIMED_OUT);
            Wallet.releaseCoupon(st, o);
        }
        // a refund request is reviewed, then paid back to the pay channel, refundMinutes apart
        long step = J.l(st.seedObj("config"), "refundMinutes") * 60000L;
        if (J.i(o, "refundStatus") == 1 && J.l(o, "refundAt") + step <= now) refundStep(o, 2, "退款审核通过，退款处理中");
        if (J.i(o, "refundStatus") == 2 && J.l(o, "refundAt") + 2 * step <= now) refundStep(o, 5, "退款已退回原支付账户");
    }

    private void refundStep(JsonObject o, int status, String desc) {
        o.addProperty("refundStatus", status);
        J.a(o, "refundLogs").add(J.obj("id", st.nextId("refundLog"), "orderType", J.i(o, "type"), "orderId", J.l(o, "id"),
                "operateStatus", status, "createTime", J.time(st.now()), "operateDesc", desc));
    }

    /** The list's description lines, a JSON array in a string (the app parses it with JSONArray). */
    private static String descLines(JsonObject o) {
        JsonArray lines = new JsonArray();
        lines.add(NAMES.get(J.i(o, "type")) + " × " + J.i(o, "count"));
        return lines.toString();
    }

    private int secondsLeft(JsonObject o) {
        return J.i(o, "status") == UNPAID ? (int) Math.max(0, (J.l(o, "deadline") - st.now()) / 1000) : 0;
    }

    private static boolean paid(JsonObject o) {
        return J.has(o, "payTime");
    }

    private JsonObject requestPay(JsonObject o, String channel) {
        if (J.i(o, "status") == RESERVING) throw new Server.Fail(40038, "订单确认中，请稍后支付");
        if (J.i(o, "status") != UNPAID) throw new Server.Fail(40042, "订单已关闭");
        JsonObject bank = J.first(st.seedArr("banks"), b -> channel.equals(J.s(b, "bankCode")));
        if (bank == null) throw new Server.Fail(40039, "不支持的支付方式");
        String payNo = "P" + J.s(o, "orderNo") + Crypto.hex(2);
        o.addProperty("payNo", payNo);
        o.addProperty("payChannel", channel);
        st.obj("payments").add(payNo, J.obj("orderId", J.l(o, "id"), "channel", channel, "amount", J.d(o, "payAmount"),
                "status", "UNPAID", "createTime", J.time(st.now())));
        String amount = J.moneyStr(J.d(o, "payAmount"));
        String url;
        if (channel.equals("ALIPAY_APP")) {
            String biz = J.obj("out_trade_no", payNo, "total_amount", amount, "subject", J.s(o, "name")).toString();
            // Alipay's app-pay order string also carries version, sign_type and a sign over its
            // sorted parameters; this one has only app_id, method, charset, biz_content and
            // timestamp, so it is shaped like an Alipay order string but carries no signature for
            // the SDK to check.
            url = "app_id=" + s.cfg.get("netsecurity.appId", "") + "&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + URLEncoder.encode(biz, StandardCharsets.UTF_8) + "&timestamp=" + URLEncoder.encode(J.time(st.now()), StandardCharsets.UTF_8);
        } else if (channel.equals("WECHAT_APP")) {
            String nonce = Crypto.hex(8);
            String ts = String.valueOf(st.now() / 1000);
            // WeChat Pay's APP call takes appid alongside partnerid, prepayid, package, noncestr
            // and timestamp, and its sign covers those fields as sorted key=value pairs with the
            // merchant key. Here appid is absent. The sign is the MD5 of payNo, nonce, timestamp
            // and the sign secret joined with no separators.
            url = J.obj("partnerid", s.cfg.get("netsecurity.appId", ""), "prepayid", payNo, "package", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", ts, "sign", Crypto.md5(payNo + nonce + ts + s.cfg.signSecret())).toString();
        } else {
            url = s.url("pay", "cashier?payNo=" + payNo);
        }
        return J.obj("payNo", payNo, "createTime", J.time(st.now()), "payChannel", channel, "payUrl", url, "id", J.l(o, "id"));
    }

    /** The pay channel's notice: the order's pay record reads PAID. */
    private void settle(JsonObject o) {
        o.addProperty("status", PAID);
        o.addProperty("payTime", J.time(st.now()));
        if (J.i(o, "type") == 8) {
            String code = J.s(J.o(o, "goods"), "privilegeCode");
            o.addProperty("privilegeCode", code);
            if (code != null) Wallet.addHolderCard(s, J.l(o, "userId"), code);
        }
        Content.message(st, J.l(o, "userId"), "支付成功", NAMES.get(J.i(o, "type")) + "订单" + J.s(o, "orderNo") + "已支付"
                + J.moneyStr(J.d(o, "payAmount")) + "元。", 3);
    }

    /** Unpaid (or reserving) orders close; paid ones close with a refund request that waits for review. */
    private void cancel(JsonObject o) {
        int status = J.i(o, "status");
        if (status == UNPAID || status == RESERVING) {
            o.addProperty("status", CANCELLED);
            Wallet.releaseCoupon(st, o);
        } else if (status == PAID || status == DONE && J.i(o, "type") == 1) { // a confirmed hotel booking too, before check-in day
            o.addProperty("status", CANCELLED);
            o.addProperty("refundStatus", 1);
            o.addProperty("refundAmount", J.d(o, "payAmount"));
            o.addProperty("refundAt", st.now());
            J.a(o, "refundLogs").add(J.obj("id", st.nextId("refundLog"), "orderType", J.i(o, "type"), "orderId", J.l(o, "id"),
                    "operateStatus", 1, "createTime", J.time(st.now()), "operateDesc", "退款申请已提交，等待审核", "operateReason", "用户取消订单"));
        } else {
            throw new Server.Fail(40033, "订单当前状态不能取消");
        }
        Content.message(st, J.l(o, "userId"), "订单已取消", NAMES.get(J.i(o, "type")) + "订单" + J.s(o, "orderNo") + "已取消。", 3);
    }

    private void hotelCancellable(JsonObject o) {
        int status = J.i(o, "status");
        if (status != UNPAID && status != PAID && status != DONE) throw new Server.Fail(40033, "订单当前状态不能取消");
        if (J.s(J.o(o, "extra"), "beginDate", "").compareTo(J.date(st.now())) <= 0) throw new Server.Fail(40033, "入住当天及之后不能取消");
    }

    /** The order as its type's detail screen reads it. */
    JsonObject view(JsonObject o) {
        int type = J.i(o, "type");
        JsonObject goods = J.o(o, "goods");
        JsonObject extra = J.o(o, "extra");
        double pay = J.d(o, "payAmount");
        JsonObject v = J.obj("id", J.l(o, "id"), "orderStatus", J.i(o, "status"), "countDownTime", secondsLeft(o),
                "goodsPayAmount", J.d(o, "originAmount"), "deductionAmount", J.d(o, "preferentialAmount"), "orderPrice", pay,
                "price", pay, "totalPrice", pay, "packageCount", J.i(o, "count"), "packageId", J.l(goods, "id"),
                "packageName", J.s(goods, "name"), "privilegeId", J.l(goods, "id"), "privilegeName", J.s(goods, "name"),
                "privilegeAmount", J.i(o, "count"), "goodsName", J.s(goods, "name"), "ticketId", J.l(goods, "id"),
                "ticketName", J.s(goods, "name"), "productName", J.s(goods, "name"), "isDeleted", J.b(o, "deleted") ? 1 : 0,
                "reviewStatus", J.i(o, "reviewStatus"), "currentPrice", J.d(goods, "price"), "payTime", J.s(o, "payTime"),
                "closeTime", J.i(o, "status") < 0 ? J.s(o, "createTime") : "", "refundReason", "",
                "storeName", J.s(goods, "storeName"), "storeAddress", J.s(goods, "storeAddress"));
        if (type == 20) {
            JsonArray items = new JsonArray();
            for (JsonObject i : J.list(J.a(extra, "items"))) items.add(J.fill("number:I sftPrice:D id:L gdsName:S sftName:S", i));
            v.add("itemVOS", items);
            v.addProperty("sendStatus", J.i(o, "status") == PAID ? 1 : 0);
        }
        if (type == 16 || type == 19 || type == 21 || type == 22) {
            v.addProperty("redirectUrl", paid(o) ? s.expand(J.s(goods, "redirectUrl", "")) : null);
        }
        return s.expand(J.fill(SHAPES.get(type), v, extra, o, goods)).getAsJsonObject();
    }

    private JsonObject coffee(Server.Req r) {
        JsonArray cart = J.a(st.obj("carts"), String.valueOf(r.userId()));
        // 40071: the cart the shop's web page filled is gone; the app reloads that page
        if (cart.size() == 0) throw new Server.Fail(40071, "购物车已变更，请返回刷新");
        JsonObject b = r.body();
        JsonObject address = Wallet.address(st, r.userId(), J.l(b, "addressId"));
        double sum = 0;
        JsonArray items = new JsonArray();
        for (JsonObject i : J.list(cart)) {
            JsonObject g = goods(20, J.l(i, "sftId"), null);
            sum += J.d(g, "price") * J.i(i, "number");
            items.add(J.obj("id", J.l(i, "id"), "number", J.i(i, "number"), "sftPrice", J.d(g, "price"), "gdsName", J.s(g, "gdsName"), "sftName", J.s(g, "name")));
        }
        JsonObject brand = J.first(st.seedArr("coffeeBrands"), x -> J.s(x, "brandId", "").equals(J.s(b, "brand")));
        JsonObject goods = J.obj("id", 0, "name", J.s(brand, "brandName", "咖啡"), "price", J.money(sum), "specCode", J.s(brand, "specCode"));
        double delivery = J.d(brand, "deliveryCost");
        JsonObject o = create(r, 20, goods, 1, J.s(b, "couponCode"), J.obj("items", items, "deliveryCost", delivery,
                "brandId", J.s(brand, "brandId", ""), "brandName", J.s(brand, "brandName", "")));
        deliverTo(o, address);
        st.obj("carts").remove(String.valueOf(r.userId()));
        return o;
    }

    private JsonArray experiences(Server.Req r) {
        String city = r.p("city");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : goodsOf(8)) {
            String limit = J.s(g, "limitCitys", "");
            if (city != null && !city.isBlank() && !limit.isEmpty() && !limit.contains(city.split("市")[0])) continue;
            JsonArray fans = J.a(st.obj("favours"), String.valueOf(J.l(g, "id")));
            boolean mineLimit = r.user != null && J.i(g, "userLimitCount") > 0 && bought(r.userId(), g) >= J.i(g, "userLimitCount");
            out.add(s.expand(J.fill("limitCitys:S limitTotal:I inventoryLimit:I realInventory:I privilegeDesc:S privilegePrice:D "
                    + "privilegeName:S userLimitCount:I imageUrl:S totalFavour:I favourStatus:I id:L userLimitStatus:I homeImage:S "
                    + "privilegePriceStr:S privilegeBriefIntro:S", J.obj("realInventory", stock(8, g), "privilegePrice", J.d(g, "price"),
                    "privilegeName", J.s(g, "name"), "totalFavour", fans.size(), "favourStatus", r.user != null && J.contains(fans, r.userId()) ? 1 : 0,
                    "userLimitStatus", mineLimit ? 1 : 0, "privilegePriceStr", J.moneyStr(J.d(g, "price"))), g)).getAsJsonObject());
        }
        // most liked first; price 1 ascending, 0 descending
        if ("true".equals(r.p("favourFirst"))) out.sort(Comparator.comparing((JsonObject g) -> -J.i(g, "totalFavour")));
        if (r.p("priceOrder") != null) {
            Comparator<JsonObject> byPrice = Comparator.comparing((JsonObject g) -> J.d(g, "privilegePrice"));
            out.sort(r.num("priceOrder", 0) == 1 ? byPrice : byPrice.reversed());
        }
        return page(out, r, "page");
    }

    // ---- goods

    private List<JsonObject> goodsOf(int type) {
        return J.list(J.a(st.seedObj("goods"), String.valueOf(type)));
    }

    /** The goods of a type by id or by spec code. */
    private JsonObject goods(int type, Long id, String specCode) {
        for (JsonObject g : goodsOf(type)) {
            if (id != null && J.l(g, "id") == id || specCode != null && specCode.equals(J.s(g, "specCode"))) return J.copy(g);
        }
        throw new Server.Fail(40041, "商品不存在或已下架");
    }

    /** The unit price of the goods with that spec code (coupon availability). */
    static double specPrice(Store st, String spec) {
        for (String type : st.seedObj("goods").keySet()) {
            for (JsonObject g : J.list(st.seedObj("goods").getAsJsonArray(type))) if (spec.equals(J.s(g, "specCode"))) return J.d(g, "price");
        }
        return 0;
    }

    /** Stock left: the goods' limit less what live orders hold. */
    private int stock(int type, JsonObject g) {
        if (!J.has(g, "limitTotal")) return Integer.MAX_VALUE / 2;
        int held = 0;
        for (JsonObject o : J.list(st.arr("orders"))) {
            if (J.i(o, "type") == type && J.l(J.o(o, "goods"), "id") == J.l(g, "id") && J.i(o, "status") >= 0) held += J.i(o, "count");
        }
        return Math.max(0, J.i(g, "limitTotal") - held);
    }

    private int bought(long userId, JsonObject g) {
        int n = 0;
        for (JsonObject o : J.list(st.arr("orders"))) {
            if (J.l(o, "userId") == userId && J.i(o, "type") == 8 && J.l(J.o(o, "goods"), "id") == J.l(g, "id") && J.i(o, "status") >= 0) n += J.i(o, "count");
        }
        return n;
    }

    private static int count(Server.Req r, String name) {
        long n = r.num(name, 1);
        if (n < 1 || n > 99) throw new Server.Fail(Users.BAD_INPUT, "购买数量为1-99");
        return (int) n;
    }

    private JsonArray list(int type, Server.Req r, String pageParam, String shape, java.util.function.Function<JsonObject, JsonObject> extra) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : goodsOf(type)) out.add(s.expand(J.fill(shape, extra.apply(g), J.obj("packageName", J.s(g, "name")), g)).getAsJsonObject());
        return page(out, r, pageParam);
    }

    private static JsonArray page(List<JsonObject> all, Server.Req r, String pageParam) {
        return J.page(all, (int) r.num(pageParam, 1), (int) Math.min(Integer.MAX_VALUE, r.num("pageSize", 10)));
    }
}
