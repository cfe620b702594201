/*
 * STAND-IN, not the real gateway: the server behind GallavoMsg.send can't be had here, so this small replacement,
 * written from the app's own callers, serves its signed form POSTs. State lives in memory, seeded from seed.json;
 * reviews (identity, store, cards) never happen here: the seeded members stand in each state.
 */
package gateway;

import com.gallavo.horse.utils.AESUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.*;
import java.text.SimpleDateFormat;
import java.util.*;

public class GatewayStub implements HttpHandler {
    static final String SECRET = "YOUR_APP_SECRET", PWD_KEY = "AES_KEY_PLACEHOLDER", SMS_KEY = "YOUR_AES_KEY_HERE";
    static final Set<String> UNSIGNED = new HashSet<>(Arrays.asList("head_img", "id_head_img", "id_img", "head_shot",
            "img_data", "bankImg", "bank_back_img", "image", "id_back_img"));
    static final String M = "cn.gallavo.merchant.mcode.";
    static final String[] MEMBER_LABEL = {"", "未认证", "审核中", "认证失败", "已认证"};
    static final String[] STATUS_NAME = {"", "待支付", "交易成功", "已结算", "交易失败"};
    static final String[] CLEAR_NAME = {"", "移动支付D0通道", "移动支付T1通道", "民生通道"};

    static class Card { int statue = 1; String card_no = "", bank_name = ""; }
    static class Rule { int months, per_month; long seed; }
    static class Member {
        String member_no, member_name = "", phone, password, pwd, status = "1", store_no, store_name = "",
                store_address = "", store_state = "0", clear_type = "0", id_no, cid;
        Card card = new Card(), cmbc = new Card();
        Rule orders;
        Set<String> photos = new HashSet<>();
        transient List<Order> list = new ArrayList<>();
    }
    static class Code { String qrcode_no, qrcode_name = "", qrcode_href, member_no = "", qrcode_pwd; }
    static class Advert { String title, url; }
    static class Rate { String biz_clear, biz_name, rate; }
    static class Seed {
        List<Member> members; List<Code> qrcodes; List<Advert> adverts; List<Rate> rates;
        String speed_memo, payee_memo, cmbc_memo; int banners;
    }
    static class Order { long t; String text, code, clear, status, biz, trade_no; BigDecimal amount, fee; }
    static class Refuse extends RuntimeException { Refuse(String m) { super(m); } }

    static final Gson GSON = new Gson();
    final Seed seed;
    final byte[] png;
    final Map<String, String> tokens = new HashMap<>(), sms = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    String base;

    GatewayStub(Seed seed, byte[] png) throws Exception {
        this.seed = seed;
        this.png = png;
        for (Member m : seed.members) {
            if (m.pwd == null) m.pwd = AESUtil.encrypt(m.password, PWD_KEY);
            m.password = null;
            if (m.orders != null) generateOrders(m);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File seedFile = new File(args.length > 1 ? args[1] : "stubs/gateway/seed.json");
        Seed seed = GSON.fromJson(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8), Seed.class);
        GatewayStub stub = new GatewayStub(seed, Files.readAllBytes(new File(seedFile.getAbsoluteFile().getParentFile(), "banner.png").toPath()));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        stub.base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", stub);
        server.start();
        System.out.println("gateway stand-in on " + stub.base + "/ (POST: gateway, GET: banner.png)");
    }

