// Stands in for the app's own server (the jaldano/* endpoints of network/BaseService, the
// heartbeat, the agreement PDF, the app download and uploaded pictures), which cannot be had.
// Accounts, sessions, codes, follows, posts, themes and partners live in memory; SMS and e-mail
// codes are written to this server's log (java.util.logging, logger "backend") in place of a
// gateway. HTTPS on localhost:18443 with the key in stubs/server.jks (its certificate is the app's
// assets/server.cer), plain HTTP on localhost:18080: base_https and base_url of strings.xml.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    public static final int HTTPS_PORT = 18443;
    public static final int HTTP_PORT = 18080;
    static final String HTTPS_BASE = "https://localhost:" + HTTPS_PORT + "/";
    static final String HTTP_BASE = "http://localhost:" + HTTP_PORT + "/";
    static final Logger LOG = Logger.getLogger("backend");
    private static final char[] KEY_PASSWORD = "localhost".toCharArray();
    /** The messaging (MIMC) credentials handed to every logged-in app. */
    private static final String MIMC_APP_ID = "2882303761517000001", MIMC_APP_KEY = "5601700000001",
            MIMC_APP_SECRET = "jaldano-mimc-secret";

    private static Backend running;

    /**
     * Starts the server once per process; later calls, and calls while another copy of it (another
     * class loader or process) already listens on the ports, do nothing.
     */
    public static synchronized void start() {
        if (running != null) return;
        Backend backend = new Backend();
        try {
            backend.listen();
            running = backend;
        } catch (BindException e) {
            LOG.info("Ports " + HTTPS_PORT + "/" + HTTP_PORT + " already in use: using the server there");
            running = backend;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot start the backend", e);
        }
    }

    public static void main(String[] args) {
        start();
        LOG.info("Backend listening on " + HTTPS_BASE + " and " + HTTP_BASE);
    }

    private static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class User {
        long id;
        String phone, email, password, nickName, headPic = "", inviteCode, session, externalId;
        int sex;
        long lastLoginTime;
        final Set<Long> follows = new LinkedHashSet<>(), blacklist = new LinkedHashSet<>();
        final Set<String> signIns = new LinkedHashSet<>();
    }

    private static final class Post {
        long id, userId;
        String context, date, theme;
        int type;
        final List<String> pictures = new ArrayList<>();
        final Set<Long> supporters = new LinkedHashSet<>();
    }

    private static final class Comment {
        long id, dynamicId, userId;
        String comment;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    /** SMS codes by type + ":" + phone. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verifiedPhones = new LinkedHashSet<>();
    /** E-mail codes by user id: {email, code}. */
    private final Map<Long, String[]> emailCodes = new HashMap<>();
    /** Friend applications: target id -> applicant id -> 1 pending, 2 accepted. */
    private final Map<Long, Map<Long, Integer>> applies = new HashMap<>();
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<Long, Comment> comments = new LinkedHashMap<>();
    /** Partner requests and bonds: requester id -> code owner id -> true once accepted. */
    private final Map<Long, Map<Long, Boolean>> binds = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> reports = new ArrayList<>();
    private long nextId = 10001;
    private int appDownloads;

    private void listen() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "stubs/server.jks"))) {
            keyStore.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEY_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
        } catch (IOException e) {
            https.stop(0);
            throw e;
        }
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
        }
        http.start();
        https.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.startsWith("/jaldano/") ? path.substring("/jaldano/".length()) : "";
        try {
            byte[] body = readAll(ex.getRequestBody());
            if (name.startsWith("pictures/")) {
                byte[] picture;
                synchronized (this) {
                    picture = files.get(name.substring("pictures/".length()));
                }
                if (picture == null) send(ex, 404, "text/plain", "No such picture".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg", picture);
            } else if (name.equals("previewFile")) {
                String query = ex.getRequestURI().getQuery();
                send(ex, 200, "application/pdf", agreementPdf("type=1".equals(query) ? "(Chinese edition)" : "(English edition)"));
            } else if (name.equals("downloadApp") && "GET".equals(ex.getRequestMethod())) {
                send(ex, 200, "application/vnd.android.package-archive", "Placeholder of the app package".getBytes(StandardCharsets.UTF_8));
            } else if (name.equals("shop") || name.startsWith("shop/")) {
                // Every shop page asks the app for the signed-in user through the DSBridge page API.
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>Shop</h1><p id=\"user\">No goods on sale here.</p><script>"
                        + "var r=window._dsbridge&&JSON.parse(window._dsbridge.call('getAccessToken',JSON.stringify({data:'0'})));"
                        + "if(r&&r.data)document.getElementById('user').textContent='User '+JSON.parse(r.data).user_id;"
                        + "</script></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (name.equals("heartBeat.json")) {
                boolean valid;
                synchronized (this) {
                    valid = sessions.containsKey(text(parse(body), "session", ""));
                }
                send(ex, 200, "text/plain", (valid ? "ok" : "expire").getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject reply;
                try {
                    synchronized (this) {
                        reply = api(name, parse(body));
                    }
                } catch (Fail f) {
                    reply = envelope(f.code, f.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            LOG.warning("Request " + path + " failed: " + e);
            send(ex, 500, "application/json", envelope("99999", "System error").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject api(String name, JsonObject in) {
        switch (name) {
            case "getVerifyCode": {
                String token = newToken();
                String text = String.format("%04d", random.nextInt(10000));
                captchas.put(token, text);
                LOG.fine("Picture code " + token + " reads " + text);
                return ok(obj("token", token, "verifyCode", Base64.getEncoder().encodeToString(captchaPng(text))));
            }
            case "getSmsCode": {
                String phone = need(in, "phoneNo"), type = need(in, "type");
                checkCaptcha(in);
                User owner = find(u -> phone.equals(u.phone));
                if ("1".equals(type) && owner != null) throw new Fail("00011", "Phone number already registered");
                if ("2".equals(type) && owner == null) throw new Fail("00003", "Account does not exist");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(type + ":" + phone, code);
                LOG.info("SMS to " + phone + ": your code is " + code);
                return ok();
            }
            case "validatorSmsCode": {
                String phone = need(in, "phoneNo"), type = need(in, "type");
                checkSms(type, phone, need(in, "smsCode"));
                if ("1".equals(type)) verifiedPhones.add(phone);
                return ok();
            }
            case "custRegistVtwo": {
                String phone = need(in, "phone"), nickName = need(in, "nickName"), password = need(in, "password");
                if (find(u -> phone.equals(u.phone)) != null) throw new Fail("00011", "Phone number already registered");
                if (!verifiedPhones.remove(phone)) throw new Fail("00045", "Phone number not verified");
                User user = newUser(nickName, (int) number(in, "sex", 1));
                user.phone = phone;
                user.password = password;
                if (!text(in, "headPic", "").isEmpty()) user.headPic = savePicture(text(in, "headPic", ""), text(in, "suffix", "jpg"));
                smsCodes.remove("1:" + phone);
                return ok();
            }
            case "login": {
                String account = need(in, "accountNo");
                User user = find(u -> account.equals(u.phone) || account.equalsIgnoreCase(u.email));
                if (user == null) throw new Fail("00003", "Account does not exist");
                if (!user.password.equals(text(in, "password", ""))) throw new Fail("00004", "Wrong account or password");
                return ok(login(user));
            }
            case "weixinLogin": {
                // Without WeChat's servers the code cannot be exchanged: it stands for the WeChat user.
                String code = need(in, "code");
                User user = find(u -> ("wx:" + code).equals(u.externalId));
                if (user == null) {
                    user = newUser("WeChat user", 1);
                    user.externalId = "wx:" + code;
                }
                return ok(login(user));
            }
            case "faceBookLogin": {
                String openId = need(in, "openId");
                User user = find(u -> ("fb:" + openId).equals(u.externalId));
                if (user == null) {
                    user = newUser(text(in, "nickName", "Facebook user"), (int) number(in, "sex", 1));
                    user.externalId = "fb:" + openId;
                    user.headPic = text(in, "headPic", "");
                }
                return ok(login(user));
            }
            case "logout":
                sessions.remove(text(in, "session", ""));
                return ok();
            case "downloadApp":
                appDownloads++;
                LOG.info("App downloads: " + appDownloads);
                return ok();
            case "modifyPassWordByPhone": {
                String phone = need(in, "phoneNo");
                User user = find(u -> phone.equals(u.phone));
                if (user == null) throw new Fail("00003", "Account does not exist");
                checkSms("2", phone, need(in, "smsCode"));
                user.password = need(in, "newPassWord");
                smsCodes.remove("2:" + phone);
                return ok();
            }
            default:
                return sessionApi(name, in, caller(in));
        }
    }

    /** The endpoints that act for the logged-in caller. */
    private JsonObject sessionApi(String name, JsonObject in, User me) {
        switch (name) {
            case "modifyPasswd":
                if (!me.password.equals(text(in, "password", ""))) throw new Fail("00042", "The old password is wrong");
                me.password = need(in, "newPassword");
                return ok();
            case "updateUserInfo":
                if (in.has("sex")) me.sex = (int) number(in, "sex", me.sex);
                if (in.has("nickName")) me.nickName = need(in, "nickName");
                return ok();
            case "uploadHeadPic": {
                me.headPic = savePicture(need(in, "headPic"), text(in, "suffix", "jpg"));
                JsonObject reply = ok();
                reply.addProperty("downloadPath", me.headPic);
                return reply;
            }
            case "applyModifyEmail": {
                String email = need(in, "email");
                checkCaptcha(in);
                if (find(u -> u != me && email.equalsIgnoreCase(u.email)) != null) {
                    throw new Fail("00010", "Account already registered");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                emailCodes.put(me.id, new String[]{email, code});
                LOG.info("E-mail to " + email + ": your code is " + code);
                return ok();
            }
            case "conFirmModifyEmail": {
                String[] pending = emailCodes.get(me.id);
                if (pending == null || !pending[0].equalsIgnoreCase(need(in, "email")) || !pending[1].equals(need(in, "emailCode"))) {
                    throw new Fail("00045", "Wrong verification code");
                }
                me.email = pending[0];
                emailCodes.remove(me.id);
                return ok();
            }
            case "reportOpinion":
                report("Opinion from " + me.id + ": " + need(in, "opinion") + " (contact: " + text(in, "contact", "") + ")");
                return ok();
            case "accusationUser":
                user(number(in, "beAccusationId", 0));
                report("Report by " + me.id + " on " + number(in, "beAccusationId", 0) + " (type " + text(in, "type", "") + "): " + text(in, "content", ""));
                return ok();
            case "signIn": {
                LocalDate day = LocalDate.parse(need(in, "date"));
                me.signIns.add(day.toString());
                int days = 0;
                while (me.signIns.contains(day.minusDays(days).toString())) days++;
                return ok(obj("insistDayNum", days));
            }
            case "infoStatistics": {
                // The bare counts, without the envelope.
                long fans = users.values().stream().filter(u -> u.follows.contains(me.id)).count();
                long dynamics = posts.values().stream().filter(p -> p.userId == me.id).count();
                return obj("followedNum", String.valueOf(fans), "toFocusNum", String.valueOf(me.follows.size()),
                        "dynamicNum", String.valueOf(dynamics), "friendNum", String.valueOf(friendsOf(me).size()));
            }
            case "searchUser": {
                String key = need(in, "keyWord").trim();
                JsonArray found = new JsonArray();
                for (User u : users.values()) {
                    if (u != me && (key.equals(String.valueOf(u.id)) || key.equals(u.phone) || key.equalsIgnoreCase(u.email)
                            || u.nickName.toLowerCase().contains(key.toLowerCase()))) {
                        found.add(userSim(u, me, me.follows.contains(u.id) ? 2 : 1));
                    }
                }
                return ok(obj("users", found));
            }
            case "getFriends": {
                JsonArray list = new JsonArray();
                for (User u : friendsOf(me)) list.add(userSim(u, me, 2));
                return ok(obj("users", list));
            }
            case "getUsers": {
                JsonArray list = new JsonArray();
                if (in.has("userIds") && in.get("userIds").isJsonArray()) {
                    for (JsonElement id : in.getAsJsonArray("userIds")) {
                        User u = users.get(asLong(id));
                        if (u != null) list.add(userSim(u, me, me.follows.contains(u.id) ? 2 : 1));
                    }
                }
                return ok(obj("users", list));
            }
            case "applyFriend": {
                User target = user(number(in, "friendId", 0));
                if (target == me) throw new Fail("00001", "You cannot add yourself");
                applies.computeIfAbsent(target.id, k -> new LinkedHashMap<>()).putIfAbsent(me.id, 1);
                return ok();
            }
            case "getFriendApplys": {
                JsonArray list = new JsonArray();
                applies.getOrDefault(me.id, new LinkedHashMap<>()).forEach((id, state) -> list.add(userSim(users.get(id), me, state)));
                return ok(obj("users", list));
            }
            case "confirmFriend": {
                User applicant = user(number(in, "friendId", 0));
                Map<Long, Integer> mine = applies.get(me.id);
                if (mine == null || !mine.containsKey(applicant.id)) throw new Fail("00001", "No such friend request");
                // type 3 refuses the request; any other answer agrees and makes both friends.
                boolean refused = number(in, "type", 2) == 3;
                mine.put(applicant.id, refused ? 3 : 2);
                if (!refused) {
                    me.follows.add(applicant.id);
                    applicant.follows.add(me.id);
                }
                return ok();
            }
            case "toFocus": {
                User target = user(number(in, "loverId", 0));
                if (target == me) throw new Fail("00001", "You cannot follow yourself");
                me.follows.add(target.id);
                return ok();
            }
            case "cancelFocus":
                me.follows.remove(number(in, "loverId", 0));
                return ok();
            case "getUserFocus": {
                User owner = user(number(in, "userId", me.id));
                boolean fans = number(in, "focusType", 1) == 2;
                List<JsonElement> list = new ArrayList<>();
                for (User u : users.values()) {
                    if (fans ? u.follows.contains(owner.id) : owner.follows.contains(u.id)) {
                        boolean both = fans ? owner.follows.contains(u.id) : u.follows.contains(owner.id);
                        list.add(obj("loverId", u.id, "headPic", u.headPic, "nickName", u.nickName, "type", both ? 2 : 1));
                    }
                }
                JsonObject reply = ok();
                reply.add("date", page(list, in));
                return reply;
            }
            case "toBlackList":
                me.blacklist.add(user(number(in, "beBlackId", 0)).id);
                return ok();
            case "cancelBlackList":
                me.blacklist.remove(number(in, "beBlackId", 0));
                return ok();
            case "postDynamic": {
                Post post = new Post();
                post.id = nextId++;
                post.userId = me.id;
                post.context = text(in, "context", "");
                post.date = text(in, "date", "");
                post.theme = text(in, "theme", "");
                post.type = (int) number(in, "type", 1);
                if (in.has("pictures") && in.get("pictures").isJsonArray()) {
                    for (JsonElement p : in.getAsJsonArray("pictures")) {
                        JsonObject picture = p.getAsJsonObject();
                        post.pictures.add(savePicture(need(picture, "context"), text(picture, "suffix", "jpg")));
                    }
                }
                if (post.context.trim().isEmpty() && post.pictures.isEmpty()) throw new Fail("00002", "Write something or add a picture");
                posts.put(post.id, post);
                return ok();
            }
            case "getMyDynamic": {
                long owner = user(number(in, "userId", me.id)).id;
                return ok(feed(me, in, p -> p.userId == owner));
            }
            case "toysDynamic":
                return ok(feed(me, in, p -> true));
            case "getFocusDynamic":
                return ok(feed(me, in, p -> me.follows.contains(p.userId)));
            case "getFriendDynamic": {
                List<User> friends = friendsOf(me);
                return ok(feed(me, in, p -> friends.contains(users.get(p.userId))));
            }
            case "support":
                post(number(in, "objectId", 0)).supporters.add(me.id);
                return ok();
            case "cancelSupport":
                post(number(in, "objectId", 0)).supporters.remove(me.id);
                return ok();
            case "commentDynamic": {
                Comment comment = new Comment();
                comment.dynamicId = post(number(in, "dynamicId", 0)).id;
                comment.comment = need(in, "comment");
                comment.userId = me.id;
                comment.id = nextId++;
                comments.put(comment.id, comment);
                return ok();
            }
            case "myComment": {
                List<JsonElement> list = new ArrayList<>();
                for (Comment c : comments.values()) if (c.userId == me.id) list.add(0, comment(c));
                return ok(page(list, in));
            }
            case "deleteComment": {
                Comment comment = comments.get(number(in, "commentId", 0));
                if (comment == null || comment.userId != me.id && post(comment.dynamicId).userId != me.id) {
                    throw new Fail("00001", "No such comment of yours");
                }
                comments.remove(comment.id);
                return ok();
            }
            case "deleteDynamic": {
                Post post = post(number(in, "dynamicId", 0));
                if (post.userId != me.id) throw new Fail("00001", "No such post of yours");
                posts.remove(post.id);
                comments.values().removeIf(c -> c.dynamicId == post.id);
                return ok();
            }
            case "getThemeList": {
                JsonArray themes = new JsonArray();
                try {
                    for (String line : Files.readAllLines(Paths.get(System.getProperty("backend.themes", "stubs/themes.txt")), StandardCharsets.UTF_8)) {
                        if (!line.trim().isEmpty() && !line.startsWith("#")) themes.add(obj("theme", line.trim()));
                    }
                } catch (IOException e) {
                    throw new Fail("99999", "Theme list unavailable");
                }
                return ok(obj("themes", themes));
            }
            case "toBind": {
                String code = need(in, "inviteCode").trim();
                User owner = find(u -> code.equalsIgnoreCase(u.inviteCode));
                if (owner == null) throw new Fail("00001", "No user has this invite code");
                if (owner == me) throw new Fail("00001", "This is your own invite code");
                if (bond(me.id, owner.id) != null || bond(owner.id, me.id) != null) throw new Fail("00001", "Already bound or requested");
                binds.computeIfAbsent(me.id, k -> new LinkedHashMap<>()).put(owner.id, false);
                return ok();
            }
            case "acceptBind":
            case "refuseBind": {
                long requester = number(in, "bindId", 0);
                if (!Boolean.FALSE.equals(bond(requester, me.id))) throw new Fail("00001", "No such partner request");
                if (name.equals("acceptBind")) binds.get(requester).put(me.id, true);
                else binds.get(requester).remove(me.id);
                return ok();
            }
            case "cancelBind": {
                long other = number(in, "bindId", 0);
                if (Boolean.TRUE.equals(bond(other, me.id))) binds.get(other).remove(me.id);
                else if (Boolean.TRUE.equals(bond(me.id, other))) binds.get(me.id).remove(other);
                else throw new Fail("00001", "Not bound");
                return ok();
            }
            case "getBinds": {
                // type 1: the partners bound to the caller; 3: the requests waiting for the caller.
                boolean bound = number(in, "type", 1) == 1;
                List<JsonElement> list = new ArrayList<>();
                binds.forEach((requester, owners) -> owners.forEach((owner, accepted) -> {
                    long other = requester == me.id ? owner : owner == me.id ? requester : 0;
                    if (other != 0 && (bound ? accepted : !accepted && owner == me.id)) {
                        User u = users.get(other);
                        list.add(obj("bindId", u.id, "nickName", u.nickName, "headPic", u.headPic, "type", accepted ? 1 : 2));
                    }
                }));
                return ok(obj("binds", page(list, in)));
            }
            default:
                throw new Fail("00001", "Unknown request: " + name);
        }
    }

    // ---- state helpers

    private User newUser(String nickName, int sex) {
        User user = new User();
        user.id = nextId++;
        user.nickName = nickName;
        user.sex = sex;
        do {
            user.inviteCode = Long.toString(100000 + random.nextInt(900000), 36).toUpperCase();
        } while (find(u -> user.inviteCode.equals(u.inviteCode)) != null);
        users.put(user.id, user);
        return user;
    }

    /** A new login ends the user's earlier session: its heartbeat then answers "expire". */
    private JsonObject login(User user) {
        if (user.session != null) sessions.remove(user.session);
        user.session = newToken();
        sessions.put(user.session, user.id);
        user.lastLoginTime = System.currentTimeMillis();
        return obj("userId", String.valueOf(user.id), "nickName", user.nickName, "sex", user.sex, "session", user.session,
                "headPic", user.headPic, "lastLoginTime", user.lastLoginTime, "email", user.email, "inviteCode", user.inviteCode,
                "appDownloadUrl", HTTP_BASE + "jaldano/downloadApp", "shopUrlPath", HTTP_BASE + "jaldano/shop/",
                "appId", MIMC_APP_ID, "appKey", MIMC_APP_KEY, "appSecret", MIMC_APP_SECRET);
    }

    private User caller(JsonObject in) {
        Long id = sessions.get(text(in, "session", ""));
        if (id == null) throw new Fail("00009", "Session expired, please log in again");
        return users.get(id);
    }

    private User find(Predicate<User> test) {
        for (User u : users.values()) if (test.test(u)) return u;
        return null;
    }

    private User user(long id) {
        User user = users.get(id);
        if (user == null) throw new Fail("00003", "Account does not exist");
        return user;
    }

    private Post post(long id) {
        Post post = posts.get(id);
        if (post == null) throw new Fail("00001", "No such post");
        return post;
    }

    private Boolean bond(long requester, long owner) {
        Map<Long, Boolean> owners = binds.get(requester);
        return owners == null ? null : owners.get(owner);
    }

    private List<User> friendsOf(User me) {
        List<User> list = new ArrayList<>();
        for (long id : me.follows) if (users.get(id).follows.contains(me.id)) list.add(users.get(id));
        return list;
    }

    private void checkCaptcha(JsonObject in) {
        String text = captchas.remove(text(in, "token", ""));
        if (text == null) throw new Fail("00050", "The picture code has expired");
        if (!text.equals(text(in, "verifyCode", "").trim())) throw new Fail("00021", "Wrong picture code");
    }

    private void checkSms(String type, String phone, String code) {
        if (!code.equals(smsCodes.get(type + ":" + phone))) throw new Fail("00045", "Wrong verification code");
    }

    private void report(String text) {
        reports.add(text);
        LOG.info(text);
    }

    private String savePicture(String base64, String suffix) {
        String data = base64.substring(base64.indexOf(',') + 1);
        String ext = suffix.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
        String name = (nextId++) + "." + (ext.isEmpty() ? "jpg" : ext);
        files.put(name, Base64.getMimeDecoder().decode(data));
        return HTTPS_BASE + "jaldano/pictures/" + name;
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    // ---- replies

    private JsonObject userSim(User u, User me, int type) {
        return obj("userId", String.valueOf(u.id), "nickName", u.nickName, "headPic", u.headPic, "email", u.email,
                "sex", u.sex, "isBlack", u.blacklist.contains(me.id) ? 1 : 0, "type", type);
    }

    private JsonObject comment(Comment c) {
        User author = users.get(c.userId);
        return obj("id", c.id, "userId", c.userId, "nickName", author.nickName, "headPic", author.headPic,
                "comment", c.comment, "dynamicId", c.dynamicId);
    }

    /** The posts passing the filter, newest first, one page, as the caller sees them. */
    private JsonArray feed(User me, JsonObject in, Predicate<Post> filter) {
        List<JsonElement> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (!filter.test(p)) continue;
            User author = users.get(p.userId);
            JsonArray pictures = new JsonArray(), replies = new JsonArray();
            p.pictures.forEach(pictures::add);
            List<Comment> newestFirst = new ArrayList<>();
            for (Comment c : comments.values()) if (c.dynamicId == p.id) newestFirst.add(0, c);
            newestFirst.forEach(c -> replies.add(comment(c)));
            list.add(0, obj("id", p.id, "userId", p.userId, "nickName", author.nickName, "headPic", author.headPic,
                    "context", p.context, "date", p.date, "theme", p.theme, "pictures", pictures, "comments", replies,
                    "isFocuse", me.follows.contains(p.userId) ? 1 : 0, "isSupport", p.supporters.contains(me.id) ? 1 : 0,
                    "support", p.supporters.size(), "discuss", replies.size()));
        }
        return page(list, in);
    }

    private static JsonArray page(List<JsonElement> list, JsonObject in) {
        int start = (int) Math.max(0, number(in, "startNo", 0));
        int size = (int) number(in, "size", 10);
        JsonArray page = new JsonArray();
        for (int i = start; i < list.size() && i < start + size; i++) page.add(list.get(i));
        return page;
    }

    private static JsonObject envelope(String code, String msg) {
        return obj("errorCode", code, "msg", msg);
    }

    private static JsonObject ok() {
        return envelope("0000", "success");
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = ok();
        reply.add("data", data);
        return reply;
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v == null ? null : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    // ---- requests

    private static JsonObject parse(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        JsonElement e = s.isEmpty() ? null : JsonParser.parseString(s);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject in, String key, String fallback) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    private static String need(JsonObject in, String key) {
        String value = text(in, key, "");
        if (value.trim().isEmpty()) throw new Fail("00002", "Missing parameter: " + key);
        return value;
    }

    private static long number(JsonObject in, String key, long fallback) {
        JsonElement e = in.get(key);
        if (e == null || e.isJsonNull() || e.getAsString().trim().isEmpty()) return fallback;
        return asLong(e);
    }

    private static long asLong(JsonElement e) {
        try {
            return new java.math.BigDecimal(e.getAsString().trim()).longValueExact();
        } catch (RuntimeException ex) {
            throw new Fail("00002", "Not a number: " + e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    // ---- files

    /** 5x7 digit glyphs, one bit per pixel, the top row in the highest bits. */
    private static final long[] DIGITS = {0x3a33ae62eL, 0x11842108eL, 0x3a211111fL, 0x7c441062eL, 0x8ca97c42L,
            0x7e1e0862eL, 0x1910f462eL, 0x7c2222108L, 0x3a317462eL, 0x3a317844cL};

    private byte[] captchaPng(String text) {
        int scale = 4, width = 120, height = 40;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, 0xF2F2F2);
        for (int i = 0; i < text.length(); i++) {
            long glyph = DIGITS[text.charAt(i) - '0'];
            int left = 8 + i * 27 + random.nextInt(4), top = 4 + random.nextInt(6), color = random.nextInt(0x606060);
            for (int bit = 0; bit < 35; bit++) {
                if ((glyph >> (34 - bit) & 1) == 0) continue;
                for (int dx = 0; dx < scale; dx++) for (int dy = 0; dy < scale; dy++) {
                    image.setRGB(left + bit % 5 * scale + dx, top + bit / 5 * scale + dy, color);
                }
            }
        }
        for (int i = 0; i < 150; i++) image.setRGB(random.nextInt(width), random.nextInt(height), random.nextInt(0xFFFFFF));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A one-page PDF holding the placeholder of the user agreement. */
    private static byte[] agreementPdf(String edition) {
        String content = "BT /F1 20 Tf 72 760 Td (User agreement) Tj 0 -30 Td /F1 12 Tf (" + edition
                + " The text of the agreement goes here.) Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
