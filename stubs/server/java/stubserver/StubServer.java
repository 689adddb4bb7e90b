/*
 * Stand-in for the app's backend server, which can't be had. A small HTTP server on 127.0.0.1
 * (JDK com.sun.net.httpserver and Gson) that serves the catalogue in catalogue.json (channels,
 * topics, recommend pages, books with chapters), generated covers and audio, and keeps what clients
 * write (accounts, codes, feedback, scores, orders) in memory. Paths are the app's, at the root.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static final String APP = "app/server/app/";
    private static final int[][] EDITIONS = {{24, 3000}, {64, 8000}}; // bitrate, samples/s (8-bit mono WAV)

    private final Gson gson = new Gson();
    private HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final JsonObject cat;
    private final Map<String, JsonObject> books = new LinkedHashMap<>();
    private final Map<String, JsonObject> channels = new LinkedHashMap<>();
    private final Map<String, JsonObject> topics = new LinkedHashMap<>();
    /** resourceId to {book, chapter, trial}. */
    private final Map<String, Object[]> resources = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final JsonArray feedback = new JsonArray();
    private final List<Order> orders = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 1;

    static class Account {
        String id, email, password, nickName;
    }

    static class Order {
        String user;
        boolean paid;
        JsonObject record;
    }

    /** An error answer: the status and the body {"message": ...}. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private StubServer(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/catalogue.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/server/data/catalogue.json"));
        try (InputStreamReader r = new InputStreamReader(in, UTF_8)) {
            cat = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement e : cat.getAsJsonArray("channels")) channels.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : cat.getAsJsonArray("topics")) topics.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : cat.getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            books.put(str(b, "id"), b);
            resources.put(str(b.get("trial"), "resourceId"), new Object[]{b, b.get("trial"), true});
            for (JsonElement c : b.getAsJsonArray("chapters")) resources.put(str(c, "resourceId"), new Object[]{b, c, false});
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        listen(port);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Off, it stops listening, as a dropped network looks to the app; on again, it listens on its port with all it keeps. */
    public void setReachable(boolean reachable) throws IOException {
        if (!reachable) {
            http.stop(0);
            return;
        }
        listen(java.net.URI.create(base).getPort());
        http.start();
    }

    /** The last code "emailed" to an account by sso/code/send, or null. */
    public synchronized String lastCode(String email) {
        return codes.get(email);
    }

    /** Feedback saved so far, as {email, topic, content} objects. */
    public synchronized JsonArray feedback() {
        return feedback.deepCopy();
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend listening at " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("audio/")) {
                audio(ex, path.substring(6));
            } else if (path.startsWith("cover/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", cover(path.substring(6, path.length() - 4)));
            } else if (path.startsWith("h5/") && cat.getAsJsonObject("h5").has(path.substring(3).replace(".html", ""))) {
                String body = cat.getAsJsonObject("h5").get(path.substring(3).replace(".html", "")).getAsString();
                send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(UTF_8));
            } else {
                Map<String, String> p = params(ex);
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                JsonObject answer;
                synchronized (this) {
                    answer = api(path, p, auth);
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(UTF_8));
            }
        } catch (Fail f) {
            JsonObject o = new JsonObject();
            o.addProperty("message", f.getMessage());
            send(ex, f.status, "application/json; charset=utf-8", gson.toJson(o).getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        for (String s : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (s.isEmpty()) continue;
            int i = s.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? s : s.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(s.substring(i + 1), UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- routes

    private JsonObject api(String path, Map<String, String> p, String auth) {
        String id;
        Account viewer = account(auth);
        String user = viewer == null ? null : viewer.id;
        if (path.equals(APP + "recommend/pageList.json")) return ok(wrap(page(recommendPages(), p)));
        if (path.equals(APP + "channel/pageList.json")) {
            List<JsonElement> list = new ArrayList<>();
            for (String c : channels.keySet()) list.add(channel(c));
            return ok(wrap(page(list, p)));
        }
        if ((id = after(path, APP + "album/detail/", ".json")) != null) {
            JsonObject b = book(need(books, id), user, false);
            b.add("audio", song(need(books, id).getAsJsonObject("trial")));
            return ok(b);
        }
        if (path.equals(APP + "audio/pageList.json")) {
            JsonObject b = need(books, p.get("albumId"));
            if (!bought(need(viewer).id, str(b, "id"))) throw new Fail(400, "Not purchased");
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement c : b.getAsJsonArray("chapters")) list.add(song(c.getAsJsonObject()));
            return ok(wrap(page(list, p)));
        }
        if ((id = after(path, APP + "channel/detail/", ".json")) != null && need(channels, id) != null) return ok(channel(id));
        if (path.equals(APP + "album/pageList.json")) {
            String q = p.get("appNameOrAuthor") == null ? null : p.get("appNameOrAuthor").toLowerCase();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : books.values()) {
                if (p.containsKey("channelId") && !str(b, "channelId").equals(p.get("channelId"))) continue;
                if (q != null && !str(b, "name").toLowerCase().contains(q) && !str(b, "author").toLowerCase().contains(q)) continue;
                list.add(book(b, user, false));
            }
            sort(list, p.get("sortType"), true);
            return ok(wrap(page(new ArrayList<>(list), p)));
        }
        if (path.equals(APP + "recommend/AlbumList.json")) {
            JsonArray list = new JsonArray();
            for (JsonElement b : cat.getAsJsonArray("searchRecommend")) list.add(book(books.get(b.getAsString()), user, true));
            return ok(list);
        }
        if (path.equals(APP + "topic/detail/pageList.json")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement b : need(topics, p.get("topicId")).getAsJsonArray("books")) list.add(book(books.get(b.getAsString()), user, true));
            sort(list, p.get("sortType"), !"asc".equals(p.get("sortDirection")));
            return ok(wrap(page(new ArrayList<>(list), p)));
        }
        if ((id = after(path, APP + "topic/detail/", ".json")) != null) {
            JsonObject t = need(topics, id), o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", str(t, "name"));
            o.addProperty("albumNum", t.getAsJsonArray("books").size());
            o.addProperty("imageUrl", base + "cover/" + id + ".png");
            return ok(o);
        }
        if ((id = after(path, "media/explore/stream/play/", "")) != null) return ok(urls(id, viewer, false));
        if ((id = after(path, "media/explore/stream/download/", "")) != null) return ok(urls(id, viewer, true));
        if ((id = after(path, APP + "album/getAudioSize/", ".json")) != null) {
            JsonObject o = new JsonObject();
            JsonArray chapters = need(books, id).getAsJsonArray("chapters");
            long[] sizes = new long[2];
            for (JsonElement c : chapters) for (int i = 0; i < 2; i++) sizes[i] += wavSize(EDITIONS[i][1], c);
            o.addProperty("count", chapters.size());
            o.addProperty("sizeFor24", sizes[0]);
            o.addProperty("sizeFor64", sizes[1]);
            return ok(o);
        }
        switch (path) {
            case "sso/code/send": {
                String account = required(p, "account"), code = "";
                int length = p.containsKey("length") ? Integer.parseInt(p.get("length")) : 6;
                while (code.length() < length) code += random.nextInt(10);
                codes.put(account, code);
                System.out.println("[stub mail] to " + account + ": your code is " + code);
                return answer("success_send", "Code sent", null);
            }
            case "sso/auth/register": {
                String account = required(p, "account");
                if (accounts.containsKey(account)) throw new Fail(400, "Account already exists");
                checkCode(account, p.get("code"));
                Account a = new Account();
                a.id = "u" + nextId++;
                a.email = account;
                a.nickName = account.contains("@") ? account.substring(0, account.indexOf('@')) : account;
                a.password = required(p, "password");
                accounts.put(account, a);
                return answer("success", "Registration successful", null);
            }
            case "sso/auth/reset/password": {
                Account a = accounts.get(required(p, "account"));
                if (a == null) throw new Fail(400, "No such account");
                checkCode(a.email, p.get("code"));
                a.password = required(p, "password");
                return answer("success", "Password changed", null);
            }
            case "sso/auth/login": {
                Account a = accounts.get(p.get("account"));
                if (a == null || !a.password.equals(p.get("password"))) throw new Fail(400, "Wrong email or password");
                return ok(token(a));
            }
            case "sso/facebook/login": {
                String key = "facebook:" + required(p, "user_id");
                required(p, "token");
                Account a = accounts.get(key);
                if (a == null) {
                    a = new Account();
                    a.id = "u" + nextId++;
                    a.email = "";
                    a.nickName = "Facebook user";
                    accounts.put(key, a);
                }
                return ok(token(a));
            }
            case APP + "user/info/detail.json": {
                Account a = need(viewer);
                JsonObject o = new JsonObject();
                o.addProperty("id", a.id);
                o.addProperty("nickName", a.nickName);
                o.addProperty("email", a.email);
                return ok(o);
            }
            case APP + "user/info/updateUserName.json":
                need(viewer).nickName = required(p, "name");
                return ok(null);
            case APP + "user/info/delete.json":
                need(viewer);
                accounts.values().remove(viewer);
                tokens.values().removeIf(user::equals);
                orders.removeIf(o -> o.user.equals(user));
                return ok(null);
            case APP + "feedback/save.json": {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"email", "topic", "content"}) o.addProperty(k, p.get(k));
                feedback.add(o);
                return ok(new JsonPrimitive("F" + feedback.size()));
            }
            case APP + "score/info/save.json": {
                Order o = order(need(viewer), p.get("orderId"));
                JsonObject b = need(books, p.get("albumId"));
                int score = Integer.parseInt(required(p, "score")), n = b.get("evaluateNum").getAsInt();
                if (!o.paid || !str(o.record, "productId").equals(str(b, "id"))) throw new Fail(400, "Order not paid for this book");
                o.record.addProperty("isEvaluate", true);
                b.addProperty("score", Math.round((b.get("score").getAsDouble() * n + score) * 10 / (n + 1)) / 10.0);
                b.addProperty("evaluateNum", n + 1);
                return ok(null);
            }
            case "order/user/new": {
                Account a = need(account(p.get("token")));
                checkSign(p);
                need(books, p.get("productId"));
                JsonElement profile;
                try {
                    JsonReader reader = new JsonReader(new StringReader(required(p, "state")));
                    reader.setLenient(true);
                    profile = JsonParser.parseReader(reader);
                } catch (RuntimeException e) {
                    throw new Fail(400, "Bad state");
                }
                Order o = new Order();
                o.user = a.id;
                o.record = new JsonObject();
                o.record.addProperty("orderID", "O" + (1000 + nextId++));
                o.record.addProperty("productId", p.get("productId"));
                o.record.addProperty("productName", p.get("productName"));
                o.record.addProperty("orderTime", System.currentTimeMillis());
                o.record.addProperty("produtPicUrl", p.get("productPicUrl"));
                for (String k : new String[]{"fixPrice", "providerId", "providerName", "productLang"}) o.record.addProperty(k, p.get(k));
                o.record.addProperty("isEvaluate", false);
                o.record.add("profile", profile);
                orders.add(o);
                JsonObject d = new JsonObject();
                for (String k : new String[]{"orderID", "productName", "productId", "orderTime"}) d.add(k, o.record.get(k));
                return ok(d);
            }
            case "order/user/pay": {
                Account a = need(account(p.get("token")));
                checkSign(p);
                Order o = order(a, p.get("orderId"));
                o.paid = true;
                o.record.addProperty("paymentID", required(p, "paymentID"));
                o.record.addProperty("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                o.record.add("payPrice", o.record.get("fixPrice"));
                return ok(null);
            }
            case "order/user/mine":
            case APP + "order/info/getOrderPages.json": {
                need(viewer);
                List<JsonObject> list = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order o = orders.get(i);
                    if (o.user.equals(user) && (o.paid || path.startsWith("order/") && !"payed".equals(p.get("status")))) list.add(o.record);
                }
                if (path.startsWith("order/")) return ok(wrap(page(new ArrayList<>(list), p)));
                sort(list, p.get("sortType"), false);
                return ok(wrap(wrap(page(new ArrayList<>(list), p))));
            }
            default:
                throw new Fail(404, "Not found");
        }
    }

    // ---------------------------------------------------------------- catalogue views

    private JsonObject channel(String id) {
        JsonObject o = new JsonObject();
        int albums = 0;
        for (JsonObject b : books.values()) if (str(b, "channelId").equals(id)) albums++;
        o.addProperty("id", id);
        o.addProperty("name", str(channels.get(id), "name"));
        o.addProperty("imgUrl", base + "cover/" + id + ".png");
        o.addProperty("albumNum", albums);
        return o;
    }

    /** A book as the app's BookDetail reads it; album items (topics, recommend) name id, name and code album*. */
    private JsonObject book(JsonObject b, String user, boolean album) {
        JsonObject o = b.deepCopy();
        o.remove("trial");
        JsonArray chapters = (JsonArray) o.remove("chapters");
        int seconds = 0, sold = 0;
        for (JsonElement c : chapters) seconds += c.getAsJsonObject().get("playLength").getAsInt();
        for (Order order : orders) if (order.paid && str(order.record, "productId").equals(str(b, "id"))) sold++;
        o.addProperty("imgUrl", base + "cover/" + str(b, "id") + ".png");
        o.addProperty("channelName", str(channels.get(str(b, "channelId")), "name"));
        o.addProperty("sectionNum", chapters.size());
        o.addProperty("totalTime", seconds);
        o.addProperty("historyOrderNum", b.get("historyOrderNum").getAsInt() + sold);
        o.addProperty("hasBuy", user != null && bought(user, str(b, "id")));
        if (album) for (String k : new String[]{"id", "name", "code"}) o.add("album" + Character.toUpperCase(k.charAt(0)) + k.substring(1), o.remove(k));
        return o;
    }

    /** A chapter as the app's Song reads it (updatedAt left out). */
    private static JsonObject song(JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonArray editions = new JsonArray();
        for (int[] e : EDITIONS) {
            JsonObject edition = new JsonObject();
            edition.addProperty("bitrate", e[0]);
            edition.addProperty("size", wavSize(e[1], c));
            edition.addProperty("samplerate", e[1]);
            editions.add(edition);
        }
        o.add("editions", editions);
        return o;
    }

    private List<JsonElement> recommendPages() {
        List<JsonElement> pages = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("recommend")) {
            JsonObject page = new JsonObject();
            JsonArray banners = new JsonArray(), modules = new JsonArray();
            for (JsonElement b : e.getAsJsonObject().getAsJsonArray("banners")) {
                JsonObject o = new JsonObject();
                String type = str(b, "type"), id = str(b, "id");
                o.addProperty("type", type);
                o.addProperty("imgUrl", base + "cover/" + id + ".png");
                if (type.equals("H5")) o.addProperty("externalUrl", base + "h5/" + id + ".html");
                else o.addProperty("topicOrAlbumId", id);
                banners.add(o);
            }
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("modules")) {
                JsonObject o = new JsonObject(), topic = topics.get(t.getAsString());
                JsonArray albums = new JsonArray();
                for (JsonElement b : topic.getAsJsonArray("books")) {
                    JsonObject a = new JsonObject();
                    a.addProperty("albumId", b.getAsString());
                    a.addProperty("imageUrl", base + "cover/" + b.getAsString() + ".png");
                    albums.add(a);
                }
                o.addProperty("name", str(topic, "name"));
                o.addProperty("topicId", t.getAsString());
                o.add("modelAlbumList", albums);
                modules.add(o);
            }
            page.add("broadcastList", banners);
            page.add("moduleList", modules);
            pages.add(page);
        }
        return pages;
    }

    /** Play and download URLs: the trial plays for anyone, a chapter's play URL only for its buyer. */
    private JsonObject urls(String resourceId, Account viewer, boolean download) {
        Object[] r = resources.get(resourceId);
        if (r == null) throw new Fail(404, "Not found");
        if (!download && !(Boolean) r[2] && !bought(need(viewer).id, str((JsonElement) r[0], "id"))) throw new Fail(400, "Not purchased");
        JsonObject o = new JsonObject();
        JsonArray editions = new JsonArray();
        for (int[] e : EDITIONS) {
            JsonObject edition = new JsonObject();
            JsonArray urls = new JsonArray();
            urls.add(base + "audio/" + resourceId + "_" + e[0] + ".wav");
            edition.addProperty("bitrate", e[0]);
            edition.add("urls", urls);
            editions.add(edition);
        }
        o.addProperty("duration", ((JsonObject) r[1]).get("playLength").getAsInt());
        o.addProperty("expire", 3600);
        o.add("editions", editions);
        return o;
    }

    // ---------------------------------------------------------------- media

    private void audio(HttpExchange ex, String name) throws IOException {
        Matcher m = Pattern.compile("(.+)_(\\d+)\\.wav").matcher(name);
        Object[] r = m.matches() ? resources.get(m.group(1)) : null;
        int rate = 0;
        for (int[] e : EDITIONS) if (m.matches() && String.valueOf(e[0]).equals(m.group(2))) rate = e[1];
        if (r == null || rate == 0) throw new Fail(404, "Not found");
        int seconds = ((JsonObject) r[1]).get("playLength").getAsInt();
        double tone = 200 + (m.group(1).hashCode() & 7) * 50;
        ByteBuffer b = ByteBuffer.allocate(44 + rate * seconds).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(UTF_8)).putInt(36 + rate * seconds).put("WAVEfmt ".getBytes(UTF_8)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(UTF_8)).putInt(rate * seconds);
        for (int i = 0; i < rate * seconds; i++) b.put((byte) (128 + 40 * Math.sin(2 * Math.PI * tone * i / rate)));
        byte[] wav = b.array();
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher range = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (!range.matches() || range.group(1).isEmpty()) {
            send(ex, 200, "audio/wav", wav);
            return;
        }
        int from = Integer.parseInt(range.group(1));
        int to = range.group(2).isEmpty() ? wav.length - 1 : Math.min(Integer.parseInt(range.group(2)), wav.length - 1);
        if (from >= wav.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + wav.length);
            send(ex, 416, "audio/wav", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + wav.length);
        byte[] part = new byte[to - from + 1];
        System.arraycopy(wav, from, part, 0, part.length);
        send(ex, 206, "audio/wav", part);
    }

    private static long wavSize(int rate, JsonElement chapter) {
        return 44 + (long) rate * chapter.getAsJsonObject().get("playLength").getAsInt();
    }

    /** A solid-colour PNG, its colour taken from the id. */
    private static byte[] cover(String id) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject ok(JsonElement data) {
        return answer("success", "OK", data);
    }

    private static JsonObject answer(String code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject wrap(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    /** The 0-based page pageNumber of pageSize items (15 when not given). */
    private static JsonArray page(List<JsonElement> list, Map<String, String> p) {
        int size = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : 15;
        int from = (p.containsKey("pageNumber") ? Integer.parseInt(p.get("pageNumber")) : 0) * size;
        JsonArray a = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, list.size()); i++) a.add(list.get(i));
        return a;
    }

    /** Sorts by a field (a dotted path like profile.author); numbers by value, text ignoring case. */
    private static void sort(List<JsonObject> list, String key, boolean descending) {
        if (key == null || key.isEmpty()) return;
        Comparator<JsonObject> c = Comparator.comparing((JsonObject o) -> {
            JsonElement e = o;
            for (String k : key.split("\\.")) e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(k) : null;
            return e == null || !e.isJsonPrimitive() ? "" : e.getAsJsonPrimitive().isNumber()
                    ? String.format("%020.4f", e.getAsDouble()) : e.getAsString().toLowerCase();
        });
        list.sort(descending ? c.reversed() : c);
    }

    private static String after(String path, String prefix, String suffix) {
        return path.startsWith(prefix) && path.endsWith(suffix) && path.length() > prefix.length() + suffix.length()
                ? path.substring(prefix.length(), path.length() - suffix.length()) : null;
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static <T> T need(Map<String, T> map, String id) {
        T t = id == null ? null : map.get(id);
        if (t == null) throw new Fail(404, "Not found");
        return t;
    }

    private static Account need(Account a) {
        if (a == null) throw new Fail(401, "Unauthorized");
        return a;
    }

    private static String required(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new Fail(400, "Missing " + key);
        return v;
    }

    /** The account behind "Bearer <token>" (or a bare token), or null. */
    private Account account(String auth) {
        if (auth == null) return null;
        String user = tokens.get(auth.startsWith("Bearer ") ? auth.substring(7) : auth);
        for (Account a : accounts.values()) if (a.id.equals(user)) return a;
        return null;
    }

    private JsonObject token(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.id);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return o;
    }

    private void checkCode(String account, String code) {
        if (code == null || !code.equals(codes.get(account))) throw new Fail(400, "Wrong code");
        codes.remove(account);
    }

    private boolean bought(String user, String bookId) {
        for (Order o : orders) if (o.paid && o.user.equals(user) && str(o.record, "productId").equals(bookId)) return true;
        return false;
    }

    private Order order(Account a, String orderId) {
        for (Order o : orders) if (o.user.equals(a.id) && str(o.record, "orderID").equals(orderId)) return o;
        throw new Fail(400, "No such order");
    }

    /** sign = lowercase hex MD5 of the other fields sorted by key, as k=v joined with '&'. */
    private static void checkSign(Map<String, String> p) {
        TreeMap<String, String> fields = new TreeMap<>(p);
        String sign = fields.remove("sign");
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.toString().getBytes(UTF_8))) hex.append(String.format("%02x", b));
            if (!hex.toString().equals(sign)) throw new Fail(400, "Bad sign");
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
