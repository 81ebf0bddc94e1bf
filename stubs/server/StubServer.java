// Stand-in for the app's server (the real one cannot be had): a small working replacement, in
// memory, over the JDK's com.sun.net.httpserver on a free loopback port. It serves the paths the
// app's files call (the app swaps scheme and host of every URL for url(), see api.HttpApi), with
// the JSON fields the callers send and read, and answers only from what earlier calls stored.
// Replies: {"success":true, ...} or {"success":false, "code":100|400, "msg":...} (ApiTask: 100 shows
// msg, 400 = not logged in); single results come in "data", list pages in "data" with "p",
// "page_count" and "count" (the rows in all pages).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class StubServer {
    private static final String TOTAL = "cn.talbero.total";

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    private static final class User {
        int id;
        String name, pwd, nick, weiboUid, intro = "", email = "", qq = "", phone = "";
        long gender;
        long time = System.currentTimeMillis();
        byte[] avatar;
        final Set<Integer> follows = new LinkedHashSet<>();
    }

    private static final class Device {
        String cid, name = "", brand, model, mac, address = "";
        int uid;
        long time;
    }

    private static final class Invitation {
        int id, from, to;
        String remark;
        long time = System.currentTimeMillis();
        boolean accepted, read;
    }

    private static final class Group {
        int id, owner;
        String name;
        long time = System.currentTimeMillis(), target;
        final Map<Integer, Long> members = new LinkedHashMap<>();
    }

    private static final class Comment {
        int id, uid, replyId, days;
        String target, title, content, signature;
        double rating;
        long usedTime, time = System.currentTimeMillis();
        final Map<Integer, Boolean> votes = new HashMap<>();
    }

    private record Part(String filename, byte[] data) {
    }

    private final HttpServer http;
    private final List<User> users = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<Invitation> invitations = new ArrayList<>();
    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    private final Map<String, Integer> inviteCodes = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    // device id -> row key -> row, as uploaded (stat rows, phone events, app events)
    private final Map<String, Map<String, Map<String, Object>>> stats = new HashMap<>();
    private final Map<String, Map<String, Map<String, Object>>> phoneEvents = new HashMap<>();
    private final Map<String, Map<String, Map<String, Object>>> appEvents = new HashMap<>();
    // package -> app name, as the uploaded app events name them
    private final Map<String, String> appNames = new HashMap<>();
    private final Map<String, byte[]> icons = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Random random = new Random();
    private int nextGroupId = 1;
    // rows of every kind received by uploads so far
    public int rowsReceived;
    // the address of the request being served
    private String remote = "";

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    public static StubServer start() {
        try {
            StubServer s = new StubServer();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) query.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Object reply;
        int status = 200;
        boolean image = ex.getRequestMethod().equals("GET") && body.length == 0;
        try {
            synchronized (this) {
                remote = ex.getRemoteAddress().getAddress().getHostAddress();
                if (image) {
                    reply = image(path, query);
                } else if (type != null && type.startsWith("multipart/")) {
                    reply = routeMultipart(path, query, multipart(type, body));
                } else {
                    Object req = body.length == 0 ? new LinkedHashMap<String, Object>() : Json.parse(new String(body, StandardCharsets.UTF_8));
                    if (!(req instanceof Map)) throw new Fail(100, "请求不是 JSON 对象");
                    @SuppressWarnings("unchecked") Map<String, Object> r = (Map<String, Object>) req;
                    reply = route(path, r);
                }
            }
            if (reply == null) {
                status = 404;
                reply = image ? new byte[0] : obj("success", false, "code", 100, "msg", "未知接口 " + path);
            }
        } catch (Fail f) {
            reply = obj("success", false, "code", f.code, "msg", f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = obj("success", false, "code", 300, "msg", String.valueOf(e));
        }
        byte[] out = reply instanceof byte[] ? (byte[]) reply : Json.write(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private static Map<String, Part> multipart(String type, byte[] body) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        for (String chunk : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = chunk.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = chunk.substring(0, head);
            String content = chunk.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(headers, "name");
            if (name != null) parts.put(name, new Part(attr(headers, "filename"), content.getBytes(StandardCharsets.ISO_8859_1)));
        }
        return parts;
    }

    private static String attr(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) return null;
        int start = at + key.length() + 4;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("success", true);
        m.putAll(obj(kv));
        return m;
    }

    private static String str(Map<String, Object> r, String k) {
        Object v = r.get(k);
        return v == null ? null : v.toString();
    }

    private static String need(Map<String, Object> r, String k, String msg) {
        String v = str(r, k);
        if (v == null || v.trim().isEmpty()) throw new Fail(100, msg);
        return v;
    }

    private static long num(Map<String, Object> r, String k, long def) {
        Object v = r.get(k);
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof String && !((String) v).isEmpty()) return Long.parseLong((String) v);
        return def;
    }

    private static boolean bool(Map<String, Object> r, String k, boolean def) {
        Object v = r.get(k);
        return v == null ? def : v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(v.toString());
    }

    private static Map<String, Object> page(List<?> all, Map<String, Object> r, long defSize) {
        long p = num(r, "p", num(r, "page", 0));
        long size = Math.max(1, num(r, "page_size", num(r, "size", defSize)));
        int count = all.size();
        int from = (int) Math.min(count, p * size), to = (int) Math.min(count, p * size + size);
        return ok("data", new ArrayList<>(all.subList(from, to)), "p", p, "page_count", (count + size - 1) / size, "count", count);
    }

    private User me(Map<String, Object> r) {
        String t = str(r, "token");
        Integer id = t == null ? null : tokens.get(t);
        if (id == null) throw new Fail(400, "请先登录");
        return users.get(id - 1);
    }

    private User meOrNull(Map<String, Object> r) {
        String t = str(r, "token");
        return t == null || !tokens.containsKey(t) ? null : me(r);
    }

    private User user(long id) {
        if (id < 1 || id > users.size()) throw new Fail(100, "用户不存在");
        return users.get((int) id - 1);
    }

    private Group group(Map<String, Object> r, User me) {
        Group g = groups.get((int) num(r, "group_id", 0));
        if (g == null || !g.members.containsKey(me.id)) throw new Fail(100, "小组不存在或你不是成员");
        return g;
    }

    private Device myDevice(Map<String, Object> r, User me) {
        Device d = devices.get(str(r, "cid"));
        if (d == null || d.uid != me.id) throw new Fail(100, "设备不存在");
        return d;
    }

    // ---- routes ----

    private Object route(String path, Map<String, Object> r) {
        switch (path) {
            case "/api/register": return register(r);
            case "/api/login": return login(r);
            case "/api/weibo_login": return weiboLogin(r);
            case "/api/pwd": return password(r);
            case "/api/modify": return modify(r);
            case "/api/users/profile": return profile(r);
            case "/api/users/friend": return friend(r);
            case "/api/users/invitations/accept": return accept(r);
            case "/api/users/invitations": return invitations(r);
            case "/api/users/follow/unread": return unread(r);
            case "/api/users/friends": return friends(r);
            case "/api/users/follows": return follows(r);
            case "/api/users/search": return search(r);
            case "/api/users/activities": return activities(r);
            case "/api/groups/create": return createGroup(r);
            case "/api/groups/my": return myGroups(r);
            case "/api/groups/members": return members(r);
            case "/api/groups/join": return join(r);
            case "/api/groups/invitation/create": return inviteCode(r);
            case "/api/groups/rename": return renameGroup(r);
            case "/api/groups/quit": return quitGroup(r);
            case "/api/clients": { List<Object> l = new ArrayList<>(); for (Device d : mine(me(r))) l.add(device(d)); return page(l, r, 20); }
            case "/api/clients/modify": { Device d = myDevice(r, me(r)); d.name = need(r, "nick", "名称不能为空"); return ok("data", device(d)); }
            case "/api/clients/unbound": myDevice(r, me(r)).uid = 0; return ok();
            case "/api/devices/stat": return deviceStat(r);
            case "/api/comments": return listComments(r);
            case "/api/comments/create": return writeComment(r);
            case "/api/comments/vote": return vote(r);
            case "/api/usages/upload": return upload(r);
            case "/api/usages/device": return restoreUsages(r);
            case "/api/phone_events/device": return restoreEvents(r, phoneEvents, "phone_events");
            case "/api/app_events/device": return restoreEvents(r, appEvents, "app_events");
            case "/api/usages/app": return appStats(r);
            case "/api/stat/multi_device_uptime": return multiDeviceUptime(r);
            default: return null;
        }
    }

    private Object routeMultipart(String path, Map<String, String> query, Map<String, Part> parts) {
        if (path.equals("/api/apps/upload_icon")) {
            Part pkg = parts.get("package_name"), image = parts.get("image");
            if (pkg == null || image == null || image.data().length == 0) throw new Fail(100, "缺少图标");
            icons.put(new String(pkg.data(), StandardCharsets.UTF_8), image.data());
            return ok();
        }
        if (path.equals("/api/avatar/upload")) {
            Part file = parts.get("file");
            if (file == null || file.data().length == 0) throw new Fail(100, "缺少头像");
            // the app sends no token with the picture: its part's file name is "avatar<uid>.jpg"
            String digits = file.filename() == null ? "" : file.filename().replaceAll("\\D", "");
            if (digits.isEmpty()) throw new Fail(100, "缺少用户");
            User u = user(Long.parseLong(digits));
            u.avatar = file.data();
            event(50, u, null);
            return ok();
        }
        return null;
    }

    // GET: pictures (avatars, app logos, captcha); null when there is none
    private Object image(String path, Map<String, String> query) {
        switch (path) {
            case "/api/apps/logo": return query.get("package") == null ? null : icons.get(query.get("package"));
            case "/api/captcha": return captcha(query.get("cid"));
            case "/api/avatar": {
                String uid = query.get("uid");
                if (uid == null || !uid.matches("\\d+") || Long.parseLong(uid) < 1 || Long.parseLong(uid) > users.size()) return null;
                return users.get(Integer.parseInt(uid) - 1).avatar;
            }
            default: return null; // groups have no picture of their own (the app uploads none)
        }
    }

    // a new four-digit code for the device, drawn as seven-segment digits on a PNG
    private byte[] captcha(String cid) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(random.nextInt(10));
        captchas.put(String.valueOf(cid), code.toString());
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        // segment bits a..g: x, y, width, height within a 12 x 20 cell
        int[][] boxes = {{2, 0, 8, 2}, {10, 2, 2, 7}, {10, 11, 2, 7}, {2, 18, 8, 2}, {0, 11, 2, 7}, {0, 2, 2, 7}, {2, 9, 8, 2}};
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) for (int y = 0; y < 30; y++) img.setRGB(x, y, 0xFFFFFF);
        for (int i = 0; i < 4; i++) {
            int bits = segments[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((bits & (1 << s)) == 0) continue;
                int[] b = boxes[s];
                for (int x = 0; x < b[2]; x++) for (int y = 0; y < b[3]; y++) img.setRGB(6 + i * 18 + b[0] + x, 5 + b[1] + y, 0x333333);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- accounts and profiles ----

    private Map<String, Object> profileOf(User u) {
        List<Object> cids = new ArrayList<>();
        for (Device d : mine(u)) cids.add(d.cid);
        return obj("id", u.id, "name", u.name, "nick", u.nick, "intro", u.intro, "gender", u.gender,
                "email", u.email, "qq", u.qq, "phone", u.phone, "register_time", u.time, "device_ids", cids);
    }

    private Map<String, Object> userItem(User u) {
        return obj("id", u.id, "name", u.name, "nick", u.nick, "intro", u.intro, "gender", u.gender);
    }

    private Object register(Map<String, Object> r) {
        String name = need(r, "username", "用户名不能为空").trim(), pwd = need(r, "pwd", "密码不能为空");
        for (User u : users) if (name.equals(u.name)) throw new Fail(100, "用户名已被注册");
        User u = newUser(name);
        u.pwd = pwd;
        return ok("data", profileOf(u));
    }

    private User newUser(String name) {
        User u = new User();
        u.id = users.size() + 1;
        u.name = name;
        u.nick = name;
        users.add(u);
        return u;
    }

    // signs u in on the device the request names: a new token, the device bound to u
    private Object signIn(User u, Map<String, Object> r) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        String cid = str(r, "cid");
        if (cid != null) {
            Device d = devices.computeIfAbsent(cid, k -> new Device());
            d.cid = cid;
            d.uid = u.id;
            d.time = System.currentTimeMillis();
            d.address = remote;
            d.brand = str(r, "brand");
            d.model = str(r, "model");
            d.mac = str(r, "mac");
        }
        Map<String, Object> data = profileOf(u);
        data.put("token", token);
        return ok("data", data);
    }

    private Object login(Map<String, Object> r) {
        String name = str(r, "username"), pwd = str(r, "pwd");
        for (User u : users) if (u.pwd != null && u.name.equals(name) && u.pwd.equals(pwd)) return signIn(u, r);
        throw new Fail(100, "用户名或密码错误");
    }

    // the Weibo account's user, made on its first sign-in
    private Object weiboLogin(Map<String, Object> r) {
        String weibo = need(r, "weibo_uid", "微博授权失败");
        for (User u : users) if (weibo.equals(u.weiboUid)) return signIn(u, r);
        User u = newUser("weibo_" + weibo);
        u.weiboUid = weibo;
        return signIn(u, r);
    }

    private Object password(Map<String, Object> r) {
        User me = me(r);
        if (me.pwd == null || !me.pwd.equals(str(r, "oldPwd"))) throw new Fail(100, "原密码错误");
        me.pwd = need(r, "newPwd", "新密码不能为空");
        return ok();
    }

    private Object modify(Map<String, Object> r) {
        User me = me(r);
        if (r.containsKey("nick")) me.nick = need(r, "nick", "昵称不能为空");
        if (r.containsKey("intro")) me.intro = str(r, "intro");
        if (r.containsKey("gender")) me.gender = num(r, "gender", 0);
        if (r.containsKey("email")) me.email = str(r, "email");
        if (r.containsKey("qq")) me.qq = str(r, "qq");
        if (r.containsKey("phone")) me.phone = str(r, "phone");
        event(40, me, null);
        return ok("data", profileOf(me));
    }

    private boolean friends(User a, User b) {
        return a.follows.contains(b.id) && b.follows.contains(a.id);
    }

    private Object profile(Map<String, Object> r) {
        User viewer = meOrNull(r);
        if (!r.containsKey("uid") && viewer == null) throw new Fail(400, "请先登录");
        User u = r.containsKey("uid") ? user(num(r, "uid", 0)) : viewer;
        Map<String, Object> data = profileOf(u);
        int friendCount = 0;
        for (User o : users) if (friends(o, u)) friendCount++;
        List<Object> groupNames = new ArrayList<>();
        for (Group g : groups.values()) if (g.members.containsKey(u.id)) groupNames.add(g.name);
        Set<String> apps = new LinkedHashSet<>();
        for (Device d : mine(u)) {
            for (Map<String, Object> row : rows(stats, d.cid)) if (!TOTAL.equals(row.get("app"))) apps.add((String) row.get("app"));
        }
        data.put("friend_count", friendCount);
        data.put("group_count", groupNames.size());
        data.put("app_count", apps.size());
        data.put("is_friend", viewer != null && friends(viewer, u));
        data.put("groups", groupNames);
        data.put("apps", new ArrayList<>(apps));
        return ok("data", data);
    }

    // ---- friends, follows, invitations, search, feed ----

    // add: a friend request with a message (the other side accepts it); !add: the friendship ends
    private Object friend(Map<String, Object> r) {
        User me = me(r), other = user(num(r, "uid", 0));
        if (other == me) throw new Fail(100, "不能添加自己为好友");
        boolean add = bool(r, "add", true);
        if (add) {
            if (friends(me, other)) throw new Fail(100, "你们已经是好友了");
            if (me.follows.contains(other.id)) throw new Fail(100, "已经发送过好友请求");
            me.follows.add(other.id);
            Invitation inv = new Invitation();
            inv.id = invitations.size() + 1;
            inv.from = me.id;
            inv.to = other.id;
            inv.remark = str(r, "msg");
            invitations.add(inv);
        } else {
            me.follows.remove(other.id);
            other.follows.remove(me.id);
        }
        event(30, me, other, "followed", add);
        return ok();
    }

    private Object accept(Map<String, Object> r) {
        User me = me(r);
        long id = num(r, "id", 0);
        if (id < 1 || id > invitations.size() || invitations.get((int) id - 1).to != me.id) throw new Fail(100, "邀请不存在");
        Invitation inv = invitations.get((int) id - 1);
        inv.accepted = true;
        inv.read = true;
        me.follows.add(inv.from);
        event(30, me, users.get(inv.from - 1), "followed", true);
        return ok();
    }

    private Object invitations(Map<String, Object> r) {
        User me = me(r);
        List<Object> list = new ArrayList<>();
        for (int i = invitations.size() - 1; i >= 0; i--) {
            Invitation inv = invitations.get(i);
            if (inv.to != me.id) continue;
            User from = users.get(inv.from - 1);
            list.add(obj("id", inv.id, "user_id", from.id, "user_name", from.nick, "remark", inv.remark,
                    "date", inv.time, "accepted", inv.accepted));
            inv.read = true;
        }
        return page(list, r, 20);
    }

    private Object unread(Map<String, Object> r) {
        User me = me(r);
        int n = 0;
        for (Invitation inv : invitations) if (inv.to == me.id && !inv.read) n++;
        return ok("data", n);
    }

    private Object friends(Map<String, Object> r) {
        User me = me(r);
        List<Object> list = new ArrayList<>();
        for (int id : me.follows) if (friends(me, users.get(id - 1))) list.add(userItem(users.get(id - 1)));
        return page(list, r, 20);
    }

    private Object follows(Map<String, Object> r) {
        User u = num(r, "uid", -1) > 0 ? user(num(r, "uid", 0)) : me(r);
        List<Object> list = new ArrayList<>();
        for (int id : u.follows) list.add(userItem(users.get(id - 1)));
        return page(list, r, 20);
    }

    private Object search(Map<String, Object> r) {
        String key = need(r, "keyword", "关键字不能为空").trim().toLowerCase();
        List<Object> list = new ArrayList<>();
        for (User u : users) if (u.name.toLowerCase().contains(key) || u.nick.toLowerCase().contains(key)) list.add(userItem(u));
        return page(list, r, 20);
    }

    private void event(int type, User from, User to, Object... extra) {
        Map<String, Object> e = obj("type", type, "from_uid", from.id, "from_name", from.nick, "date", System.currentTimeMillis());
        if (to != null) e.putAll(obj("to_uid", to.id, "to_name", to.nick));
        e.putAll(obj(extra));
        events.add(e);
    }

    // a user's feed: what the user did, newest first
    private Object activities(Map<String, Object> r) {
        long uid = num(r, "uid", 0);
        List<Object> list = new ArrayList<>();
        for (int i = events.size() - 1; i >= 0; i--) if (((Number) events.get(i).get("from_uid")).longValue() == uid) list.add(events.get(i));
        return page(list, r, 20);
    }

    // ---- groups ----

    private Map<String, Object> groupOf(Group g) {
        return obj("id", g.id, "name", g.name, "owner", g.owner, "member_count", g.members.size(), "created_at", g.time,
                "data_long_1", g.target);
    }

    private Object createGroup(Map<String, Object> r) {
        User me = me(r);
        Group g = new Group();
        g.id = nextGroupId++;
        g.name = need(r, "name", "名称不能为空");
        g.owner = me.id;
        g.target = num(r, "data_long_1", 0);
        g.members.put(me.id, g.time);
        groups.put(g.id, g);
        return ok("data", groupOf(g));
    }

    private Object myGroups(Map<String, Object> r) {
        User me = me(r);
        List<Object> list = new ArrayList<>();
        for (Group g : groups.values()) if (g.members.containsKey(me.id)) list.add(groupOf(g));
        return page(list, r, 20);
    }

    private Object members(Map<String, Object> r) {
        Group g = group(r, me(r));
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> m : g.members.entrySet()) {
            User u = users.get(m.getKey() - 1);
            List<Object> cids = new ArrayList<>();
            for (Device d : mine(u)) cids.add(d.cid);
            list.add(obj("user_id", u.id, "user_name", u.nick, "registered_at", m.getValue(), "device_ids", cids));
        }
        return page(list, r, 20);
    }

    @SuppressWarnings("unchecked")
    private Object join(Map<String, Object> r) {
        User me = me(r);
        if (r.containsKey("invite_code")) {
            Group g = groups.get(inviteCodes.get(str(r, "invite_code").trim().toUpperCase()));
            if (g == null) throw new Fail(100, "邀请码无效");
            if (g.members.containsKey(me.id)) throw new Fail(100, "你已经是该小组成员");
            g.members.put(me.id, System.currentTimeMillis());
            return ok("data", groupOf(g));
        }
        Group g = group(r, me);
        for (Object id : (List<Object>) r.getOrDefault("users", new ArrayList<>())) {
            User u = user(((Number) id).longValue());
            g.members.putIfAbsent(u.id, System.currentTimeMillis());
        }
        return ok("data", groupOf(g));
    }

    // a new invitation code of the group (the app shares it as text)
    private Object inviteCode(Map<String, Object> r) {
        Group g = group(r, me(r));
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(chars.charAt(random.nextInt(chars.length())));
            code = b.toString();
        } while (inviteCodes.containsKey(code));
        inviteCodes.put(code, g.id);
        return ok("data", code);
    }

    private Object renameGroup(Map<String, Object> r) {
        User me = me(r);
        Group g = group(r, me);
        if (g.owner != me.id) throw new Fail(100, "只有创建者可以修改名称");
        g.name = need(r, "name", "名称不能为空");
        return ok("data", groupOf(g));
    }

    private Object quitGroup(Map<String, Object> r) {
        User me = me(r);
        Group g = group(r, me);
        g.members.remove(me.id);
        if (g.members.isEmpty()) {
            groups.remove(g.id);
            inviteCodes.values().removeIf(id -> id == g.id);
        } else if (g.owner == me.id) {
            g.owner = g.members.keySet().iterator().next();
        }
        return ok();
    }

    // ---- devices ----

    private List<Device> mine(User u) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices.values()) if (d.uid == u.id) list.add(d);
        return list;
    }

    // time and address of the device's last sign-in
    private static Map<String, Object> device(Device d) {
        return obj("cid", d.cid, "name", d.name, "brand", d.brand, "model", d.model,
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(d.time)), "address", d.address);
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    private Object deviceStat(Map<String, Object> r) {
        String today = day(0), weekStart = day(-6);
        long t = 0, w = 0, all = 0;
        for (Map.Entry<String, Long> e : dayTotals(str(r, "device_id"), null).entrySet()) {
            String date = e.getKey();
            all += e.getValue();
            if (date.compareTo(weekStart) >= 0 && date.compareTo(today) <= 0) w += e.getValue();
            if (date.equals(today)) t += e.getValue();
        }
        return ok("today", t, "week", w, "total", all);
    }

    // ---- comments ----

    private Map<String, Object> commentOf(Comment c, User viewer) {
        Comment reply = c.replyId > 0 ? comments.get(c.replyId - 1) : null;
        int up = 0, down = 0;
        for (boolean v : c.votes.values()) if (v) up++; else down++;
        Map<String, Object> m = obj("id", c.id, "target_id", c.target, "user_id", c.uid, "user_name", users.get(c.uid - 1).nick,
                "content", c.content, "rating", c.rating, "used_time", c.usedTime, "date", c.time, "reply_id", c.replyId,
                "reply_name", reply == null ? "" : users.get(reply.uid - 1).nick, "up_votes", up, "down_votes", down);
        if (viewer != null && c.votes.containsKey(viewer.id)) m.put("my_vote", c.votes.get(viewer.id));
        return m;
    }

    private Object listComments(Map<String, Object> r) {
        String target = str(r, "target_id");
        User viewer = meOrNull(r);
        List<Object> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) if (comments.get(i).target.equals(target)) list.add(commentOf(comments.get(i), viewer));
        return page(list, r, 20);
    }

    // data_int_1: days the writer used the app, data_long_1: time used, data_str_1: its signature
    private Object writeComment(Map<String, Object> r) {
        User me = me(r);
        Comment c = new Comment();
        c.target = need(r, "target_id", "缺少评论对象");
        c.title = str(r, "title");
        c.content = need(r, "content", "评论内容不能为空");
        Object rating = r.get("rating");
        c.rating = rating instanceof Number ? ((Number) rating).doubleValue() : 0;
        c.days = (int) num(r, "data_int_1", 0);
        c.usedTime = num(r, "data_long_1", 0);
        c.signature = str(r, "data_str_1");
        c.replyId = (int) num(r, "reply_id", 0);
        if (c.replyId < 0 || c.replyId > comments.size()) throw new Fail(100, "回复的评论不存在");
        c.uid = me.id;
        c.id = comments.size() + 1;
        comments.add(c);
        event(10, me, null, "app", c.target, "app_name", appName(c.target), "content", c.content);
        return ok("data", commentOf(c, me));
    }

    private String appName(String pkg) {
        return appNames.getOrDefault(pkg, pkg);
    }

    private Object vote(Map<String, Object> r) {
        User me = me(r);
        long id = num(r, "comment_id", 0);
        if (id < 1 || id > comments.size()) throw new Fail(100, "评论不存在");
        Comment c = comments.get((int) id - 1);
        if (c.uid == me.id) throw new Fail(100, "不能对自己的评论投票");
        boolean positive = bool(r, "positive", true);
        c.votes.put(me.id, positive);
        event(20, me, users.get(c.uid - 1), "agreed", positive, "app", c.target, "app_name", appName(c.target), "content", c.content);
        return ok("data", commentOf(c, me));
    }

    // ---- usage upload, restore and stats ----

    private static List<Map<String, Object>> rows(Map<String, Map<String, Map<String, Object>>> store, String cid) {
        Map<String, Map<String, Object>> m = store.get(cid);
        return m == null ? new ArrayList<>() : new ArrayList<>(m.values());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> r, String k) {
        Object v = r.get(k);
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }

    // a device's rows, kept per device and bound to the uploading user; answers the apps whose icon is missing
    private Object upload(Map<String, Object> r) {
        User me = me(r);
        String cid = need(r, "device_id", "缺少设备号");
        Device d = devices.computeIfAbsent(cid, k -> new Device());
        if (d.cid == null) {
            d.cid = cid;
            d.brand = str(r, "brand");
            d.model = str(r, "model");
            d.time = System.currentTimeMillis();
            d.address = remote;
        }
        d.uid = me.id;
        rowsReceived += list(r, "usages").size() + list(r, "phone_events").size() + list(r, "app_events").size();
        Set<String> apps = new LinkedHashSet<>();
        for (Map<String, Object> u : list(r, "usages")) {
            Map<String, Object> row = obj("date", str(u, "date"), "app", str(u, "app"), "hour", num(u, "hour", -1),
                    "uptime", num(u, "uptime", 0), "upcount", num(u, "upcount", 0));
            stats.computeIfAbsent(cid, k -> new LinkedHashMap<>()).put(row.get("date") + "|" + row.get("hour") + "|" + row.get("app"), row);
            apps.add(str(u, "app"));
        }
        for (Map<String, Object> e : list(r, "phone_events")) {
            Map<String, Object> row = obj("day", num(e, "day", 0), "start_time", num(e, "start_time", 0), "end_time", num(e, "end_time", 0));
            phoneEvents.computeIfAbsent(cid, k -> new LinkedHashMap<>()).put(row.get("day") + "|" + row.get("start_time"), row);
        }
        for (Map<String, Object> e : list(r, "app_events")) {
            Map<String, Object> row = obj("day", num(e, "day", 0), "package_name", str(e, "package_name"), "name", str(e, "name"),
                    "start_time", num(e, "start_time", 0), "end_time", num(e, "end_time", 0));
            appEvents.computeIfAbsent(cid, k -> new LinkedHashMap<>()).put(row.get("day") + "|" + row.get("package_name") + "|" + row.get("start_time"), row);
            apps.add(str(e, "package_name"));
            if (str(e, "name") != null) appNames.put(str(e, "package_name"), str(e, "name"));
        }
        List<Object> needIcons = new ArrayList<>();
        for (String app : apps) if (app != null && !TOTAL.equals(app) && !icons.containsKey(app)) needIcons.add(app);
        return ok("apps_for_icon", needIcons);
    }

    private Object restoreUsages(Map<String, Object> r) {
        String from = str(r, "from"), to = str(r, "to");
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> row : rows(stats, str(r, "device_id"))) {
            String date = (String) row.get("date");
            if ((from == null || date.compareTo(from) >= 0) && (to == null || date.compareTo(to) <= 0)) all.add(row);
        }
        all.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("date"))
                .thenComparingLong(m -> num(m, "hour", 0)).thenComparing(m -> (String) m.get("app")));
        Map<String, Object> p = page(all, r, 500);
        return ok("pages_count", p.get("page_count"), "usages_count", p.get("count"), "usages", p.get("data"));
    }

    private Object restoreEvents(Map<String, Object> r, Map<String, Map<String, Map<String, Object>>> store, String field) {
        long from = num(r, "from", Long.MIN_VALUE), to = num(r, "to", Long.MAX_VALUE);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> row : rows(store, str(r, "device_id"))) {
            long day = num(row, "day", 0);
            if (day >= from && day <= to) all.add(row);
        }
        all.sort(Comparator.comparingLong((Map<String, Object> m) -> num(m, "day", 0)).thenComparingLong(m -> num(m, "start_time", 0)));
        Map<String, Object> p = page(all, r, 500);
        return ok("page_count", p.get("page_count"), "event_count", p.get("count"), field, p.get("data"));
    }

    // day totals (hour -1) of one device, per date; app null or TOTAL means all apps
    private Map<String, Long> dayTotals(String cid, String app) {
        Map<String, Long> totals = new TreeMap<>();
        for (Map<String, Object> row : rows(stats, cid)) {
            if (num(row, "hour", 0) != -1 || TOTAL.equals(row.get("app"))) continue;
            if (app != null && !TOTAL.equals(app) && !app.equals(row.get("app"))) continue;
            totals.merge((String) row.get("date"), num(row, "uptime", 0), Long::sum);
        }
        return totals;
    }

    // one app's use over all devices that uploaded it, per date
    private Object appStats(Map<String, Object> r) {
        String app = need(r, "app", "缺少应用"), from = str(r, "from"), to = str(r, "to");
        Map<String, long[]> perDate = new TreeMap<>();
        for (String cid : stats.keySet()) {
            for (Map.Entry<String, Long> e : dayTotals(cid, app).entrySet()) {
                String date = e.getKey();
                if ((from != null && date.compareTo(from) < 0) || (to != null && date.compareTo(to) > 0) || e.getValue() <= 0) continue;
                long[] acc = perDate.computeIfAbsent(date, k -> new long[2]);
                acc[0]++;
                acc[1] += e.getValue();
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, long[]> e : perDate.entrySet())
            list.add(obj("date", e.getKey(), "num_devices", e.getValue()[0], "sum_uptime", e.getValue()[1]));
        return ok("stats", list);
    }

    private Object multiDeviceUptime(Map<String, Object> r) {
        String date = need(r, "date", "缺少日期");
        List<Object> results = new ArrayList<>();
        Object ids = r.get("devices");
        for (Object id : ids instanceof List ? (List<?>) ids : Collections.emptyList()) {
            Long up = dayTotals(String.valueOf(id), null).get(date);
            if (up != null) results.add(obj("device_id", String.valueOf(id), "uptime", up));
        }
        return ok("results", results);
    }
}
