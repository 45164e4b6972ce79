package com.ym.ecpark.bugatti.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A stand-in for the dealer's server, which can't be had here; answers computed from seed data
 * and requests. It serves the paths of the app's retrofit/service/* on 127.0.0.1 (in the tests
 * and the start) over the data of /seed.json, whose dates are day offsets from today, and changes
 * that data as requests arrive. Every answer is the envelope {code, message, result}.
 */
public class DealerServer implements HttpHandler {

    private static final String[] KINDS = {"maintain", "failure", "accident"};
    private static final String[] KIND_NAMES = {"保养", "故障", "事故"};
    private static final List<String> REMIND_PATHS =
            Arrays.asList("tip/maintenance", "tip/problems", "tip/accident");
    private static final String[] REMIND_TIME_KEYS = {"careTime", "checkTime", "accidentTime"};
    private static final String[] REMIND_EXTRA_KEYS = {"targetMiles", "faultCode", "accidentLocation"};
    private static final int PAGE = 10;

    private static DealerServer instance;
    private static String url;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private String agentId, agencyName;
    private List<User> users;
    private List<Customer> customers;
    private List<Remind> reminds;
    private List<Appt> appts;
    private Map<String, Chat> chats;
    private final Map<String, String> logins = new HashMap<>();
    private final Map<String, String[]> pushes = new HashMap<>();
    private final Map<String, CountDownLatch> holds = new ConcurrentHashMap<>();
    private long lastLogin;

    static class User { String userId, userCode, password, userName, roleId; }
    static class Customer { String id, name, phone, model, mileage, saId; }
    static class Remind { String id, extra; int kind, replied, reserved; Customer c; long at; }
    static class Appt { String id, saId, saName, combo, faultCode, remark; int type, status; Customer c; long at; }
    static class Msg { int senderType; String senderId, senderName, content; long at; boolean read; }

    static class Chat {
        Customer c;
        String sourceType = "1";
        List<Msg> msgs = new ArrayList<>();

        int unread() {
            int n = 0;
            for (Msg m : msgs) if (m.senderType == 1 && !m.read) n++;
            return n;
        }
    }

