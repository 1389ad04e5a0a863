// Stand-in for the app's backend, which can't be had (stubs/server/README.md): a small working replacement.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.List;

import static standin.Server.AUTH;

/**
 * What a member keeps: delivery addresses, bookers (guests), coupons (redeem codes, availability by
 * product and amount), gift packages, and the privilege wallet (pin, delete, restore).
 */
final class Wallet {
    static final String ADDRESS = "id:I createTime:S isDefault:I receiveMobile:S receiveName:S receiveAddress:S isDeleted:I "
            + "isShowForSelect:B locateAddress:S latitude:S longitude:S receiveCity:S receiveArea:S detailAddress:S";
    static final String COUPON = "id:L couponName:S privilegeTypeLimit:I privilegeCodeLimit:S? couponDiscount:D couponDiscountStr:S "
            + "availableStatus:I preferentialType:I deductionAmount:D deductionAmountStr:S preferentialLimit:D preferentialLimitStr:S "
            + "couponStatus:I couponDesc:S validStartDate:S validEndDate:S validDays:I payAmountStr:S preferentialAmount:D "
            + "preferentialAmountStr:S couponCode:S";
    static final String HOLDER = "privilegeCode:S redirectUrl:S subOpTime:S createTime:S topStatus:I id:L redirectType:I topTime:S "
            + "userId:L cardStatus:I cardImgUrl:S cardName:S";

    private final Server s;
    private final Store st;

    Wallet(Server s) {
        this.s = s;
        this.st = s.store;
    }

