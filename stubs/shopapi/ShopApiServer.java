/*
 * Stand-in for the shop's backend HTTP API. The real backend can't be had, so this small server
 * answers the calls the merchant app makes (the paths, fields and rules worked out from the app's
 * callers) from in-memory state loaded from stubs/seed.json. It is not part of the app: the tests
 * start it in-process, and main() starts it alone.
 */
package shopapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ShopApiServer {

    // ------------------------------------------------------------------ model (public fields = JSON keys)

    public static class Shop {
        public String shop_id, shop_name, shop_logo, shop_address, shop_lng, shop_lat, shop_city;
        public String shop_mobile, password, shop_bd_mobile, shop_imgs, shop_type, shop_detail;
        public String shop_delivery_starttime, shop_delivery_endtime, shop_notice, shop_balance;
        public String is_check, shop_licence_img, shop_addtime;
        public String shop_qisong_money, shop_dispatch_money, shop_charge;
        public String shop_first_discount, shop_is_mmpsf, shop_is_manzeng, shop_is_fullcat, shop_is_voucher;
        public List<FullcatTier> shop_is_fullcat_2 = new ArrayList<>();
        public List<VoucherTier> shop_is_voucher_2 = new ArrayList<>();
        public String shop_is_hot, shop_is_invoices, integral, is_freeze, freeze_time, shop_mzgood, level;
    }

    public static class FullcatTier {
        public String order_money, relief_money;
    }

    public static class VoucherTier {
        public String sv_money, sv_satisfied_money;
    }

    public static class Category {
        public String cat_id, cat_name;
    }

    public static class GoodsClass {
        public String cid, shop_id, name;
    }

    public static class Goods {
        public String gid, cid, shop_id, name, price, lunch_price, remarks, sales_volume, image;
    }

    public static class OrderGoods {
        public String go_oid, go_gname, go_gnums, go_price;
    }

    public static class Order {
        public String order_id, shop_id, status, order_createtime, order_mobile, order_address;
        public String order_real_pay, order_discount_m, order_box_m, order_distribution_m;
        public String order_is_manjian, order_is_first, order_shop_vouid, money_voucher, phone;
        public List<OrderGoods> goods_info = new ArrayList<>();
    }

    public static class Review {
        public String shop_id, user_name, user_head, content, addtime, shop_star;
    }

    public static class Withdrawal {
        public String id, shop_id, money, name, bank_num, phone, date;
    }

    // ------------------------------------------------------------------ state

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");
    private static final Pattern MONEY = Pattern.compile("\\d+(\\.\\d{1,2})?");
    private static final Pattern HOUR_MINUTE = Pattern.compile("(\\d{1,2}):(\\d{1,2})");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final List<String> couriers = new ArrayList<>();
    private final List<Category> categories = new ArrayList<>();
    private final List<Shop> shops = new ArrayList<>();
    private final List<GoodsClass> goodsClasses = new ArrayList<>();
    private final List<Goods> goodsList = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Review> reviews = new ArrayList<>();
    private final List<Withdrawal> withdrawalList = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();     // token -> shop_id
    private final Map<String, String> codes = new HashMap<>();      // phone -> last SMS code
    private final Map<String, byte[]> files = new HashMap<>();      // "/files/..." -> bytes
    private final Map<String, Route> routes = new HashMap<>();
    private int lastShopId, lastClassId, lastGoodsId, lastWithdrawalId, lastUpload, courierTurn;

    private HttpServer http;
    private ExecutorService pool;
    private int port;

    public ShopApiServer(File seed) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(seed.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : array(root, "couriers")) couriers.add(e.getAsString());
        for (JsonElement e : array(root, "categories")) categories.add(load(e, Category.class));
        for (JsonElement e : array(root, "shops")) shops.add(load(e, Shop.class));
        for (JsonElement e : array(root, "classes")) goodsClasses.add(load(e, GoodsClass.class));
        for (JsonElement e : array(root, "goods")) goodsList.add(load(e, Goods.class));
        for (JsonElement e : array(root, "orders")) {
            Order o = load(dated(e, "order_createtime"), Order.class);
            for (OrderGoods g : o.goods_info) {
                fillNulls(g);
                if (g.go_oid.isEmpty()) g.go_oid = o.order_id;
            }
            orders.add(o);
        }
        for (JsonElement e : array(root, "reviews")) reviews.add(load(dated(e, "addtime"), Review.class));
        for (JsonElement e : array(root, "withdrawals")) withdrawalList.add(load(dated(e, "date"), Withdrawal.class));
        lastShopId = maxId(shops.stream().map(s -> s.shop_id));
        lastClassId = maxId(goodsClasses.stream().map(c -> c.cid));
        lastGoodsId = maxId(goodsList.stream().map(g -> g.gid));
        lastWithdrawalId = maxId(withdrawalList.stream().map(w -> w.id));
        Path dir = seed.getAbsoluteFile().getParentFile().toPath().resolve("files");
        if (Files.isDirectory(dir)) {
            try (Stream<Path> walk = Files.walk(dir)) {
                for (Path p : walk.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    files.put("/files/" + dir.relativize(p).toString().replace(File.separatorChar, '/'), Files.readAllBytes(p));
                }
            }
        }
        defineRoutes();
    }

    private static JsonArray array(JsonObject root, String key) {
        return root.has(key) ? root.getAsJsonArray(key) : new JsonArray();
    }

    private <T> T load(JsonElement e, Class<T> type) {
        T t = gson.fromJson(e, type);
        fillNulls(t);
        return t;
    }

    /** Seed records carry days_ago (0 = today) and time "HH:mm:ss"; turn them into a full stamp. */
    private static JsonObject dated(JsonElement e, String field) {
        JsonObject o = e.getAsJsonObject().deepCopy();
        if (!o.has(field)) {
            int daysAgo = o.has("days_ago") ? o.get("days_ago").getAsInt() : 0;
            String time = o.has("time") ? o.get("time").getAsString() : "12:00:00";
            o.addProperty(field, LocalDate.now().minusDays(daysAgo) + " " + time);
        }
        o.remove("days_ago");
        o.remove("time");
        return o;
    }

    /** Every String field "" instead of null and every list non-null, so replies never carry nulls. */
    private static void fillNulls(Object o) {
        try {
            for (Field f : o.getClass().getFields()) {
                if (f.getType() == String.class && f.get(o) == null) f.set(o, "");
                if (f.getType() == List.class && f.get(o) == null) f.set(o, new ArrayList<>());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int maxId(Stream<String> ids) {
        return ids.mapToInt(id -> {
            try {
                return Integer.parseInt(id.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }).max().orElse(0);
    }

    // ------------------------------------------------------------------ lifecycle and test accessors

    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.start();
        this.port = http.getAddress().getPort();
        return this.port;
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    public synchronized Shop shop(String shopId) {
        return shops.stream().filter(s -> s.shop_id.equals(shopId)).findFirst().orElse(null);
    }

    public synchronized Shop shopByPhone(String phone) {
        return shops.stream().filter(s -> s.shop_mobile.equals(phone)).findFirst().orElse(null);
    }

    public synchronized Order order(String orderId) {
        return orders.stream().filter(o -> o.order_id.equals(orderId)).findFirst().orElse(null);
    }

    public synchronized List<GoodsClass> classes(String shopId) {
        return goodsClasses.stream().filter(c -> c.shop_id.equals(shopId)).collect(Collectors.toList());
    }

    public synchronized List<Goods> goods(String cid) {
        return goodsList.stream().filter(g -> g.cid.equals(cid)).collect(Collectors.toList());
    }

    public synchronized List<Withdrawal> withdrawals(String shopId) {
        return withdrawalList.stream().filter(w -> w.shop_id.equals(shopId)).collect(Collectors.toList());
    }

    /** Bytes served at that link (absolute on this server, or the "/files/..." path), or null. */
    public synchronized byte[] file(String link) {
        if (link == null) return null;
        String path = link;
        if (path.startsWith(url())) path = path.substring(url().length());
        else if (path.startsWith("http://") || path.startsWith("https://")) {
            try {
                path = URI.create(path).getPath();
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        byte[] b = files.get(path);
        return b == null ? null : b.clone();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File seed = new File(args.length > 1 ? args[1] : "stubs/seed.json");
        ShopApiServer server = new ShopApiServer(seed);
        server.start(port);
        System.out.println("Shop API stand-in at " + server.url());
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private interface Handler {
        Object handle(Req r, Shop s);
    }

    /** key: the status field name ("ret" or "reg"); token: the call needs a logged-in shop. */
    private record Route(String key, boolean token, Handler handler) {
    }

    private static final class Req {
        final Map<String, String> params = new HashMap<>();
        String token, contentType;
        byte[] body;

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        String trimmed(String key) {
            return get(key).trim();
        }

        boolean has(String key) {
            return params.containsKey(key);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                byte[] b;
                synchronized (this) {
                    b = files.get(path);
                }
                if (b == null) send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, imageType(path), b);
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, "application/json; charset=utf-8", json(fail("ret", "接口不存在")));
                return;
            }
            Req r = new Req();
            r.token = ex.getRequestHeaders().getFirst("token");
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.body = body;
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            if (r.contentType == null || !r.contentType.toLowerCase().startsWith("multipart/")) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
            Object reply;
            synchronized (this) {
                Shop shop = route.token() ? shopForToken(r.token) : null;
                if (route.token() && shop == null) reply = fail(route.key(), "请先登录");
                else reply = route.handler().handle(r, shop);
            }
            send(ex, 200, "application/json; charset=utf-8", json(reply));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", json(fail("ret", "服务器错误")));
        } finally {
            ex.close();
        }
    }

    private byte[] json(Object o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        }
    }

    private static String imageType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        if (p.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException badEscape) {
                // a malformed pair is skipped, as if it had not been sent
            }
        }
    }

    private static final class Part {
        String name, filename;
        byte[] data;
    }

    /** Splits a multipart/form-data body at its boundary into named parts. */
    private static List<Part> multipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        Matcher m = Pattern.compile("boundary=(\"?)([^\";]+)\\1").matcher(contentType == null ? "" : contentType);
        if (!m.find()) return parts;
        byte[] delim = ("--" + m.group(2)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + m.group(2)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int headerEnd = indexOf(body, blank, start);
            if (headerEnd < 0) break;
            int end = indexOf(body, next, headerEnd + 4);
            if (end < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            Matcher name = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"").matcher(headers.replace("\r\n", ";"));
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            p.name = name.find() ? name.group(1) : "";
            p.filename = file.find() ? file.group(1) : null;
            p.data = Arrays.copyOfRange(body, headerEnd + 4, end);
            parts.add(p);
            pos = end + 2;
        }
        return parts;
    }

    /** The stored file's extension: from the bytes' signature, else the sent file name, else "png". */
    private static String imageExtension(Part p) {
        byte[] d = p.data;
        if (d.length >= 4 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "png";
        if (d.length >= 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8 && (d[2] & 0xff) == 0xff) return "jpg";
        if (d.length >= 4 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F' && d[3] == '8') return "gif";
        String base = p.filename == null ? "" : p.filename.substring(p.filename.lastIndexOf('/') + 1);
        String e = base.contains(".") ? base.substring(base.lastIndexOf('.') + 1).toLowerCase() : "";
        return e.matches("[a-z0-9]{1,5}") ? e : "png";
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ small helpers

    private static Map<String, Object> status(String key, String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, code);
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> ok(String msg) {
        return status("ret", "0", msg);
    }

    private static Map<String, Object> fail(String msg) {
        return status("ret", "1", msg);
    }

    private static Map<String, Object> fail(String key, String msg) {
        return status(key, "1", msg);
    }

    private Shop shopForToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : shop(id);
    }

    private String abs(String link) {
        return link != null && link.startsWith("/") ? url() + link : link;
    }

    private boolean codeOk(String phone, String code) {
        String sent = codes.get(phone);
        return sent != null && sent.equals(code.trim());
    }

    private static boolean isNumber(String s) {
        return s != null && NUMBER.matcher(s).matches();
    }

    private static BigDecimal dec(String s) {
        try {
            return s == null || s.isBlank() ? BigDecimal.ZERO : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** "H:m" -> minutes of the day, or -1. */
    private static int minutes(String hm) {
        Matcher m = HOUR_MINUTE.matcher(hm == null ? "" : hm.trim());
        if (!m.matches()) return -1;
        int h = Integer.parseInt(m.group(1)), min = Integer.parseInt(m.group(2));
        return h > 23 || min > 59 ? -1 : h * 60 + min;
    }

    private static String isReceive(Shop s) {
        int start = minutes(s.shop_delivery_starttime), end = minutes(s.shop_delivery_endtime);
        LocalTime now = LocalTime.now();
        int at = now.getHour() * 60 + now.getMinute();
        return start >= 0 && end >= 0 && at >= start && at <= end ? "1" : "0";
    }

    /** A star value like 4.0 / 4.5 as the app's images expect it: "4", "4.5". */
    private static String starText(double star) {
        double half = Math.round(star * 2) / 2.0;
        return half == Math.floor(half) ? String.valueOf((long) half) : String.valueOf(half);
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private List<Order> ordersOf(Shop s, String status) {
        return orders.stream()
                .filter(o -> o.shop_id.equals(s.shop_id) && o.status.equals(status))
                .sorted(Comparator.comparing((Order o) -> o.order_createtime)
                        .thenComparing(o -> maxId(Stream.of(o.order_id))).reversed())
                .collect(Collectors.toList());
    }

    private GoodsClass ownClass(Shop s, String cid) {
        return goodsClasses.stream().filter(c -> c.cid.equals(cid) && c.shop_id.equals(s.shop_id)).findFirst().orElse(null);
    }

    /** The shop record with LoginRet.UserBean's field names (no password). */
    private Map<String, Object> userBean(Shop s) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("shop_id", s.shop_id);
        u.put("shop_name", s.shop_name);
        u.put("shop_balance", s.shop_balance);
        u.put("shop_logo", abs(s.shop_logo));
        u.put("shop_address", s.shop_address);
        u.put("shop_lng", s.shop_lng);
        u.put("shop_lat", s.shop_lat);
        u.put("shop_mobile", s.shop_mobile);
        u.put("shop_imgs", s.shop_imgs);
        u.put("shop_type", s.shop_type);
        u.put("shop_detail", s.shop_detail);
        u.put("shop_city", s.shop_city);
        u.put("shop_delivery_starttime", s.shop_delivery_starttime);
        u.put("shop_delivery_endtime", s.shop_delivery_endtime);
        u.put("shop_is_receive", isReceive(s));
        u.put("shop_is_fullcat", s.shop_is_fullcat);
        u.put("shop_first_discount", s.shop_first_discount);
        u.put("shop_qisong_money", s.shop_qisong_money);
        u.put("shop_dispatch_money", s.shop_dispatch_money);
        u.put("shop_is_mmpsf", s.shop_is_mmpsf);
        u.put("shop_is_manzeng", s.shop_is_manzeng);
        u.put("shop_is_hot", s.shop_is_hot);
        u.put("shop_is_invoices", s.shop_is_invoices);
        u.put("shop_charge", s.shop_charge);
        u.put("shop_addtime", s.shop_addtime);
        u.put("shop_notice", s.shop_notice);
        u.put("shop_is_voucher", s.shop_is_voucher);
        u.put("is_check", s.is_check);
        u.put("integral", s.integral);
        u.put("is_freeze", s.is_freeze);
        u.put("freeze_time", s.freeze_time);
        u.put("shop_mzgood", s.shop_mzgood);
        return u;
    }

    // ------------------------------------------------------------------ routes

    private void route(String path, String key, boolean token, Handler h) {
        routes.put(path, new Route(key, token, h));
    }

    private void defineRoutes() {
        // ---- accounts and codes
        route("/api/user/get_phone_code", "ret", false, (r, s) -> {
            String phone = r.trimmed("phone_num");
            if (phone.isEmpty()) return fail("请输入手机号");
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(phone, code);
            System.out.println("SMS " + phone + ": " + code);
            return ok("验证码已发送");
        });
        route("/api/user/ShopRegister", "ret", false, (r, s) -> {
            String phone = r.trimmed("phone"), password = r.get("password");
            if (phone.isEmpty()) return fail("请输入手机号");
            if (!codeOk(phone, r.get("code"))) return fail("验证码错误");
            if (shopByPhone(phone) != null) return fail("该手机号已注册");
            if (password.isEmpty()) return fail("请输入密码");
            shops.add(newShop(phone, password));
            codes.remove(phone);
            return ok("注册成功");
        });
        route("/api/user/ShopLogin", "ret", false, (r, s) -> {
            Shop shop = shopByPhone(r.trimmed("phone"));
            if (shop == null || !shop.password.equals(r.get("password"))) return fail("账号或密码错误");
            byte[] raw = new byte[16];
            random.nextBytes(raw);
            StringBuilder token = new StringBuilder();
            for (byte b : raw) token.append(String.format("%02x", b));
            tokens.put(token.toString(), shop.shop_id);
            Map<String, Object> m = ok("登录成功");
            m.put("token", token.toString());
            m.put("user", userBean(shop));
            return m;
        });
        route("/api/user/ShopBackPassword", "ret", false, (r, s) -> {
            String phone = r.trimmed("phone"), password = r.get("password");
            if (phone.isEmpty()) return fail("请输入手机号");
            if (!codeOk(phone, r.get("code"))) return fail("验证码错误");
            Shop shop = shopByPhone(phone);
            if (shop == null) return fail("该手机号未注册");
            if (password.isEmpty()) return fail("请输入新密码");
            shop.password = password;
            codes.remove(phone);
            return ok("密码修改成功");
        });
        route("/api/setting/update_passwd", "ret", true, (r, s) -> {
            String phone = r.trimmed("phone"), newPassword = r.get("passwd2");
            if (!codeOk(phone, r.get("code"))) return fail("验证码错误");
            if (!phone.equals(s.shop_mobile)) return fail("手机号与账号不符");
            if (!s.password.equals(r.get("passwd"))) return fail("原密码错误");
            if (newPassword.isEmpty()) return fail("请输入新密码");
            s.password = newPassword;
            codes.remove(phone);
            return ok("修改成功");
        });
        route("/api/user/get_user_info", "ret", true, (r, s) -> {
            if (!r.trimmed("type").equals("2")) return fail("参数错误");
            Map<String, Object> m = ok("获取成功");
            m.putAll(userBean(s));
            m.put("shop_licence_img", abs(s.shop_licence_img));
            m.put("shop_bd_mobile", s.shop_bd_mobile);
            m.put("level", s.level);
            return m;
        });
        route("/api/user/ShopCash", "ret", true, (r, s) -> {
            String amount = r.trimmed("money");
            if (r.trimmed("name").isEmpty()) return fail("请输入姓名");
            if (r.trimmed("bank_num").isEmpty()) return fail("请输入银行卡号");
            if (!MONEY.matcher(amount).matches() || dec(amount).signum() <= 0) return fail("请输入正确的提现金额");
            BigDecimal balance = dec(s.shop_balance);
            if (dec(amount).compareTo(balance) > 0) return fail("余额不足");
            s.shop_balance = money(balance.subtract(dec(amount)));
            Withdrawal w = new Withdrawal();
            w.id = String.valueOf(++lastWithdrawalId);
            w.shop_id = s.shop_id;
            w.money = money(dec(amount));
            w.name = r.trimmed("name");
            w.bank_num = r.trimmed("bank_num");
            w.phone = r.trimmed("phone");
            w.date = now();
            withdrawalList.add(w);
            return ok("提现申请成功");
        });

        // ---- home and finances
        route("/api/shop_homepage/shop_homepage", "ret", true, (r, s) -> {
            String today = LocalDate.now().toString();
            List<Order> counted = orders.stream()
                    .filter(o -> o.shop_id.equals(s.shop_id) && o.order_createtime.startsWith(today)
                            && (o.status.equals("finished") || o.status.equals("delivering")))
                    .collect(Collectors.toList());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("shop_logo", abs(s.shop_logo));
            data.put("shop_name", s.shop_name);
            data.put("star", starOf(s));
            data.put("total_money", money(counted.stream().map(o -> dec(o.order_real_pay)).reduce(BigDecimal.ZERO, BigDecimal::add)));
            data.put("order_count", String.valueOf(counted.size()));
            Map<String, Object> m = ok("获取成功");
            m.put("data", data);
            return m;
        });
        route("/api/shop_homepage/fs", "ret", true, this::finance);
        route("/api/shop_homepage/ShopUserComment", "ret", true, (r, s) -> {
            List<Map<String, Object>> info = reviews.stream()
                    .filter(v -> v.shop_id.equals(s.shop_id))
                    .sorted(Comparator.comparing((Review v) -> v.addtime).reversed())
                    .map(v -> {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("user_name", v.user_name);
                        m.put("user_head", abs(v.user_head));
                        m.put("content", v.content);
                        m.put("addtime", v.addtime);
                        m.put("shop_star", starText(dec(v.shop_star).doubleValue()));
                        return m;
                    }).collect(Collectors.toList());
            if (info.isEmpty()) return fail("暂无评价");
            Map<String, Object> m = ok("获取成功");
            m.put("info", info);
            return m;
        });

        // ---- orders and refunds
        route("/api/ShopOrder/ORderAll", "ret", true, (r, s) -> {
            String status = switch (r.trimmed("type")) {
                case "1" -> "new";
                case "2" -> "delivering";
                case "3" -> "finished";
                default -> null;
            };
            if (status == null) return fail("参数错误");
            Map<String, Object> m = ok("获取成功");
            m.put("info", ordersOf(s, status));
            return m;
        });
        route("/api/ShopOrder/SendAndPay", "ret", true, (r, s) -> {
            if (!r.trimmed("type").equals("1")) return fail("参数错误");
            Order o = order(r.trimmed("order_id"));
            if (o == null || !o.shop_id.equals(s.shop_id)) return fail("订单不存在");
            if (!o.status.equals("new")) return fail("该订单不是新订单，不能派送");
            o.status = "delivering";
            o.phone = couriers.isEmpty() ? "" : couriers.get(courierTurn++ % couriers.size());
            return ok("派送成功");
        });
        route("/api/ShopOrder/RefundAndrefundRecord", "ret", true, (r, s) -> {
            String status = switch (r.trimmed("type")) {
                case "1" -> "refund";
                case "2" -> "refunded";
                default -> null;
            };
            String size = r.has("size") ? r.trimmed("size") : "10", page = r.has("page") ? r.trimmed("page") : "1";
            if (status == null || !size.matches("\\d{1,6}") || !page.matches("\\d{1,6}")
                    || Integer.parseInt(size) < 1 || Integer.parseInt(page) < 1) return fail("参数错误");
            List<Order> all = ordersOf(s, status);
            int from = Math.min(all.size(), (Integer.parseInt(page) - 1) * Integer.parseInt(size));
            int to = Math.min(all.size(), from + Integer.parseInt(size));
            Map<String, Object> m = ok("获取成功");
            m.put("info", new ArrayList<>(all.subList(from, to)));
            return m;
        });
        route("/api/ShopOrder/IsOrderBack", "ret", true, (r, s) -> {
            String type = r.trimmed("type");
            if (!type.equals("1") && !type.equals("2")) return fail("参数错误");
            Order o = order(r.trimmed("order_id"));
            if (o == null || !o.shop_id.equals(s.shop_id)) return fail("订单不存在");
            if (!o.status.equals("refund")) return fail("该订单没有待处理的退款申请");
            o.status = type.equals("1") ? "refunded" : "finished";
            return ok(type.equals("1") ? "已同意退款" : "已拒绝退款");
        });

        // ---- shop settings
        route("/api/shopManage/shopDetainShowlsit", "reg", false, (r, s) -> {
            Shop shop = shop(r.trimmed("shop_id"));
            if (shop == null) return fail("reg", "店铺不存在");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("shop_is_receive", isReceive(shop));
            data.put("shop_bd_mobile", shop.shop_bd_mobile);
            data.put("shop_address", shop.shop_address);
            data.put("shop_notice", shop.shop_notice);
            data.put("yytime", shop.shop_delivery_starttime + "-" + shop.shop_delivery_endtime);
            Map<String, Object> m = status("reg", "0", "获取成功");
            m.put("data", data);
            return m;
        });
        route("/api/shopManage/NewShopDetailUpdate", "ret", true, (r, s) -> {
            switch (r.trimmed("type")) {
                case "2" -> {
                    if (r.trimmed("shop_mobile").isEmpty()) return fail("请输入联系电话");
                    s.shop_bd_mobile = r.trimmed("shop_mobile");
                }
                case "3" -> {
                    String start = r.trimmed("shop_delivery_starttime"), end = r.trimmed("shop_delivery_endtime");
                    if (start.isEmpty() || end.isEmpty()) return fail("请选择营业时间");
                    if (minutes(start) < 0 || minutes(end) < 0) return fail("营业时间格式错误");
                    s.shop_delivery_starttime = start;
                    s.shop_delivery_endtime = end;
                }
                case "4" -> {
                    if (r.trimmed("shop_notice").isEmpty()) return fail("请输入店铺公告");
                    s.shop_notice = r.trimmed("shop_notice");
                }
                case "5" -> {
                    if (r.trimmed("shop_address").isEmpty()) return fail("请输入店铺地址");
                    s.shop_address = r.trimmed("shop_address");
                }
                default -> {
                    return fail("参数错误");
                }
            }
            return ok("修改成功");
        });
        route("/api/shopManage/ShowShopClassList", "ret", true, (r, s) -> {
            List<Map<String, Object>> info = new ArrayList<>();
            for (Category c : categories) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("cat_id", c.cat_id);
                m.put("cat_name", c.cat_name);
                m.put("type", c.cat_id.equals(s.shop_type) ? "1" : "0");
                info.add(m);
            }
            Map<String, Object> m = ok("获取成功");
            m.put("info", info);
            return m;
        });
        route("/api/shopManage/UpdateShopClass", "ret", true, (r, s) -> {
            String id = r.trimmed("type_id");
            if (categories.stream().noneMatch(c -> c.cat_id.equals(id))) return fail("店铺分类不存在");
            s.shop_type = id;
            return ok("修改成功");
        });
        route("/api/attachment/upload", "ret", true, (r, s) -> {
            Part upload = multipart(r.body, r.contentType).stream()
                    .filter(p -> p.name.equals("upload")).findFirst().orElse(null);
            if (upload == null) return fail("请选择要上传的图片");
            if (upload.data.length == 0) return fail("上传失败，文件为空");
            String ext = imageExtension(upload);
            String path = "/files/upload/" + (++lastUpload) + "." + ext;
            files.put(path, upload.data);
            Map<String, Object> m = ok("上传成功");
            m.put("link", abs(path));
            return m;
        });
        route("/api/shop/UpShopLicenceImg", "ret", true, (r, s) -> {
            if (r.trimmed("url_img").isEmpty()) return fail("请上传资质图片");
            s.shop_licence_img = r.trimmed("url_img");
            s.is_check = "0";
            return ok("提交成功，请等待审核");
        });
        route("/api/shopManage/shopCharge", "reg", true, (r, s) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("shop_qisong_money", s.shop_qisong_money);
            data.put("shop_dispatch_money", s.shop_dispatch_money);
            data.put("shop_charge", s.shop_charge);
            Map<String, Object> m = status("reg", "0", "获取成功");
            m.put("data", data);
            return m;
        });
        route("/api/shopManage/updateshopCharge", "ret", true, (r, s) -> {
            String field = switch (r.trimmed("type")) {
                case "1" -> "shop_qisong_money";
                case "2" -> "shop_dispatch_money";
                case "3" -> "shop_charge";
                default -> null;
            };
            if (field == null) return fail("参数错误");
            String value = r.trimmed(field);
            if (!isNumber(value)) return fail("请输入正确的金额");
            switch (field) {
                case "shop_qisong_money" -> s.shop_qisong_money = value;
                case "shop_dispatch_money" -> s.shop_dispatch_money = value;
                default -> s.shop_charge = value;
            }
            return ok("修改成功");
        });
        route("/api/shopManage/shopActionShowlist", "reg", false, (r, s) -> {
            Shop shop = shop(r.trimmed("shop_id"));
            if (shop == null) return fail("reg", "店铺不存在");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("shop_first_discount", shop.shop_first_discount);
            data.put("shop_is_mmpsf", shop.shop_is_mmpsf);
            data.put("shop_is_manzeng", shop.shop_is_manzeng);
            data.put("shop_is_fullcat", shop.shop_is_fullcat);
            data.put("shop_is_fullcat_2", shop.shop_is_fullcat_2);
            data.put("shop_is_voucher", shop.shop_is_voucher);
            data.put("shop_is_voucher_2", shop.shop_is_voucher_2);
            Map<String, Object> m = status("reg", "0", "获取成功");
            m.put("data", data);
            return m;
        });
        route("/api/shopManage/shopActionUpdate", "reg", true, this::updateActions);

        // ---- goods
        route("/api/goods_manage/goods_class", "ret", true, (r, s) -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (GoodsClass c : goodsClasses) {
                if (!c.shop_id.equals(s.shop_id)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("cid", c.cid);
                m.put("name", c.name);
                data.add(m);
            }
            Map<String, Object> m = ok("获取成功");
            m.put("data", data);
            return m;
        });
        route("/api/goods_manage/goods_class_add", "ret", true, (r, s) -> {
            String name = r.trimmed("name");
            if (name.isEmpty()) return fail("请输入分类名称");
            if (goodsClasses.stream().anyMatch(c -> c.shop_id.equals(s.shop_id) && c.name.equals(name))) return fail("分类已存在");
            GoodsClass c = new GoodsClass();
            c.cid = String.valueOf(++lastClassId);
            c.shop_id = s.shop_id;
            c.name = name;
            goodsClasses.add(c);
            return ok("添加成功");
        });
        route("/api/goods_manage/goods_class_delete", "ret", true, (r, s) -> {
            GoodsClass c = ownClass(s, r.trimmed("c_id"));
            if (c == null) return fail("分类不存在");
            goodsClasses.remove(c);
            goodsList.removeIf(g -> g.cid.equals(c.cid));
            return ok("删除成功");
        });
        route("/api/goods_manage/goods_list", "ret", true, (r, s) -> {
            GoodsClass c = ownClass(s, r.trimmed("cid"));
            if (c == null) return fail("分类不存在");
            List<Map<String, Object>> data = new ArrayList<>();
            for (Goods g : goodsList) {
                if (!g.cid.equals(c.cid)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("gid", g.gid);
                m.put("cid", g.cid);
                m.put("name", g.name);
                m.put("price", g.price);
                m.put("lunch_price", g.lunch_price);
                m.put("remarks", g.remarks);
                m.put("sales_volume", g.sales_volume);
                m.put("image", abs(g.image));
                data.add(m);
            }
            Map<String, Object> m = ok("获取成功");
            m.put("data", data);
            return m;
        });
        route("/api/goods_manage/goods_add", "ret", true, (r, s) -> {
            GoodsClass c = ownClass(s, r.trimmed("cid"));
            if (c == null) return fail("请选择分类");
            if (r.trimmed("name").isEmpty()) return fail("请输入商品名称");
            if (!isNumber(r.trimmed("price"))) return fail("请输入正确的价格");
            String lunch = r.trimmed("lunch_price");
            if (!lunch.isEmpty() && !isNumber(lunch)) return fail("请输入正确的餐盒费");
            Goods g = new Goods();
            g.gid = String.valueOf(++lastGoodsId);
            g.cid = c.cid;
            g.shop_id = s.shop_id;
            g.name = r.trimmed("name");
            g.price = money(dec(r.trimmed("price")));
            g.lunch_price = lunch.isEmpty() ? "0" : lunch;
            g.remarks = r.trimmed("remarks");
            g.sales_volume = "0";
            g.image = r.trimmed("image");
            goodsList.add(g);
            return ok("添加成功");
        });
        route("/api/goods_manage/goods_delete", "ret", true, (r, s) -> {
            String id = r.trimmed("goods_id");
            boolean removed = goodsList.removeIf(g -> g.gid.equals(id) && g.shop_id.equals(s.shop_id));
            return removed ? ok("删除成功") : fail("商品不存在");
        });
    }

    private Shop newShop(String phone, String password) {
        Shop n = new Shop();
        fillNulls(n);
        n.shop_id = String.valueOf(++lastShopId);
        n.shop_name = "新店铺" + phone.substring(Math.max(0, phone.length() - 4));
        n.shop_logo = "/files/logo_default.png";
        n.shop_mobile = phone;
        n.password = password;
        n.shop_bd_mobile = phone;
        n.shop_type = categories.isEmpty() ? "" : categories.get(0).cat_id;
        n.shop_delivery_starttime = "8:0";
        n.shop_delivery_endtime = "22:0";
        n.shop_balance = "0.00";
        n.is_check = "2";
        n.shop_addtime = now();
        n.shop_qisong_money = "0";
        n.shop_dispatch_money = "0";
        n.shop_charge = "0";
        n.shop_first_discount = "0";
        n.shop_is_mmpsf = "0";
        n.shop_is_manzeng = "0";
        n.shop_is_fullcat = "0";
        n.shop_is_voucher = "0";
        n.shop_is_hot = "0";
        n.shop_is_invoices = "0";
        n.integral = "0";
        n.is_freeze = "0";
        n.level = "1";
        return n;
    }

    /** Mean of the shop's review stars rounded to the nearest 0.5; "0" without reviews. */
    private String starOf(Shop s) {
        List<Review> mine = reviews.stream().filter(v -> v.shop_id.equals(s.shop_id)).collect(Collectors.toList());
        if (mine.isEmpty()) return "0";
        return starText(mine.stream().mapToDouble(v -> dec(v.shop_star).doubleValue()).average().orElse(0));
    }

    private Object finance(Req r, Shop s) {
        String day;
        switch (r.trimmed("type")) {
            case "1" -> day = LocalDate.now().toString();
            case "2" -> {
                try {
                    day = LocalDate.parse(r.trimmed("time"), DateTimeFormatter.ofPattern("y-M-d")).toString();
                } catch (RuntimeException e) {
                    return fail("请选择正确的日期");
                }
            }
            case "3" -> day = null;
            default -> {
                return fail("参数错误");
            }
        }
        BigDecimal takein = BigDecimal.ZERO, subsidy = BigDecimal.ZERO, refunded = BigDecimal.ZERO, cash = BigDecimal.ZERO;
        int kept = 0, back = 0;
        for (Order o : orders) {
            if (!o.shop_id.equals(s.shop_id) || (day != null && !o.order_createtime.startsWith(day))) continue;
            if (o.status.equals("refunded")) {
                back++;
                refunded = refunded.add(dec(o.order_real_pay));
            } else {
                kept++;
                takein = takein.add(dec(o.order_real_pay));
                subsidy = subsidy.add(dec(o.order_discount_m)).add(dec(o.money_voucher));
            }
        }
        for (Withdrawal w : withdrawalList) {
            if (w.shop_id.equals(s.shop_id) && (day == null || w.date.startsWith(day))) cash = cash.add(dec(w.money));
        }
        BigDecimal expenditure = refunded.add(cash);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total_money", money(takein.add(subsidy)));
        data.put("shop_subsidy", money(subsidy));
        data.put("s_order_count", String.valueOf(kept));
        data.put("t_order_count", String.valueOf(back));
        data.put("income", money(takein.subtract(expenditure)));
        data.put("takein", money(takein));
        data.put("expenditure", money(expenditure));
        Map<String, Object> m = ok("获取成功");
        m.put("data", data);
        return m;
    }

    private Object updateActions(Req r, Shop s) {
        String sid = r.trimmed("shop_id");
        if (!sid.isEmpty() && !sid.equals(s.shop_id)) return fail("reg", "无权修改该店铺");
        String first = r.has("shop_first_discount") ? r.trimmed("shop_first_discount") : s.shop_first_discount;
        String mmpsf = r.has("shop_is_mmpsf") ? r.trimmed("shop_is_mmpsf") : s.shop_is_mmpsf;
        String fullcat = r.has("shop_is_fullcat") ? r.trimmed("shop_is_fullcat") : s.shop_is_fullcat;
        String voucher = r.has("shop_is_voucher") ? r.trimmed("shop_is_voucher") : s.shop_is_voucher;
        if (!isNumber(first)) return fail("reg", "请填写正确的首单立减金额");
        if (!isNumber(mmpsf)) return fail("reg", "请填写正确的免配送金额");
        if (!fullcat.matches("[01]") || !voucher.matches("[01]")) return fail("reg", "参数错误");
        List<FullcatTier> tiers = null;
        List<VoucherTier> vouchers = null;
        try {
            if (!r.trimmed("json_fullcat").isEmpty()) {
                tiers = gson.fromJson(r.trimmed("json_fullcat"), new TypeToken<List<FullcatTier>>() { }.getType());
                if (tiers == null || tiers.stream().anyMatch(t -> t == null || !isNumber(t.order_money) || !isNumber(t.relief_money)))
                    return fail("reg", "请填写正确的满减金额");
            }
            if (!r.trimmed("json_voucher").isEmpty()) {
                vouchers = gson.fromJson(r.trimmed("json_voucher"), new TypeToken<List<VoucherTier>>() { }.getType());
                if (vouchers == null || vouchers.stream().anyMatch(t -> t == null || !isNumber(t.sv_money) || !isNumber(t.sv_satisfied_money)))
                    return fail("reg", "请填写正确的进店券金额");
                if (vouchers.size() == 1) return fail("reg", "进店券需要填写两档");
            }
        } catch (RuntimeException badJson) {
            return fail("reg", "活动设置格式错误");
        }
        s.shop_first_discount = first;
        s.shop_is_mmpsf = mmpsf;
        s.shop_is_fullcat = fullcat;
        s.shop_is_voucher = voucher;
        if (tiers != null) s.shop_is_fullcat_2 = tiers;
        if (vouchers != null) s.shop_is_voucher_2 = vouchers;
        if (fullcat.equals("0")) s.shop_is_fullcat_2 = new ArrayList<>();
        if (voucher.equals("0")) s.shop_is_voucher_2 = new ArrayList<>();
        return status("reg", "0", "修改成功");
    }
}
