// Stand-in for the app's backend, which can't be had (stubs/server/README.md): a small working replacement.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static standin.Server.AUTH;
import static standin.Server.ENV_R;
import static standin.Server.ENV_STR;

/**
 * The other servers the app talks to: third-party entry URLs, the lending API (own envelope and
 * login), the region service, app and H5-bundle update checks, monitoring and tracker uploads
 * (stored to disk), uploaded and seeded files, and placeholder H5 pages (with the sandbox cashier
 * and the lending deduction-agreement page).
 */
final class Others {
    static final String REGION = "currentNodeCode:S fullPinYin:S id:S isDeprecated:B parentCode:S parentId:S parentNodeCode:S "
            + "postCode:S regionCode:S regionLevel:S regionName:S reviseDate:S searchCount:S shortName:S simplePinYin:S childCount:I";

    private final Server s;
    private final Store st;

    Others(Server s) {
        this.s = s;
        this.st = s.store;
    }

    void register() {
        // third-party entries
        s.on("api", "GET front/privilege/pa_doctor/request_token", AUTH, r -> ticketUrl(r, "paDoctor", "showType=" + r.p("redirectParam")));
        s.on("api", "GET front/privilege/pa_doctor/url_without_token", 0, r ->
                s.expand(J.s(st.seedObj("thirdUrls"), "paDoctor", "")) + "?showType=" + r.p("redirectParam"));
        s.on("api", "GET front/privilege/pa_doctor/entrance_type", AUTH, r ->
                J.s(J.o(st.seedObj("config"), "paDoctorEntrance"), String.valueOf(new Users(s).memberShip(r.user)), "1"));
        s.on("api", "GET front/privilege/flight/wantuurl", AUTH, r -> ticketUrl(r, "flight", null));
        // lending: authorization on the member side, then its own API
        s.on("api", "GET front/need_authorize", AUTH, r -> {
            if (!J.b(r.user, "realAuth")) throw new Server.Fail(Users.NEED_REAL_NAME, "请先完成实名认证");
            return !J.b(r.user, "lendingAuthorized");
        });
        s.on("api", "GET front/get_xyd_token", AUTH, r -> {
            if (!J.b(r.user, "realAuth")) throw new Server.Fail(Users.NEED_REAL_NAME, "请先完成实名认证");
            long uid = lendingUid(r.user);
            String token = Crypto.hex(16);
            st.obj("lendingTokens").add(token, J.obj("userId", r.userId(), "uid", uid));
            return J.obj("utoken", token, "uid", String.valueOf(uid));
        });
        s.on("api", "POST v1/loan/{uid}/record", AUTH | ENV_R, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject l : loans(r)) {
                list.add(J.fill("loanApplyTime:L loanMoney:D status:I loanNo:S overDay:I pid:L termType:I termTypeUnit:S",
                        J.obj("status", loanStatus(l), "overDay", overDays(l)), l));
            }
            return J.obj("list", J.page(J.list(list), (int) r.num("pagenumber", 1), (int) r.num("pagesize", 10)));
        });
        s.on("api", "GET v1/{uid}/repay/detail", AUTH | ENV_R, r -> {
            JsonObject l = loan(r, r.need("loanno"));
            JsonArray plans = new JsonArray();
            double due = 0;
            double paid = 0;
            for (JsonObject p : J.list(J.a(l, "plans"))) {
                JsonObject v = plan(p);
                plans.add(v);
                if (J.i(p, "repayStatus") == 1) paid += J.d(v, "repayMoney");
                else due += J.d(v, "repayMoney");
            }
            double capital = J.list(J.a(l, "plans")).stream().filter(p -> J.i(p, "repayStatus") != 1).mapToDouble(p -> J.d(p, "capital")).sum();
            return J.fill("dailyRate:S loanApplyTime:L loanDay:S loanMoney:D loanTime:L paymentMethod:S repayMoney:D repayedMoney:D capital:D "
                            + "interest:D interestReduce:D overduePenalty:D penaltyReduce:D penalty:D mngMoney:D otherMoney:D operatingMngMoney:D "
                            + "status:I termType:S statusDetail:S statusRemark:S loanNo:S productName:S expectRepayMoney:D penaltyInterest:D bid:I "
                            + "penaltyRate:D agreementUrl:S? repayPlanList:A?",
                    J.obj("repayMoney", J.money(due), "repayedMoney", J.money(paid), "capital", J.money(capital), "expectRepayMoney", J.money(due),
                            "status", loanStatus(l), "statusDetail", new String[]{"还款中", "逾期", "已结清"}[loanStatus(l) - 3], "loanDay", String.valueOf(J.a(l, "plans").size()),
                            "termType", J.s(l, "termTypeUnit"), "loanTime", J.l(l, "loanApplyTime"),
                            "agreementUrl", s.url("clapp.lender", "v1/h5/app/contract/borrow?loanNo=" + J.s(l, "loanNo")), "repayPlanList", plans), l);
        });
        s.on("api", "GET v1/bank/{uid}/limit", AUTH | ENV_R, r -> {
            loans(r);
            return s.expand(J.fill("bankNo:S perTxnMaxAmt:S surplusAmountDay:S bankName:S logoUrl:S bankCode:S", st.seedObj("lendingBank")));
        });
        s.on("api", "POST v1/{uid}/repay/queryRepayMoney", AUTH | ENV_R, r -> {
            double[] sum = new double[6];
            for (JsonObject p : payItems(r)) {
                JsonObject v = plan(p);
                sum[0] += J.d(v, "repayMoney");
                sum[1] += J.d(v, "capital");
                sum[2] += J.d(v, "interestMoney");
                sum[3] += J.d(v, "penalty");
                sum[4] += J.d(v, "otherMoney");
            }
            return J.obj("repayMoney", J.moneyStr(sum[0]), "capital", J.moneyStr(sum[1]), "interest", J.moneyStr(sum[2]),
                    "interestReduce", "0.00", "overduePenalty", J.moneyStr(sum[3]), "penaltyReduce", "0.00", "penalty", J.moneyStr(sum[3]),
                    "mngMoney", "0.00", "otherMoney", J.moneyStr(sum[4]), "operatingMngMoney", "0.00", "realInterest", J.moneyStr(sum[2]),
                    "realOperatingMngFee", "0.00");
        });
        s.on("api", "POST v1/{uid}/complexRepay/doRepay", AUTH | ENV_R, r -> {
            List<JsonObject> items = payItems(r);
            if (!J.b(r.user, "deductSigned")) throw new Server.Fail(10014, "请先签约");
            if (items.isEmpty()) throw new Server.Fail(10015, "请选择还款期数");
            double sum = 0;
            for (JsonObject p : items) {
                if (J.i(p, "repayStatus") == 1 || J.i(p, "repayStatus") == 3) throw new Server.Fail(10016, "第" + J.i(p, "termNum") + "期无需还款");
                sum += J.d(plan(p), "repayMoney");
            }
            if (Math.abs(sum - r.dbl("overMoney", sum)) > 0.005) throw new Server.Fail(10017, "还款金额已变化，请重新确认");
            // the bank deduction is billing: it is requested and stays unpaid; only test code marks it
            // paid (Harness.payDeductions), and then the same repayment settles the plans
            StringBuilder key = new StringBuilder(String.valueOf(lendingUid(r.user)));
            for (JsonObject p : items) key.append(':').append(J.l(p, "planId"));
            JsonObject deduction = J.o(st.obj("deductions"), key.toString());
            if (deduction == null || !"PAID".equals(J.s(deduction, "status"))) {
                if (deduction == null) st.obj("deductions").add(key.toString(), J.obj("amount", J.money(sum), "status", "PENDING"));
                throw new Server.Fail(10018, "银行扣款未成功，请稍后再试");
            }
            st.obj("deductions").remove(key.toString());
            for (JsonObject p : items) p.addProperty("repayStatus", 1);
            return Server.envelope(J.obj("r", 1, "msg", "还款成功"));
        });
        s.on("api", "GET v1/{uid}/complexRepay/protocalDeductRequestData", AUTH | ENV_R, r -> {
            loans(r);
            JsonObject bank = st.seedObj("lendingBank");
            String reqData = Crypto.b64(J.obj("uid", lendingUid(r.user), "bankNo", J.s(bank, "bankNo"), "time", st.now()).toString()
                    .getBytes(StandardCharsets.UTF_8));
            return J.obj("signUrl", s.url("clapp.lender", "v1/h5/deduct/sign"), "deductProtocalRequestParam", J.obj(
                    "merchantNo", s.cfg.get("netsecurity.appId", ""), "reqData", reqData, "serviceName", "deductSign",
                    "sign", Crypto.md5(reqData + s.cfg.signSecret())));
        });
        s.on("api", "POST v1/loan/{uid}/lender/transferlogs", AUTH | ENV_R, r -> {
            JsonObject l = loan(r, r.need("loanNo"));
            JsonArray out = new JsonArray();
            for (JsonObject t : J.list(J.a(l, "transferLogs"))) out.add(J.fill("updateTime:L content:S", t));
            return J.page(J.list(out), (int) r.num("pagenumber", 1), (int) r.num("pagesize", 10));
        });
        // region service
        s.on("region", "POST region/hotProAndCity", ENV_STR, r -> {
            JsonArray prov = new JsonArray();
            JsonArray city = new JsonArray();
            for (JsonObject n : J.list(st.seedArr("regions"))) {
                if (!J.b(n, "hot")) continue;
                ("province".equals(J.s(n, "level")) ? prov : city).add(region(n));
            }
            return J.obj("provinceList", prov, "cityList", city);
        });
        s.on("region", "POST region/selectProvinceList", ENV_STR, r -> children(null));
        s.on("region", "POST region/selectCityByProvince", ENV_STR, r -> children(r.need("parentId")));
        s.on("region", "POST region/getRegionByKeywords", ENV_STR, r -> {
            String k = r.need("keywords").trim().toLowerCase();
            JsonObject out = J.obj("provinceList", new JsonArray(), "cityList", new JsonArray(), "regionList", new JsonArray());
            JsonObject counts = st.obj("regionSearches");
            for (JsonObject n : J.list(st.seedArr("regions"))) {
                String py = J.s(n, "pinyin", "").replace(" ", "").toLowerCase();
                if (!J.s(n, "name", "").contains(k) && !py.startsWith(k) && !initials(n).toLowerCase().startsWith(k)) continue;
                counts.addProperty(J.s(n, "id"), J.l(counts, J.s(n, "id")) + 1);
                String level = J.s(n, "level");
                out.getAsJsonArray("province".equals(level) ? "provinceList" : "city".equals(level) ? "cityList" : "regionList").add(region(n));
            }
            return out;
        });
        // vehicle service (Client.service, http://platform.example): brands, a brand's models, a model's styles, search
        s.on("platform", "POST vehicle/brandList", ENV_STR, r -> brands(false));
        s.on("platform", "POST vehicle/hotBrandList", ENV_STR, r -> brands(true));
        s.on("platform", "POST vehicle/modelList", ENV_STR, r -> {
            String brandName = J.s(J.o(r.body(), "data"), "brandName", "");
            JsonArray groups = new JsonArray();
            for (JsonObject g : J.list(J.a(brand(brandName), "groups"))) {
                JsonArray names = new JsonArray();
                for (JsonObject m : J.list(J.a(g, "models"))) names.add(J.s(m, "name"));
                groups.add(J.obj("model_type", J.s(g, "type"), "models", names));
            }
            return J.obj("brandName", brandName, "data", groups);
        });
        s.on("platform", "POST vehicle/styleList", ENV_STR, r -> {
            String brandName = r.need("brandName");
            String type = r.need("modelType");
            String name = r.need("modelName");
            JsonArray out = new JsonArray();
            for (JsonObject g : J.list(J.a(brand(brandName), "groups"))) {
                if (!type.equals(J.s(g, "type"))) continue;
                for (JsonObject m : J.list(J.a(g, "models"))) {
                    if (!name.equals(J.s(m, "name"))) continue;
                    for (JsonObject y : J.list(J.a(m, "styles"))) {
                        out.add(J.obj("brandName", brandName, "modelName", name, "modelType", type,
                                "modelDetail", J.s(y, "detail"), "outYear", J.s(y, "year")));
                    }
                }
            }
            if (out.size() == 0) throw new Server.Fail(30002, "车系不存在");
            return out;
        });
        s.on("platform", "POST vehicle/search", ENV_STR, r -> {
            String k = r.need("keywords").trim().toLowerCase();
            JsonArray brands = new JsonArray();
            JsonArray models = new JsonArray();
            for (JsonObject b : J.list(st.seedArr("carBrands"))) {
                String brandName = J.s(b, "name");
                if (brandName.toLowerCase().contains(k) || J.s(b, "py").toLowerCase().startsWith(k)) brands.add(J.obj("brandName", brandName));
                for (JsonObject g : J.list(J.a(b, "groups"))) {
                    for (JsonObject m : J.list(J.a(g, "models"))) {
                        if (J.s(m, "name").toLowerCase().contains(k)) {
                            models.add(J.obj("brandName", brandName, "modelName", J.s(m, "name"), "modelType", J.s(g, "type")));
                        }
                    }
                }
            }
            return J.obj("brands", brands, "models", models);
        });
        // app and H5 bundle updates
        s.on("update", "GET mmp/checkVersion", 0, this::checkVersion);
        s.on("update", "POST mmp/checkVersion", 0, this::checkVersion);
        s.on("update", "GET mmp/resourceVersion", 0, r -> {
            JsonObject b = bundle(r);
            if (b == null) return Server.envelope(J.obj("r", "0", "m", "无可用资源", "d", null));
            return Server.envelope(J.obj("r", "1", "m", "success", "d", J.obj("updateTime", J.s(b, "updateTime"),
                    "versionName", J.s(b, "versionName"), "versionCode", J.i(b, "versionCode"))));
        });
        s.on("update", "GET mmp/resourceManifest", 0, r -> {
            JsonObject b = bundle(r);
            if (b == null) return Server.envelope(J.obj("r", "0", "m", "无可用资源", "d", null));
            JsonArray files = new JsonArray();
            for (JsonElement f : J.a(b, "files")) {
                files.add(J.obj("path", f.getAsString(), "url", s.url("mmp.updates", "mmp/resource/" + J.i(b, "versionCode") + "/" + f.getAsString())));
            }
            return Server.envelope(J.obj("r", "1", "m", "success", "d", J.obj("versionCode", J.i(b, "versionCode"),
                    "versionName", J.s(b, "versionName"), "files", files)));
        });
        // monitoring and tracker uploads, stored to disk
        for (String kind : new String[]{"crash", "netError", "report"}) {
            s.on("monitor", "POST monitor/" + kind + "/upload", 0, r -> {
                String base = stamp();
                Path dir = st.dataDir.resolve("monitor/" + kind);
                Files.createDirectories(dir);
                if (r.files.containsKey("file")) Files.write(dir.resolve(base + ".zip"), r.files.get("file"));
                Files.writeString(dir.resolve(base + ".json"), r.form.getOrDefault("info", "{}"));
                return Server.envelope(J.obj("code", 0, "message", "success"));
            });
        }
        s.on("monitor", "POST monitor/composite", 0, r -> {
            append(st.dataDir.resolve("monitor/composite.jsonl"), r.bodyText);
            return Server.envelope(J.obj("code", 0, "message", "success"));
        });
        // the developers' performance tool (its server address is typed in the app: <base>skymonitoring/)
        for (String kind : new String[]{"savePerformanceData", "saveNetworkLogData", "saveStartAppData", "saveCrashData"}) {
            s.on("skymonitoring", "POST appPerformance/" + kind, ENV_STR, r -> {
                append(st.dataDir.resolve("skymonitoring/" + kind + ".jsonl"), r.bodyText);
                return "ok";
            });
        }
        // the JIRA calls of the developers' tool: project and user checks against the seed's
        // "jira", screenshots stored as files, bugs filed as sub-tasks of the project (state "jiraBugs")
        s.on("skymonitoring", "POST appJiraBug/checkJiraNumber", ENV_STR, r -> {
            JsonObject projects = J.o(st.seed, "jira").getAsJsonObject("projects");
            String number = J.s(r.body(), "jiraNumber", "");
            if (!projects.has(number)) throw new Server.Fail(1, "测试项目编号不存在");
            JsonArray emails = projects.getAsJsonArray(number);
            JsonArray developers = new JsonArray();
            for (JsonObject u : J.list(J.a(J.o(st.seed, "jira"), "users"))) {
                if (emails.contains(u.get("userEmail"))) developers.add(u);
            }
            return J.obj("developers", developers);
        });
        s.on("skymonitoring", "POST appJiraBug/checkUser", ENV_STR, r -> {
            for (JsonObject u : J.list(J.a(J.o(st.seed, "jira"), "users"))) {
                if (J.s(u, "userEmail").equals(J.s(r.body(), "userEmail", ""))) return J.s(u, "userDisplayName");
            }
            throw new Server.Fail(1, "JIRA用户不存在");
        });
        s.on("skymonitoring", "POST appJiraBug/upload", ENV_STR, r -> {
            JsonArray urls = new JsonArray();
            Files.createDirectories(st.dataDir.resolve("files/jira"));
            for (byte[] image : r.files.values()) {
                String name = "jira/" + Crypto.hex(6) + ".jpg";
                Files.write(st.dataDir.resolve("files").resolve(name), image);
                urls.add(s.url("files", name));
            }
            if (urls.size() == 0) throw new Server.Fail(1, "没有图片");
            return urls;
        });
        s.on("skymonitoring", "POST appJiraBug/createSubJiraTask", ENV_STR, r -> {
            JsonObject bug = r.body();
            String master = J.s(bug, "jiraMasterNumber", "");
            if (!J.o(st.seed, "jira").getAsJsonObject("projects").has(master)) throw new Server.Fail(1, "测试项目编号不存在");
            JsonArray bugs = st.arr("jiraBugs");
            String key = master + "-" + (bugs.size() + 1);
            bug.addProperty("key", key);
            bugs.add(bug);
            return key;
        });
        s.on("tracker", "POST receive_data/v1/action/UtmCustomAction", 0, r -> {
            append(st.dataDir.resolve("tracker/events.jsonl"), r.form.isEmpty() ? r.bodyText : J.tree(r.form).toString());
            return Server.Raw.text("text/plain;charset=UTF-8", "success");
        });
        // files and pages
        s.on("files", "GET *", 0, this::file);
        s.on("pages", "GET *", 0, this::page);
        s.on("pages", "POST *", 0, this::page);
        s.on("update", "GET *", 0, this::page);
    }

    private String ticketUrl(Server.Req r, String key, String query) {
        String ticket = Crypto.hex(8);
        st.obj("tickets").add(ticket, J.obj("userId", r.userId(), "target", key, "expires", st.now() + 10 * 60000L));
        String url = s.expand(J.s(st.seedObj("thirdUrls"), key, ""));
        return url + (url.contains("?") ? "&" : "?") + "ticket=" + ticket + (query == null ? "" : "&" + query);
    }

    // ---- lending

    private long lendingUid(JsonObject user) {
        if (!J.b(user, "lendingAuthorized")) {
            user.addProperty("lendingAuthorized", true);
            long now = st.now();
            int k = 0;
            for (JsonObject t : J.list(st.seedArr("loans"))) {
                long applied = now - J.l(t, "daysAgo") * 86400000L;
                JsonObject l = J.copy(t);
                l.addProperty("userId", J.l(user, "id"));
                l.addProperty("loanNo", "L" + J.l(user, "id") + String.format("%03d", ++k));
                l.addProperty("loanApplyTime", applied);
                JsonArray plans = new JsonArray();
                int terms = Math.max(1, J.i(t, "terms"));
                for (int n = 1; n <= terms; n++) {
                    long date = applied + n * J.l(t, "termDays") * 86400000L;
                    plans.add(J.obj("planId", st.nextId("plan"), "termNum", n, "termTotal", terms, "bid", J.i(t, "bid"),
                            "capital", J.money(J.d(t, "loanMoney") / terms), "interestMoney", J.money(J.d(t, "loanMoney") * J.d(t, "termRate")),
                            "otherMoney", 0.0, "repayDate", date, "repayStatus", n <= J.i(t, "paidTerms") ? 1 : 0,
                            "penaltyRate", J.d(t, "penaltyRate")));
                }
                l.add("plans", plans);
                st.arr("loans").add(l);
            }
        }
        return 800000 + J.l(user, "id");
    }

    private List<JsonObject> loans(Server.Req r) {
        if (!String.valueOf(lendingUid(r.user)).equals(r.p("uid"))) throw new Server.Fail(Server.NOT_LOGGED_IN, "借款账户不符");
        return J.where(st.arr("loans"), l -> J.l(l, "userId") == r.userId());
    }

    private JsonObject loan(Server.Req r, String loanNo) {
        JsonObject l = null;
        for (JsonObject x : loans(r)) if (loanNo.equals(J.s(x, "loanNo"))) l = x;
        if (l == null) throw new Server.Fail(10010, "借款不存在");
        return l;
    }

    /** A plan as the app reads it: the overdue state and penalty as of now. */
    private JsonObject plan(JsonObject p) {
        int status = J.i(p, "repayStatus");
        long late = status == 0 || status == 2 ? Math.max(0, (st.now() - J.l(p, "repayDate")) / 86400000L) : 0;
        if (late > 0 && status == 0) status = 2;
        double penalty = J.money(J.d(p, "capital") * J.d(p, "penaltyRate") * late);
        double due = J.money(J.d(p, "capital") + J.d(p, "interestMoney") + penalty + J.d(p, "otherMoney"));
        return J.fill("planId:L penalty:D termNum:I termTotal:I repayPlan:D capital:D interestMoney:D repayMoney:D repayedMoney:D "
                        + "otherMoney:D repayStatus:I repayDate:L bid:I enable:B realInterest:D realOperatingMngFee:D",
                J.obj("penalty", penalty, "repayStatus", status, "repayPlan", due, "repayMoney", due, "repayedMoney", status == 1 ? due : 0.0,
                        "enable", status == 0 || status == 2, "realInterest", J.d(p, "interestMoney")), p);
    }

    private int overDays(JsonObject l) {
        long days = 0;
        for (JsonObject p : J.list(J.a(l, "plans"))) {
            if (J.i(plan(p), "repayStatus") == 2) days = Math.max(days, (st.now() - J.l(p, "repayDate")) / 86400000L);
        }
        return (int) days;
    }

    /** 3 repaying, 4 overdue, 5 settled. */
    private int loanStatus(JsonObject l) {
        boolean open = false;
        for (JsonObject p : J.list(J.a(l, "plans"))) {
            int st = J.i(plan(p), "repayStatus");
            if (st == 2) return 4;
            if (st != 1) open = true;
        }
        return open ? 3 : 5;
    }

    /** The plans the request's payItems name ([{planId, pid, termNum, bid}]). */
    private List<JsonObject> payItems(Server.Req r) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> loans = loans(r);
        JsonElement items;
        try {
            items = JsonParser.parseString(r.need("payItems"));
        } catch (RuntimeException e) {
            throw new Server.Fail(10015, "请选择还款期数");
        }
        for (JsonElement i : items.getAsJsonArray()) {
            long id = J.l(i.getAsJsonObject(), "planId");
            for (JsonObject l : loans) for (JsonObject p : J.list(J.a(l, "plans"))) if (J.l(p, "planId") == id) out.add(p);
        }
        return out;
    }


    // ---- vehicles

    private JsonArray brands(boolean hotOnly) {
        JsonArray out = new JsonArray();
        for (JsonObject b : J.list(st.seedArr("carBrands"))) {
            if (hotOnly && !J.b(b, "hot")) continue;
            out.add(J.obj("brand_py", J.s(b, "py"), "brand_name", J.s(b, "name"), "brand_pic", null));
        }
        return out;
    }

    private JsonObject brand(String name) {
        JsonObject b = J.first(st.seedArr("carBrands"), x -> name.equals(J.s(x, "name")));
        if (b == null) throw new Server.Fail(30001, "品牌不存在");
        return b;
    }

    // ---- regions

    static JsonObject parent(Store st, JsonObject n) {
        String p = J.s(n, "parentId");
        return p == null ? null : J.first(st.seedArr("regions"), x -> p.equals(J.s(x, "id")));
    }

    private JsonArray children(String parentId) {
        JsonArray out = new JsonArray();
        for (JsonObject n : J.list(st.seedArr("regions"))) {
            if (parentId == null ? !J.has(n, "parentId") : parentId.equals(J.s(n, "parentId"))) out.add(region(n));
        }
        return out;
    }

    private static String initials(JsonObject n) {
        StringBuilder sb = new StringBuilder();
        for (String w : J.s(n, "pinyin", "").trim().split("\\s+")) if (!w.isEmpty()) sb.append(Character.toUpperCase(w.charAt(0)));
        return sb.toString();
    }

    private JsonObject region(JsonObject n) {
        JsonObject p = parent(st, n);
        String id = J.s(n, "id");
        int kids = J.where(st.seedArr("regions"), x -> id.equals(J.s(x, "parentId"))).size();
        return J.fill(REGION, J.obj("id", id, "regionName", J.s(n, "name"), "shortName", J.s(n, "shortName", J.s(n, "name")),
                "regionLevel", J.s(n, "level"), "regionCode", J.s(n, "code", id), "currentNodeCode", J.s(n, "code", id),
                "parentId", J.s(n, "parentId", "0"), "parentCode", J.s(p, "code", "0"), "parentNodeCode", J.s(p, "code", "0"),
                "fullPinYin", J.s(n, "pinyin", "").replace(" ", ""), "simplePinYin", initials(n), "childCount", kids,
                "searchCount", String.valueOf(J.l(st.obj("regionSearches"), id)), "isDeprecated", false, "postCode", J.s(n, "postCode", "")));
    }

    // ---- updates

    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\.");
        String[] y = (b == null ? "0" : b).split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? parseInt(x[k]) : 0;
            int q = k < y.length ? parseInt(y[k]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parseInt(String s) {
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    /** The configured latest app version against the caller's (versionName or versionCode). */
    private Object checkVersion(Server.Req r) {
        String key = r.p("appKey") != null ? r.p("appKey") : r.p("appName");
        JsonObject app = J.o(st.seedObj("appVersions"), key == null ? "" : key);
        if (app == null) return Server.envelope(J.obj("r", 0, "m", "未知的应用", "d", null));
        boolean newer = r.p("versionCode") != null ? J.l(app, "versionCode") > r.num("versionCode", 0)
                : compareVersions(J.s(app, "versionName"), r.p("versionName")) > 0;
        JsonObject d = J.obj("update", newer ? "Yes" : "No", "new_version", J.s(app, "versionName"), "version_code", J.l(app, "versionCode"),
                "apk_file_url", s.expand(J.s(app, "apkUrl")), "update_log", J.s(app, "updateLog"), "target_size", J.s(app, "targetSize"),
                "new_md5", J.s(app, "md5"), "constraint", newer && compareVersions(J.s(app, "minVersionName"), r.p("versionName")) > 0);
        return Server.envelope(J.obj("r", 1, "m", "success", "d", d));
    }

    private JsonObject bundle(Server.Req r) {
        JsonObject best = null;
        for (JsonObject b : J.list(J.a(st.seedObj("h5Bundles"), r.p("appId") == null ? "" : r.p("appId")))) {
            if (compareVersions(J.s(b, "minVersion"), r.p("minVersion")) > 0) continue;
            if (best == null || J.i(b, "versionCode") > J.i(best, "versionCode")) best = b;
        }
        return best;
    }

    // ---- files and pages

    private static String stamp() {
        return J.time(System.currentTimeMillis()).replaceAll("\\D", "") + "-" + Crypto.hex(3);
    }

    private static void append(Path file, String line) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, line.replace("\n", " ") + "\n", StandardCharsets.UTF_8,
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
    }

    /** Uploaded files from the data folder, seeded pictures from the class path. */
    private Object file(Server.Req r) throws IOException {
        String path = r.path.replace("..", "");
        Path f = st.dataDir.resolve("files").resolve(path);
        byte[] body = null;
        if (Files.isRegularFile(f)) {
            body = Files.readAllBytes(f);
        } else {
            try (InputStream in = Others.class.getResourceAsStream("/files/" + path)) {
                if (in != null) body = in.readAllBytes();
            }
        }
        if (body == null) return new Server.Raw(404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        return new Server.Raw(200, type, body);
    }

    /**
     * A placeholder of the H5 page at that address: its title and links from the seed's pages
     * table, else the address itself. The cashier and the deduction-agreement page work.
     */
    private Object page(Server.Req r) {
        String key = r.host + "/" + r.path;
        StringBuilder body = new StringBuilder();
        String title;
        if (key.equals("pay/cashier")) {
            JsonObject o = J.first(st.arr("orders"), x -> String.valueOf(r.p("payNo")).equals(J.s(x, "payNo")));
            title = "收银台";
            body.append(o == null ? "<p>支付单不存在</p>" : "<p>" + esc(J.s(o, "name")) + "</p><p>订单号 " + J.s(o, "orderNo")
                    + "</p><p>应付 " + J.moneyStr(J.d(o, "payAmount")) + " 元</p><p>" + (J.has(o, "payTime") ? "已支付" : "待支付")
                    + "</p><p>本环境不接受付款。</p>");
        } else if (key.equals("clapp.lender/v1/h5/deduct/sign") && r.method.equals("POST")) {
            title = "签约认证";
            String reqData = r.p("reqData");
            boolean ok = reqData != null && Crypto.md5(reqData + s.cfg.signSecret()).equals(r.p("sign"));
            if (ok) {
                long uid = J.l(JsonParser.parseString(new String(Crypto.b64(reqData), StandardCharsets.UTF_8)).getAsJsonObject(), "uid");
                JsonObject u = J.byId(st.arr("users"), uid - 800000);
                if (u != null) u.addProperty("deductSigned", true);
                ok = u != null;
            }
            body.append(ok ? "<p>签约成功</p><p><a href=\"" + s.url("clapp.lender", "callback.html?f=deposit") + "\">完成</a></p>"
                    : "<p>签约信息无效</p>");
        } else {
            JsonObject p = J.o(st.seedObj("pages"), key);
            title = J.s(p, "title", key);
            body.append("<p>").append(esc(J.s(p, "text", r.host + "/" + r.path))).append("</p>");
            for (JsonObject l : J.list(J.a(p == null ? new JsonObject() : p, "links"))) {
                body.append("<p><a href=\"").append(esc(s.expand(J.s(l, "url")))).append("\">").append(esc(J.s(l, "text"))).append("</a></p>");
            }
        }
        return Server.Raw.text("text/html;charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