    /** Once per JVM: loads the seed, binds 127.0.0.1 on a free port and sets "server.url". */
    public static synchronized String start() {
        if (url == null) {
            try {
                instance = new DealerServer();
                instance.load();
                final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", instance);
                server.setExecutor(Executors.newFixedThreadPool(3, r -> {
                    Thread t = new Thread(r, "dealer-server");
                    t.setDaemon(true);
                    return t;
                }));
                // Started from a daemon thread so that the dispatcher thread is a daemon too.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("server.url", url);
        return url;
    }

    /** Reloads the seed: fresh data, all logins ended, pushes cleared. */
    public static synchronized void reset() {
        if (instance == null) start();
        else instance.load();
    }

    public static DealerServer get() {
        return instance;
    }

    public synchronized String appointmentStatus(String id) {
        Appt a = appt(id);
        return a == null ? null : String.valueOf(a.status);
    }

    public synchronized String appointmentSaId(String id) {
        Appt a = appt(id);
        return a == null ? null : a.saId;
    }

    public synchronized String appointmentTime(String id) {
        Appt a = appt(id);
        return a == null ? null : fmt(a.at);
    }

    public synchronized List<String> threadContents(String customerId) {
        List<String> out = new ArrayList<>();
        Chat chat = chats.get(customerId);
        if (chat != null) for (Msg m : chat.msgs) out.add(m.content);
        return out;
    }

    public synchronized int unreadCount(String customerId) {
        Chat chat = chats.get(customerId);
        return chat == null ? 0 : chat.unread();
    }

    public synchronized String pushToken(String userId) {
        String[] push = pushes.get(userId);
        return push == null ? null : push[0];
    }

    public synchronized String pushSystem(String userId) {
        String[] push = pushes.get(userId);
        return push == null ? null : push[2];
    }

    /** Leaves the next request to path unanswered until the returned gate opens (5 s at most). */
    public CountDownLatch hold(String path) {
        CountDownLatch gate = new CountDownLatch(1);
        holds.put(path, gate);
        return gate;
    }

    public synchronized boolean isLoggedIn(String userId) {
        return logins.containsKey(userId);
    }


    private synchronized void load() {
        JsonObject s;
        try (Reader in = new InputStreamReader(
                DealerServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            s = new JsonParser().parse(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        agentId = s.get("agentId").getAsString();
        agencyName = s.get("agencyName").getAsString();
        users = Arrays.asList(gson.fromJson(s.get("users"), User[].class));
        customers = Arrays.asList(gson.fromJson(s.get("customers"), Customer[].class));
        logins.clear();
        pushes.clear();
        holds.clear();

        reminds = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("reminds")) {
            JsonObject g = e.getAsJsonObject();
            for (int i = 0; i < g.get("count").getAsInt(); i++) {
                Remind m = new Remind();
                m.id = String.valueOf(4001 + reminds.size());
                m.kind = g.get("kind").getAsInt();
                m.c = customers.get(num(v(g, "cust", i)));
                m.at = at(num(v(g, "day", i)), v(g, "time", i));
                m.replied = num(v(g, "replied", i));
                m.reserved = num(v(g, "reserved", i));
                m.extra = v(g, "extra", i);
                reminds.add(m);
            }
        }

        appts = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("appointments")) {
            JsonObject g = e.getAsJsonObject();
            for (int i = 0; i < g.get("count").getAsInt(); i++) {
                Appt a = new Appt();
                a.id = String.valueOf(5001 + appts.size());
                a.type = g.get("type").getAsInt();
                a.c = customers.get(num(v(g, "cust", i)));
                a.saId = a.c.saId;
                a.saName = user(a.saId).userName;
                a.at = at(num(v(g, "day", i)), v(g, "time", i));
                a.status = num(v(g, "status", i));
                a.combo = v(g, "combo", i);
                a.faultCode = v(g, "faultCode", i);
                a.remark = v(g, "remark", i);
                appts.add(a);
            }
        }

        chats = new LinkedHashMap<>();
        for (Customer c : customers) {
            Chat chat = new Chat();
            chat.c = c;
            chats.put(c.id, chat);
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : s.getAsJsonArray("threads")) {
            JsonObject g = e.getAsJsonObject();
            Chat chat = chats.get(customers.get(g.get("cust").getAsInt()).id);
            chat.sourceType = g.get("sourceType").getAsString();
            int older = g.has("older") ? g.get("older").getAsInt() : 0;
            for (int i = 0; i < older; i++) {
                int type = i % 2 + 1;
                chat.msgs.add(msg(chat.c, type, (type == 1 ? "客户留言" : "客服回复") + (i + 1),
                        at(i - older - 1, "09:00"), true));
            }
            for (JsonElement m : g.getAsJsonArray("msgs")) {
                JsonArray f = m.getAsJsonArray();
                chat.msgs.add(msg(chat.c, f.get(0).getAsInt(), f.get(3).getAsString(),
                        Math.min(now, at(f.get(1).getAsInt(), f.get(2).getAsString())), f.get(4).getAsInt() == 1));
            }
        }
    }

    /** Row i's value of a group field: an array gives its element i modulo its length. */
    private static String v(JsonObject g, String key, int i) {
        JsonElement e = g.get(key);
        if (e == null) return null;
        if (e.isJsonArray()) e = e.getAsJsonArray().get(i % e.getAsJsonArray().size());
        return e.getAsString();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long at(int day, String time) {
        Calendar c = midnight();
        c.add(Calendar.DATE, day);
        String[] hm = time.split(":");
        c.set(Calendar.HOUR_OF_DAY, num(hm[0]));
        c.set(Calendar.MINUTE, num(hm[1]));
        return c.getTimeInMillis();
    }

    private Msg msg(Customer c, int senderType, String content, long at, boolean read) {
        Msg m = new Msg();
        m.senderType = senderType;
        m.senderId = senderType == 1 ? c.id : c.saId;
        m.senderName = senderType == 1 ? c.name : agencyName;
        m.content = content;
        m.at = at;
        m.read = read || senderType == 2;
        return m;
    }


    private static Calendar midnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static String fmt(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(t));
    }

    /** The request forms; a date-only end means the end of that day. Null when unparsable. */
    private static Long parse(String s, boolean end) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                long t = new SimpleDateFormat(f, Locale.CHINA).parse(s.trim()).getTime();
                if (f.length() == 10 && end) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(t);
                    c.add(Calendar.DATE, 1);
                    t = c.getTimeInMillis() - 1;
                }
                return t;
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /** [from, to) for timeType, or null for any day. */
    private static long[] range(String timeType, String start, String end) {
        Calendar c = midnight();
        switch (timeType) {
            case "1":
                return span(c, 1);
            case "2":
                c.add(Calendar.DATE, 1);
                return span(c, 1);
            case "3":
                c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                return span(c, 7);
            case "0":
                Long from = parse(start, false);
                Long to = parse(end, true);
                return new long[]{from == null ? Long.MIN_VALUE : from, to == null ? Long.MAX_VALUE : to + 1};
            default:
                return null;
        }
    }

    private static long[] span(Calendar c, int days) {
        long from = c.getTimeInMillis();
        c.add(Calendar.DATE, days);
        return new long[]{from, c.getTimeInMillis()};
    }

    private static boolean in(long t, long[] range) {
        return range == null || (t >= range[0] && t < range[1]);
    }


    @Override
    public void handle(HttpExchange ex) throws IOException {
        Object answer;
        try (InputStream in = ex.getRequestBody()) {
            JsonElement body = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            JsonObject req = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            CountDownLatch gate = holds.remove(path);
            if (gate != null) gate.await(5, TimeUnit.SECONDS);
            synchronized (this) {
                answer = answer(path, req);
            }
        } catch (RuntimeException | InterruptedException e) {
            answer = fail("400", "请求有误");
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, JsonObject r) {
        if (path.equals("user/login")) return login(r);
        User u = user(p(r, "userId"));
        String latest = logins.get(p(r, "userId"));
        if (u == null || latest == null || !latest.equals(p(r, "lastLoginTime"))) {
            return fail("401", "您的账号已在其他设备登录或登录已过期，请重新登录");
        }
        if (REMIND_PATHS.contains(path)) return remindList(u, REMIND_PATHS.indexOf(path) + 1, r);
        switch (path) {
            case "app/index":
                return index(u);
            case "msg/listCount":
                int unread = 0;
                for (Chat chat : chats.values()) if (sees(u, chat.c.saId)) unread += chat.unread();
                return ok("成功", map("listCount", unread));
            case "msg/list":
                return msgList(u, r);
            case "msg/history":
                return history(r);
            case "msg/transport":
                return transport(u, r);
            case "msg/pushmanage":
                pushes.put(u.userId, new String[]{p(r, "token"), p(r, "deviceModel"), p(r, "deviceSystem")});
                return ok("成功", map());
            case "user/logout":
                logins.remove(u.userId);
                return ok("退出成功", map());
            case "reversed/list":
                return apptList(u, r);
            case "reversed/arrange":
                return arrange(u, r);
            case "sa/list":
                List<Object> sas = new ArrayList<>();
                for (User sa : users) if ("2".equals(sa.roleId)) sas.add(map("saId", sa.userId, "saName", sa.userName));
                return ok("成功", map("list", sas));
            default:
                return fail("400", "接口不存在：" + path);
        }
    }

    private Object login(JsonObject r) {
        for (User u : users) {
            if (u.userCode.equals(p(r, "userCode")) && u.password.equals(p(r, "password"))) {
                lastLogin = Math.max(System.currentTimeMillis(), lastLogin + 1);
                String t = String.valueOf(lastLogin);
                logins.put(u.userId, t);
                return ok("登录成功", map("userId", u.userId, "userCode", u.userCode, "userName", u.userName,
                        "agencyName", agencyName, "agentId", agentId, "userLogo", "", "lastLoginTime", t,
                        "roleId", u.roleId));
            }
        }
        return fail("400", "账号或密码错误");
    }

    private Object index(User u) {
        List<Object> reserved = new ArrayList<>();
        List<Object> remindItems = new ArrayList<>();
        List<Object> apptItems = new ArrayList<>();
        long[] today = range("1", "", "");
        for (int k = 1; k <= 3; k++) {
            int total = 0, finished = 0, open = 0, remind = 0;
            for (Appt a : appts) {
                if (a.type != k || !sees(u, a.saId)) continue;
                if (a.status == 0) open++;
                if (in(a.at, today) && a.status != 4) {
                    total++;
                    if (a.status == 2 || a.status == 3) finished++;
                }
            }
            for (Remind m : reminds) {
                if (m.kind == k && sees(u, m.c.saId) && (k == 3 || m.replied == 0)) remind++;
            }
            String name = KIND_NAMES[k - 1];
            String appUrl = "bjd://appointment_" + KINDS[k - 1] + "?timeType=";
            reserved.add(map("totalCount", total, "finishedCount", finished, "name", name + "预约",
                    "menuName", "今日" + name + "预约", "reqUrl", appUrl + "1"));
            remindItems.add(map("name", name + "提醒", "menuName", name + "提醒", "iconUrl", "",
                    "reqUrl", "bjd://remind_" + KINDS[k - 1] + "?timeType=&tipType=" + k, "totalCount", remind));
            apptItems.add(map("name", name + "预约", "menuName", name + "预约", "iconUrl", "",
                    "reqUrl", appUrl, "totalCount", open));
        }
        List<Object> module = Arrays.asList(map("title", "提醒", "items", remindItems),
                map("title", "预约", "items", apptItems));
        return ok("成功", map("reserved", reserved, "module", module));
    }

    private Object remindList(User u, int kind, JsonObject r) {
        long[] range = range(p(r, "timeType"), p(r, "startTime"), p(r, "endTime"));
        List<Remind> rows = new ArrayList<>();
        for (Remind m : reminds) {
            if (m.kind == kind && sees(u, m.c.saId) && in(m.at, range)
                    && (p(r, "state").isEmpty() || p(r, "state").equals(String.valueOf(m.replied)))
                    && m.c.phone.contains(p(r, "phoneNo"))) {
                rows.add(m);
            }
        }
        rows.sort(Comparator.comparingLong((Remind m) -> -m.at));
        int size = size(r);
        int pages = (rows.size() + size - 1) / size;
        List<Object> list = new ArrayList<>();
        for (Remind m : page(rows, num(p(r, "page")), size)) {
            Map<String, Object> row = map("phoneNo", m.c.phone, "senderId", m.c.id, "model", m.c.model,
                    "mileage", m.c.mileage, "tipId", m.id, "hasReserved", m.reserved, "hasReplied", m.replied,
                    "totalPage", pages);
            row.put(REMIND_TIME_KEYS[kind - 1], fmt(m.at));
            row.put(REMIND_EXTRA_KEYS[kind - 1], m.extra);
            list.add(row);
        }
        return ok("成功", map("list", list));
    }

    private Object apptList(User u, JsonObject r) {
        long[] range = range(p(r, "timeType"), p(r, "startTime"), p(r, "endTime"));
        String type = p(r, "type"), status = p(r, "status"), saId = p(r, "saId");
        List<Appt> rows = new ArrayList<>();
        for (Appt a : appts) {
            if ((type.isEmpty() || type.equals(String.valueOf(a.type))) && sees(u, a.saId) && in(a.at, range)
                    && (status.isEmpty() || status.equals(String.valueOf(a.status)))
                    && (saId.isEmpty() || saId.equals(a.saId)) && a.c.phone.contains(p(r, "phoneNo"))) {
                rows.add(a);
            }
        }
        rows.sort(Comparator.comparingLong((Appt a) -> a.at));
        int size = size(r);
        List<Object> list = new ArrayList<>();
        for (Appt a : page(rows, num(p(r, "page")), size)) {
            list.add(map("id", a.id, "modelName", a.c.model, "customerName", a.c.name, "mobileNo", a.c.phone,
                    "faultCode", a.faultCode, "combo", a.combo, "saId", a.saId, "saName", a.saName,
                    "dateTime", fmt(a.at), "remark", a.remark, "totalMileage", a.c.mileage, "status", a.status));
        }
        return ok("成功", map("list", list, "pageSize", size));
    }

    private Object arrange(User u, JsonObject r) {
        Appt a = appt(p(r, "id"));
        if (a == null || !sees(u, a.saId)) return fail("400", "预约不存在");
        int s = a.status;
        String refused = "当前预约状态不允许该操作";
        switch (p(r, "operationType")) {
            case "1":
                if (s > 1) return fail("400", refused);
                a.status = 4;
                break;
            case "2":
                if (s != 0) return fail("400", refused);
                a.status = 1;
                break;
            case "3":
                Long time = parse(p(r, "time"), false);
                if (time == null) return fail("400", "预约时间格式不正确");
                if (s > 1) return fail("400", refused);
                a.at = time;
                break;
            case "4":
                if (s != 1) return fail("400", refused);
                a.status = 3;
                break;
            case "5":
                User sa = user(p(r, "saId"));
                if (!"1".equals(u.roleId)) return fail("400", "只有经理可以指派SA");
                if (sa == null || !"2".equals(sa.roleId)) return fail("400", "SA不存在");
                if (s > 1) return fail("400", refused);
                a.saId = sa.userId;
                a.saName = sa.userName;
                break;
            default:
                return fail("400", "未知的操作类型");
        }
        return ok("操作成功", map());
    }

    private Object msgList(User u, JsonObject r) {
        List<Chat> rows = new ArrayList<>();
        for (Chat chat : chats.values()) if (!chat.msgs.isEmpty() && sees(u, chat.c.saId)) rows.add(chat);
        rows.sort(Comparator.comparingLong((Chat chat) -> -last(chat).at));
        List<Object> list = new ArrayList<>();
        for (Chat chat : page(rows, num(p(r, "page")), PAGE)) {
            list.add(map("content", last(chat).content, "mobileNo", chat.c.phone, "dateTime", fmt(last(chat).at),
                    "userId", chat.c.id, "unreadUser", chat.unread(), "sourceType", chat.sourceType));
        }
        return ok("成功", map("list", list));
    }

    /** Page 0 is the newest 10 messages, page 1 the 10 before them; each page oldest first. */
    private Object history(JsonObject r) {
        Chat chat = chats.get(p(r, "receiverId"));
        if (chat == null) return fail("400", "用户不存在");
        int to = chat.msgs.size() - num(p(r, "page")) * PAGE;
        List<Object> list = new ArrayList<>();
        for (int i = Math.max(0, to - PAGE); i < to; i++) {
            Msg m = chat.msgs.get(i);
            list.add(map("content", m.content, "dateTime", fmt(m.at), "senderType", m.senderType,
                    "senderId", m.senderId, "senderName", m.senderName, "userId", chat.c.id));
        }
        for (Msg m : chat.msgs) m.read = true;
        return ok("成功", map("list", list));
    }

    private Object transport(User u, JsonObject r) {
        Chat chat = chats.get(p(r, "receiverId"));
        if (chat == null) return fail("400", "接收用户不存在");
        if (p(r, "content").trim().isEmpty()) return fail("400", "发送内容不能为空");
        Msg m = msg(chat.c, 2, p(r, "content"), System.currentTimeMillis(), true);
        m.senderId = u.userId;
        m.senderName = p(r, "agencyName").isEmpty() ? agencyName : p(r, "agencyName");
        chat.msgs.add(m);
        return ok("发送成功", map());
    }


    private static String p(JsonObject r, String key) {
        JsonElement e = r.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int size(JsonObject r) {
        int size = num(p(r, "pageSize"));
        return size > 0 ? size : PAGE;
    }

    private static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, page) * size;
        return from >= rows.size() ? new ArrayList<T>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static Msg last(Chat chat) {
        return chat.msgs.get(chat.msgs.size() - 1);
    }

    private static boolean sees(User u, String saId) {
        return "1".equals(u.roleId) || u.userId.equals(saId);
    }

    private User user(String userId) {
        for (User u : users) if (u.userId.equals(userId)) return u;
        return null;
    }

    private Appt appt(String id) {
        for (Appt a : appts) if (a.id.equals(id)) return a;
        return null;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Object ok(String message, Object result) {
        return map("code", "200", "message", message, "result", result);
    }

    private static Object fail(String code, String message) {
        return map("code", code, "message", message);
    }
}
