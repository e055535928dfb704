// Stand-in for the shop's backend logic: users, SMS codes, catalogue (from shop.json), carts, addresses, coupons, orders, comments and messages for the run.
package example.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Shop {
    static final String BASE = "https://www.shop.example";
    private static final long SMS_TTL = 5 * 60_000L, PAY_TTL = 30 * 60_000L, RECEIVE_TTL = 7 * 24 * 3600_000L;

    /**
     * Paid orders ship on their own once this delay has passed since payment. The default is 60 s,
     * and the shop.shipDelaySeconds system property can change it. No shipping call is involved:
     * tick compares it with the clock, so a test can shorten it to see a shipped order at once.
     */
    long shipDelayMs = Long.getLong("shop.shipDelaySeconds", 60) * 1000L;
    private final File fileDir;
    private final JsonObject data;
    private final long startedAt = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    /**
     * All shop state lives only in these maps and lists: stock, searches, SMS codes, sessions,
     * users, orders and comments. Each new Shop starts with none of it beyond what shop.json
     * supplies, and nothing is written anywhere that would outlast the object.
     */
    private final Map<String, JsonObject> goodsBySpec = new HashMap<>();
    private final Map<String, JsonObject> specs = new HashMap<>();
    private final Map<String, Integer> stock = new HashMap<>();
    private final Map<String, Integer> searches = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>(); // phone -> code, expiry
    private final Map<String, Long> verifiedPhones = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();

    static final class Upload {
        final String name, filename;
        final byte[] content;

        Upload(String name, String filename, byte[] content) {
            this.name = name;
            this.filename = filename;
            this.content = content;
        }
    }

    private static final class Refused extends RuntimeException {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class User {
        String id, userCode, phone, password, headUrl, userName, unionId, deviceToken;
        final List<Address> addresses = new ArrayList<>();
        final Map<String, CartLine> cart = new LinkedHashMap<>();
        final Set<String> follows = new LinkedHashSet<>();
        final List<Coupon> coupons = new ArrayList<>();
        final List<Msg> msgs = new ArrayList<>();
        final Set<String> readActivities = new HashSet<>();
    }

    private static final class Address {
        String id, name, telno, province, city, area, detail, longitude, latitude, tabs, created;
        boolean def;
    }

    private static final class CartLine {
        String grmId;
        int quantity;
        boolean select = true;
        List<String> insure = new ArrayList<>();
    }

    private static final class Coupon {
        String id, copyWriter, source, usedOrder;
        BigDecimal quota, fullReduct;
        long start, end;
    }

    private static final class Msg {
        String id, title, remark, targetId, billNo, photo;
        int type, status;
        long time;
        boolean read;
    }

    private static final class Order {
        String id, billNo, userId, source, payType, couponId, remark, acceptName, acceptTelno, acceptAddress,
                trackNumber, cancelReason, batchId;
        int status;
        BigDecimal payAmount, totalAmount, freight, discount, insure;
        long created, paid, shipped, finished, canceled;
        boolean deleted;
        final List<Line> lines = new ArrayList<>();
        final List<Map<String, Object>> insures = new ArrayList<>();
    }

    private static final class Line {
        String id, grmId, commentStatus = "0";
        int quantity;
        BigDecimal price;
    }

    private static final class Comment {
        String id, userCode, headUrl, productId, grmId, orderId, billNo, content;
        int level;
        final List<String> pictures = new ArrayList<>();
    }

    Shop(File fileDir) {
        this.fileDir = fileDir;
        // The app.apk written here holds a few bytes of plain text, not an Android package. A
        // client that downloads it through the announced update link gets a file that cannot be
        // installed.
        try {
            // The package that validVersion's androidDownloadURL names.
            Files.write(new File(fileDir, "app.apk").toPath(), "heimao update package".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The catalogue, including stock, comes once from the bundled shop.json. Orders and
        // cancellations then change stock only in the in-memory map, never in the resource.
        data = new JsonParser().parse(new InputStreamReader(Shop.class.getResourceAsStream("shop.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement g : data.getAsJsonArray("goods")) {
            for (JsonElement sp : g.getAsJsonObject().getAsJsonArray("specs")) {
                String grmId = str(sp.getAsJsonObject(), "grmId");
                goodsBySpec.put(grmId, g.getAsJsonObject());
                specs.put(grmId, sp.getAsJsonObject());
                stock.put(grmId, sp.getAsJsonObject().get("stock").getAsInt());
            }
        }
    }

    // ---------------------------------------------------------------- dispatch

    Object call(String path, JsonObject p, Map<String, String> f, List<Upload> files) {
        try {
            switch (path) {
                case "hmUser/registerSendSMSCode": return sendSms(f.get("phoneNumber"), false, true);
                case "hmUser/updatePhoneNumberSendCode": return sendSms(f.get("phoneNumber"), false, true);
                case "hmUser/loginSendSMSCode": return sendSms(f.get("phoneNumber"), true, false);
                case "hmUser/sendCode": return sendSms(f.get("phoneNumber"), false, false);
                case "hmUser/verifySMSCode": return verifySms(p);
                case "hmUser/register": return register(p);
                case "hmUser/login": return login(p);
                case "hmUser/loginOut": return logout(p);
                case "hmUser/wechatLogin": return wechatLogin(p);
                case "hmUser/accomplishPhone": return accomplishPhone(p);
                case "hmUser/checkPhoneNummber": return checkPhone(p);
                case "hmUser/checkPhoneNummberByNoLogin": return checkPhoneNoLogin(f.get("phoneNumber"));
                case "hmUser/updatePhoneNumber": return updatePhone(p);
                case "hmUser/forgetPasswordUpdate": return forgetPassword(p);
                case "hmUser/checkPassword": return checkPassword(p);
                case "hmUser/updatePassword": return updatePassword(p);
                case "hmUser/getUserInfo": return ok("info", loginInfo(me(p), str(p, "uuid")));
                case "hmUser/updateLogo": return updateLogo(p, files);
                case "hmUser/getUserAddress": return ok("list", addressList(me(p)));
                case "hmUser/addAddress": return saveAddress(p, false);
                case "hmUser/updateAddress": return saveAddress(p, true);
                case "hmUser/setDefaultAddress": return setDefaultAddress(p);
                case "hmUser/deleteAddress": return deleteAddress(p);
                case "hmUser/validVersion": return ok("info", data.get("version"));
                case "hmUser/queryComment": return queryComment(p);
                case "hmUser/queryCommentInfo": return queryCommentInfo(p);
                case "hmUser/insertComment": return insertComment(p, files);
                case "hmSuperiorApi/homePageItemList": return ok("categoryList", data.get("categories"));
                case "hmSuperiorApi/wecomeAdvertising": return adverts(p);
                case "hmSuperiorApi/superiorHomePage": return mobileHome(p);
                case "hmSuperiorApi/superiorHomePageRecommend": return recommendHome();
                case "hmSuperiorApi/queryRecomGoodsList": return recommendGoods(p);
                case "hmSuperiorApi/insertCare": return follow(p);
                case "hmSuperiorApi/cancleCare": return unfollow(p);
                case "hmSuperiorApi/myCareList": return followList(p);
                case "hmSuperiorApi/addOrEditShopCartInfo": return addOrEditCart(p);
                case "hmSuperiorApi/shopCartSelStatus": return selectCart(p);
                case "hmSuperiorApi/queryShopCartList": return cartList(p);
                case "hmSuperiorApi/delShopCartInfo": return deleteCart(p);
                case "hmSuperiorApi/preOrderInfo": return preOrder(p);
                case "hmSuperiorApi/submitSuperiorOrder": return submitNiceOrder(p);
                case "hmSuperiorApi/searchTrackInfo": return logistics(p);
                case "hmInfo/rentHomePage": return leaseHome(p);
                case "hmInfo/getProductDetail": return productDetail(p);
                case "hmInfo/getProductAttribute": return productAttribute(p);
                case "hmInfo/getQuantityAndPictureByAttribute": return switchAttribute(p);
                case "hmInfo/queryHotRecord": return hotWords();
                case "hmInfo/queryLinkedGoods": return linkedGoods(p);
                case "hmInfo/searchItem": return searchItem(p);
                case "hmInfo/queryInstallment": return installment(p);
                case "hmInfo/queryInstallmentDetail": return installmentDetail(p);
                case "hmInfo/submitOrder": return submitLeaseOrder(p);
                case "hmInfo/rentPay": return rentPay(p);
                case "hmInfo/queryOrderList": return orderList(p);
                case "hmInfo/getOrderDetail": return orderDetail(p);
                case "hmInfo/rentCancelOrder": return cancelOrder(p);
                case "hmInfo/deleteOrder": return deleteOrder(p);
                case "hmInfo/rentSureReceiving": return confirmReceipt(p);
                case "appPay/goPay": return goPay(p);
                case "hmCoupon/getHmCouponsUserInfoListByUsedTotal": return couponList(p);
                case "hmCoupon/queryUnreadMessage": return unread(p);
                case "hmCoupon/querySingleMessageList": return singleMessages(p);
                case "hmCoupon/queryActivityMessageList": return activityMessages(p);
                case "share/invite": return invite(p);
                default: return fail("404", "接口不存在: " + path);
            }
        } catch (Refused r) {
            return fail(r.code, r.getMessage());
        }
    }

    // ---------------------------------------------------------------- users and SMS

    String deviceToken(String phone) {
        synchronized (this) {
            User u = byPhone(phone);
            return u == null ? null : u.deviceToken;
        }
    }

    /** Adds copies of the first promotion (own id and numbered title) until there are count of them. */
    void activities(int count) {
        synchronized (this) {
            JsonArray list = data.getAsJsonArray("activities");
            JsonObject first = list.get(0).getAsJsonObject();
            for (int n = list.size() + 1; n <= count; n++) {
                JsonObject a = first.deepCopy();
                a.addProperty("activityId", String.valueOf(n));
                a.addProperty("title", str(first, "title") + n);
                list.add(a);
            }
        }
    }

    /** Sets the version the server announces (validVersion). */
    void version(String versionNum, String updatetype) {
        synchronized (this) {
            JsonObject v = data.getAsJsonObject("version");
            v.addProperty("versionNum", versionNum);
            v.addProperty("versionName", versionNum + ".0");
            v.addProperty("updatetype", updatetype);
        }
    }

    void noMessages(String phone) {
        synchronized (this) {
            JsonArray activities = data.getAsJsonArray("activities");
            while (activities.size() > 0) activities.remove(0);
            for (User u : users) if (phone.equals(u.phone)) u.msgs.clear();
        }
    }

    String smsCode(String phone) {
        synchronized (this) {
            String[] c = smsCodes.get(phone);
            return c == null ? null : c[0];
        }
    }

    private Object sendSms(String phone, boolean mustExist, boolean mustBeNew) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Refused("400", "手机号格式不正确");
        User u = byPhone(phone);
        if (mustExist && u == null) throw new Refused("400", "该手机号未注册");
        if (mustBeNew && u != null) throw new Refused("400", "该手机号已注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_TTL)});
        // Nothing is sent to the phone. The code is only printed to standard output and kept in
        // smsCodes for five minutes, and smsCode reads it back from there; a real SMS gateway
        // would deliver it to the handset instead.
        System.out.println("[shop-server] SMS code for " + phone + ": " + code);
        return ok();
    }

    private void checkCode(String phone, String code) {
        String[] c = phone == null ? null : smsCodes.get(phone);
        if (c == null || System.currentTimeMillis() > Long.parseLong(c[1])) throw new Refused("400", "验证码已过期,请重新获取");
        if (!c[0].equals(code)) throw new Refused("400", "验证码错误");
        smsCodes.remove(phone);
    }

    private Object verifySms(JsonObject p) {
        checkCode(str(p, "phoneNumber"), str(p, "code"));
        verifiedPhones.put(str(p, "phoneNumber"), System.currentTimeMillis() + SMS_TTL);
        return ok();
    }

    private User byPhone(String phone) {
        for (User u : users) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    private User newUser(String phone, String password) {
        User u = new User();
        u.id = String.valueOf(10000 + users.size() + 1);
        u.userCode = u.phone = phone;
        u.password = password;
        u.userName = phone;
        u.headUrl = img("avatar_default");
        users.add(u);
        for (JsonElement e : data.getAsJsonArray("newcomerCoupons")) {
            JsonObject c = e.getAsJsonObject();
            Coupon k = new Coupon();
            k.id = id();
            k.quota = dec(str(c, "quota"));
            k.fullReduct = dec(str(c, "fullReduct"));
            k.copyWriter = str(c, "copyWriter");
            k.source = str(c, "source");
            k.start = System.currentTimeMillis();
            k.end = k.start + c.get("days").getAsLong() * 24 * 3600_000L;
            u.coupons.add(k);
            message(u, 1, 0, k.id, "优惠券到账", "您获得一张" + k.copyWriter + ":满" + k.fullReduct + "减" + k.quota, null, img("coupon"));
        }
        return u;
    }

    private Map<String, Object> loginInfo(User u, String uuid) {
        return obj("id", u.id, "uuid", uuid, "userCode", u.userCode, "phoneNumber", u.phone, "headUrl", u.headUrl,
                "userName", u.userName);
    }

    private Map<String, Object> session(User u) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(uuid, u);
        return ok("info", loginInfo(u, uuid));
    }

    private User me(JsonObject p) {
        User u = sessions.get(str(p, "uuid"));
        if (u == null || (str(p, "userId") != null && !str(p, "userId").equals(u.id))) throw new Refused("401", "请先登录");
        return u;
    }

    private Object register(JsonObject p) {
        String phone = str(p, "userCode"), password = str(p, "password");
        if (byPhone(phone) != null) throw new Refused("400", "该手机号已注册");
        if (password == null || password.length() < 6) throw new Refused("400", "密码长度为6-16位");
        checkCode(phone, str(p, "code"));
        newUser(phone, password);
        return ok();
    }

    private Object login(JsonObject p) {
        String account = str(p, "userCode"), code = str(p, "code");
        if ("1".equals(str(p, "loginWay")) || (empty(str(p, "password")) && !empty(code))) {
            checkCode(account, code);
            User u = byPhone(account);
            if (u == null) u = newUser(account, null);
            u.deviceToken = str(p, "deviceToken");
            return session(u);
        }
        User u = null;
        for (User x : users) if (x.userCode.equals(account) || x.phone.equals(account)) u = x;
        if (u == null) throw new Refused("400", "账号不存在");
        if (u.password == null || !u.password.equals(str(p, "password"))) throw new Refused("400", "账号或密码错误");
        u.deviceToken = str(p, "deviceToken");
        return session(u);
    }

    private Object logout(JsonObject p) {
        me(p);
        sessions.remove(str(p, "uuid"));
        return ok();
    }

    private Object wechatLogin(JsonObject p) {
        String unionId = str(p, "unionId");
        if (empty(unionId)) throw new Refused("400", "微信授权失败");
        for (User u : users) if (unionId.equals(u.unionId)) return session(u);
        // Not bound yet: an empty userCode tells the app to bind a phone first.
        return ok("info", obj("id", "", "uuid", "", "userCode", "", "headUrl", str(p, "headUrl"), "userName", str(p, "userName")));
    }

    private Object accomplishPhone(JsonObject p) {
        String phone = str(p, "phone"), unionId = str(p, "unionId");
        if (empty(unionId)) throw new Refused("400", "微信授权信息缺失");
        checkCode(phone, str(p, "code"));
        User u = byPhone(phone);
        if (u == null) u = newUser(phone, null);
        u.unionId = unionId;
        if (!empty(str(p, "headUrl"))) u.headUrl = str(p, "headUrl");
        if (!empty(str(p, "userName"))) u.userName = str(p, "userName");
        return session(u);
    }

    private Object checkPhone(JsonObject p) {
        if (!me(p).phone.equals(str(p, "phoneNumber"))) throw new Refused("400", "手机号与当前绑定的不一致");
        return ok();
    }

    private Object checkPhoneNoLogin(String phone) {
        if (byPhone(phone) == null) throw new Refused("400", "该手机号未注册");
        return ok();
    }

    private Object updatePhone(JsonObject p) {
        User u = me(p);
        String phone = str(p, "phoneNumber");
        if (byPhone(phone) != null) throw new Refused("400", "该手机号已被绑定");
        checkCode(phone, str(p, "code"));
        if (u.userCode.equals(u.phone)) u.userCode = phone;
        u.phone = phone;
        return ok("info", loginInfo(u, str(p, "uuid")));
    }

    private Object forgetPassword(JsonObject p) {
        String phone = str(p, "phoneNumber");
        Long until = verifiedPhones.get(phone);
        if (until == null || System.currentTimeMillis() > until) throw new Refused("400", "请先验证手机号");
        if (empty(str(p, "password"))) throw new Refused("400", "密码不能为空");
        byPhone(phone).password = str(p, "password");
        verifiedPhones.remove(phone);
        return ok();
    }

    private Object checkPassword(JsonObject p) {
        User u = me(p);
        if (u.password == null || !u.password.equals(str(p, "password"))) throw new Refused("400", "原密码错误");
        return ok();
    }

    private Object updatePassword(JsonObject p) {
        User u = me(p);
        if (empty(str(p, "password"))) throw new Refused("400", "密码不能为空");
        u.password = str(p, "password");
        return ok();
    }

    private Object updateLogo(JsonObject p, List<Upload> files) {
        User u = me(p);
        if (files.isEmpty()) throw new Refused("400", "请选择头像");
        u.headUrl = store(files.get(0));
        return ok();
    }

    private String store(Upload up) {
        String ext = up.filename.contains(".") ? up.filename.substring(up.filename.lastIndexOf('.')) : ".jpg";
        String name = id() + "_" + System.currentTimeMillis() + ext;
        try {
            Files.write(new File(fileDir, name).toPath(), up.content);
        } catch (IOException e) {
            throw new Refused("500", "文件保存失败");
        }
        return BASE + "/files/" + name;
    }

    File file(String name) {
        File f = new File(fileDir, name);
        return name.contains("/") || name.contains("..") || !f.isFile() ? null : f;
    }

    // ---------------------------------------------------------------- addresses

    private List<Object> addressList(User u) {
        List<Object> list = new ArrayList<>();
        for (Address a : u.addresses) {
            Map<String, Object> m = obj("addressId", a.id, "userId", u.id, "name", a.name, "telno", a.telno, "province", a.province,
                    "city", a.city, "area", a.area, "detailAddress", a.detail, "longitude", a.longitude, "latitude", a.latitude,
                    "tabs", a.tabs, "isDefault", a.def ? "1" : "0", "enabled", "Y", "createTime", a.created, "updateTime", a.created);
            if (a.def) list.add(0, m);
            else list.add(m);
        }
        return list;
    }

    private Address address(User u, String id) {
        for (Address a : u.addresses) if (a.id.equals(id)) return a;
        throw new Refused("400", "收货地址不存在");
    }

    private Object saveAddress(JsonObject p, boolean edit) {
        User u = me(p);
        if (empty(str(p, "name")) || empty(str(p, "telno")) || empty(str(p, "detailAddress"))) throw new Refused("400", "请填写完整的收货信息");
        Address a = edit ? address(u, str(p, "addressId")) : new Address();
        if (!edit) {
            a.id = id();
            a.created = time(System.currentTimeMillis());
            a.def = u.addresses.isEmpty();
            u.addresses.add(a);
        }
        a.name = str(p, "name");
        a.telno = str(p, "telno");
        a.province = str(p, "province");
        a.city = str(p, "city");
        a.area = str(p, "area");
        a.detail = str(p, "detailAddress");
        a.longitude = str(p, "longitude");
        a.latitude = str(p, "latitude");
        a.tabs = str(p, "tabs");
        return ok();
    }

    private Object setDefaultAddress(JsonObject p) {
        User u = me(p);
        Address a = address(u, str(p, "addressId"));
        for (Address x : u.addresses) x.def = x == a;
        return ok();
    }

    private Object deleteAddress(JsonObject p) {
        User u = me(p);
        Address a = address(u, str(p, "addressId"));
        u.addresses.remove(a);
        if (a.def && !u.addresses.isEmpty()) u.addresses.get(0).def = true;
        return ok();
    }

    // ---------------------------------------------------------------- catalogue

    private JsonObject goods(String grmId) {
        JsonObject g = grmId == null ? null : goodsBySpec.get(grmId);
        if (g == null) throw new Refused("404", "商品不存在");
        return g;
    }

    private JsonObject goodsByProduct(String productId) {
        for (JsonElement g : data.getAsJsonArray("goods"))
            if (str(g.getAsJsonObject(), "productId").equals(productId) || str(g.getAsJsonObject(), "goodsId").equals(productId)) return g.getAsJsonObject();
        return null;
    }

    private List<JsonObject> allGoods() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement g : data.getAsJsonArray("goods")) list.add(g.getAsJsonObject());
        return list;
    }

    private String firstSpec(JsonObject g) {
        for (JsonElement sp : g.getAsJsonArray("specs")) if (stock.get(str(sp.getAsJsonObject(), "grmId")) > 0) return str(sp.getAsJsonObject(), "grmId");
        return str(g.getAsJsonArray("specs").get(0).getAsJsonObject(), "grmId");
    }

    private List<Map<String, Object>> attrs(String grmId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : str(specs.get(grmId), "attrValIds").split(","))
            for (JsonElement a : goods(grmId).getAsJsonArray("attributes"))
                for (JsonElement v : a.getAsJsonObject().getAsJsonArray("values"))
                    if (str(v.getAsJsonObject(), "attrValId").equals(id)) list.add(obj("attrValId", id, "attrVal", str(v.getAsJsonObject(), "attrVal")));
        return list;
    }

    private String specText(String grmId) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> a : attrs(grmId)) sb.append(a.get("attrVal")).append(' ');
        return sb.toString().trim();
    }

    /** A goods line's title: the goods name and its spec. */
    private String title(String grmId) {
        return str(goods(grmId), "name") + " " + specText(grmId);
    }

    private JsonObject kill(String grmId) {
        JsonObject k = goods(grmId).getAsJsonObject("kill");
        return k != null && grmId.equals(str(k, "grmId")) ? k : null;
    }

    private long killEnd(JsonObject k) {
        return startedAt + k.get("hours").getAsLong() * 3600_000L;
    }

    private boolean killActive(String grmId) {
        JsonObject k = kill(grmId);
        long now = System.currentTimeMillis();
        return k != null && now >= startedAt && now < killEnd(k);
    }

    private BigDecimal price(String grmId) {
        return killActive(grmId) ? dec(str(kill(grmId), "killPrice")) : dec(str(specs.get(grmId), "price"));
    }

    private String picture(String grmId) {
        return img(str(specs.get(grmId), "picture"));
    }

    private int sold(String productId) {
        int n = 0;
        for (Order o : orders.values())
            if (o.status != 5) for (Line l : o.lines) if (str(goods(l.grmId), "productId").equals(productId)) n += l.quantity;
        return n;
    }

    private Map<String, Object> goodsView(String grmId) {
        JsonObject g = goods(grmId), sp = specs.get(grmId), k = killActive(grmId) ? kill(grmId) : null;
        BigDecimal price = dec(str(sp, "price")), cost = dec(str(sp, "costPrice"));
        return obj("grmId", grmId, "goodsId", str(g, "goodsId"), "goodsName", str(g, "name"), "tags", str(g, "tags"),
                "specification", specText(grmId), "repertoryId", grmId, "costPrice", money(cost), "discountPrice", money(price),
                "discount", price.multiply(BigDecimal.TEN).divide(cost, 1, RoundingMode.HALF_UP).toPlainString(),
                "listPicutre", img(g.getAsJsonArray("pictures").get(0).getAsString()), "pictureUrl", picture(grmId),
                "quantity", String.valueOf(stock.get(grmId)), "productId", str(g, "productId"), "categoryId", str(g, "categoryId"),
                "categoryName", category(str(g, "categoryId")), "activityCode", k == null ? null : str(k, "activityCode"),
                "killCode", k == null ? null : str(k, "killCode"), "killPrice", k == null ? null : str(k, "killPrice"),
                "descript", str(g, "descript"), "manyColor", str(g, "manyColor"), "type", str(g, "type"),
                "saleQuantity", String.valueOf(sold(str(g, "productId"))), "goodReview", goodRate(str(g, "productId")));
    }

    private Map<String, Object> killView(String grmId) {
        Map<String, Object> m = goodsView(grmId);
        JsonObject k = kill(grmId);
        if (k == null) return m;
        long now = System.currentTimeMillis(), end = killEnd(k);
        m.put("activityCode", str(k, "activityCode"));
        m.put("killCode", str(k, "killCode"));
        m.put("killPrice", str(k, "killPrice"));
        m.put("status", now < startedAt ? "0" : now < end ? "1" : "2");
        m.put("startDate", date(startedAt));
        m.put("startTime", time(startedAt));
        m.put("endDate", date(end));
        m.put("endTime", time(end));
        m.put("startTimeDiff", String.valueOf(Math.max(0, (startedAt - now) / 1000)));
        m.put("endTimeDiff", String.valueOf(Math.max(0, (end - now) / 1000)));
        m.put("activityGoodsRemark", str(k, "remark"));
        m.put("createTime", time(startedAt));
        m.put("updateTime", time(startedAt));
        return m;
    }

    private String category(String id) {
        for (JsonElement c : data.getAsJsonArray("categories"))
            if (str(c.getAsJsonObject(), "categoryId").equals(id)) return str(c.getAsJsonObject(), "categoryName");
        return null;
    }

    private List<Object> banners(String categoryId) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (!str(b, "categoryId").equals(categoryId)) continue;
            list.add(obj("pictureId", str(b, "pictureId"), "pictureName", str(b, "pictureName"), "pictureUrl", img(str(b, "picture")),
                    "picPathUrl", BASE + "/v2/views/hm/project/index.html?grmId=" + str(b, "grmId"), "categoryId", categoryId,
                    "grmId", str(b, "grmId"), "remark", str(b, "pictureName"), "categoryName", category(categoryId),
                    "itemId", str(b, "pictureId"), "sort", String.valueOf(list.size() + 1), "isDetail", str(b, "isDetail"),
                    "isDetai", str(b, "isDetail"), "type", str(b, "type")));
        }
        return list;
    }

    private Object adverts(JsonObject p) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("adverts")) {
            JsonObject a = e.getAsJsonObject();
            if (!str(a, "dataSource").equals(str(p, "dataSource"))) continue;
            String grmId = str(a, "grmId");
            list.add(obj("categoryName", str(goods(grmId), "name"), "isDetail", str(a, "isDetail"), "pictureUrl", img(str(a, "picture")),
                    "pictureName", str(a, "pictureName"), "picPathUrl", BASE + "/v2/views/hm/project/index.html?grmId=" + grmId,
                    "grmId", grmId, "killCode", killActive(grmId) ? str(kill(grmId), "killCode") : null));
        }
        return ok("info", list);
    }

    private Object mobileHome(JsonObject p) {
        String categoryId = str(p, "categoryId");
        Map<String, List<Object>> byBrand = new LinkedHashMap<>();
        for (JsonObject g : allGoods()) {
            if (categoryId != null && !categoryId.equals(str(g, "categoryId"))) continue;
            byBrand.computeIfAbsent(str(g, "brand"), b -> new ArrayList<>()).add(goodsView(firstSpec(g)));
        }
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byBrand.entrySet()) groups.add(obj("categoryName", e.getKey(), "list", e.getValue()));
        return ok("bannerList", banners(categoryId), "goodsList", groups);
    }

    private List<Object> recommended() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : allGoods()) if (g.get("recommend").getAsBoolean()) list.add(g);
        list.sort((a, b) -> sold(str(b, "productId")) - sold(str(a, "productId")));
        List<Object> views = new ArrayList<>();
        for (JsonObject g : list) views.add(killView(firstSpec(g)));
        return views;
    }

    private Object recommendHome() {
        List<Object> kills = new ArrayList<>(), hot = new ArrayList<>();
        for (JsonObject g : allGoods()) {
            JsonObject k = g.getAsJsonObject("kill");
            if (k != null && killActive(str(k, "grmId"))) kills.add(killView(str(k, "grmId")));
            if ("0".equals(str(g, "type"))) hot.add(goodsView(firstSpec(g)));
        }
        hot.sort((a, b) -> Integer.parseInt((String) ((Map<?, ?>) b).get("saleQuantity")) - Integer.parseInt((String) ((Map<?, ?>) a).get("saleQuantity")));
        List<Object> banners = banners("1");
        return ok("bannerList", banners,
                "recommendList", obj("categoryName", "精品推荐", "recommend", banners.isEmpty() ? null : banners.get(0), "list", recommended()),
                "activityKillList", kills,
                "topicList", Collections.singletonList(obj("categoryId", "2", "categoryName", "热销榜", "pictureId", "t1",
                        "pictureName", "热销榜", "pictureUrl", img("topic_hot"), "picPathUrl", BASE + "/v2/views/hm/project/index.html", "list", hot)));
    }

    private Object recommendGoods(JsonObject p) {
        return ok("goodsList", page(recommended(), num(p, "page", 1), num(p, "rows", 20)));
    }

    private Object leaseHome(JsonObject p) {
        List<Object> list = new ArrayList<>();
        for (JsonObject g : allGoods()) {
            if (!"1".equals(str(g, "type"))) continue;
            String grmId = firstSpec(g);
            list.add(obj("grmId", grmId, "killCode", null, "thumbnaiPricture", img(g.getAsJsonArray("pictures").get(0).getAsString()),
                    "goodsName", str(g, "name"), "discountPrice", money(price(grmId))));
        }
        int rows = num(p, "rows", 10);
        return ok("bannerList", banners(str(p, "categoryId") == null ? "3" : str(p, "categoryId")),
                "info", page(list, num(p, "page", 1), rows), "total", pages(list.size(), rows));
    }

    private List<Object> periods(JsonObject g) {
        List<Object> list = new ArrayList<>();
        if (g.has("periods")) for (JsonElement e : g.getAsJsonArray("periods"))
            list.add(obj("batchId", str(e.getAsJsonObject(), "batchId"), "periodQuantity", str(e.getAsJsonObject(), "periodQuantity")));
        return list;
    }

    private Object productDetail(JsonObject p) {
        String grmId = str(p, "grmId");
        JsonObject g = goods(grmId);
        User u = sessions.get(str(p, "uuid"));
        List<String> turns = new ArrayList<>(), details = new ArrayList<>();
        turns.add(picture(grmId));
        for (JsonElement e : g.getAsJsonArray("pictures")) turns.add(img(e.getAsString()));
        for (JsonElement e : g.getAsJsonArray("detailPictures")) details.add(img(e.getAsString()));
        JsonObject sp = specs.get(grmId);
        Map<String, Object> info = obj("manyColor", str(g, "manyColor"), "grmId", grmId, "goodsId", str(g, "goodsId"),
                "goodsName", str(g, "name"), "tags", str(g, "tags"), "productName", str(g, "name"), "repertoryId", grmId,
                "productId", str(g, "productId"), "costPrice", money(dec(str(sp, "costPrice"))), "discountPrice", money(dec(str(sp, "price"))),
                "discount", goodsView(grmId).get("discount"), "quantity", String.valueOf(stock.get(grmId)),
                "turnsPictureList", turns, "detailPictureList", details, "attributeList", attrs(grmId));
        List<Object> kill = new ArrayList<>();
        if (kill(grmId) != null && !"2".equals(killView(grmId).get("status"))) kill.add(killView(grmId));
        String productId = str(g, "productId");
        List<Comment> rates = commentsOf(productId, false);
        return ok("turnsPictureList", turns, "detailPictureList", details, "info", info, "periodInfo", periods(g),
                "address", u == null ? new ArrayList<>() : addressList(u), "bestCommentRate", goodRate(productId),
                "totalCommentNum", String.valueOf(rates.size()), "approsiselist", rateViews(rates.subList(0, Math.min(2, rates.size()))),
                "killActivityInfo", kill, "type", str(g, "type"),
                "careInfo", u != null && u.follows.contains(grmId) ? obj("grmId", grmId) : null);
    }

    private Object productAttribute(JsonObject p) {
        JsonObject g = str(p, "grmId") != null ? goods(str(p, "grmId")) : goodsByProduct(str(p, "goodsId"));
        if (g == null) throw new Refused("404", "商品不存在");
        List<Object> list = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("attributes")) {
            JsonObject a = e.getAsJsonObject();
            List<Object> vals = new ArrayList<>();
            for (JsonElement v : a.getAsJsonArray("values"))
                vals.add(obj("attrVal", str(v.getAsJsonObject(), "attrVal"), "attrValId", str(v.getAsJsonObject(), "attrValId")));
            list.add(obj("attrName", str(a, "attrName"), "hmAttributeVal", vals));
        }
        List<Object> insurance = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("insurances"))
            insurance.add(obj("productName", str(e.getAsJsonObject(), "productName"), "price", str(e.getAsJsonObject(), "price"), "giid", str(e.getAsJsonObject(), "giid")));
        return ok("list", list, "insuranceList", insurance);
    }

    private Object switchAttribute(JsonObject p) {
        JsonObject g = str(p, "productId") != null ? goodsByProduct(str(p, "productId")) : goods(str(p, "grmId"));
        if (g == null) throw new Refused("404", "商品不存在");
        for (JsonElement e : g.getAsJsonArray("specs")) {
            JsonObject sp = e.getAsJsonObject();
            if (!str(sp, "attrValIds").equals(str(p, "attrValId"))) continue;
            String grmId = str(sp, "grmId");
            Map<String, Object> v = goodsView(grmId);
            return ok("info", obj("grmId", grmId, "productId", str(g, "productId"), "goodsId", str(g, "goodsId"), "detailPicutre1", picture(grmId),
                    "quantity", v.get("quantity"), "discount", v.get("discount"), "discountPrice", v.get("discountPrice"), "costPrice", v.get("costPrice")),
                    "periodInfo", periods(g), "killActivity", killActive(grmId) ? killView(grmId) : null);
        }
        throw new Refused("400", "该规格暂无货");
    }

    // ---------------------------------------------------------------- search

    private Object hotWords() {
        List<String> words = new ArrayList<>(searches.keySet());
        words.sort((a, b) -> searches.get(b) - searches.get(a));
        for (JsonElement e : data.getAsJsonArray("hotWords")) {
            boolean known = false;
            for (String w : words) known |= w.equalsIgnoreCase(e.getAsString());
            if (!known) words.add(e.getAsString());
        }
        List<Object> list = new ArrayList<>();
        for (String w : words.subList(0, Math.min(10, words.size()))) list.add(obj("searchContent", w));
        return ok("hotList", list);
    }

    private List<JsonObject> matching(JsonObject p) {
        String kw = str(p, "keywords") == null ? "" : str(p, "keywords").trim().toLowerCase();
        if (!kw.isEmpty()) searches.merge(str(p, "keywords").trim(), 1, Integer::sum);
        String type = str(p, "type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : allGoods()) {
            String text = (str(g, "name") + " " + str(g, "brand") + " " + str(g, "tags") + " " + str(g, "descript")).toLowerCase();
            if ("1".equals(type) && !"1".equals(str(g, "type"))) continue;
            if ("4".equals(type) && g.getAsJsonObject("kill") == null) continue;
            if (text.contains(kw)) list.add(g);
        }
        return list;
    }

    private Object linkedGoods(JsonObject p) {
        List<Object> list = new ArrayList<>();
        for (JsonObject g : matching(p)) {
            List<Map<String, Object>> a = attrs(firstSpec(g));
            list.add(obj("goodsName", str(g, "name"), "modelName0", a.size() > 0 ? a.get(0).get("attrVal") : null,
                    "modelName1", a.size() > 1 ? a.get(1).get("attrVal") : null, "modelName2", a.size() > 2 ? a.get(2).get("attrVal") : null));
        }
        return paged(p, list);
    }

    private Object searchItem(JsonObject p) {
        List<Object> list = new ArrayList<>();
        for (JsonObject g : matching(p)) {
            Map<String, Object> v = goodsView(firstSpec(g));
            v.put("goodsid", str(g, "goodsId"));
            v.put("productName", str(g, "name"));
            v.put("searchName", str(g, "name"));
            v.put("itemName", str(g, "name"));
            list.add(v);
        }
        return paged(p, list);
    }

    // ---------------------------------------------------------------- follows

    private Object follow(JsonObject p) {
        User u = me(p);
        JsonArray list = p.getAsJsonArray("goodsList");
        if (list == null || list.size() == 0) throw new Refused("400", "请选择商品");
        for (JsonElement e : list) goods(str(e.getAsJsonObject(), "grmId"));
        for (JsonElement e : list) u.follows.add(str(e.getAsJsonObject(), "grmId"));
        return ok();
    }

    private Object unfollow(JsonObject p) {
        if (!me(p).follows.remove(str(p, "grmId"))) throw new Refused("400", "未关注该商品");
        return ok();
    }

    private Object followList(JsonObject p) {
        List<Object> list = new ArrayList<>();
        for (String grmId : me(p).follows) {
            Map<String, Object> v = goodsView(grmId);
            v.put("thumbnaiPricture", picture(grmId));
            v.put("soldOut", stock.get(grmId) > 0 ? "0" : "1");
            list.add(v);
        }
        Collections.reverse(list);
        return paged(p, list);
    }

    // ---------------------------------------------------------------- cart

    private Object addOrEditCart(JsonObject p) {
        User u = me(p);
        JsonArray list = p.getAsJsonArray("goodsList");
        if (list == null || list.size() == 0) throw new Refused("400", "请选择商品");
        List<Object> refused = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            String grmId = str(item, "grmId");
            goods(grmId);
            int qty = Math.max(1, num(item, "quantity", 1));
            CartLine line = u.cart.get(grmId);
            if (num(item, "isAdd", 1) == 0) { // subtract
                if (line == null) throw new Refused("400", "商品不在购物车");
                if (line.quantity - qty < 1) throw new Refused("400", "数量不能少于1件");
                line.quantity -= qty;
                continue;
            }
            int total = (line == null ? 0 : line.quantity) + qty;
            if (total > stock.get(grmId)) {
                refused.add(obj("key", grmId, "value", "库存不足"));
                continue;
            }
            if (line == null) {
                line = new CartLine();
                line.grmId = grmId;
                u.cart.put(grmId, line);
            }
            line.quantity = total;
            JsonArray ins = item.getAsJsonArray("insureList");
            if (ins != null) for (JsonElement x : ins) if (!x.isJsonNull() && !line.insure.contains(x.getAsString())) line.insure.add(x.getAsString());
        }
        if (refused.size() == list.size()) throw new Refused("400", "库存不足");
        return ok("goodsList", refused);
    }

    private Object selectCart(JsonObject p) {
        User u = me(p);
        for (JsonElement e : p.getAsJsonArray("goodsList")) {
            CartLine line = u.cart.get(str(e.getAsJsonObject(), "grmId"));
            if (line == null) throw new Refused("400", "商品不在购物车");
            line.select = e.getAsJsonObject().get("isSelect").getAsBoolean();
        }
        return ok();
    }

    private Object cartList(JsonObject p) {
        List<Object> able = new ArrayList<>(), unable = new ArrayList<>();
        for (CartLine line : me(p).cart.values()) {
            Map<String, Object> v = goodsView(line.grmId);
            v.put("detailTigs", title(line.grmId));
            v.put("quantity", line.quantity);
            v.put("isSelect", line.select);
            v.put("insureList", insures(line.insure, 1));
            (stock.get(line.grmId) > 0 ? able : unable).add(v);
        }
        Collections.reverse(able);
        return ok("ableList", able, "unableList", unable);
    }

    private Object deleteCart(JsonObject p) {
        User u = me(p);
        int removed = 0;
        JsonArray list = p.getAsJsonArray("goodsList");
        if (list != null) for (JsonElement e : list) if (u.cart.remove(e.getAsString()) != null) removed++;
        if (removed == 0) throw new Refused("400", "商品不在购物车");
        return ok();
    }

    // ---------------------------------------------------------------- quotes, coupons, orders

    private List<Map<String, Object>> insures(List<String> giids, int quantity) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String giid : giids)
            for (JsonElement e : data.getAsJsonArray("insurances")) {
                JsonObject x = e.getAsJsonObject();
                if (str(x, "giid").equals(giid)) list.add(obj("giid", giid, "productId", str(x, "productId"), "itemCode", str(x, "itemCode"),
                        "productName", str(x, "productName"), "insureName", str(x, "productName"), "price", str(x, "price"), "quantity", quantity));
            }
        return list;
    }

    /** Goods lines of an order request, with their prices, insurances and totals. */
    private final class Quote {
        final List<Line> lines = new ArrayList<>();
        final List<Map<String, Object>> insures = new ArrayList<>();
        final List<Object> goods = new ArrayList<>();
        BigDecimal goodsTotal = BigDecimal.ZERO, insureTotal = BigDecimal.ZERO, freight = dec(str(data, "freight"));

        Quote(JsonArray list) {
            if (list == null || list.size() == 0) throw new Refused("400", "请选择商品");
            for (JsonElement e : list) {
                JsonObject item = e.getAsJsonObject();
                Line l = new Line();
                l.id = id();
                l.grmId = str(item, "grmId");
                goods(l.grmId);
                l.quantity = Math.max(1, num(item, "quantity", 1));
                if (l.quantity > stock.get(l.grmId)) throw new Refused("400", str(goods(l.grmId), "name") + " 库存不足");
                l.price = price(l.grmId);
                lines.add(l);
                goodsTotal = goodsTotal.add(l.price.multiply(BigDecimal.valueOf(l.quantity)));
                List<String> giids = new ArrayList<>();
                if (item.has("insureList") && item.get("insureList").isJsonArray())
                    for (JsonElement x : item.getAsJsonArray("insureList")) if (!x.isJsonNull()) giids.add(x.getAsString());
                List<Map<String, Object>> ins = insures(giids, l.quantity);
                for (Map<String, Object> x : ins) insureTotal = insureTotal.add(dec((String) x.get("price")).multiply(BigDecimal.valueOf(l.quantity)));
                insures.addAll(ins);
                Map<String, Object> v = goodsView(l.grmId);
                v.put("quantity", String.valueOf(l.quantity));
                v.put("discountPrice", money(l.price));
                v.put("insureList", ins);
                goods.add(v);
            }
        }
    }

    private boolean usable(Coupon c, BigDecimal amount) {
        return c.usedOrder == null && System.currentTimeMillis() < c.end && amount.compareTo(c.fullReduct) >= 0;
    }

    private List<Object> coupons(User u, BigDecimal amount, boolean canUse) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : u.coupons) if (c.usedOrder == null && System.currentTimeMillis() < c.end && usable(c, amount) == canUse) list.add(c);
        list.sort((a, b) -> b.quota.compareTo(a.quota));
        List<Object> views = new ArrayList<>();
        for (Coupon c : list) views.add(couponView(c, canUse ? 0 : 2));
        return views;
    }

    private Map<String, Object> couponView(Coupon c, int status) {
        return obj("couponsId", c.id, "quota", money(c.quota), "source", c.source, "fullReduct", money(c.fullReduct),
                "instruction", "满" + c.fullReduct.toPlainString() + "元可用", "instruction2", "全场商品通用",
                "instruction3", "有效期至" + date(c.end), "copyWriter", c.copyWriter, "couponsRemark", c.copyWriter,
                "startDate", date(c.start), "endDate", date(c.end), "status", status);
    }

    private Coupon chosenCoupon(User u, String id, BigDecimal amount) {
        if (empty(id)) return null;
        for (Coupon c : u.coupons) if (c.id.equals(id)) {
            if (!usable(c, amount)) throw new Refused("400", "该优惠券不可用");
            return c;
        }
        throw new Refused("400", "优惠券不存在");
    }

    private static String firstOf(JsonObject p, String key) {
        JsonArray a = p.has(key) && p.get(key).isJsonArray() ? p.getAsJsonArray(key) : null;
        return a == null || a.size() == 0 ? null : a.get(0).getAsString();
    }

    private Object preOrder(JsonObject p) {
        User u = me(p);
        Quote q = new Quote(p.getAsJsonArray("list"));
        List<Object> can = coupons(u, q.goodsTotal, true);
        BigDecimal off = can.isEmpty() ? BigDecimal.ZERO : dec((String) ((Map<?, ?>) can.get(0)).get("quota"));
        return ok("addressList", addressList(u), "goodsList", q.goods, "insureList", q.insures, "canUseCoupons", can,
                "noUseCoupons", coupons(u, q.goodsTotal, false),
                "detailInfo", obj("payAmount", money(q.goodsTotal.subtract(off).add(q.freight).add(q.insureTotal)),
                        "shippMethod", str(data, "shippMethod"), "totalAmount", money(q.goodsTotal), "totalFreight", money(q.freight)));
    }

    private Order newOrder(User u, Quote q, String addressId, String source, Coupon coupon, String remark) {
        Address a = address(u, addressId);
        Order o = new Order();
        o.id = id();
        o.billNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        o.userId = u.id;
        o.source = source;
        o.created = System.currentTimeMillis();
        o.acceptName = a.name;
        o.acceptTelno = a.telno;
        o.acceptAddress = join(a.province, a.city, a.area, a.detail);
        o.remark = remark;
        o.lines.addAll(q.lines);
        o.insures.addAll(q.insures);
        o.totalAmount = q.goodsTotal;
        o.freight = q.freight;
        o.insure = q.insureTotal;
        o.discount = coupon == null ? BigDecimal.ZERO : coupon.quota;
        o.payAmount = q.goodsTotal.subtract(o.discount).add(q.freight).add(q.insureTotal).max(BigDecimal.ZERO);
        if (coupon != null) {
            coupon.usedOrder = o.id;
            o.couponId = coupon.id;
        }
        for (Line l : o.lines) {
            stock.put(l.grmId, stock.get(l.grmId) - l.quantity);
            u.cart.remove(l.grmId);
        }
        orders.put(o.id, o);
        message(u, 0, 0, o.id, "订单已提交", "订单" + o.billNo + "已提交,请在30分钟内完成支付", o.billNo, picture(o.lines.get(0).grmId));
        return o;
    }

    private Object submitNiceOrder(JsonObject p) {
        User u = me(p);
        Quote q = new Quote(p.getAsJsonArray("list"));
        Order o = newOrder(u, q, str(p, "addressId"), "0", chosenCoupon(u, firstOf(p, "couponsList"), q.goodsTotal), str(p, "cusRemark"));
        o.payType = str(p, "payType");
        return ok("orderId", o.id, "orderNo", o.billNo, "payAmount", money(o.payAmount), "address", o.acceptAddress,
                "grmId", o.lines.get(0).grmId, "source", o.source);
    }

    /** Installment plan of a lease goods: [price, residual, per-period rent, periods, days, period rate, badly rate]. */
    private Map<String, Object> plan(String grmId, String batchId, BigDecimal insureTotal, BigDecimal couponOff) {
        JsonObject g = goods(grmId), period = null;
        if (!g.has("periods")) throw new Refused("400", "该商品不支持分期");
        for (JsonElement e : g.getAsJsonArray("periods"))
            if (period == null || str(e.getAsJsonObject(), "batchId").equals(batchId)) period = e.getAsJsonObject();
        int n = Integer.parseInt(str(period, "periodQuantity"));
        BigDecimal price = price(grmId), badly = price.multiply(dec(str(period, "badlyRate"))).setScale(2, RoundingMode.HALF_UP);
        BigDecimal financed = price.subtract(badly), fee = financed.multiply(dec(str(period, "periodRate"))).setScale(2, RoundingMode.HALF_UP);
        BigDecimal rent = financed.divide(BigDecimal.valueOf(n), 2, RoundingMode.HALF_UP).add(fee);
        BigDecimal perInsure = insureTotal.divide(BigDecimal.valueOf(n), 2, RoundingMode.HALF_UP);
        BigDecimal perPeriod = rent.add(perInsure);
        BigDecimal total = perPeriod.multiply(BigDecimal.valueOf(n)).subtract(couponOff).max(BigDecimal.ZERO);
        return obj("batchId", str(period, "batchId"), "n", n, "days", str(period, "days"), "price", price, "badly", badly, "fee", fee,
                "rent", rent, "perInsure", perInsure, "perPeriod", perPeriod, "total", total, "periodRate", str(period, "periodRate"),
                "badlyRate", str(period, "badlyRate"), "first", perPeriod.subtract(couponOff).max(BigDecimal.ZERO));
    }

    private JsonArray leaseLines(JsonObject p) {
        JsonArray list = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("grmId", str(p, "grmId"));
        item.addProperty("specification", str(p, "specification"));
        item.add("insureList", p.has("insureList") && p.get("insureList").isJsonArray() ? p.get("insureList") : new JsonArray());
        list.add(item);
        return list;
    }

    private Object installment(JsonObject p) {
        User u = me(p);
        Quote q = new Quote(leaseLines(p));
        Coupon c = chosenCoupon(u, str(p, "couponsId"), q.goodsTotal);
        Map<String, Object> plan = plan(str(p, "grmId"), str(p, "batchId"), q.insureTotal, c == null ? BigDecimal.ZERO : c.quota);
        int n = (Integer) plan.get("n");
        BigDecimal fee = (BigDecimal) plan.get("fee"), rent = (BigDecimal) plan.get("rent");
        return ok("info", obj("peroidValId", plan.get("batchId"), "batchId", plan.get("batchId"), "badlyRate", plan.get("badlyRate"),
                        "totalPrice", money((BigDecimal) plan.get("price")), "badlyPrice", money((BigDecimal) plan.get("badly")),
                        "periodRate", plan.get("periodRate"), "periodFee", money(fee), "periodTotalFee", money(fee.multiply(BigDecimal.valueOf(n))),
                        "totalRentFee", money(rent.multiply(BigDecimal.valueOf(n))), "additionalFee", money(q.insureTotal),
                        "periodAdditionalFee", money((BigDecimal) plan.get("perInsure"))),
                "goodsList", q.goods, "totalAmount", money(q.goodsTotal), "addressList", addressList(u), "insureList", q.insures,
                "detailInfo", obj("payAmount", money((BigDecimal) plan.get("total")), "shippMethod", str(data, "shippMethod"),
                        "totalAmount", money(q.goodsTotal), "totalFreight", money(q.freight)),
                "canUseCoupons", coupons(u, q.goodsTotal, true), "noUseCoupons", coupons(u, q.goodsTotal, false));
    }

    private Object installmentDetail(JsonObject p) {
        User u = me(p);
        Quote q = new Quote(leaseLines(p));
        Coupon c = chosenCoupon(u, str(p, "couponsId"), q.goodsTotal);
        Map<String, Object> plan = plan(str(p, "grmId"), str(p, "batchId"), q.insureTotal, c == null ? BigDecimal.ZERO : c.quota);
        int n = (Integer) plan.get("n"), days = Integer.parseInt((String) plan.get("days"));
        List<Object> fq = new ArrayList<>(), detail = new ArrayList<>();
        for (int k = 1; k <= n; k++) {
            String amount = money(k == 1 ? (BigDecimal) plan.get("first") : (BigDecimal) plan.get("perPeriod"));
            fq.add(obj("key", "第" + k + "期", "value", amount));
            detail.add(obj("key", date(System.currentTimeMillis() + (long) days * (k - 1) * 24 * 3600_000L), "value", amount));
        }
        return ok("info", obj("lbfPeriodQuantity", String.valueOf(n), "days", plan.get("days"), "totalPrice", money((BigDecimal) plan.get("price")),
                        "badlyPrice", money((BigDecimal) plan.get("badly"))),
                "fqList", fq, "totalAmount", money((BigDecimal) plan.get("total")), "totalFqAmount", money((BigDecimal) plan.get("perPeriod")),
                "detailList", detail);
    }

    private Object submitLeaseOrder(JsonObject p) {
        User u = me(p);
        JsonArray list = p.getAsJsonArray("list");
        Quote q = new Quote(list);
        Coupon c = chosenCoupon(u, firstOf(p, "couponsList"), q.goodsTotal);
        Map<String, Object> plan = plan(q.lines.get(0).grmId, str(p, "batchId"), q.insureTotal, c == null ? BigDecimal.ZERO : c.quota);
        Order o = newOrder(u, q, str(p, "addressId"), "1", c, str(p, "cusRemark"));
        o.batchId = (String) plan.get("batchId");
        o.totalAmount = (BigDecimal) plan.get("total");
        o.payAmount = (BigDecimal) plan.get("first");
        return ok("url", h5Url(o), "orderId", o.id);
    }

    private String h5Url(Order o) {
        return BASE + "/v2/pay/h5?orderId=" + o.id;
    }

    private Object rentPay(JsonObject p) {
        Order o = myOrder(me(p), str(p, "orderId"));
        if (o.status != 0) throw new Refused("400", "订单无需支付");
        return ok("url", h5Url(o), "orderId", o.id);
    }

    /** The installment cashier page a lease order pays on; its confirm link pays the order. */
    synchronized String h5Pay(boolean done, String orderId) {
        Order o = orderId == null ? null : orders.get(orderId);
        if (o == null) return "<html><body>订单不存在</body></html>";
        tick(o);
        // Opening the done link is all it takes to mark the order paid with payType 2. No payment
        // provider is contacted and no money moves, unlike a real installment cashier.
        if (done && o.status == 0) pay(o, "2");
        if (o.status != 0)
            return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + BASE + "/v2/views/hm/project/me.html\"></head><body>支付成功</body></html>";
        return "<html><body><h3>分期支付</h3><p>订单 " + o.billNo + "</p><p>首期应付 ¥" + money(o.payAmount) + "</p><a id=\"pay\" href=\""
                + BASE + "/v2/pay/h5/done?orderId=" + o.id + "\">确认支付</a></body></html>";
    }

    private void pay(Order o, String payType) {
        o.status = 1;
        o.payType = payType;
        o.paid = System.currentTimeMillis();
        User u = user(o.userId);
        message(u, 0, 1, o.id, "支付成功", "订单" + o.billNo + "已支付 ¥" + money(o.payAmount) + ",等待发货", o.billNo, picture(o.lines.get(0).grmId));
    }

    private Object goPay(JsonObject p) {
        User u = me(p);
        Order o = myOrder(u, str(p, "orderId"));
        if (o.status != 0) throw new Refused("400", o.status == 5 ? "订单已取消" : "订单已支付");
        // The amount, timestamp and nonce here only feed the locally built Alipay form and WeChat
        // parameters below. No request goes to either provider, so no real prepay order exists
        // behind them.
        String amount = money(o.payAmount), now = String.valueOf(System.currentTimeMillis() / 1000), nonce = UUID.randomUUID().toString().replace("-", "");
        // WeChat's unified-order API would return this prepay id. Here it is made locally from the
        // current second and the order id, so the WeChat SDK cannot find a matching prepay order.
        String prepayId = "wx" + now + o.id;
        String form = "app_id=2019000000000001&biz_content=" + enc("{\"out_trade_no\":\"" + o.billNo + "\",\"total_amount\":\"" + amount
                + "\",\"subject\":\"" + str(goods(o.lines.get(0).grmId), "name") + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}")
                + "&charset=utf-8&format=json&method=alipay.trade.app.pay&notify_url=" + enc(BASE + "/v2/appPay/notify")
                + "&sign_type=RSA2&timestamp=" + enc(time(System.currentTimeMillis())) + "&version=1.0";
        // With sign_type RSA2, Alipay expects a Base64 SHA256withRSA signature made with the
        // merchant's private key. This sign is only the unkeyed hex SHA-256 of the form, so
        // Alipay's gateway would reject the request.
        form += "&sign=" + enc(sha256(form));
        // WeChat Pay's APP paySign is MD5 or HMAC-SHA256 over appid, noncestr, package, partnerid,
        // prepayid and timestamp, keyed with the merchant API key. This one hashes only prepayid,
        // noncestr and timestamp, uses no key, and keeps the first 32 hex characters in upper
        // case. The appId is fixed text, so the WeChat SDK cannot complete a payment with these
        // values.
        return ok("form", form, "info", obj("appId", "YOUR_WECHAT_APP_ID", "partnerId", "1900000109", "prepayId", prepayId,
                "nonceStr", nonce, "timestamp", now, "package", "Sign=WXPay",
                "paySign", sha256("prepayid=" + prepayId + "&noncestr=" + nonce + "&timestamp=" + now).substring(0, 32).toUpperCase()));
    }

    private User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    private Order myOrder(User u, String orderId) {
        Order o = orderId == null ? null : orders.get(orderId);
        if (o == null || o.deleted || !o.userId.equals(u.id)) throw new Refused("400", "订单不存在");
        tick(o);
        return o;
    }

    /** Moves an order on with time: unpaid ones expire, paid ones ship, shipped ones are received. */
    private void tick(Order o) {
        // Statuses change only when an order passes through here: from myOrder, orderList, unread,
        // singleMessages, logistics and h5Pay. An order nobody reads keeps its old status however
        // much time passes, and expiry, shipping and receipt happen by the clock alone, with no
        // merchant or courier step.
        long now = System.currentTimeMillis();
        User u = user(o.userId);
        if (o.status == 0 && now - o.created > PAY_TTL) cancel(o, "超时未支付");
        if (o.status == 1 && now - o.paid >= shipDelayMs) {
            o.status = 2;
            o.shipped = now;
            // The tracking number is worked out from the order id rather than issued by a courier.
            // For order id 3 it is SF + (100000000000 + 3 × 7919) = SF100000023757.
            o.trackNumber = "SF" + (100000000000L + Long.parseLong(o.id) * 7919);
            message(u, 0, 2, o.id, "订单已发货", "订单" + o.billNo + "已发货,顺丰速运 " + o.trackNumber, o.billNo, picture(o.lines.get(0).grmId));
        }
        if (o.status == 2 && now - o.shipped > RECEIVE_TTL) {
            o.status = 3;
            o.finished = now;
        }
    }

    private void cancel(Order o, String reason) {
        o.status = 5;
        o.canceled = System.currentTimeMillis();
        o.cancelReason = reason;
        for (Line l : o.lines) stock.put(l.grmId, stock.get(l.grmId) + l.quantity);
        User u = user(o.userId);
        for (Coupon c : u.coupons) if (o.id.equals(c.usedOrder)) c.usedOrder = null;
        message(u, 0, 5, o.id, "订单已取消", "订单" + o.billNo + "已取消" + (o.paid > 0 ? ",款项将原路退回" : ""), o.billNo, picture(o.lines.get(0).grmId));
    }

    private Map<String, Object> lineView(Order o, Line l) {
        JsonObject g = goods(l.grmId);
        return obj("id", o.id, "grmId", l.grmId, "goodsName", str(g, "name"), "detailTigs", title(l.grmId), "specification", specText(l.grmId),
                "pictureUrl", picture(l.grmId), "source", o.source, "manyColor", str(g, "manyColor"), "commentStatus", l.commentStatus,
                "acceptAddress", o.acceptAddress, "acceptName", o.acceptName, "acceptTelno", o.acceptTelno, "trackNumber", o.trackNumber,
                "quantity", String.valueOf(l.quantity), "costPrice", money(l.price),
                "totalAmount", money("1".equals(o.source) ? o.totalAmount : l.price.multiply(BigDecimal.valueOf(l.quantity))),
                "payAmount", money(o.payAmount), "killCode", kill(l.grmId) != null ? str(kill(l.grmId), "killCode") : null,
                "userId", o.userId, "billNo", o.billNo, "status", String.valueOf(o.status), "payType", o.payType,
                "createTime", time(o.created), "createDate", date(o.created), "orderId", o.id);
    }

    private Object orderList(JsonObject p) {
        User u = me(p);
        Integer status = p.has("status") && !p.get("status").isJsonNull() ? p.get("status").getAsInt() : null;
        List<Object> list = new ArrayList<>();
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) if (o.userId.equals(u.id) && !o.deleted) mine.add(0, o);
        for (Order o : mine) {
            tick(o);
            boolean match = status == null || o.status == status || (status == 1 && o.status == 2) || (status == 3 && o.status == 4);
            if (!match) continue;
            List<Object> goods = new ArrayList<>();
            for (Line l : o.lines) goods.add(lineView(o, l));
            list.add(obj("orderId", o.id, "billNo", o.billNo, "payAmount", money(o.payAmount), "totalAmount", money(o.totalAmount),
                    "status", String.valueOf(o.status), "source", o.source, "createDate", time(o.created), "goodsList", goods));
        }
        int rows = num(p, "rows", 10);
        return ok("orderList", page(list, num(p, "page", 1), rows), "total", pages(list.size(), rows));
    }

    private Object orderDetail(JsonObject p) {
        User u = me(p);
        Order deleted = orders.get(str(p, "orderId"));
        if (deleted != null && deleted.deleted && deleted.userId.equals(u.id)) return ok("goodslist", new ArrayList<>()); // nothing left to show
        Order o = myOrder(u, str(p, "orderId"));
        long now = System.currentTimeMillis();
        List<Object> goods = new ArrayList<>();
        int quantity = 0;
        for (Line l : o.lines) {
            goods.add(lineView(o, l));
            quantity += l.quantity;
        }
        return ok("goodslist", goods, "insureList", o.insures, "detailInfo", obj("id", o.id, "quantity", String.valueOf(quantity),
                "grmId", o.lines.get(0).grmId, "userId", o.userId, "source", o.source, "payAmount", money(o.payAmount),
                "totalInsure", money(o.insure), "totalAmount", money(o.totalAmount), "totalFreight", money(o.freight),
                "totalDiscount", money(o.discount), "payType", o.payType, "billNo", o.billNo, "status", String.valueOf(o.status),
                "payStatus", o.paid > 0 ? "0" : null, "privliegeId", o.couponId, "trackNumber", o.trackNumber,
                "acceptName", o.acceptName, "acceptTelno", o.acceptTelno, "acceptAddress", o.acceptAddress,
                "createTime", time(o.created), "updateTime", time(now), "cancelOrderReason", o.cancelReason,
                "createDate", date(o.created), "cancelOrderTime", o.canceled > 0 ? time(o.canceled) : null,
                "payTime", o.paid > 0 ? time(o.paid) : null, "shipmentsTime", o.shipped > 0 ? time(o.shipped) : null,
                "finishTime", o.finished > 0 ? time(o.finished) : null,
                "payTimeDiff", Math.max(0, (o.created + PAY_TTL - now) / 1000),
                "shipTimeDiff", o.shipped > 0 ? Math.max(0, (o.shipped + RECEIVE_TTL - now) / 1000) : 0));
    }

    private Object cancelOrder(JsonObject p) {
        Order o = myOrder(me(p), str(p, "orderId"));
        if (o.status != 0 && o.status != 1) throw new Refused("400", "当前订单状态不能取消");
        cancel(o, empty(str(p, "cancelOrderReason")) ? "用户取消" : str(p, "cancelOrderReason"));
        return ok();
    }

    private Object deleteOrder(JsonObject p) {
        Order o = myOrder(me(p), str(p, "orderId"));
        if (o.status < 3) throw new Refused("400", "订单进行中,不能删除");
        o.deleted = true;
        return ok();
    }

    private Object confirmReceipt(JsonObject p) {
        Order o = myOrder(me(p), str(p, "orderId"));
        if (o.status != 2) throw new Refused("400", o.status == 1 ? "订单尚未发货" : "当前订单状态不能确认收货");
        o.status = 3;
        o.finished = System.currentTimeMillis();
        return ok();
    }

    private Object logistics(JsonObject p) {
        User u = me(p);
        Order o = null;
        for (Order x : orders.values()) if (x.userId.equals(u.id) && x.trackNumber != null && x.trackNumber.equals(str(p, "trackNumber"))) o = x;
        if (o == null) throw new Refused("400", "暂无物流信息");
        tick(o);
        // The traces come from the order's own timestamps rather than from a courier's tracking
        // service. There is one shipping entry, plus a signed-for entry first once the order is
        // finished.
        List<Object> traces = new ArrayList<>();
        if (o.finished > 0) traces.add(obj("acceptTime", time(o.finished), "acceptStation", "已签收,签收人:" + o.acceptName, "remark", null));
        traces.add(obj("acceptTime", time(o.shipped), "acceptStation", "顺丰速运 已收取快件,发往 " + o.acceptAddress, "remark", null));
        return ok("info", obj("logisticCode", o.trackNumber, "orderCode", o.billNo, "shipperCode", "SF", "state", o.finished > 0 ? "3" : "2",
                        "eBusinessID", "1", "reason", null, "traces", traces),
                "goodsInfo", obj("trackTelphone", "95338", "trackNo", o.trackNumber, "picUrl", picture(o.lines.get(0).grmId), "trackCompany", "顺丰速运"));
    }

    // ---------------------------------------------------------------- comments

    private Object insertComment(JsonObject p, List<Upload> files) {
        User u = me(p);
        Order o = myOrder(u, str(p, "orderId"));
        if (o.status != 3 && o.status != 4) throw new Refused("400", "订单未完成,不能评价");
        if (empty(str(p, "content"))) throw new Refused("400", "请填写评价内容");
        if (files.size() > 6) throw new Refused("400", "最多上传6张图片");
        List<String> grmIds = new ArrayList<>();
        if (p.has("goodsList")) for (JsonElement e : p.getAsJsonArray("goodsList")) grmIds.add(str(e.getAsJsonObject(), "grmId"));
        if (grmIds.isEmpty() || grmIds.contains(null)) grmIds = Collections.singletonList(o.lines.get(0).grmId);
        List<String> pictures = new ArrayList<>();
        for (Upload f : files) pictures.add(store(f));
        for (Line l : o.lines) {
            if (!grmIds.contains(l.grmId)) continue;
            if ("1".equals(l.commentStatus)) throw new Refused("400", "该商品已评价");
            l.commentStatus = "1";
            Comment c = new Comment();
            c.id = id();
            c.userCode = u.userCode;
            c.headUrl = u.headUrl;
            c.productId = str(goods(l.grmId), "productId");
            c.grmId = l.grmId;
            c.orderId = o.id;
            c.billNo = o.billNo;
            c.content = str(p, "content");
            c.level = num(p, "level", 5);
            c.pictures.addAll(pictures);
            comments.add(0, c);
        }
        boolean all = true;
        for (Line l : o.lines) all &= "1".equals(l.commentStatus);
        if (all) o.status = 4;
        return ok();
    }

    private List<Comment> commentsOf(String productId, boolean picturesOnly) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) if (c.productId.equals(productId) && (!picturesOnly || !c.pictures.isEmpty())) list.add(c);
        return list;
    }

    private String goodRate(String productId) {
        List<Comment> list = commentsOf(productId, false);
        int good = 0;
        for (Comment c : list) if (c.level >= 4) good++;
        return list.isEmpty() ? "100%" : (good * 100 / list.size()) + "%";
    }

    private Map<String, Object> commentView(Comment c) {
        Map<String, Object> m = obj("userCode", c.userCode, "userCodeStr", c.userCode.length() >= 7 ? c.userCode.substring(0, 3) + "****" + c.userCode.substring(7) : c.userCode,
                "productId", c.productId, "content", c.content, "level", String.valueOf(c.level), "billNo", c.billNo, "appraiseId", c.id,
                "headUrl", c.headUrl, "detailTigs", title(c.grmId), "specification", specText(c.grmId), "pictureUrl", picture(c.grmId),
                "orderId", c.orderId, "manyColor", str(goods(c.grmId), "manyColor"));
        for (int k = 0; k < 6; k++) m.put("picture" + k, k < c.pictures.size() ? c.pictures.get(k) : null);
        return m;
    }

    private List<Object> rateViews(List<Comment> list) {
        List<Object> views = new ArrayList<>();
        for (Comment c : list) views.add(commentView(c));
        return views;
    }

    private Object queryComment(JsonObject p) {
        String productId = str(p, "productId");
        if (empty(productId) && str(p, "grmId") != null) productId = str(goods(str(p, "grmId")), "productId");
        List<Comment> list = commentsOf(productId == null ? "" : productId, "1".equals(str(p, "flag")));
        int rows = num(p, "rows", 10);
        return ok("totalCommentNum", String.valueOf(commentsOf(productId == null ? "" : productId, false).size()),
                "pictureNum", String.valueOf(commentsOf(productId == null ? "" : productId, true).size()),
                "info", page(rateViews(list), num(p, "page", 1), rows), "total", pages(list.size(), rows));
    }

    private Object queryCommentInfo(JsonObject p) {
        User u = me(p);
        myOrder(u, str(p, "orderId"));
        List<Object> list = new ArrayList<>();
        for (Comment c : comments)
            if (c.orderId.equals(str(p, "orderId")) && (empty(str(p, "grmId")) || c.grmId.equals(str(p, "grmId")))) list.add(commentView(c));
        if (list.isEmpty()) throw new Refused("400", "暂无评价");
        return ok("info", list);
    }

    // ---------------------------------------------------------------- coupons, messages, invitation

    private Object couponList(JsonObject p) {
        User u = me(p);
        int status = num(p, "status", 0);
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<>();
        for (Coupon c : u.coupons) {
            int st = c.usedOrder != null ? 1 : now >= c.end ? 2 : 0;
            if (st == status || (status == -1 && st != 0)) list.add(couponView(c, st));
        }
        int rows = num(p, "rows", 10);
        return ok("info", page(list, num(p, "page", 1), rows), "total", pages(list.size(), rows));
    }

    private void message(User u, int type, int status, String targetId, String title, String remark, String billNo, String photo) {
        Msg m = new Msg();
        m.id = id();
        m.type = type;
        m.status = status;
        m.targetId = targetId;
        m.title = title;
        m.remark = remark;
        m.billNo = billNo;
        m.photo = photo;
        m.time = System.currentTimeMillis();
        u.msgs.add(0, m);
    }

    private Object unread(JsonObject p) {
        User u = me(p);
        for (Order o : orders.values()) if (o.userId.equals(u.id)) tick(o);
        int n = 0;
        for (Msg m : u.msgs) if (!m.read) n++;
        for (JsonElement e : data.getAsJsonArray("activities")) if (!u.readActivities.contains(str(e.getAsJsonObject(), "activityId"))) n++;
        return ok("count", n);
    }

    private Object singleMessages(JsonObject p) {
        User u = me(p);
        for (Order o : orders.values()) if (o.userId.equals(u.id)) tick(o);
        int unread = 0;
        for (Msg m : u.msgs) if (!m.read) unread++;
        int rows = num(p, "rows", 10), page = num(p, "page", 1);
        List<Object> list = new ArrayList<>();
        for (Msg m : u.msgs)
            list.add(obj("id", m.id, "type", m.type, "status", m.status, "targetId", m.targetId, "timeMsg", time(m.time),
                    "photoUrl", m.photo, "title", m.title, "billNo", m.billNo, "remark", m.remark, "isread", m.read));
        List<Object> shown = page(list, page, rows);
        if (num(p, "isUnRead", 0) == 1) for (Msg m : page(u.msgs, page, rows)) m.read = true;
        return ok("info", shown, "total", pages(list.size(), rows), "page", page, "records", list.size(), "unReadCount", unread);
    }

    private Object activityMessages(JsonObject p) {
        User u = me(p);
        int unread = 0, rows = num(p, "rows", 10), page = num(p, "page", 1);
        List<Object> list = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            boolean read = u.readActivities.contains(str(a, "activityId"));
            if (!read) unread++;
            ids.add(str(a, "activityId"));
            long end = startedAt + 30 * 24 * 3600_000L;
            list.add(obj("activityId", str(a, "activityId"), "userCode", u.userCode, "operationUrl", str(a, "operationUrl"), "isDetail", str(a, "isDetail"),
                    "targetId", str(a, "targetId"), "type", str(a, "type"), "photoUrl", img(str(a, "picture")), "remark", str(a, "remark"),
                    "title", str(a, "title"), "status", end < System.currentTimeMillis() ? "1" : "0", "createDate", date(startedAt), "createTime", time(startedAt),
                    "startTime", time(startedAt), "endTime", time(end), "isread", read, "enabled", "1",
                    "timeMsg", time(startedAt)));
        }
        if (num(p, "isUnRead", 0) == 1) u.readActivities.addAll(page(ids, page, rows));
        return ok("total", pages(list.size(), rows), "page", page, "records", list.size(), "unReadCount", unread, "info", page(list, page, rows));
    }

    private Object invite(JsonObject p) {
        User u = me(p);
        JsonObject inv = data.getAsJsonObject("invite");
        String code = Long.toString(Long.parseLong(u.id) * 7919, 36).toUpperCase();
        return ok("title", str(inv, "title"), "childTitle", str(inv, "childTitle"), "pictrueURL", img(str(inv, "picture")),
                "inviteCode", code, "opertionUrl", str(inv, "operationUrl") + "?inviteCode=" + code);
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("code", "200", "msg", "操作成功");
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, Object> fail(String code, String msg) {
        return obj("code", code, "msg", msg);
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String k, int def) {
        String v = str(o, k);
        try {
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static BigDecimal dec(String s) {
        return new BigDecimal(s);
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String img(String name) {
        return BASE + "/img/" + name + ".png";
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    private static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String s : parts) if (s != null) sb.append(s);
        return sb.toString();
    }

    private static <T> List<T> page(List<T> list, int page, int rows) {
        long from = Math.max(0, (page - 1L) * rows);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + rows)));
    }

    /** The page that p asks for, as the paged lists answer: page count, page, record count and its rows. */
    private static Object paged(JsonObject p, List<Object> list) {
        int rows = num(p, "rows", 10), page = num(p, "page", 1);
        return ok("total", pages(list.size(), rows), "page", page, "records", list.size(), "info", page(list, page, rows));
    }

    private static int pages(int count, int rows) {
        return rows <= 0 ? 1 : (int) ((count - 1L + rows) / rows);
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