    void register() {
        // addresses
        s.on("api", "GET front/setup/address/all", AUTH, r -> addresses(r.userId(), null));
        s.on("api", "GET front/privilege/coffee/list_address", AUTH, r -> addresses(r.userId(), r.p("city")));
        s.on("api", "GET front/setup/address/priority", AUTH, r -> priority(r.userId(), null));
        s.on("api", "GET front/privilege/coffee/priority_address", AUTH, r -> priority(r.userId(), r.p("city")));
        s.on("api", "POST front/setup/address/new_addr", AUTH, r -> {
            JsonObject a = J.obj("id", st.nextId("address"), "userId", r.userId(), "createTime", J.time(st.now()),
                    "isDefault", mine("addresses", r.userId()).isEmpty() ? 1 : 0, "isDeleted", 0);
            editAddress(a, r);
            st.arr("addresses").add(a);
            return J.fill(ADDRESS, J.obj("isShowForSelect", true), a);
        });
        s.on("api", "POST front/setup/address/update_new", AUTH, r -> {
            editAddress(own("addresses", r, "id"), r);
            return null;
        });
        s.on("api", "POST front/setup/address/change_default", AUTH, r -> {
            JsonObject a = own("addresses", r, "id");
            for (JsonObject x : mine("addresses", r.userId())) x.addProperty("isDefault", 0);
            a.addProperty("isDefault", 1);
            return null;
        });
        s.on("api", "POST front/setup/address/delete", AUTH, r -> {
            JsonObject a = own("addresses", r, "id");
            a.addProperty("isDeleted", 1);
            List<JsonObject> left = mine("addresses", r.userId());
            if (J.i(a, "isDefault") == 1 && !left.isEmpty()) left.get(0).addProperty("isDefault", 1);
            a.addProperty("isDefault", 0);
            return null;
        });
        // bookers
        s.on("api", "GET front/guest/list", AUTH, r -> {
            JsonArray all = new JsonArray();
            for (JsonObject b : mine("bookers", r.userId())) all.add(J.fill("id:L? guestName:S idNumber:S mobile:S", b));
            return J.page(J.list(all), (int) r.num("page", 1), (int) Math.min(Integer.MAX_VALUE, r.num("pageSize", 10)));
        });
        s.on("api", "POST front/guest/add", AUTH, r -> {
            JsonObject b = J.obj("id", st.nextId("booker"), "userId", r.userId(), "isDeleted", 0);
            editBooker(b, r);
            st.arr("bookers").add(b);
            return J.fill("id:L? guestName:S idNumber:S mobile:S", b);
        });
        s.on("api", "POST front/guest/update", AUTH, r -> {
            editBooker(own("bookers", r, "id"), r);
            return null;
        });
        s.on("api", "POST front/guest/delete", AUTH, r -> {
            own("bookers", r, "guestId").addProperty("isDeleted", 1);
            return null;
        });
        // coupons
        s.on("api", "POST front/coupon/redeemcode/apply", AUTH, r -> {
            String code = r.need("redeemCode").trim().toUpperCase();
            JsonObject rc = J.first(st.seedArr("redeemCodes"), x -> code.equals(J.s(x, "code")));
            if (rc == null) throw new Server.Fail(30001, "兑换码无效");
            JsonObject used = st.obj("redeemed");
            JsonArray by = J.a(used, code);
            if (J.contains(by, r.userId())) {
                throw new Server.Fail(30002, "您已兑换过该兑换码");
            }
            if (J.has(rc, "limit") && by.size() >= J.i(rc, "limit")) throw new Server.Fail(30003, "兑换码已被领完");
            by.add(r.userId());
            JsonObject c = grantCoupon(st, r.userId(), J.l(rc, "couponId"));
            Content.message(st, r.userId(), "优惠券到账", "您已获得" + J.s(c, "couponName") + "。", 2);
            return null;
        });
        s.on("api", "GET front/coupon/list", AUTH, r -> {
            int status = (int) r.num("couponStatus", 0);
            JsonArray out = new JsonArray();
            for (JsonObject c : coupons(r.userId())) {
                if (status(c) == status) out.add(couponView(c, -1, null));
            }
            return J.page(J.list(out), (int) r.num("page", 1), (int) r.num("pageSize", 10));
        });
        s.on("api", "GET front/coupon/available", AUTH, r -> {
            String spec = r.need("productSpecCode");
            // the coffee order (type 20) sends its total in cents as the count
            double amount = spec.startsWith("CF_20") ? r.num("productSpecCount", 0) / 100.0
                    : Orders.specPrice(st, spec) * Math.max(1, r.num("productSpecCount", 1));
            int wanted = (int) r.num("availableStatus", 1);
            JsonArray out = new JsonArray();
            for (JsonObject c : coupons(r.userId())) {
                if (status(c) != 0) continue;
                boolean ok = usable(c, spec, amount);
                if ((ok ? 1 : 0) == wanted) out.add(couponView(c, amount, spec));
            }
            return out;
        });
        // gifts
        s.on("api", "GET front/gift/count_unsent_package", AUTH, r ->
                (int) gifts(r.user).stream().filter(g -> !taken(r.userId(), J.l(g, "id"))).count());
        s.on("api", "GET front/gift/list_package", AUTH, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : gifts(r.user)) {
                out.add(s.expand(J.fill("titleImg:S briefImg:S detailImg:S operateStatus:I validateReal:I packageCode:S packagePrice:D packageName:S? id:L",
                        J.obj("operateStatus", taken(r.userId(), J.l(g, "id")) ? 1 : 0), g)));
            }
            return out;
        });
        s.on("api", "POST front/gift/send_package", AUTH, r -> {
            long id = r.id("packageId");
            JsonObject g = null;
            for (JsonObject x : gifts(r.user)) if (J.l(x, "id") == id) g = x;
            if (g == null) throw new Server.Fail(30010, "礼包不存在");
            if (taken(r.userId(), id)) throw new Server.Fail(30011, "礼包已领取");
            if (J.i(g, "validateReal") == 1 && !J.b(r.user, "realAuth")) throw new Server.Fail(Users.NEED_REAL_NAME, "请先完成实名认证");
            take(r.userId(), g);
            return null;
        });
        s.on("api", "POST front/gift/send_all", AUTH, r -> {
            if (!J.b(r.user, "realAuth")) throw new Server.Fail(Users.NEED_REAL_NAME, "请先完成实名认证");
            JsonObject open = st.seedObj("openCardGift");
            if (!J.b(r.user, "openGiftTaken")) {
                r.user.addProperty("openGiftTaken", true);
                take(r.userId(), open);
            }
            return s.expand(J.s(open, "url", ""));
        });
        s.on("api", "GET front/gift/has_get_lt", AUTH, r -> J.b(r.user, "openGiftTaken"));
        // privilege wallet
        s.on("api", "GET front/privilege/holder/query_card", AUTH, r -> {
            int status = (int) r.num("cardStatus", 0);
            List<JsonObject> cards = J.where(st.arr("holderCards"), c -> J.l(c, "userId") == r.userId() && J.i(c, "cardStatus") == status);
            cards.sort(Comparator.comparing((JsonObject c) -> J.i(c, "topStatus")).thenComparing(c -> J.s(c, "topTime", ""))
                    .thenComparing(c -> J.l(c, "id")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject c : cards) out.add(s.expand(J.fill(HOLDER, c)));
            return J.page(J.list(out), (int) r.num("page", 1), (int) Math.min(Integer.MAX_VALUE, r.num("pageSize", 10)));
        });
        s.on("api", "POST front/privilege/holder/delete_card", AUTH, r -> holderState(r, 0, -1));
        s.on("api", "POST front/privilege/holder/recover_card", AUTH, r -> holderState(r, -1, 0));
        s.on("api", "POST front/privilege/holder/flip_top", AUTH, r -> {
            JsonObject c = holder(r);
            boolean top = J.i(c, "topStatus") == 0;
            c.addProperty("topStatus", top ? 1 : 0);
            c.addProperty("topTime", top ? J.time(st.now()) : "");
            c.addProperty("subOpTime", J.time(st.now()));
            return null;
        });
        s.on("api", "GET front/privilege/holder/realtime_url", AUTH, r -> {
            JsonObject p = privilege(st, r.need("privilegeCode"));
            String ticket = Crypto.hex(8);
            st.obj("tickets").add(ticket, J.obj("userId", r.userId(), "privilegeCode", J.s(p, "privilegeCode"),
                    "expires", st.now() + 10 * 60000L));
            String url = s.expand(J.s(p, "realtimeUrl", J.s(p, "redirectUrl", "")));
            return url + (url.contains("?") ? "&" : "?") + "ticket=" + ticket;
        });
        s.on("api", "GET front/privilege/holder/query_redirect", AUTH, r -> {
            JsonObject p = privilege(st, r.need("privilegeCode"));
            return J.obj("redirectUrl", s.expand(J.s(p, "redirectUrl", "")), "redirectType", J.i(p, "redirectType"));
        });
    }

    // ---- addresses and bookers

    private List<JsonObject> mine(String list, long userId) {
        return J.where(st.arr(list), x -> J.l(x, "userId") == userId && J.i(x, "isDeleted") == 0);
    }

    private JsonObject own(String list, Server.Req r, String idParam) {
        long id = r.id(idParam);
        JsonObject o = J.first(st.arr(list), x -> J.l(x, "id") == id && J.l(x, "userId") == r.userId() && J.i(x, "isDeleted") == 0);
        if (o == null) throw new Server.Fail(30020, "记录不存在");
        return o;
    }

    private JsonArray addresses(long userId, String city) {
        List<JsonObject> all = mine("addresses", userId);
        all.sort(Comparator.comparing((JsonObject a) -> J.i(a, "isDefault")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject a : all) out.add(J.fill(ADDRESS, J.obj("isShowForSelect", inCity(a, city)), a));
        return out;
    }

    private JsonObject priority(long userId, String city) {
        JsonArray all = addresses(userId, city);
        for (JsonObject a : J.list(all)) if (J.b(a, "isShowForSelect")) return a;
        return null;
    }

    private static boolean inCity(JsonObject a, String city) {
        if (city == null || city.isBlank()) return true;
        String want = city.split("市")[0];
        return !want.isEmpty() && J.s(a, "receiveCity", "").startsWith(want);
    }

    private void editAddress(JsonObject a, Server.Req r) {
        for (String k : new String[]{"receiveMobile", "receiveName", "receiveAddress", "locateAddress", "latitude", "longitude", "detailAddress"}) {
            if (r.p(k) != null) a.addProperty(k, r.p(k).trim());
        }
        if (!J.s(a, "receiveMobile", "").matches("1\\d{10}")) throw new Server.Fail(Users.BAD_INPUT, "手机号格式不正确");
        if (J.s(a, "receiveName", "").isBlank() || J.s(a, "receiveAddress", "").isBlank()) throw new Server.Fail(Users.BAD_INPUT, "请填写收货人和详细地址");
        // city and district from the region tree, by the names the located address holds and the
        // district of its point (a place picked on the map names none)
        String text = J.s(a, "detailAddress", "") + J.s(a, "locateAddress", "") + J.s(a, "receiveAddress", "") + Amap.district(st, a);
        JsonObject city = null;
        JsonObject area = null;
        for (JsonObject n : J.list(st.seedArr("regions"))) {
            String name = J.s(n, "name", "");
            if (name.isEmpty() || !text.contains(name)) continue;
            if ("city".equals(J.s(n, "level")) && city == null) city = n;
            if ("district".equals(J.s(n, "level")) && area == null) area = n;
        }
        if (city == null && area != null) city = Others.parent(st, area);
        a.addProperty("receiveCity", city == null ? "" : J.s(city, "name"));
        a.addProperty("receiveArea", area == null ? "" : J.s(area, "name"));
        JsonObject province = city == null ? null : Others.parent(st, city);
        a.addProperty("receiveProvince", province == null ? "" : J.s(province, "name"));
    }

    private void editBooker(JsonObject b, Server.Req r) {
        for (String k : new String[]{"guestName", "idNumber", "mobile"}) if (r.p(k) != null) b.addProperty(k, r.p(k).trim());
        if (J.s(b, "guestName", "").isBlank()) throw new Server.Fail(Users.BAD_INPUT, "请填写姓名");
        if (Users.birthday(J.s(b, "idNumber", "").toUpperCase()) == null) throw new Server.Fail(Users.BAD_INPUT, "身份证号码不正确");
        if (!J.s(b, "mobile", "").matches("1\\d{10}")) throw new Server.Fail(Users.BAD_INPUT, "手机号格式不正确");
    }

    /** A delivery address of the user, for an order. */
    static JsonObject address(Store st, long userId, long id) {
        JsonObject a = J.first(st.arr("addresses"), x -> J.l(x, "id") == id && J.l(x, "userId") == userId && J.i(x, "isDeleted") == 0);
        if (a == null) throw new Server.Fail(30021, "请选择收货地址");
        return a;
    }

    // ---- coupons

    private List<JsonObject> coupons(long userId) {
        List<JsonObject> l = J.where(st.arr("coupons"), c -> J.l(c, "userId") == userId);
        l.sort(Comparator.comparing((JsonObject c) -> J.l(c, "id")).reversed());
        return l;
    }

    static JsonObject grantCoupon(Store st, long userId, long templateId) {
        JsonObject t = J.byId(st.seedArr("coupons"), templateId);
        if (t == null) throw new Server.Fail(30004, "优惠券不存在");
        long now = st.now();
        JsonObject c = J.copy(t);
        c.addProperty("templateId", templateId);
        c.addProperty("id", st.nextId("coupon"));
        c.addProperty("userId", userId);
        c.addProperty("couponCode", "C" + c.get("id").getAsLong() + Crypto.hex(3).toUpperCase());
        c.addProperty("couponStatus", 0);
        c.addProperty("validStartDate", J.date(now));
        c.addProperty("validEndDate", J.date(now + J.l(t, "validDays") * 86400000L));
        st.arr("coupons").add(c);
        return c;
    }

    /** 0 unused, 1 used, 2 expired. */
    private int status(JsonObject c) {
        if (J.i(c, "couponStatus") == 1) return 1;
        return J.s(c, "validEndDate", "").compareTo(J.date(st.now())) < 0 ? 2 : J.i(c, "couponStatus");
    }

    private static boolean usable(JsonObject c, String spec, double amount) {
        JsonArray limit = J.has(c, "specCodes") ? c.getAsJsonArray("specCodes") : null;
        boolean specOk = limit == null || limit.size() == 0 || (spec != null && limit.toString().contains("\"" + spec + "\""));
        return specOk && amount >= J.d(c, "preferentialLimit");
    }

    /** What the coupon takes off an amount. */
    static double discount(JsonObject c, double amount) {
        double off = J.i(c, "preferentialType") == 1 ? amount * (1 - J.d(c, "couponDiscount")) : J.d(c, "deductionAmount");
        return J.money(Math.max(0, Math.min(amount, off)));
    }

    private JsonObject couponView(JsonObject c, double amount, String spec) {
        double off = amount < 0 ? 0 : discount(c, amount);
        JsonObject v = J.obj("couponStatus", status(c), "availableStatus", amount < 0 ? (status(c) == 0 ? 1 : 0) : (usable(c, spec, amount) ? 1 : 0),
                "couponDiscountStr", J.i(c, "preferentialType") == 1 ? String.format("%.1f折", J.d(c, "couponDiscount") * 10) : "",
                "deductionAmountStr", J.moneyStr(J.d(c, "deductionAmount")),
                "preferentialLimitStr", J.d(c, "preferentialLimit") > 0 ? "满" + J.moneyStr(J.d(c, "preferentialLimit")) + "可用" : "无门槛",
                "preferentialAmount", off, "preferentialAmountStr", J.moneyStr(off),
                "payAmountStr", J.moneyStr(Math.max(0, amount) - off), "validDays", daysLeft(c));
        return J.fill(COUPON, v, c);
    }

    /** Days the coupon is still valid, today included (1: it expires today). */
    private int daysLeft(JsonObject c) {
        long days = ChronoUnit.DAYS.between(LocalDate.parse(J.date(st.now())), LocalDate.parse(J.s(c, "validEndDate")));
        return (int) Math.max(0, days + 1);
    }

    /**
     * Takes the user's coupon for an order of the given product and amount: returns the discount and
     * marks the coupon used (released again when the order is cancelled or times out).
     */
    static double useCoupon(Store st, long userId, String code, String spec, double amount, long orderId) {
        if (code == null || code.isBlank()) return 0;
        JsonObject c = J.first(st.arr("coupons"), x -> J.l(x, "userId") == userId && code.equals(J.s(x, "couponCode")));
        if (c == null || J.i(c, "couponStatus") != 0 || J.s(c, "validEndDate", "").compareTo(J.date(st.now())) < 0) {
            throw new Server.Fail(30005, "优惠券不可用");
        }
        if (!usable(c, spec, amount)) throw new Server.Fail(30006, "该订单不满足优惠券使用条件");
        c.addProperty("couponStatus", 1);
        c.addProperty("orderId", orderId);
        return discount(c, amount);
    }

    static void releaseCoupon(Store st, JsonObject order) {
        JsonObject c = J.first(st.arr("coupons"), x -> J.l(x, "orderId") == J.l(order, "id") && J.i(x, "couponStatus") == 1);
        if (c != null) {
            c.addProperty("couponStatus", 0);
            c.remove("orderId");
        }
    }

    // ---- gifts and privileges

    /** The gift packages of the user's membership level. */
    private List<JsonObject> gifts(JsonObject user) {
        int level = new Users(s).memberShip(user);
        return J.where(st.seedArr("giftPackages"), g -> !J.has(g, "memberShips") || J.contains(J.a(g, "memberShips"), level));
    }

    private boolean taken(long userId, long packageId) {
        return J.contains(J.a(st.obj("giftsTaken"), String.valueOf(userId)), packageId);
    }

    /** Hands over what a gift package holds: privileges to the wallet, coupons. */
    private void take(long userId, JsonObject g) {
        if (J.has(g, "id")) J.a(st.obj("giftsTaken"), String.valueOf(userId)).add(J.l(g, "id"));
        for (JsonElement p : J.a(g, "privileges")) addHolderCard(s, userId, p.getAsString());
        for (JsonElement c : J.a(g, "coupons")) grantCoupon(st, userId, c.getAsLong());
        Content.message(st, userId, "礼包领取成功", "您已领取" + J.s(g, "packageName", "礼包") + "。", 2);
    }

    static void grantGifts(Store st, long userId) {
        for (JsonElement c : J.a(st.seedObj("config"), "welcomeCoupons")) grantCoupon(st, userId, c.getAsLong());
    }

    static JsonObject privilege(Store st, String code) {
        JsonObject p = J.first(st.seedArr("privileges"), x -> code.equals(J.s(x, "privilegeCode")));
        if (p == null) throw new Server.Fail(30030, "权益不存在");
        return p;
    }

    /** A privilege card in the user's wallet. */
    static void addHolderCard(Server s, long userId, String code) {
        Store st = s.store;
        JsonObject p = privilege(st, code);
        String now = J.time(st.now());
        st.arr("holderCards").add(J.obj("id", st.nextId("holder"), "userId", userId, "privilegeCode", code,
                "cardName", J.s(p, "cardName"), "cardImgUrl", J.s(p, "cardImgUrl"), "redirectType", J.i(p, "redirectType"),
                "redirectUrl", J.s(p, "redirectUrl"), "cardStatus", 0, "topStatus", 0, "topTime", "", "createTime", now, "subOpTime", now));
    }

    private JsonObject holder(Server.Req r) {
        long id = r.id("cardId");
        JsonObject c = J.first(st.arr("holderCards"), x -> J.l(x, "id") == id && J.l(x, "userId") == r.userId());
        if (c == null) throw new Server.Fail(30031, "权益卡不存在");
        return c;
    }

    private Object holderState(Server.Req r, int from, int to) {
        JsonObject c = holder(r);
        if (J.i(c, "cardStatus") != from) throw new Server.Fail(30032, to < 0 ? "权益卡已删除" : "权益卡未删除");
        c.addProperty("cardStatus", to);
        c.addProperty("subOpTime", J.time(st.now()));
        if (to < 0) c.addProperty("topStatus", 0);
        return null;
    }
}
