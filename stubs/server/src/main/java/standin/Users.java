// Stand-in for the app's backend, which can't be had (stubs/server/README.md): a small working replacement.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static standin.Server.AUTH;
import static standin.Server.NO_SIGN;

/**
 * Accounts: registration with an SMS code, password login (image captcha after repeated failures,
 * SMS check on a new device), SMS login, password reset and change, phone binding and card
 * activation against the seeded cards, real name (gender and birthday from the ID number),
 * profile and avatar, cards and membership. SMS codes go to the log (stand-in of an SMS gateway).
 */
final class Users {
    static final int MOBILE_TAKEN = 20001;
    static final int BAD_INPUT = 20002;
    static final int NO_ACCOUNT = 20003;
    static final int WRONG_PASSWORD = 20021;
    static final int CAPTCHA = 20024;
    static final int NEW_DEVICE = 20028;
    static final int WRONG_SMS = 20030;
    static final int CARD_INVALID = 20040;
    static final int CARD_USED = 20041;
    static final int NEED_REAL_NAME = 40011;

    private final Server s;
    private final Store st;
    /** The last image captcha shown to each client address (the app's image loader sends no cookie or header). */
    private final Map<String, String> captchas = new HashMap<>();

    Users(Server s) {
        this.s = s;
        this.st = s.store;
    }

