package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The stand-in for the app's backend (net/Server.java's server can't be had). Answers every route of
 * Server.InterfaceUrl (POST /app.php?r=ROUTE, form-encoded or multipart) with the replies the screens parse,
 * keeping accounts, PHPSESSID sessions, profiles, analyses, likes, comments, addresses and orders in memory.
 * Its content (articles, staff, service codes, health catalogue, update) comes from data.json.
 * GET serves uploads (/upload/), plain-colour placeholder images (/img/), article pages (/news/) and the
 * update file (/download/). Point the app at it with -Djindouyun.server=URL.
 */
public class BackendServer {
    private static final Set<String> PUBLIC = Set.of("new/index", "new/flash", "new/newInfo", "new/hotReplay",
            "new/newReplay", "new/gsfaNewReplay");
    private final Data data = Data.load();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random rnd = new Random();
    private final HttpServer http;
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, Set<User>> likes = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final List<Map<String, Object>> suggestions = new ArrayList<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private int seq = 1000;

    static class Session { String id; User user; final Map<String, String> codes = new HashMap<>(); }
    static class User {
        String uid, tel = "", pwd = "", auth, device = "";
        final Map<String, String> p = new HashMap<>(); // name, img, sex, y, m, d
        List<Integer> symptoms = List.of(), sports = List.of();
        boolean written;
        final List<Analysis> analyses = new ArrayList<>();
        final List<Bmi> bmis = new ArrayList<>();
        final List<Address> addrs = new ArrayList<>();
        String p(String k) { return p.getOrDefault(k, ""); }
    }
    static class Rec { String id = "", time = ""; }
    static class Analysis extends Rec { List<Data.Item> troubles = List.of(), subs = List.of(); }
    static class Bmi extends Rec { double value, weight; }
    static class Address { String id, address, number, defaultAddress; }
    static class Comment {
        int id, zan; String news, name, img, content, time; User user;
        final Set<User> likers = new HashSet<>();
        int zan() { return zan + likers.size(); }
    }
    static class Order {
        String id, number, name, tel, address, ordertime, num; int type, money, ymoney;
        User user; Data.Staff staff; String[] steps; boolean cancelled; Map<String, Object> comment;
        int reached() { return (int) Arrays.stream(steps).filter(s -> !s.isEmpty()).count(); }
        boolean finished() { return !cancelled && !steps[steps.length - 1].isEmpty(); }
        /** Type 1: 1 booked .. 6 ended; type 2: 4 booked, 5 started, 6 ended; 7 cancelled. */
        int status() { return cancelled ? 7 : reached() + (type == 1 ? 0 : 3); }
    }
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        Session s; User u;
        String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        double dbl(String k) { try { return Double.parseDouble(get(k)); } catch (NumberFormatException e) { return 0; } }
        int num(String k) { return (int) dbl(k); }
    }

    private BackendServer(int port) throws IOException {
        for (Data.Seed s : data.comments) {
            Comment c = new Comment();
            c.id = ++seq; c.news = s.news_id; c.name = s.name; c.img = s.img; c.content = s.content; c.time = s.addtime; c.zan = s.zan;
            comments.add(c);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
        http.start();
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = a free port). */
    public static BackendServer start(int port) {
        try { return new BackendServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** "http://127.0.0.1:PORT/", the value for Server.SERVER_URL (system property jindouyun.server). */
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    /** The push client id (device) the user with this uid last signed in or registered with. */
    public synchronized String device(String uid) {
        return users.stream().filter(u -> u.uid.equals(uid)).map(u -> u.device).findFirst().orElse(null);
    }

    /** The last SMS code sent to tel: the stand-in's SMS gateway, as the phone's owner reads it. */
    public synchronized String sms(String tel) { return sms.get(tel); }

    /** The suggestions received (userInfo/faq), oldest first: uid, content, img (upload path or ""), time. */
    public synchronized List<Map<String, Object>> suggestions() { return new ArrayList<>(suggestions); }

    /** Fills the next step of an order (by id or order number); false when it is cancelled or finished. */
    public synchronized boolean advanceOrder(String orderId) {
        Order o = orders.stream().filter(x -> x.id.equals(orderId) || x.number.equals(orderId)).findFirst().orElse(null);
        int i = o == null ? -1 : Arrays.asList(o.steps).indexOf("");
        if (i < 0 || o.cancelled) return false;
        o.steps[i] = now("yyyy-MM-dd HH:mm");
        return true;
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
    }

    // ---- transport ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            if (ex.getRequestURI().getPath().equals("/app.php")) api(ex); else file(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        Req q = new Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/")) multipart(body, ct, q);
        else form(new String(body, UTF_8), q.p);
        Map<String, String> query = new HashMap<>();
        form(String.valueOf(ex.getRequestURI().getRawQuery()), query);
        String r = query.getOrDefault("r", "");
        Object reply;
        synchronized (this) {
            Matcher ck = Pattern.compile("PHPSESSID=([^;\\s]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
            q.s = ck.find() ? sessions.get(ck.group(1)) : null;
            if (q.s == null) {
                q.s = new Session();
                q.s.id = UUID.randomUUID().toString().replace("-", "");
                sessions.put(q.s.id, q.s);
                ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + q.s.id + "; path=/");
            }
            q.u = q.s.user;
            reply = q.u == null && !r.startsWith("login") && !PUBLIC.contains(r) ? st(-1) : route(r, q);
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(UTF_8));
    }

    private static void form(String s, Map<String, String> p) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static void multipart(byte[] body, String ct, Req q) {
        String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!n.find()) continue;
            byte[] value = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) q.files.put(n.group(1), value);
            else q.p.put(n.group(1), new String(value, UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    private void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
        Data.Article a = data.article(name.replace(".html", ""));
        if (path.startsWith("/upload/") && uploads.containsKey(name)) send(ex, 200, "image/jpeg", uploads.get(name));
        else if (path.startsWith("/img/")) send(ex, 200, "image/png", png(name));
        else if (path.startsWith("/news/") && a != null) send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>"
                + a.title + "</title></head><body><h3>" + a.title + "</h3><p>" + a.addtime + "</p><p>" + a.memo + "</p></body></html>").getBytes(UTF_8));
        else if (path.equals("/download/" + data.update.file)) send(ex, 200, "application/vnd.android.package-archive", new byte[data.update.size]);
        else send(ex, 404, "text/plain", new byte[0]);
    }

    /** A plain-colour placeholder picture, its colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage im = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics g = im.getGraphics();
        g.setColor(new Color(0xA0A0A0 | name.hashCode() & 0x5F5F5F));
        g.fillRect(0, 0, 160, 90);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    // ---- routes ----

    private Object route(String r, Req q) {
        User u = q.u;
        switch (r) {
            case "login": {
                User x = byTel(q.get("username"));
                if (q.get("username").isEmpty() || q.get("password").isEmpty()) return st(3);
                return x == null || !x.pwd.equals(q.get("password")) ? st(4) : signIn(q, x);
            }
            case "login/auth": {
                String key = q.get("logintype") + ":" + q.get("openid");
                if (q.get("openid").isEmpty()) return st(3);
                if (!data.authTypes.contains(q.get("logintype"))) return st(5);
                User x = users.stream().filter(v -> key.equals(v.auth)).findFirst().orElse(null);
                if (x == null) {
                    x = newUser();
                    x.auth = key;
                    x.p.put("name", q.get("name"));
                    x.p.put("img", q.get("authImg"));
                }
                return signIn(q, x);
            }
            case "login/yzm": return byTel(q.get("tel")) != null ? st(6) : smsCode(q);
            case "login/edit": return q.get("tel").isEmpty() ? st(4) : byTel(q.get("tel")) == null ? st(5) : smsCode(q);
            case "userInfo/yzm": { User x = byTel(q.get("tel")); return x != null && x != u ? st(6) : smsCode(q); }
            case "login/register": {
                String tel = q.get("username");
                if (q.get("password").isEmpty() || !codeOk(q, tel) || byTel(tel) != null) return st(4);
                User x = newUser();
                x.tel = tel;
                x.pwd = q.get("password");
                q.s.user = x;
                x.device = q.get("device");
                return m("status", 1, "iswrite", "1", "uid", x.uid, "username", tel);
            }
            case "login/repaw": {
                User x = byTel(q.get("tel"));
                String pw = q.get("pawssord");
                if (x == null || !codeOk(q, x.tel) || pw.isEmpty() || !pw.equals(q.get("rpawssord"))) return st(2);
                x.pwd = pw;
                return st(1);
            }
            case "userInfo/bdTel": {
                String tel = q.get("tel"), pw = q.get("newPawssord");
                User x = byTel(tel);
                if (!codeOk(q, tel) || x != null && x != u || pw.isEmpty() || !pw.equals(q.get("rePawssord"))) return st(4);
                u.tel = tel;
                u.pwd = pw;
                return m("status", 1, "uid", u.uid, "username", tel);
            }
            case "login/downLoad":
                return m("status", 1, "version", data.update.version, "url", url() + "download/" + data.update.file);

            case "userInfo": {
                for (String k : List.of("sex", "y", "m", "d")) u.p.put(k, q.get(k));
                if (!q.get("name").isEmpty()) u.p.put("name", q.get("name"));
                u.symptoms = ints(q.get("blist"));
                u.sports = ints(q.get("ylist"));
                u.written = true;
                measure(u, q.dbl("height"), q.dbl("weight"));
                analyze(u);
                return st(1);
            }
            case "userInfo/edit": {
                boolean any = false;
                for (String k : List.of("sex", "name", "y", "m", "d"))
                    if (!q.get(k).isEmpty()) { u.p.put(k, q.get(k)); any = true; }
                byte[] img = q.files.get("img");
                if (img != null && img.length > 0) {
                    String name = u.uid + "-" + next() + ".jpg";
                    uploads.put(name, img);
                    u.p.put("img", "upload/" + name);
                    any = true;
                }
                return st(any ? 1 : 3);
            }
            case "userInfo/getUserinfo":
                return m("status", 1, "info", m("img", abs(u.p("img")), "name", u.p("name"), "sex", u.p("sex"), "tel", u.tel,
                        "y", u.p("y"), "m", u.p("m"), "d", u.p("d"), "address", defaultAddress(u)));

            case "index": {
                Analysis a = pick(u.analyses, "", new Analysis());
                Data.Group t = data.health.troubles, s = data.health.subhealth;
                Map<String, Object> info = head(a, t, a.troubles);
                info.putAll(m("hyhealthy", "" + a.troubles.size(), "hNum", "" + t.items.size(), "jhealthy", "" + a.subs.size(),
                        "jNum", "" + s.items.size(), "bmi", u.bmis.isEmpty() ? "" : bmi(u.bmis.get(0).value)));
                return m("status", 1, "isCheck", orders.stream().anyMatch(o -> o.user == u && o.finished()) ? 1 : 2, "info", info);
            }
            case "index/hhealthy":
            case "index/jhealthy": {
                boolean sub = r.equals("index/jhealthy");
                Analysis a = pick(u.analyses, q.get("id"), new Analysis());
                Data.Group g = sub ? data.health.subhealth : data.health.troubles;
                List<Data.Item> items = sub ? a.subs : a.troubles;
                Map<String, Object> info = head(a, g, items);
                info.putAll(m("totalNum", g.items.size(), "jhealthy", items.size()));
                return m("status", 1, "historyId", a.id, "info", info,
                        "list", items.stream().map(i -> m("id", i.id, "name", i.name, "list", i.list)).toList());
            }
            case "index/jkHistory":
            case "index/yjHistory": return history(u.analyses);
            case "index/bmiHistory": return history(u.bmis);
            case "index/bmi": {
                Bmi b = pick(u.bmis, q.get("id"), null);
                if (b == null) return m("status", 1, "info", m("date", "", "text", "", "msg", "", "bmi", "", "weight", ""));
                Data.BmiRange g = data.health.bmi.stream().filter(x -> b.value < x.below).findFirst().orElseThrow();
                return m("status", 1, "info", m("date", b.time, "text", String.format(data.health.bmiText, bmi(b.value), g.text),
                        "msg", g.msg, "bmi", bmi(b.value), "weight", b.weight % 1 == 0 ? "" + (long) b.weight : "" + b.weight));
            }
            case "index/bmiAdd":
                if (!measure(u, q.dbl("height"), q.dbl("weight"))) return st(2);
                analyze(u);
                return st(1);
            case "index/experts": {
                Data.Group g = "2".equals(q.get("type")) ? data.health.subhealth : data.health.troubles;
                Data.Item i = g.items.stream().filter(x -> x.id.equals(q.get("cate_id"))).findFirst().orElse(null);
                return i == null ? m("status", 2, "name", "", "info", "", "list", List.of())
                        : m("status", 1, "name", i.name, "info", i.advice, "list", List.of(m("list", i.list)));
            }

            case "new/index": {
                String c = q.get("cate_id");
                return m("status", 1, "list", page(data.articles.stream()
                        .filter(a -> c.isEmpty() || c.equals("1") || c.equals(a.cate_id)).toList(), q.num("page"))
                        .stream().map(a -> article(a, u)).toList());
            }
            case "new/flash":
                return m("status", 1, "list", data.carousel.stream()
                        .map(f -> m("img", abs(f.img), "news_id", f.news_id, "url", abs(data.article(f.news_id).url))).toList());
            case "new/newInfo": {
                Data.Article a = data.article(q.get("news_id"));
                return a == null ? st(2) : m("status", 1, "info", m("zan", "" + zan(a), "rnum", "" + thread(a.id).count(),
                        "isZan", liked(a, u), "isRep", thread(a.id).anyMatch(c -> u != null && c.user == u) ? "1" : "2"));
            }
            case "new/addNewsZuan": {
                Data.Article a = data.article(q.get("news_id"));
                if (a == null) return st(2);
                Set<User> l = likes.computeIfAbsent(a.id, k -> new HashSet<>());
                if (!l.remove(u)) l.add(u);
                return m("status", 1, "zan", zan(a), "isZan", liked(a, u));
            }
            case "new/hotReplay":
                return m("status", 1, "list", thread(q.get("news_id")).filter(c -> c.zan() > 0)
                        .sorted(Comparator.comparingInt(Comment::zan).reversed()).limit(data.hotSize).map(c -> reply(c, u)).toList());
            case "new/newReplay":
            case "new/gsfaNewReplay": {
                // page is the id of a comment shown: type "2" = older than it, "1" = newer; "" = the newest page
                int cursor = q.num("page");
                boolean newer = "1".equals(q.get("type"));
                Stream<Comment> s = thread(q.get("news_id")).filter(c -> cursor == 0 || (newer ? c.id > cursor : c.id < cursor));
                if (!newer || cursor == 0) s = s.limit(data.pageSize);
                return m("status", 1, "list", s.map(c -> reply(c, u)).toList());
            }
            case "new/addReplay":
            case "new/addGsfaReplay": {
                Data.Article a = data.article(q.get("news_id"));
                if (a == null || q.get("content").isEmpty()) return st(2);
                Comment c = new Comment();
                c.id = ++seq; c.news = a.id; c.user = u; c.content = q.get("content"); c.time = now("yyyy-MM-dd HH:mm");
                comments.add(c);
                return st(1);
            }
            case "new/addRzuan": {
                Comment c = comments.stream().filter(x -> ("" + x.id).equals(q.get("rid"))).findFirst().orElse(null);
                if (c == null) return st(2);
                if (!c.likers.remove(u)) c.likers.add(u);
                return m("status", 1, "zan", "" + c.zan());
            }

            case "order": {
                int n = q.num("num");
                if (n < 1 || q.get("name").isEmpty() || q.get("tel").isEmpty() || q.get("address").isEmpty()) return st(2);
                Order o = newOrder(u, 1, data.staff(data.exam.staff), q);
                o.num = "" + n;
                o.ordertime = data.ordertimes.getOrDefault(q.get("ordertime"), q.get("ordertime"));
                o.money = data.exam.money * n;
                o.ymoney = data.exam.ymoney * n;
                return m("status", 1, "id", o.id);
            }
            case "order/checkNumber": {
                Data.Code c = serviceCode(q.get("number"));
                return c == null ? st(2) : m("status", 1, "money", "" + c.money, "ymoney", "" + c.ymoney,
                        "address", defaultAddress(u), "info", staff(data.staff(c.staff)));
            }
            case "order/check": {
                Data.Code c = serviceCode(q.get("order"));
                if (c == null || q.get("name").isEmpty() || q.get("tel").isEmpty() || q.get("address").isEmpty()) return st(2);
                usedCodes.add(c.code);
                Order o = newOrder(u, 2, data.staff(c.staff), q);
                o.num = "1";
                o.ordertime = o.steps[0];
                o.money = c.money;
                o.ymoney = c.ymoney;
                return m("status", 1, "id", o.id);
            }
            case "order/orderInfo": {
                Order o = order(q.get("order_id"), u);
                if (o == null) return m("status", 2, "list", List.of());
                Map<String, Object> info = staff(o.staff);
                info.putAll(m("name", o.name, "tel", o.tel, "ordertime", o.ordertime, "num", o.num, "address", o.address,
                        "money", "" + o.money, "ymoney", "" + o.ymoney, "orderNumber", o.number, "yTime", o.steps[0],
                        "isEvaluate", o.comment == null ? "1" : "2"));
                return m("status", 1, "info", info, "list", Arrays.stream(o.steps).map(t -> m("addtime", t)).toList());
            }
            case "order/qxOrder": {
                // cancelling is possible until the staff has arrived (type 1) or the test has started (type 2)
                Order o = order(q.get("order_id"), u);
                if (o == null || o.cancelled || !o.steps[o.type == 1 ? 3 : 1].isEmpty()) return st(2);
                o.cancelled = true;
                o.steps[o.steps.length - 1] = now("yyyy-MM-dd HH:mm");
                return st(1);
            }
            case "order/myOrder": {
                List<Order> l = page(orders.stream().filter(o -> o.user == u).toList(), q.num("page"));
                return m("status", l.isEmpty() ? 2 : 1, "list", l.stream().map(o -> {
                    Map<String, Object> x = staff(o.staff);
                    x.putAll(m("id", o.id, "type", "" + o.type, "status", o.status(), "tel", o.tel, "money", "" + o.money,
                            "addtime", o.steps[0], "isCom", o.comment == null ? "2" : "1"));
                    return x;
                }).toList());
            }
            case "order/getCommentInfo": {
                Order o = order(q.get("order_id"), u);
                if (o == null) return st(2);
                Map<String, Object> info = staff(o.staff);
                info.putAll(m("money", "" + o.money, "ymoney", "" + o.ymoney));
                return m("status", 1, "money", "" + o.money, "ymoney", "" + o.ymoney,
                        "messageStatus", o.comment == null ? "2" : "1", "info", info, "message", o.comment);
            }
            case "order/addComment": {
                Order o = order(q.get("order_id"), u);
                if (o == null || !o.finished() || o.comment != null) return st(2);
                o.comment = m("type", q.get("type"), "professional", q.get("professional"), "service", q.get("service"),
                        "efficiency", q.get("efficiency"), "content", q.get("content"));
                return st(1);
            }

            case "userInfo/myAddress": return m("status", 1, "list", u.addrs);
            case "userInfo/addMyAddress": {
                if (q.get("address").isEmpty() && q.get("number").isEmpty()) return st(4);
                Address a = new Address();
                a.id = next();
                u.addrs.add(a);
                return saveAddress(u, a, q);
            }
            case "userInfo/editAddress": {
                Address a = u.addrs.stream().filter(x -> x.id.equals(q.get("id"))).findFirst().orElse(null);
                if (a == null) return st(2);
                if (a.address.equals(q.get("address")) && a.number.equals(q.get("number"))
                        && a.defaultAddress.equals("2".equals(q.get("defaultAddress")) ? "2" : "1")) return st(4);
                return saveAddress(u, a, q);
            }
            case "userInfo/delAddress": return st(u.addrs.removeIf(x -> x.id.equals(q.get("id"))) ? 1 : 2);
            case "userInfo/faq": {
                if (q.get("content").isEmpty()) return st(2);
                String pic = "";
                if (q.files.get("img") != null) {
                    pic = "upload/faq-" + next() + ".jpg";
                    uploads.put(pic.substring(7), q.files.get("img"));
                }
                suggestions.add(m("uid", u.uid, "content", q.get("content"), "img", pic, "time", now("yyyy-MM-dd HH:mm")));
                return st(1);
            }
            default: return st(0);
        }
    }

    // ---- helpers ----

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> st(int status) { return m("status", status); }

    private static String now(String pattern) { return new SimpleDateFormat(pattern).format(new Date()); }

    private String next() { return "" + ++seq; }

    private String abs(String p) { return p == null || p.isEmpty() || p.contains("://") ? p : url() + p; }

    private User byTel(String tel) {
        return tel.isEmpty() ? null : users.stream().filter(x -> tel.equals(x.tel)).findFirst().orElse(null);
    }

    private User newUser() {
        User x = new User();
        x.uid = next();
        users.add(x);
        return x;
    }

    private Object signIn(Req q, User x) {
        q.s.user = x;
        x.device = q.get("device");
        return m("status", 1, "uid", x.uid, "username", x.tel, "iswrite", x.written ? "2" : "1");
    }

    /** Makes up an SMS code for the phone and sends it there (sms); the session keeps it to check the next step's yzm. */
    private Object smsCode(Req q) {
        if (q.get("tel").isEmpty()) return st(4);
        String c = String.format("%06d", rnd.nextInt(1_000_000));
        q.s.codes.put(q.get("tel"), c);
        sms.put(q.get("tel"), c);
        return st(1);
    }

    private static boolean codeOk(Req q, String tel) {
        return !tel.isEmpty() && q.get("yzm").equals(q.s.codes.get(tel));
    }

    private static List<Integer> ints(String list) {
        return Arrays.stream(list.replaceAll("[\\[\\]\\s]", "").split(",")).filter(x -> x.matches("\\d+")).map(Integer::valueOf).toList();
    }

    private static String bmi(double v) { return String.format(Locale.ROOT, "%.1f", v); }

    private boolean measure(User u, double height, double weight) {
        if (height <= 0 || weight <= 0) return false;
        Bmi b = new Bmi();
        b.id = next();
        b.time = now("yyyy-MM-dd HH:mm");
        b.value = weight / (height / 100) / (height / 100);
        b.weight = weight;
        u.bmis.add(0, b);
        return true;
    }

    /** A new analysis of the profile (symptoms, sports, latest BMI) against the health catalogue. */
    private void analyze(User u) {
        Analysis a = new Analysis();
        a.id = next();
        a.time = now("yyyy-MM-dd HH:mm");
        double bmi = u.bmis.isEmpty() ? 0 : u.bmis.get(0).value;
        a.troubles = match(data.health.troubles, u, bmi);
        a.subs = match(data.health.subhealth, u, bmi);
        u.analyses.add(0, a);
    }

    private static List<Data.Item> match(Data.Group g, User u, double bmi) {
        return g.items.stream().filter(i -> Arrays.stream(i.symptoms).anyMatch(u.symptoms::contains)
                || i.lacking.length > 0 && Arrays.stream(i.lacking).noneMatch(u.sports::contains)
                || i.bmiAbove != null && bmi >= i.bmiAbove || i.bmiBelow != null && bmi > 0 && bmi < i.bmiBelow).toList();
    }

    private static Map<String, Object> head(Analysis a, Data.Group g, List<Data.Item> items) {
        boolean none = a.id.isEmpty();
        return m("date", a.time, "text", none ? "" : String.format(g.text, items.size()), "msg", none ? ""
                : items.isEmpty() ? g.okMsg : String.format(g.msg, items.stream().map(i -> i.name).collect(Collectors.joining("、"))));
    }

    /** The record with this id, else the latest, else the fallback. */
    private static <T extends Rec> T pick(List<T> l, String id, T fallback) {
        return l.stream().filter(x -> x.id.equals(id)).findFirst().orElse(l.isEmpty() ? fallback : l.get(0));
    }

    private static Object history(List<? extends Rec> l) {
        return m("status", 1, "list", l.stream().map(x -> m("id", x.id, "time", x.time)).toList());
    }

    private <T> List<T> page(List<T> l, int page) {
        int from = Math.min(l.size(), (Math.max(page, 1) - 1) * data.pageSize);
        return l.subList(from, Math.min(l.size(), from + data.pageSize));
    }

    private int zan(Data.Article a) { return a.zan + likes.getOrDefault(a.id, Set.of()).size(); }

    private String liked(Data.Article a, User u) { return likes.getOrDefault(a.id, Collections.emptySet()).contains(u) ? "1" : "2"; }

    private Map<String, Object> article(Data.Article a, User u) {
        return m("id", a.id, "type", a.type, "title", a.title, "img", Arrays.stream(a.img).map(this::abs).toList(),
                "addtime", a.addtime, "cateName", data.categories.get(a.cate_id), "cate_id", a.cate_id,
                "rnum", (int) thread(a.id).count(), "zan", zan(a), "isZan", liked(a, u), "url", abs(a.url), "memo", a.memo);
    }

    /** The comments of an article, newest first. */
    private Stream<Comment> thread(String news) {
        return comments.stream().filter(c -> c.news.equals(news)).sorted((a, b) -> b.id - a.id);
    }

    private Map<String, Object> reply(Comment c, User u) {
        String name = c.name, img = c.img;
        if (c.user != null) {
            String t = c.user.tel;
            name = !c.user.p("name").isEmpty() ? c.user.p("name") : t.length() == 11 ? t.substring(0, 3) + "****" + t.substring(7) : "用户" + c.user.uid;
            img = c.user.p("img");
        }
        return m("id", "" + c.id, "name", name, "img", abs(img), "content", c.content, "addtime", c.time,
                "zan", "" + c.zan(), "isZan", c.likers.contains(u) ? "1" : "2");
    }

    private Map<String, Object> staff(Data.Staff s) {
        return m("fName", s.fName, "fNumber", s.fNumber, "fImg", abs(s.fImg), "fRand", s.fRand);
    }

    private Data.Code serviceCode(String code) {
        return data.codes.stream().filter(c -> c.code.equals(code) && !usedCodes.contains(code)).findFirst().orElse(null);
    }

    private Order newOrder(User u, int type, Data.Staff s, Req q) {
        Order o = new Order();
        o.id = next();
        o.number = now("yyyyMMddHHmmss") + o.id;
        o.type = type; o.user = u; o.staff = s;
        o.name = q.get("name"); o.tel = q.get("tel"); o.address = q.get("address");
        o.steps = new String[type == 1 ? 6 : 3]; // 1: booked, accepted, on the way, arrived, started, ended; 2: booked, started, ended
        Arrays.fill(o.steps, "");
        o.steps[0] = now("yyyy-MM-dd HH:mm");
        orders.add(0, o);
        return o;
    }

    /** The user's order by id or order number (the app cancels by number). */
    private Order order(String id, User u) {
        return orders.stream().filter(o -> o.user == u && (o.id.equals(id) || o.number.equals(id))).findFirst().orElse(null);
    }

    private static String defaultAddress(User u) {
        return u == null ? "" : u.addrs.stream().filter(a -> "2".equals(a.defaultAddress)).map(a -> a.address + a.number).findFirst().orElse("");
    }

    private static Object saveAddress(User u, Address a, Req q) {
        a.address = q.get("address");
        a.number = q.get("number");
        a.defaultAddress = "2".equals(q.get("defaultAddress")) ? "2" : "1";
        if (a.defaultAddress.equals("2")) for (Address x : u.addrs) if (x != a) x.defaultAddress = "1";
        return st(1);
    }
}
