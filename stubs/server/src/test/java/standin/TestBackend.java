package standin;

import com.google.gson.JsonObject;

/**
 * The stand-in server as the app's tests run it (.ci/run): the server of Main, plus calls that only
 * test code makes, for what no app screen does. Payment is billing: the server never marks a pay
 * record paid; POST test/pay stands for the pay channel's notice (the signed-in user's order's pay
 * records read PAID). POST test/place places an order as a web page or the back office would
 * (hotel rooms, steward orders, car trips); POST test/cart fills the coffee cart as the shop's web
 * page would; POST test/clock moves the server's clock on (pay deadlines, golf confirmation,
 * refund steps).
 * <pre>
 * java -cp stubs/server/target/stand-in-server.jar:stubs/server/target/test-classes standin.TestBackend [settings] [--data DIR] [--fresh]
 * </pre>
 */
public final class TestBackend {
    private TestBackend() {
    }

    public static void main(String[] args) throws Exception {
        Server s = Main.create(args);
        if (s == null) return;
        s.on("api", "POST test/pay", Server.AUTH, r -> {
            long orderId = r.id("orderId");
            JsonObject hotel = J.first(s.store.arr("orders"), x -> J.l(x, "id") == orderId && J.i(x, "type") == 1 && J.l(x, "userId") == r.userId());
            if (hotel != null) hotel.addProperty("status", Orders.PAID); // hotels are paid offline: the guarantee is taken, the hotel confirms
            for (String payNo : s.store.obj("payments").keySet()) {
                JsonObject p = s.store.obj("payments").getAsJsonObject(payNo);
                JsonObject o = J.first(s.store.arr("orders"), x -> J.l(x, "id") == orderId);
                if (J.l(p, "orderId") == orderId && J.l(o, "userId") == r.userId()) p.addProperty("status", "PAID");
            }
            return null;
        });
        s.on("api", "POST test/place", Server.AUTH, r -> {
            JsonObject b = r.body();
            JsonObject extra = b.has("extra") ? b.getAsJsonObject("extra") : new JsonObject();
            return J.obj("id", J.l(s.orders().place(r.userId(), J.i(b, "type"), J.l(b, "goodsId"), Math.max(1, J.i(b, "count")), extra), "id"));
        });
        s.on("api", "POST test/cart", Server.AUTH, r -> {
            s.store.obj("carts").add(String.valueOf(r.userId()), r.body().getAsJsonArray("items"));
            return null;
        });
        s.on("api", "POST test/clock", Server.AUTH, r -> {
            s.store.clockShift += r.num("minutes", 0) * 60000L;
            return null;
        });
        s.start();
    }
}