    @Override
    public void handle(HttpExchange ex) {
        try {
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
                Map<String, String> p = new HashMap<>();
                for (String pair : (body.hasNext() ? body.next() : "").split("&")) {
                    int i = pair.indexOf('=');
                    if (pair.isEmpty()) continue;
                    p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
                reply(ex, "application/json;charset=UTF-8", GSON.toJson(dispatch(p)).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, "image/png", png);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    static void reply(HttpExchange ex, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    synchronized JsonObject dispatch(Map<String, String> p) {
        String method = s(p, "method");
        JsonObject r;
        try {
            r = call(method, p);
        } catch (Refuse e) {
            r = obj("success", false, "result_code_msg", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            r = obj("success", false, "result_code_msg", "服务器内部错误: " + e);
        }
        System.out.println(method + " -> " + r.get("success") + " " + r.get("result_code_msg").getAsString());
        JsonObject o = new JsonObject();
        o.add((method.isEmpty() ? "error" : method.replace('.', '_')) + "_response", r);
        return o;
    }

    JsonObject call(String method, Map<String, String> p) throws Exception {
        check(signOf(p).equalsIgnoreCase(s(p, "sign")), "签名错误");
        check(!method.isEmpty(), "缺少method参数");
        switch (method) {
            case "merchant.member.store.login": {
                Member m = find(s(p, "member_no"));
                check(m != null && pwdOk(m, s(p, "password")), "会员号或密码错误");
                return login(m, newToken(m), "登录成功");
            }
            case "gallavo.smartpos.member.getActivationCode": {
                String phone = s(p, "phone");
                check(phone.matches("1\\d{10}"), "手机号格式不正确");
                check(find(phone) == null, "该手机号已注册");
                return ok("验证码已发送", "activation_code", AESUtil.encrypt(smsCode("reg:" + phone, phone, "注册"), SMS_KEY));
            }
            case "merchant.member.store.register": {
                String phone = s(p, "phone"), pwd = s(p, "password");
                check(find(phone) == null, "该手机号已注册");
                check(pwd.matches("([0-9A-Fa-f]{32})+"), "密码格式不正确");
                check(sms.containsKey("reg:" + phone), "请先获取验证码");
                check(sms.get("reg:" + phone).equals(s(p, "code")), "验证码错误");
                sms.remove("reg:" + phone);
                Member m = new Member();
                int no = 100000;
                for (Member o : seed.members) no = Math.max(no, num(o.member_no, 0));
                m.member_no = String.valueOf(no + 1);
                m.store_no = "S" + m.member_no;
                m.phone = phone;
                m.pwd = pwd.toUpperCase(Locale.US);
                seed.members.add(m);
                return login(m, newToken(m), "注册成功");
            }
            case "gallavo.user.password.forgot.smscode.get": {
                Member m = find(s(p, "member_id"));
                check(m != null, "该手机号未注册");
                smsCode("pwd:" + m.member_no, m.phone, "找回密码");
                return ok("验证码已发送");
            }
            case "gallavo.user.password.forgot.smscode.verify":
                forgotCode(p, false);
                return ok("验证通过");
            case "gallavo.user.password.forgot.reset": {
                String pwd = newPwd(s(p, "password"));
                Member m = forgotCode(p, true);
                m.pwd = pwd;
                tokens.values().removeAll(Collections.singleton(m.member_no));
                return ok("密码已重置");
            }
            case "cn.gallavo.termmng.queryAdvpicByAppKey": {
                JsonArray a = new JsonArray();
                for (int i = 1; i <= seed.banners; i++) a.add(obj("pic_path_url", base + "/banner" + i + ".png", "gourl", ""));
                return ok("查询成功", "advpics_json", a);
            }
        }
        Member m = tokens.containsKey(s(p, "access_token")) ? find(tokens.get(s(p, "access_token"))) : null;
        check(MEMBER_METHODS.contains(method), "不支持的方法: " + method);
        check(m != null, "登录超时,请重新登录");
        return member(method, m, p);
    }

    static final Set<String> MEMBER_METHODS = new HashSet<>(Arrays.asList("gallavo.user.loginpassword.update",
            "gallavo.user.oauth.get", "gallavo.msg.cid.bind", "gallavo.user.bankbind.update",
            "gallavo.smartpos.member.realNameVerify", "merchant.store.picture.fullfill", "merchant.store.info.fullfill",
            M + "advert.findAdvertList", M + "mcodeOrder", M + "code.list", M + "code.validate", M + "bind.code",
            M + "queryMemberRate", M + "updateMemberClearType", M + "register.cmbc", M + "refresh.state"));

    JsonObject member(String method, Member m, Map<String, String> p) throws Exception {
        switch (method) {
            case "gallavo.user.loginpassword.update":
                check(pwdOk(m, s(p, "old_login_pwd")), "原密码错误");
                m.pwd = newPwd(s(p, "new_login_pwd"));
                return ok("密码修改成功");
            case "gallavo.user.oauth.get":
                return login(m, s(p, "access_token"), "查询成功");
            case "gallavo.msg.cid.bind":
                check(!s(p, "cid").isEmpty(), "缺少cid");
                m.cid = s(p, "cid");
                return ok("绑定成功");
            case M + "advert.findAdvertList": {
                JsonArray a = new JsonArray();
                for (Advert ad : seed.adverts) a.add(obj("title", ad.title, "url", ad.url.replace("{base}", base)));
                return ok("查询成功", "advert_list", a);
            }
            case M + "mcodeOrder":
                return orders(m, p);
            case M + "code.list":
                return codeList(m, "查询成功");
            case M + "code.validate":
                return ok("二维码有效", "code_info", GSON.toJsonTree(code(m, s(p, "code"), true)));
            case M + "bind.code": {
                Code c = code(m, s(p, "qrcode_str"), false);
                check(!s(p, "qrcode_name").isEmpty(), "请输入二维码别称");
                String msg = c.member_no.isEmpty() ? "绑定成功" : "修改成功";
                c.member_no = m.member_no;
                c.qrcode_name = s(p, "qrcode_name");
                return codeList(m, msg);
            }
            case M + "queryMemberRate":
                return ok("查询成功", "mcode_rate_list", GSON.toJsonTree(seed.rates), "speed_memo", seed.speed_memo,
                        "payee_memo", seed.payee_memo, "cmbc_memo", seed.cmbc_memo, "clear_type", m.clear_type,
                        "gallavo_clear_card", obj("statue", m.card.statue, "cardNo", m.card.card_no),
                        "cmbc_clear_card", obj("statue", m.cmbc.statue, "cardNo", m.cmbc.card_no));
            case M + "updateMemberClearType": {
                String t = s(p, "client_type");
                check(t.matches("[123]"), "无效的结算方式");
                int st = ("3".equals(t) ? m.cmbc : m.card).statue;
                check(st == 2 || st == 4, "请先绑定结算账户");
                m.clear_type = t;
                return ok("设置成功");
            }
            case "gallavo.user.bankbind.update":
                bindCard(m.card, s(p, "card_no"), s(p, "card_holder"), s(p, "bank_name"));
                return ok("提交成功,等待审核");
            case M + "register.cmbc":
                bindCard(m.cmbc, s(p, "card_no"), s(p, "card_holder"), s(p, "card_bank"));
                return ok("提交成功,等待审核");
            case "gallavo.smartpos.member.realNameVerify": {
                check(!"2".equals(m.status), "实名认证审核中");
                check(!"4".equals(m.status), "已通过实名认证");
                for (String k : new String[]{"member_name", "id_no", "head_img", "id_img", "id_back_img"})
                    check(!s(p, k).isEmpty(), "缺少" + k);
                m.member_name = s(p, "member_name");
                m.id_no = s(p, "id_no");
                m.status = "2";
                return ok("提交成功,等待审核");
            }
            case "merchant.store.picture.fullfill": {
                storeOpen(m, p);
                check(s(p, "type").matches("[123]"), "无效的图片类型");
                byte[] img;
                try { img = Base64.getMimeDecoder().decode(s(p, "image")); } catch (IllegalArgumentException e) { img = new byte[0]; }
                check(img.length > 0, "图片数据无效");
                m.photos.add(s(p, "type"));
                return ok("上传成功");
            }
            case "merchant.store.info.fullfill": {
                storeOpen(m, p);
                for (String k : new String[]{"store_alias", "contact_phone", "store_address", "store_name", "business_license"})
                    check(!s(p, k).isEmpty(), "缺少" + k);
                check(m.photos.contains("1") && m.photos.contains("3"), "请先上传营业执照和店铺照片");
                m.store_name = s(p, "store_alias");
                m.store_address = (s(p, "store_addr_area") + " " + s(p, "store_address")).trim();
                m.store_state = "1";
                return ok("提交成功,等待审核");
            }
            case M + "refresh.state":
                return ok("查询成功", "shop_state", m.store_state, "auth_state", m.status, "bank_name", m.card.bank_name,
                        "bank_state", String.valueOf(m.card.statue), "card_num", m.card.card_no);
            default:
                throw new Refuse("不支持的方法: " + method);
        }
    }

    void storeOpen(Member m, Map<String, String> p) {
        check(!"1".equals(m.status), "请先提交实名认证审核");
        check(m.store_no.equals(s(p, "store_no")), "门店编号不符");
        check(!"1".equals(m.store_state), "店铺认证审核中");
        check(!"2".equals(m.store_state), "已通过店铺认证");
    }

    static void bindCard(Card c, String no, String holder, String bank) {
        check(c.statue != 2, "账户认证审核中");
        check(no.matches("\\d{12,19}"), "银行卡号不正确");
        check(!holder.isEmpty(), "请输入持卡人姓名");
        c.statue = 2;
        c.card_no = no;
        c.bank_name = bank;
    }

    /** The code with this qrcode_href (scanned text) or qrcode_pwd, if free or already the member's. */
    Code code(Member m, String text, boolean href) {
        Code c = null;
        for (Code k : seed.qrcodes) if (text.equals(href ? k.qrcode_href : k.qrcode_pwd)) c = k;
        check(c != null, "无效的二维码");
        check(c.member_no.isEmpty() || c.member_no.equals(m.member_no), "该二维码已被其他商户绑定");
        return c;
    }

    JsonObject codeList(Member m, String msg) {
        JsonArray a = new JsonArray();
        for (Code c : seed.qrcodes) if (c.member_no.equals(m.member_no)) a.add(GSON.toJsonTree(c));
        return ok(msg, "code_list", a);
    }

    JsonObject orders(Member m, Map<String, String> p) {
        String begin = s(p, "begin_time").replaceAll(" .*", ""), end = s(p, "end_time").replaceAll(" .*", "");
        List<String> codes = list(p, "code_nos"), clears = list(p, "clear_types"), states = list(p, "order_status");
        List<Order> hit = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO.setScale(2), fee = sum;
        int count = 0;
        for (Order o : m.list) {
            if ((!begin.isEmpty() && o.text.substring(0, 10).compareTo(begin) < 0) || (!end.isEmpty() && o.text.substring(0, 10).compareTo(end) > 0)
                    || (codes != null && !codes.contains(o.code)) || (clears != null && !clears.contains(o.clear))
                    || (states != null && !states.contains(o.status))) continue;
            hit.add(o);
            if ("2".equals(o.status) || "3".equals(o.status)) {
                sum = sum.add(o.amount);
                fee = fee.add(o.fee);
                count++;
            }
        }
        int page = Math.max(1, num(s(p, "page_index"), 1)), size = Math.min(100, Math.max(1, num(s(p, "page_size"), 20)));
        SimpleDateFormat month = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hit.size(), page * size); i++) {
            Order o = hit.get(i);
            String name = "";
            for (Code c : seed.qrcodes) if (c.qrcode_no.equals(o.code)) name = c.qrcode_name;
            a.add(obj("month", month.format(new Date(o.t)), "gmt_time", String.valueOf(o.t), "biz_type_name", o.biz,
                    "status_name", STATUS_NAME[Integer.parseInt(o.status)], "amount", o.amount.toPlainString(),
                    "qr_code_no", o.code, "qr_code_name", name, "trade_no", o.trade_no, "status", o.status,
                    "memo", "结算通道: " + CLEAR_NAME[Integer.parseInt(o.clear)] + ", 手续费 " + o.fee.toPlainString()));
        }
        JsonObject r = ok("查询成功", "orders_list", obj("orders", a, "paginator", obj("row_count", String.valueOf(hit.size()),
                "page_index", String.valueOf(page), "page_size", String.valueOf(size))));
        if ("1".equals(s(p, "summary_type")))
            r.add("order_summary", obj("sum_trade_amount", sum.toPlainString(), "trade_count", String.valueOf(count),
                    "sum_fee", fee.toPlainString()));
        return r;
    }

    /** A few months of orders from the member's rule: the same seed gives the same orders on a given day. */
    void generateOrders(Member m) {
        List<String> codes = new ArrayList<>();
        for (Code c : seed.qrcodes) if (m.member_no.equals(c.member_no)) codes.add(c.qrcode_no);
        if (codes.isEmpty()) return;
        Random r = new Random(m.orders.seed);
        Calendar now = Calendar.getInstance();
        SimpleDateFormat text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US), no = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        for (int k = 0; k < m.orders.months; k++) {
            Calendar c = (Calendar) now.clone();
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, -k);
            c.set(Calendar.MILLISECOND, 0);
            int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 0; i < m.orders.per_month; i++) {
                c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1 + r.nextInt(days), 8 + r.nextInt(14), r.nextInt(60), r.nextInt(60));
                Order o = new Order();
                o.amount = BigDecimal.valueOf(500 + r.nextInt(49500), 2);
                int st = r.nextInt(10);
                o.clear = String.valueOf(1 + r.nextInt(3));
                o.biz = r.nextBoolean() ? "微信收款" : "支付宝收款";
                o.code = codes.get(r.nextInt(codes.size()));
                if (c.after(now)) continue;
                o.t = c.getTimeInMillis();
                o.text = text.format(c.getTime());
                o.status = st == 0 ? "4" : st == 1 ? "1" : now.getTimeInMillis() - o.t > 86400000L ? "3" : "2";
                o.trade_no = "T" + no.format(c.getTime()) + String.format(Locale.US, "%02d%02d", k, i);
                o.fee = BigDecimal.ZERO.setScale(2);
                for (Rate rate : seed.rates)
                    if (rate.biz_clear.equals(o.clear) && ("2".equals(o.status) || "3".equals(o.status)))
                        o.fee = o.amount.multiply(new BigDecimal(rate.rate.replace("%", ""))).movePointLeft(2).setScale(2, RoundingMode.HALF_UP);
                m.list.add(o);
            }
        }
        Collections.sort(m.list, new Comparator<Order>() {
            public int compare(Order a, Order b) { return Long.compare(b.t, a.t); }
        });
    }

    JsonObject login(Member m, String token, String msg) {
        BigDecimal cleared = BigDecimal.ZERO.setScale(2), pending = cleared;
        for (Order o : m.list) {
            if ("3".equals(o.status)) cleared = cleared.add(o.amount.subtract(o.fee));
            if ("2".equals(o.status)) pending = pending.add(o.amount.subtract(o.fee));
        }
        return ok(msg, "token", obj("access_token", token, "token_type", "bearer", "expires_in", "7200"),
                "member", obj("member_no", m.member_no, "member_name", m.member_name, "phone", m.phone,
                "amount", cleared.toPlainString(), "lock_amount", pending.toPlainString(),
                "to_cash_amount", "0.00", "bank", m.card.bank_name, "bank_name", m.card.bank_name,
                "card_no", m.card.card_no, "card_num", m.card.card_no),
                "store", obj("store_no", m.store_no, "store_name", m.store_name, "auth_flag", m.store_state,
                "store_address", m.store_address),
                "authenticate", obj("status", m.status, "status_msg", MEMBER_LABEL[Integer.parseInt(m.status)],
                "bank_state", String.valueOf(m.card.statue), "bank_state_msg", MEMBER_LABEL[m.card.statue]));
    }

    Member forgotCode(Map<String, String> p, boolean use) {
        Member m = find(s(p, "member_id"));
        check(m != null, "该手机号未注册");
        String key = "pwd:" + m.member_no;
        check(sms.containsKey(key) && sms.get(key).equals(s(p, "code")), "验证码错误");
        if (use) sms.remove(key);
        return m;
    }

    String smsCode(String key, String phone, String what) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        sms.put(key, code);
        System.out.println("SMS to " + phone + " (" + what + "): " + code);
        return code;
    }

    String newToken(Member m) {
        String t = new BigInteger(128, random).toString(16);
        tokens.put(t, m.member_no);
        return t;
    }

    /** Compares with the stored AESUtil.encrypt(plain, PWD_KEY); a caller that already sent that form is accepted too. */
    static boolean pwdOk(Member m, String given) throws Exception {
        return !given.isEmpty() && (AESUtil.encrypt(given, PWD_KEY).equalsIgnoreCase(m.pwd) || given.equalsIgnoreCase(m.pwd));
    }

    Member find(String noOrPhone) {
        for (Member m : seed.members) if (!noOrPhone.isEmpty() && (noOrPhone.equals(m.member_no) || noOrPhone.equals(m.phone))) return m;
        return null;
    }

    static String signOf(Map<String, String> p) throws Exception {
        StringBuilder sb = new StringBuilder(SECRET);
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet())
            if (!"sign".equals(e.getKey()) && !UNSIGNED.contains(e.getKey())) sb.append(e.getKey()).append(e.getValue().trim());
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sb.append(SECRET).toString().getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format(Locale.US, "%02X", b & 0xFF));
        return hex.toString();
    }

    static String newPwd(String plain) throws Exception {
        check(plain.length() >= 6 && plain.length() <= 15, "密码长度应为6-15位");
        return AESUtil.encrypt(plain, PWD_KEY);
    }

    static void check(boolean ok, String why) { if (!ok) throw new Refuse(why); }

    static String s(Map<String, String> p, String k) { return p.get(k) == null ? "" : p.get(k).trim(); }

    static int num(String v, int def) { try { return Integer.parseInt(v); } catch (NumberFormatException e) { return def; } }

    static List<String> list(Map<String, String> p, String k) {
        return s(p, k).isEmpty() ? null : Arrays.asList(s(p, k).split("\\s*,\\s*"));
    }

    static JsonObject ok(String msg, Object... kv) {
        JsonObject o = obj("success", true, "result_code_msg", msg);
        for (Map.Entry<String, JsonElement> e : obj(kv).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    /** A JSON object from key, value pairs; a null value becomes "". */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1] == null ? "" : kv[i + 1]));
        return o;
    }
}