    void register() {
        s.on("api", "GET front/signin_imgcode", NO_SIGN, this::captcha);
        s.on("api", "GET front/password/img_code", NO_SIGN, this::captcha);
        // registration
        s.on("api", "GET front/signup/smscode", 0, r -> {
            String mobile = mobile(r.need("mobile"));
            if (byMobile(mobile) != null) throw new Server.Fail(MOBILE_TAKEN, "该手机号已注册，请直接登录");
            sendSms("signup", mobile);
            return null;
        });
        s.on("api", "GET front/signup/smscode/verify", 0, r -> {
            String mobile = mobile(r.need("mobile"));
            checkSms("signup", mobile, r.need("smsCode"));
            st.obj("verified").addProperty("signup:" + mobile, st.now() + 30 * 60000L);
            return null;
        });
        s.on("api", "POST front/signup", 0, r -> {
            String mobile = mobile(r.need("mobile"));
            JsonObject v = st.obj("verified");
            if (J.l(v, "signup:" + mobile) < st.now()) throw new Server.Fail(WRONG_SMS, "请先验证手机号");
            if (byMobile(mobile) != null) throw new Server.Fail(MOBILE_TAKEN, "该手机号已注册，请直接登录");
            String password = password(s.rsaDecrypt(r.need("passWord")));
            v.remove("signup:" + mobile);
            JsonObject u = newUser(mobile);
            setPassword(u, password);
            return J.obj("userId", J.l(u, "id"), "uToken", s.rsaEncrypt(s.newToken(u)));
        });
        // login
        s.on("api", "POST front/signin", 0, this::signin);
        s.on("api", "POST front/signin_smscode", 0, r -> {
            JsonObject u = byAccount(r.need("account"));
            if (u == null) throw new Server.Fail(NO_ACCOUNT, "账号不存在");
            sendSms("signin", J.s(u, "mobile"));
            return null;
        });
        s.on("api", "POST front/signin/dynamiccode/send", 0, r -> {
            String mobile = mobile(r.need("mobile"));
            if (byMobile(mobile) == null) throw new Server.Fail(NO_ACCOUNT, "该手机号未注册");
            sendSms("dynamic", mobile);
            return null;
        });
        s.on("api", "POST front/signin/dynamiccode/verify", 0, r -> {
            String mobile = mobile(r.need("mobile"));
            JsonObject u = byMobile(mobile);
            if (u == null) throw new Server.Fail(NO_ACCOUNT, "该手机号未注册");
            checkSms("dynamic", mobile, r.need("smsCode"));
            return loginResult(u);
        });
        s.on("api", "POST front/signout", AUTH, r -> {
            st.obj("tokens").remove(r.token);
            return null;
        });
        // passwords
        s.on("api", "POST front/password/mobile_code", 0, r -> {
            JsonObject u = byAccount(r.need("account"));
            checkCaptcha(r, r.p("imgCode"));
            if (u == null) throw new Server.Fail(NO_ACCOUNT, "账号不存在");
            sendSms("reset", J.s(u, "mobile"));
            return J.s(u, "mobile");
        });
        s.on("api", "POST front/password/check_mobile_code", 0, r -> {
            String mobile = mobile(r.need("mobile"));
            checkSms("reset", mobile, r.need("mobileCode"));
            String token = Crypto.hex(12);
            st.obj("resetTokens").add(token, J.obj("mobile", mobile, "expires", st.now() + 30 * 60000L));
            return token;
        });
        s.on("api", "POST front/password/modify_password", 0, r -> {
            String mobile = mobile(r.need("mobile"));
            JsonObject t = J.o(st.obj("resetTokens"), r.need("token"));
            if (t == null || !mobile.equals(J.s(t, "mobile")) || J.l(t, "expires") < st.now()) {
                throw new Server.Fail(WRONG_SMS, "验证已过期，请重新获取验证码");
            }
            JsonObject u = byMobile(mobile);
            if (u == null) throw new Server.Fail(NO_ACCOUNT, "账号不存在");
            setPassword(u, password(s.rsaDecrypt(r.need("newPass"))));
            st.obj("resetTokens").remove(r.p("token"));
            u.addProperty("failures", 0);
            return null;
        });
        s.on("api", "POST front/password/change_password", AUTH, r -> {
            if (!passwordMatches(r.user, s.rsaDecrypt(r.need("oldPass")))) throw new Server.Fail(WRONG_PASSWORD, "原密码错误");
            setPassword(r.user, password(s.rsaDecrypt(r.need("newPass"))));
            return null;
        });
        s.on("api", "POST front/mobile/verify", AUTH, r -> passwordMatches(r.user, s.rsaDecrypt(r.need("password"))));
        // phone binding and card activation
        s.on("api", "POST front/mobile/query_bind_status", 0, r -> {
            JsonObject u = byMobile(mobile(r.need("mobile")));
            return u != null && !cardsOf(J.l(u, "id")).isEmpty();
        });
        s.on("api", "POST front/mobile/bind_smscode", 0, r -> {
            String mobile = mobile(r.need("mobile"));
            if ("1".equals(r.p("smsType")) && byMobile(mobile) != null) throw new Server.Fail(MOBILE_TAKEN, "该手机号已被使用");
            sendSms("1".equals(r.p("smsType")) ? "change" : "bind", mobile);
            return null;
        });
        s.on("api", "POST front/mobile/bind", 0, r -> {
            String mobile = mobile(r.need("mobile"));
            String pwd = cardPassword(r.need("password"));
            JsonObject card = J.first(st.seedArr("cards"), c -> pwd.equals(J.s(c, "password")));
            if (card == null) throw new Server.Fail(CARD_INVALID, "激活码错误");
            if (cardState(J.s(card, "cardNo")) != null) throw new Server.Fail(CARD_USED, "该卡已激活");
            checkSms("bind", mobile, r.need("smsCode"));
            JsonObject u = byMobile(mobile);
            if (u == null) u = newUser(mobile);
            activate(u, card);
            return s.newToken(u);
        });
        s.on("api", "POST front/mobile/change", AUTH, r -> {
            String mobile = mobile(r.need("newMobile"));
            if (byMobile(mobile) != null) throw new Server.Fail(MOBILE_TAKEN, "该手机号已被使用");
            checkSms("change", mobile, r.need("smsCode"));
            r.user.addProperty("mobile", mobile);
            st.obj("tokens").remove(r.token);
            return s.newToken(r.user);
        });
        s.on("api", "POST front/card_bind", AUTH, r -> {
            String cardNo = r.need("cardNo").replace(" ", "");
            String pwd = cardPassword(r.need("passWord"));
            JsonObject card = J.first(st.seedArr("cards"), c -> cardNo.equals(J.s(c, "cardNo")));
            if (card == null || !pwd.equals(J.s(card, "password"))) throw new Server.Fail(CARD_INVALID, "卡号或密码错误");
            if (cardState(cardNo) != null) throw new Server.Fail(CARD_USED, "该卡已绑定");
            activate(r.user, card);
            return null;
        });
        s.on("api", "POST front/card_no/query_user_card", AUTH, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : cardsOf(r.userId())) out.add(s.expand(J.fill(
                    "uid:I id:I cardNo:S cardName:S cardPic:S familyName:S? firstName:S? cardType:I activateTime:S memberShip:I?",
                    J.obj("uid", r.userId(), "activateTime", J.s(cardState(J.s(c, "cardNo")), "activateTime")), c)));
            return out;
        });
        s.on("api", "GET front/member_ship", AUTH, r -> {
            int level = memberShip(r.user);
            JsonObject m = J.o(st.seedObj("memberships"), String.valueOf(level));
            return s.expand(J.fill("needUpgrade:I expireTime:S referCode:S memberIcon:S memberShip:I memberType:I",
                    J.obj("memberShip", level, "expireTime", expireTime(r.userId()), "referCode", J.s(r.user, "referCode")), m));
        });
        s.on("api", "POST front/base_param/query_card_config", AUTH, r -> J.fill(
                "design_card_num:D design_name:D replacement_price:D random_card_price:D", st.seedObj("cardConfig")));
        // real name
        s.on("api", "GET front/realname/query", AUTH, r -> J.obj("authStatus", J.b(r.user, "realAuth"),
                "mobile", s.rsaEncrypt(J.s(r.user, "mobile")), "userId", String.valueOf(r.userId())));
        s.on("api", "POST front/realname/authorize", AUTH, r -> {
            if (J.b(r.user, "realAuth")) throw new Server.Fail(BAD_INPUT, "已完成实名认证");
            String name = s.rsaDecrypt(r.need("realName")).trim();
            String id = s.rsaDecrypt(r.need("idNumber")).trim().toUpperCase();
            if (name.length() < 2) throw new Server.Fail(BAD_INPUT, "请输入真实姓名");
            String birthday = birthday(id);
            if (birthday == null) throw new Server.Fail(BAD_INPUT, "身份证号码不正确");
            r.user.addProperty("realName", name);
            r.user.addProperty("idNumber", id);
            r.user.addProperty("birthday", birthday);
            r.user.addProperty("gender", (id.charAt(16) - '0') % 2 == 1 ? 0 : 1);
            r.user.addProperty("realAuth", true);
            return null;
        });
        s.on("api", "GET front/realname/profile", AUTH, r -> {
            if (!J.b(r.user, "realAuth")) throw new Server.Fail(NEED_REAL_NAME, "请先完成实名认证");
            return J.obj("realname", s.rsaEncrypt(J.s(r.user, "realName")), "idCardNum", s.rsaEncrypt(J.s(r.user, "idNumber")));
        });
        s.on("api", "GET front/realname/name_mobile", AUTH, r -> {
            JsonObject u = r.user;
            boolean real = J.b(u, "realAuth");
            return J.obj("mobile", s.rsaEncrypt(J.s(u, "mobile")), "userName", real ? s.rsaEncrypt(J.s(u, "realName")) : null,
                    "idNumber", real ? s.rsaEncrypt(J.s(u, "idNumber")) : null, "gender", real ? J.i(u, "gender") : null,
                    "headPic", J.s(u, "headPic"));
        });
        s.on("api", "GET front/realname/query_user_info", AUTH, r -> {
            JsonObject u = r.user;
            boolean real = J.b(u, "realAuth");
            JsonObject card = cardsOf(r.userId()).stream().findFirst().orElse(null);
            return J.obj("userId", r.userId(), "headPic", J.s(u, "headPic"), "nickname", J.s(u, "nickname"),
                    "signature", J.s(u, "signature"), "cardNO", J.s(card, "cardNo"), "gender", real ? J.i(u, "gender") : null,
                    "realName", real ? s.rsaEncrypt(J.s(u, "realName")) : null, "birthday", real ? J.s(u, "birthday") : null,
                    "area", J.s(u, "area"));
        });
        s.on("api", "POST front/realname/edit_user_info", AUTH, r -> {
            int n = 0;
            for (String k : new String[]{"nickname", "signature", "headPic", "area"}) {
                String v = r.p(k);
                if (v == null) continue;
                if (k.equals("nickname") && (v.isBlank() || v.length() > 20)) throw new Server.Fail(BAD_INPUT, "昵称长度为1-20个字");
                if (k.equals("signature") && v.length() > 60) throw new Server.Fail(BAD_INPUT, "签名最多60个字");
                r.user.addProperty(k, v.trim());
                n++;
            }
            if (n == 0) throw new Server.Fail(BAD_INPUT, "没有可修改的资料");
            return null;
        });
        s.on("api", "POST file_upload/upload_pic", AUTH, r -> {
            byte[] pic = r.files.get("uploadFile");
            if (pic == null || pic.length == 0) throw new Server.Fail(BAD_INPUT, "请选择图片");
            String name = "avatar/" + r.userId() + "-" + Crypto.hex(4) + ".jpg";
            Files.createDirectories(st.dataDir.resolve("files/avatar"));
            Files.write(st.dataDir.resolve("files").resolve(name), pic);
            JsonArray out = new JsonArray();
            out.add(s.url("files", name));
            return out;
        });
    }

    private Object signin(Server.Req r) {
        JsonObject b = r.body();
        String account = J.s(b, "cardNoOrPhoneNo", "").trim();
        JsonObject u = byAccount(account);
        if (u == null) throw new Server.Fail(WRONG_PASSWORD, "账号或密码错误");
        int limit = Math.max(1, J.i(st.seedObj("config"), "captchaAfterFailures"));
        if (J.i(u, "failures") >= limit) checkCaptcha(r, J.s(b, "imgCode"));
        if (!passwordMatches(u, s.rsaDecrypt(J.s(b, "password", "")))) {
            u.addProperty("failures", J.i(u, "failures") + 1);
            if (J.i(u, "failures") >= limit) throw new Server.Fail(CAPTCHA, "账号或密码错误，请输入图形验证码");
            throw new Server.Fail(WRONG_PASSWORD, "账号或密码错误");
        }
        String device = J.s(b, "terminalNo", "");
        JsonArray devices = J.a(u, "devices");
        if (devices.size() > 0 && !devices.toString().contains(J.GSON.toJson(device))) {
            String sms = J.s(b, "smsCode");
            if (sms == null || sms.isEmpty()) throw new Server.Fail(NEW_DEVICE, "您正在新设备上登录，请输入短信验证码");
            checkSms("signin", J.s(u, "mobile"), sms);
        }
        if (!devices.toString().contains(J.GSON.toJson(device))) devices.add(device);
        u.addProperty("failures", 0);
        return loginResult(u);
    }

    private JsonObject loginResult(JsonObject u) {
        return J.obj("memberShip", memberShip(u), "uToken", s.rsaEncrypt(s.newToken(u)), "userId", String.valueOf(J.l(u, "id")), "isRegist", false);
    }

    private Object captcha(Server.Req r) throws IOException {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int k = 0; k < 4; k++) code.append(chars.charAt(Crypto.RANDOM.nextInt(chars.length())));
        captchas.put(r.ex.getRemoteAddress().getAddress().getHostAddress(), code.toString());
        Server.log("captcha for " + r.ex.getRemoteAddress().getAddress().getHostAddress() + ": " + code);
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x222222));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        g.drawString(code.toString(), 14, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Server.Raw(200, "image/png", out.toByteArray());
    }

    private void checkCaptcha(Server.Req r, String code) {
        String expected = captchas.remove(r.ex.getRemoteAddress().getAddress().getHostAddress());
        if (code == null || code.isBlank()) throw new Server.Fail(CAPTCHA, "请输入图形验证码");
        if (expected == null || !expected.equalsIgnoreCase(code.trim())) throw new Server.Fail(CAPTCHA, "图形验证码错误");
    }

    private void sendSms(String purpose, String mobile) {
        String code = String.format("%06d", Crypto.RANDOM.nextInt(1000000));
        long minutes = Math.max(1, J.l(st.seedObj("config"), "smsMinutes"));
        st.obj("sms").add(purpose + ":" + mobile, J.obj("code", code, "expires", st.now() + minutes * 60000L));
        Server.log("SMS to " + mobile + ": " + code + " (" + purpose + ")");
    }

    private void checkSms(String purpose, String mobile, String code) {
        JsonObject sms = st.obj("sms");
        JsonObject c = J.o(sms, purpose + ":" + mobile);
        if (c == null || J.l(c, "expires") < st.now() || !J.s(c, "code").equals(code.trim())) {
            throw new Server.Fail(WRONG_SMS, "验证码错误或已过期");
        }
        sms.remove(purpose + ":" + mobile);
    }

    private static String mobile(String m) {
        String v = m.replace(" ", "");
        if (!v.matches("1\\d{10}")) throw new Server.Fail(BAD_INPUT, "请输入正确的手机号");
        return v;
    }

    private static String password(String p) {
        if (p == null || p.length() < 6 || p.length() > 20) throw new Server.Fail(BAD_INPUT, "密码长度为6-20位");
        return p;
    }

    /** The card password comes Base64-encoded (with line breaks). */
    private static String cardPassword(String b64) {
        try {
            return new String(Base64.getMimeDecoder().decode(b64.trim()), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            throw new Server.Fail(CARD_INVALID, "密码错误");
        }
    }

    private void setPassword(JsonObject u, String password) {
        String salt = Crypto.hex(8);
        u.addProperty("salt", salt);
        u.addProperty("passHash", Crypto.md5(salt + password));
    }

    private static boolean passwordMatches(JsonObject u, String password) {
        return J.has(u, "passHash") && password != null && Crypto.md5(J.s(u, "salt") + password).equals(J.s(u, "passHash"));
    }

    JsonObject byMobile(String mobile) {
        return J.first(st.arr("users"), u -> mobile.equals(J.s(u, "mobile")));
    }

    /** A mobile number or the number of a card bound to the account. */
    private JsonObject byAccount(String account) {
        String a = account.replace(" ", "");
        JsonObject u = byMobile(a);
        if (u != null) return u;
        JsonObject card = J.o(st.obj("cardStates"), a);
        return card == null ? null : J.byId(st.arr("users"), J.l(card, "userId"));
    }

    private JsonObject newUser(String mobile) {
        JsonObject u = J.obj("id", st.nextId("user"), "mobile", mobile, "createTime", J.time(st.now()),
                "referCode", Crypto.hex(4).toUpperCase(), "nickname", "会员" + mobile.substring(7));
        st.arr("users").add(u);
        Wallet.grantGifts(st, J.l(u, "id"));
        return u;
    }

    private JsonObject cardState(String cardNo) {
        return J.o(st.obj("cardStates"), cardNo);
    }

    /** A seeded card becomes the user's: its membership, its privileges in the wallet, a message. */
    private void activate(JsonObject u, JsonObject card) {
        long uid = J.l(u, "id");
        st.obj("cardStates").add(J.s(card, "cardNo"), J.obj("userId", uid, "activateTime", J.time(st.now())));
        for (com.google.gson.JsonElement code : J.a(card, "privileges")) Wallet.addHolderCard(s, uid, code.getAsString());
        Content.message(st, uid, "会员卡已激活", "您的" + J.s(card, "cardName") + "（" + J.s(card, "cardNo") + "）已激活。", 1);
    }

    java.util.List<JsonObject> cardsOf(long userId) {
        return J.where(st.seedArr("cards"), c -> J.l(cardState(J.s(c, "cardNo")), "userId") == userId && cardState(J.s(c, "cardNo")) != null);
    }

    /** 0 registered without a card, else the best card's level (an experience card, 4, ranks below the others). */
    int memberShip(JsonObject u) {
        int best = 0;
        for (JsonObject c : cardsOf(J.l(u, "id"))) {
            int m = J.i(c, "memberShip");
            if (best == 0 || (best == 4 && m != 4) || (m != 4 && m > best)) best = m;
        }
        return best;
    }

    private String expireTime(long userId) {
        long latest = 0;
        for (JsonObject c : cardsOf(userId)) {
            String at = J.s(cardState(J.s(c, "cardNo")), "activateTime");
            long t = java.sql.Timestamp.valueOf(at).getTime() + Math.max(1, J.l(c, "validDays")) * 86400000L;
            latest = Math.max(latest, t);
        }
        return J.time(latest == 0 ? st.now() : latest);
    }

    /** yyyy-MM-dd of an 18-digit ID number with a valid check digit, else null. */
    static String birthday(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return null;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int k = 0; k < 17; k++) sum += (id.charAt(k) - '0') * w[k];
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) return null;
        String d = id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
        try {
            java.time.LocalDate.parse(d);
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
        return d;
    }
}
