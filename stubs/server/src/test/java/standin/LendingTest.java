package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** A loan bill through the lending API: the quote sums the chosen terms; the repayment stays unpaid until test code pays the deduction. */
public class LendingTest {
    private Harness h;

    @Before
    public void start() throws Exception {
        h = new Harness();
        h.register("13900000002", "pass1234");
    }

    @After
    public void stop() throws Exception {
        Harness.closeQuietly(h);
    }

    @Test
    public void repaymentIsBillingAndSettlesTheQuotedTerms() throws Exception {
        h.form("api", "front/realname/authorize", Map.of("realName", h.rsa("张三"), "idNumber", h.rsa("11010519491231002X")));
        JsonObject t = h.get("api", "front/get_xyd_token", Map.of()).getAsJsonObject("data");
        h.lendingToken = t.get("utoken").getAsString();
        h.lendingUid = t.get("uid").getAsString();
        String v1 = "v1/" + h.lendingUid;
        JsonArray loans = h.form("api", "v1/loan/" + h.lendingUid + "/record", Map.of("pagenumber", "1", "pagesize", "10"))
                .getAsJsonObject("data").getAsJsonArray("list");
        String loanNo = loans.get(0).getAsJsonObject().get("loanNo").getAsString();
        JsonArray plans = h.get("api", v1 + "/repay/detail", Map.of("loanno", loanNo)).getAsJsonObject("data").getAsJsonArray("repayPlanList");
        JsonArray items = new JsonArray();
        double expected = 0;
        for (int i = 0; i < plans.size() && items.size() < 2; i++) {
            JsonObject p = plans.get(i).getAsJsonObject();
            if (p.get("repayStatus").getAsInt() == 1) continue;
            items.add(J.obj("planId", p.get("planId").getAsLong(), "pid", 4, "termNum", p.get("termNum").getAsInt(), "bid", p.get("bid").getAsInt()));
            expected += p.get("repayMoney").getAsDouble();
        }
        Map<String, String> pay = Map.of("payItems", items.toString());
        String money = h.form("api", v1 + "/repay/queryRepayMoney", pay).getAsJsonObject("data").get("repayMoney").getAsString();
        assertEquals(expected, Double.parseDouble(money), 0.001);

        Map<String, String> repay = Map.of("payItems", items.toString(), "overMoney", money);
        assertEquals(10014, h.form("api", v1 + "/complexRepay/doRepay", repay).get("r").getAsInt());
        // the deduction agreement signed (as the lender's page does)
        h.server.store.arr("users").get(0).getAsJsonObject().addProperty("deductSigned", true);
        assertEquals(10018, h.form("api", v1 + "/complexRepay/doRepay", repay).get("r").getAsInt());
        h.payDeductions();
        assertEquals(1, h.form("api", v1 + "/complexRepay/doRepay", repay).get("r").getAsInt());
        JsonArray after = h.get("api", v1 + "/repay/detail", Map.of("loanno", loanNo)).getAsJsonObject("data").getAsJsonArray("repayPlanList");
        int repaid = 0;
        for (int i = 0; i < after.size(); i++) repaid += after.get(i).getAsJsonObject().get("repayStatus").getAsInt() == 1 ? 1 : 0;
        int before = 0;
        for (int i = 0; i < plans.size(); i++) before += plans.get(i).getAsJsonObject().get("repayStatus").getAsInt() == 1 ? 1 : 0;
        assertEquals(before + items.size(), repaid);
    }
}
