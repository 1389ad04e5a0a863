// Stand-in for the app's backend, which can't be had (stubs/server/README.md): a small working replacement.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.Server.AUTH;

/**
 * Start, home and content: boot pictures, the URL table, home configuration, pop-up, CMS lists, help
 * and feedback, notices and site messages with read flags, hotels, browse history.
 */
final class Content {
    static final String MOBILE_CONFIG = "picUrl:S keywords:S linkUrl:S title:S tips:S desc:S topMark:S group:S english:S iconId:L";
    static final String ACTIVITY = "startTime:S createTime:S activityUrl:S activityTitle:S activityPic:S endTime:S";
    static final String NOTICE = "content:S createTime:S noticeTitle:S";
    static final String RECORD = "createTime:S id:S isRead:I msg:S pushType:I toUser:S uid:I updateTime:S title:S noticeType:I";

    private final Server s;
    private final Store st;

    Content(Server s) {
        this.s = s;
        this.st = s.store;
    }

    void register() {
        // start
        s.on("api", "GET front/boot_pic", 0, r -> {
            String size = r.p("size");
            JsonArray out = new JsonArray();
            for (JsonObject b : J.list(st.seedArr("bootPics"))) {
                JsonObject pics = J.o(b, "pics");
                String pic = J.s(pics, size == null ? "" : size);
                if (pic == null && pics != null && !pics.keySet().isEmpty()) pic = J.s(pics, pics.keySet().iterator().next());
                out.add(J.obj("bootPic", s.expand(pic), "linkUrl", s.expand(J.s(b, "linkUrl")), "linkType", J.i(b, "linkType")));
            }
            return out;
        });
        s.on("api", "GET front/base_param/query_url", 0, r -> s.expand(st.seedObj("urls")));
        s.on("api", "GET front/user/query_user_id", AUTH, r -> String.valueOf(r.userId()));
        s.on("api", "GET front/home/popup", 0, this::popup);
        // home
        s.on("api", "POST front/home/query_banners", 0, r -> configs("banners"));
        s.on("api", "POST front/home/query_activities", 0, r -> configs("activities"));
        s.on("api", "POST front/home/query_icons_new", 0, r -> configs("icons"));
        s.on("api", "POST front/home/query_groups", 0, r -> configs("groups"));
        s.on("api", "POST front/home/query_icons_more", 0, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : J.list(J.a(st.seedObj("home"), "privilegeGroups"))) {
                JsonArray items = new JsonArray();
                for (JsonObject i : J.list(J.a(g, "items"))) {
                    items.add(J.fill(MOBILE_CONFIG, J.obj("group", J.s(g, "group"), "english", J.s(g, "english")), s.expand(i).getAsJsonObject()));
                }
                if (items.size() > 0) out.add(items);
            }
            return out;
        });
        s.on("api", "GET front/cms/query_menu_show", 0, r -> {
            JsonObject m = J.o(st.seedObj("home"), "creditMenu");
            boolean client = J.list(J.a(m, "clients")).isEmpty() || J.a(m, "clients").toString().contains("\"" + r.p("clientType") + "\"");
            return client && Others.compareVersions(r.p("clinetVersion"), J.s(m, "fromVersion", "0")) >= 0;
        });
        s.on("api", "GET front/cms/culling", 0, r -> page(sortedDesc("culling", "createTime"), r,
                "createTime:S startTime:S endTime:S pic:S title:S introduction:S url:S"));
        // help and feedback
        s.on("api", "POST front/cms/query_qa_type", 0, r -> helpTypes(0));
        s.on("api", "POST front/cms/query_qa_type_secondary", 0, r -> helpTypes(r.id("parentType")));
        s.on("api", "POST front/cms/query_qa", 0, r -> {
            long type = r.id("type");
            JsonArray out = new JsonArray();
            for (JsonObject q : J.where(st.seedArr("qa"), q -> J.l(q, "type") == type)) out.add(J.fill("answer:S question:S", q));
            return out;
        });
        s.on("api", "POST front/cms/feed_back", AUTH, r -> {
            String content = r.need("content");
            st.arr("feedback").add(J.obj("id", st.nextId("feedback"), "userId", r.userId(), "content", content, "createTime", J.time(st.now())));
            return null;
        });
        // messages
        s.on("api", "GET front/cms/query_new_message", 0, r -> {
            List<JsonObject> acts = sortedDesc("cmsActivities", "createTime");
            List<JsonObject> notices = sortedDesc("notices", "createTime");
            List<JsonObject> msgs = r.user == null ? List.of() : messages(r.userId());
            return J.obj("cmsActivityVO", acts.isEmpty() ? null : s.expand(J.fill(ACTIVITY, acts.get(0))),
                    "recordResp", msgs.isEmpty() ? null : J.fill(RECORD, msgs.get(0)),
                    "noticeVO", notices.isEmpty() ? null : J.fill(NOTICE, notices.get(0)),
                    "newMessage", msgs.stream().anyMatch(m -> J.i(m, "isRead") == 0));
        });
        s.on("api", "GET front/cms/query_notices", 0, r -> page(sortedDesc("notices", "createTime"), r, NOTICE));
        s.on("api", "GET front/cms/query_activities", 0, r -> page(sortedDesc("cmsActivities", "createTime"), r, ACTIVITY));
        s.on("api", "GET front/site_msg/query_msg", AUTH, r -> page(messages(r.userId()), r, RECORD));
        s.on("api", "POST front/site_msg/mark_read", 0, r -> {
            // the app sends its login token as uid (login keeps it as the user's uid)
            JsonObject t = J.o(st.obj("tokens"), r.p("uid"));
            if (t == null) throw new Server.Fail(Server.NOT_LOGGED_IN, "登录已失效，请重新登录");
            long user = J.l(t, "userId");
            int n = 0;
            for (JsonObject m : messages(user)) {
                if (J.i(m, "isRead") == 0) n++;
                m.addProperty("isRead", 1);
                m.addProperty("updateTime", J.time(st.now()));
            }
            return String.valueOf(n);
        });
        s.on("api", "GET user/messages/{uid}", 0, r -> page(sortedDesc("dynamics", "createTime"), r,
                "content:S? createTime:S? detailUrl:S? digestInfo:S? messageStatus:S? messageType:I pictureUrl:S? title:S?"));
        // hotels
        s.on("api", "GET front/privilege/hotel/city_list", 0, r -> {
            String name = r.p("cityName");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : J.list(st.seedArr("hotelCities"))) {
                if (name != null && !name.isBlank() && !J.s(c, "cityName", "").contains(name.trim())) continue;
                long n = J.where(st.seedArr("hotels"), h -> J.l(h, "cityId") == J.l(c, "cityId")).size();
                out.add(s.expand(J.fill("cityId:I cityName:S hotelNum:I titleImg:S", J.obj("hotelNum", n), c)).getAsJsonObject());
            }
            return page(out, r, null);
        });
        s.on("api", "GET front/privilege/hotel/list", 0, r -> {
            long city = r.id("cityId");
            String name = r.p("hotelName");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : J.where(st.seedArr("hotels"), h -> J.l(h, "cityId") == city)) {
                if (name != null && !name.isBlank() && !J.s(h, "hotelName", "").contains(name.trim())) continue;
                out.add(s.expand(J.fill("titleImage:S hotelName:S address:S prepay:I hotelId:I contact:S payAmount:D marketPrice:D unionvipPrice:D", h)).getAsJsonObject());
            }
            return page(out, r, null);
        });
        s.on("api", "GET front/base_param/store_city", 0, r -> {
            JsonArray hot = new JsonArray();
            JsonArray all = new JsonArray();
            // the whole list in pinyin order: the picker indexes it by first letter
            List<JsonObject> cities = new ArrayList<>(J.list(st.seedArr("storeCities")));
            cities.sort(java.util.Comparator.comparing(c -> J.s(c, "cityPinyin")));
            for (JsonObject c : cities) {
                JsonObject o = J.obj("city", J.s(c, "city"), "cityPinyin", J.s(c, "cityPinyin"));
                all.add(o);
                if (J.b(c, "hot")) hot.add(o);
            }
            return J.obj("hot", hot, "list", all);
        });
        // browse history
        s.on("api", "POST front/product/history/record_history", AUTH, r -> {
            String code = r.need("productCode");
            JsonArray h = st.arr("history");
            JsonObject old = J.first(h, x -> J.l(x, "userId") == r.userId() && code.equals(J.s(x, "productCode")));
            if (old != null) h.remove(old);
            h.add(J.obj("userId", r.userId(), "productCode", code, "productUrl", r.p("productUrl"),
                    "createTime", old == null ? J.time(st.now()) : J.s(old, "createTime"), "visitTime", J.time(st.now())));
            return null;
        });
        s.on("api", "GET front/product/history/latest", AUTH, r -> {
            JsonArray out = new JsonArray();
            List<JsonObject> mine = J.where(st.arr("history"), x -> J.l(x, "userId") == r.userId());
            for (int k = mine.size() - 1; k >= 0 && out.size() < 10; k--) {
                JsonObject h = mine.get(k);
                JsonObject p = J.first(st.seedArr("products"), x -> J.s(h, "productCode").equals(J.s(x, "productCode")));
                if (p == null) continue;
                out.add(s.expand(J.fill("createTime:S productCode:S productUrl:S productImgUrl:S visitTime:S productRedirectType:I productName:S productPriceDesc:S productDesc:S?", h, p)));
            }
            return out;
        });
    }

    private Object popup(Server.Req r) {
        JsonObject p = st.seedObj("popup");
        long now = st.now();
        boolean active = J.has(p, "imgUrl") && J.s(p, "startTime", "").compareTo(J.time(now)) <= 0
                && J.s(p, "endTime", "9999").compareTo(J.time(now)) >= 0;
        boolean seen = false;
        if (r.user != null) {
            JsonArray shown = J.a(r.user, "popupsShown");
            seen = shown.toString().contains("\"" + J.s(p, "id") + "\"");
            if (active && !seen) shown.add(J.s(p, "id"));
        }
        boolean needReal = J.b(p, "needRealName") && (r.user == null || !J.b(r.user, "realAuth"));
        return J.obj("imgUrl", s.expand(J.s(p, "imgUrl", "")), "redirectUrl", s.expand(J.s(p, "redirectUrl", "")),
                "needPopUp", active && !seen, "needRealName", needReal ? 1 : 0);
    }

    private JsonArray configs(String name) {
        JsonArray out = new JsonArray();
        for (JsonObject c : J.list(J.a(st.seedObj("home"), name))) out.add(s.expand(J.fill(MOBILE_CONFIG, c)));
        return out;
    }

    private JsonArray helpTypes(long parent) {
        JsonArray out = new JsonArray();
        for (JsonObject t : J.where(st.seedArr("helpTypes"), t -> J.l(t, "parent") == parent)) {
            long subs = J.where(st.seedArr("helpTypes"), x -> J.l(x, "parent") == J.l(t, "id")).size();
            out.add(J.fill("typeName:S id:L subclassNum:I", J.obj("subclassNum", subs), t));
        }
        return out;
    }

    /** The user's site messages, newest first. */
    List<JsonObject> messages(long userId) {
        List<JsonObject> m = J.where(st.arr("siteMessages"), x -> J.i(x, "uid") == userId);
        m.sort(Comparator.comparing((JsonObject x) -> J.l(x, "seq")).reversed());
        return m;
    }

    /** A site message to a user (order, card and coupon events put one in the message centre). */
    static void message(Store st, long userId, String title, String msg, int noticeType) {
        long id = st.nextId("message");
        String now = J.time(st.now());
        st.arr("siteMessages").add(J.obj("seq", id, "id", String.valueOf(id), "uid", userId, "toUser", String.valueOf(userId),
                "title", title, "msg", msg, "isRead", 0, "pushType", 1, "noticeType", noticeType, "createTime", now, "updateTime", now));
    }

    private List<JsonObject> sortedDesc(String seedList, String key) {
        List<JsonObject> l = J.list(st.seedArr(seedList));
        l.sort(Comparator.comparing((JsonObject x) -> J.s(x, key, "")).reversed());
        return l;
    }

    /** Pages a list by the request's page and pageSize, filling each item to the shape (when given). */
    JsonArray page(List<JsonObject> all, Server.Req r, String shape) {
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject o : all) items.add(shape == null ? o : s.expand(J.fill(shape, o)));
        return J.page(items, (int) r.num("page", 1), (int) r.num("pageSize", 10));
    }
}
