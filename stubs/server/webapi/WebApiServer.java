/*
 * Loads the data file into id-keyed maps, refusing an album or song whose singer or album is
 * unknown and any song id also used by another song or a singer, then gives each song its default
 * file name and qualities before listening on the fixed port with four worker threads. handle
 * sends each /files/ path to file, which builds the bytes on first request and caches them; any
 * other path, minus its leading slash, goes to api as the endpoint name, with query and body
 * fields merged and a body field winning over a query field of the same name. api and make are
 * synchronized, so the in-memory comments, likes, users and counters change under one lock while
 * the pool serves requests in parallel. A Refused becomes a JSON error body with its status, any
 * other exception becomes a 500 with its text, and the exchange is closed in every case. Because
 * the port is fixed, stop must be called before another start can bind it.
 */
package webapi;

/*
 * Stand-in for the app's own PHP web API (Service/APIService.java, wrapped by BrateLio/Datas.java),
 * which can't be had here. Every endpoint Datas calls is a form-encoded POST to <name>.php and gets
 * JSON in the shapes the app's models read (Models.ModelMusic / ModelUser field names). It also
 * serves the files those answers point at: a short silent MP3 per song link, a solid-colour PNG per
 * cover and the app update file, all under http://127.0.0.1:8765/files/.
 *
 * Run (Gson is its only library):
 *   javac -cp gson.jar -d /tmp/ws stubs/server/webapi/WebApiServer.java
 *   java -cp gson.jar:/tmp/ws webapi.WebApiServer [data.json]     (default stubs/server/data.json)
 * Tests: WebApiServer.start(path) ... stop(); lastCode(phone) gives the last activation code, which
 * register.php also prints (the SMS gateway's stand-in).
 *
 * Data file (JSON; songs, singers and albums share one id space):
 *   version_code: the app version it offers (version.php, getUpdate.php)
 *   singers:  [{id, name, followers, color?}]
 *   albums:   [{id, name, singer}]                          singer = a singer id
 *   songs:    [{id, name, singer, album?, age_days, likes, file?, qualities?, matn?, color?, cat?}]
 *             age_days: days since it came out (0 = today); file: ASCII name of its audio files
 *             (default song<id>; a space is %20 in its links); qualities: the links it has, of
 *             64, 128, 320 (default all three)
 *             color: its cover's colour, #RRGGBB (singers too); cat: a category getNewMusic.php's
 *             cat picks ("top" lists all songs)
 *   comments: [{post_id, commenter, comment_content}]
 * Posted comments, likes, follows, users, messages and requests live in memory for the run.
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class WebApiServer {
    public static final int PORT = 8765;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    static final int[] QUALITIES = {64, 128, 320};

    // The data file, filled by Gson by field name.
    static class Data {
        int version_code;
        List<Singer> singers = new ArrayList<>();
        List<Album> albums = new ArrayList<>();
        List<Song> songs = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Singer { int id; String name; int followers; String color; }

    static class Album { int id; String name; int singer; }

    static class Song {
        int id, singer, age_days, likes;
        Integer album;
        String name, file, matn = "", color, cat;
        List<Integer> qualities;
    }

    static class Comment {
        int post_id;
        String commenter, comment_content, email;
    }

    static class User { String phone, username, code; boolean active; }

    // An answer other than 200; the app only looks at the status of these.
    static class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final Comparator<Song> NEWEST =
            Comparator.<Song>comparingInt(s -> s.age_days).thenComparing(s -> -s.id);
    private static final Comparator<Song> MOST_LIKED =
            Comparator.<Song>comparingInt(s -> -s.likes).thenComparing(NEWEST);
    private static final Comparator<Singer> MOST_FOLLOWED =
            Comparator.<Singer>comparingInt(s -> -s.followers).thenComparingInt(s -> s.id);

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<Integer, Singer> singers = new LinkedHashMap<>();
    private final Map<Integer, Album> albums = new LinkedHashMap<>();
    private final Map<Integer, Song> songs = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Set<String> likes = new HashSet<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final List<Map<String, String>> messages = new ArrayList<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final int versionCode;
    private final HttpServer server;
    private final ExecutorService pool;

    private WebApiServer(Data data) throws IOException {
        versionCode = data.version_code;
        for (Singer s : data.singers) singers.put(s.id, s);
        for (Album a : data.albums) {
            if (!singers.containsKey(a.singer))
                throw new IllegalArgumentException("album " + a.id + " has no singer " + a.singer);
            albums.put(a.id, a);
        }
        for (Song s : data.songs) {
            if (singers.containsKey(s.id) || songs.put(s.id, s) != null)
                throw new IllegalArgumentException("id used twice: " + s.id);
            if (!singers.containsKey(s.singer))
                throw new IllegalArgumentException("song " + s.id + " has no singer " + s.singer);
            if (s.album != null && !albums.containsKey(s.album))
                throw new IllegalArgumentException("song " + s.id + " has no album " + s.album);
            if (s.file == null) s.file = "song" + s.id;
            if (s.qualities == null) s.qualities = List.of(64, 128, 320);
        }
        comments.addAll(data.comments);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static WebApiServer start(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            return new WebApiServer(new Gson().fromJson(reader, Data.class));
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last activation code register.php made for this phone, or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/server/data.json");
        start(data);
        System.out.println("Web API stand-in on " + BASE + " with data " + data);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] file = file(path.substring("/files/".length()));
                if (file == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(path), file);
                return;
            }
            Map<String, String> p = params(ex);
            String json;
            int status = 200;
            try {
                json = gson.toJson(api(path.substring(1), p, ex.getRemoteAddress().getAddress().getHostAddress()));
            } catch (Refused r) {
                status = r.status;
                json = gson.toJson(Map.of("error", r.status, "message", r.getMessage()));
            }
            send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".mp3")) return "audio/mpeg";
        if (path.endsWith(".png")) return "image/png";
        return "application/vnd.android.package-archive";
    }

    // Form fields of the body, and of the query string for tries with curl.
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> p = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return p;
    }

    // ---------------------------------------------------------------- endpoints

    private synchronized Object api(String name, Map<String, String> p, String remoteAddress) throws Refused {
        switch (name) {
            case "new-music.php":
                return songList(songs.values().stream(), NEWEST, num(p, "limit"));
            case "getNewMusic.php": {
                String cat = p.getOrDefault("cat", "top");
                return songList(songs.values().stream().filter(s -> cat.equals("top") || cat.equals(s.cat)),
                        MOST_LIKED, num(p, "limit"));
            }
            case "top10like1day.php":
                return lastDays(1, num(p, "limit"));
            case "top10like7day.php":
                return lastDays(7, num(p, "limit"));
            case "top10like30day.php":
                return lastDays(30, num(p, "limit"));
            case "top10like365day.php":
                return lastDays(365, num(p, "limit"));
            case "search.php": {
                Predicate<String> match = contains(p.get("word"));
                return songList(songs.values().stream().filter(s -> match.test(s.name) || match.test(singers.get(s.singer).name)),
                        MOST_LIKED, Integer.MAX_VALUE);
            }
            case "search_singer.php": {
                Predicate<String> match = contains(p.get("word"));
                return singers.values().stream().filter(s -> match.test(s.name)).sorted(MOST_FOLLOWED)
                        .map(this::singerJson).collect(Collectors.toList());
            }
            case "top-singer.php":
                return singers.values().stream().sorted(MOST_FOLLOWED).limit(Math.max(0, num(p, "limit")))
                        .map(this::singerJson).collect(Collectors.toList());
            case "get_post.php":
                return List.of(songJson(song(num(p, "post_id"))));
            case "lyric.php": {
                Song s = song(num(p, "post_id"));
                return List.of(Map.of("id", s.id, "matn", s.matn));
            }
            case "singer.php": {
                // A singer's id lists that singer's songs; a song's id lists the songs of its singer.
                int id = num(p, "post_id");
                int singer = singers.containsKey(id) ? id : songs.containsKey(id) ? songs.get(id).singer : -1;
                return songList(songs.values().stream().filter(s -> s.singer == singer), NEWEST, Integer.MAX_VALUE);
            }
            case "getPopularAlbum.php": {
                int singer = num(p, "vocalist_id");
                return albums.values().stream().filter(a -> a.singer == singer).map(a -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", a.id);
                    m.put("name", a.name);
                    m.put("vocalist", singers.get(a.singer).name);
                    m.put("cover", BASE + "files/img/" + a.id + ".png");
                    return m;
                }).collect(Collectors.toList());
            }
            case "getAlbumVocalistMusic.php": {
                int album = num(p, "album_id");
                return songList(songs.values().stream().filter(s -> s.album != null && s.album == album),
                        Comparator.comparingInt(s -> s.id), Integer.MAX_VALUE);
            }
            case "comment.php": {
                int id = num(p, "post_id");
                return comments.stream().filter(c -> c.post_id == id).map(c -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("post_id", c.post_id);
                    m.put("commenter", c.commenter);
                    m.put("comment_content", c.comment_content);
                    return m;
                }).collect(Collectors.toList());
            }
            case "cm.php":
                return addComment(num(p, "comment_post_ID"), p.get("comment_author"),
                        p.get("comment_content"), p.get("comment_author_email"));
            case "sendComment.php":
                return addComment(num(p, "music_id"), p.get("username"), p.get("des"), null);
            case "like.php": {
                Song s = song(num(p, "post_id"));
                String ip = blank(p.get("ip")) ? remoteAddress : p.get("ip");
                if (!likes.add(ip + "#" + s.id)) throw new Refused(409, "already liked");
                s.likes++;
                return Map.of("id", s.id, "likes", s.likes);
            }
            case "updateMusicLikes.php": {
                Song s = song(num(p, "id"));
                s.likes++;
                return Map.of("id", s.id, "likes", s.likes);
            }
            case "getVocalistLike.php": {
                Singer s = singers.get(num(p, "id"));
                int change = num(p, "userLike");
                if (s == null) throw new Refused(404, "no such singer");
                if (change != 1 && change != -1) throw new Refused(400, "userLike must be 1 or -1");
                s.followers = Math.max(0, s.followers + change);
                return Map.of("id", s.id, "followers", s.followers);
            }
            case "register.php":
                return register(text(p, "phone"), text(p, "username"));
            case "opt.php":
                return List.of(Map.of("error", activate(text(p, "phone"), p.get("code"))));
            case "loginUser.php": {
                String phone = p.get("phone"), username = p.get("username");
                return users.values().stream().filter(u -> u.active && u.phone.equals(phone) && u.username.equals(username))
                        .map(u -> Map.of("phone", u.phone, "username", u.username)).collect(Collectors.toList());
            }
            case "version.php":
            case "getUpdate.php":
                return List.of(Map.of("version_code", versionCode));
            case "contact.php":
                messages.add(Map.of("name", text(p, "name"), "email", text(p, "email"), "comments", text(p, "comments")));
                return Map.of("stored", messages.size());
            case "sendReq.php":
                requests.add(Map.of("username", p.getOrDefault("username", ""), "des", p.getOrDefault("des", "")));
                return Map.of("stored", requests.size());
            default:
                throw new Refused(404, "no such endpoint: " + name);
        }
    }

    private List<Map<String, Object>> lastDays(int days, int limit) {
        return songList(songs.values().stream().filter(s -> s.age_days < days), MOST_LIKED, limit);
    }

    private List<Map<String, Object>> songList(Stream<Song> list, Comparator<Song> order, int limit) {
        return list.sorted(order).limit(Math.max(0, limit)).map(this::songJson).collect(Collectors.toList());
    }

    private Object addComment(int postId, String author, String content, String email) throws Refused {
        song(postId);
        if (blank(author) || blank(content)) throw new Refused(400, "name and text are needed");
        Comment c = new Comment();
        c.post_id = postId;
        c.commenter = author;
        c.comment_content = content;
        c.email = email;
        comments.add(c);
        return Map.of("post_id", postId, "comments", commentCount(postId));
    }

    private Object register(String phone, String username) throws Refused {
        User u = users.get(username);
        // The same phone may ask again for its code until the account is active.
        if (u != null && (u.active || !u.phone.equals(phone))) throw new Refused(409, "username taken");
        if (u == null) {
            u = new User();
            u.phone = phone;
            u.username = username;
            users.put(username, u);
        }
        u.code = String.valueOf(100000 + random.nextInt(900000));
        lastCodes.put(phone, u.code);
        System.out.println("SMS to " + phone + ": activation code " + u.code);
        return Map.of("phone", phone, "username", username);
    }

    // 100 activates; 101 is a wrong code, 102 a phone with nothing waiting.
    private int activate(String phone, String code) {
        int error = 102;
        for (User u : users.values()) {
            if (!u.phone.equals(phone) || u.code == null) continue;
            error = 101;
            if (code != null && code.trim().equals(u.code)) {
                u.active = true;
                u.code = null;
                return 100;
            }
        }
        return error;
    }

    // ---------------------------------------------------------------- answers

    private Map<String, Object> songJson(Song s) {
        Singer singer = singers.get(s.singer);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.id);
        m.put("name", s.name);
        m.put("singer", singer.name);
        m.put("vocalist", singer.name);
        m.put("vocalist_id", singer.id);
        m.put("image", BASE + "files/img/" + s.id + ".png");
        m.put("image400", BASE + "files/img/" + s.id + "-400.png");
        String file = s.file.replace(" ", "%20");
        m.put("online", BASE + "files/mp3/" + file + "-online.mp3");
        for (int q : QUALITIES) m.put("link_" + q, s.qualities.contains(q) ? BASE + "files/mp3/" + file + "-" + q + ".mp3" : "");
        m.put("matn", s.matn);
        m.put("comments", commentCount(s.id));
        m.put("likes", s.likes);
        m.put("date", LocalDate.now().minusDays(s.age_days).toString());
        return m;
    }

    private Map<String, Object> singerJson(Singer s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.id);
        m.put("singer", s.name);
        m.put("name", s.name);
        m.put("image", BASE + "files/img/" + s.id + ".png");
        m.put("cover", BASE + "files/img/" + s.id + ".png");
        m.put("followers", s.followers);
        return m;
    }

    private int commentCount(int postId) {
        return (int) comments.stream().filter(c -> c.post_id == postId).count();
    }

    private Song song(int id) throws Refused {
        Song s = songs.get(id);
        if (s == null) throw new Refused(404, "no such song: " + id);
        return s;
    }

    private static Predicate<String> contains(String word) {
        if (blank(word)) return s -> false;
        String w = word.trim().toLowerCase(Locale.ROOT);
        return s -> s != null && s.toLowerCase(Locale.ROOT).contains(w);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String text(Map<String, String> p, String key) throws Refused {
        String v = p.get(key);
        if (blank(v)) throw new Refused(400, "missing field: " + key);
        return v.trim();
    }

    private static int num(Map<String, String> p, String key) throws Refused {
        try {
            return Integer.parseInt(text(p, key));
        } catch (NumberFormatException e) {
            throw new Refused(400, "not a number: " + key);
        }
    }

    // ---------------------------------------------------------------- files

    // mp3/<file>-<64|128|320|online>.mp3, img/<id>.png (a song, singer or album), img/<id>-400.png, bellavex.apk
    private byte[] file(String name) {
        byte[] cached = files.get(name);
        if (cached != null) return cached;
        byte[] made = make(name);
        if (made != null) files.put(name, made);
        return made;
    }

    private synchronized byte[] make(String name) {
        if (name.equals("bellavex.apk")) {
            return "BellaVex update stand-in\n".repeat(1000).getBytes(StandardCharsets.US_ASCII);
        }
        if (name.startsWith("mp3/") && name.endsWith(".mp3")) {
            String stem = name.substring(4, name.length() - 4);
            int dash = stem.lastIndexOf('-');
            if (dash < 0) return null;
            String file = stem.substring(0, dash), quality = stem.substring(dash + 1);
            for (Song s : songs.values()) {
                if (!s.file.equals(file)) continue;
                if (quality.equals("online")) return silentMp3(64);
                for (int q : s.qualities) if (String.valueOf(q).equals(quality)) return silentMp3(q);
            }
            return null;
        }
        if (name.startsWith("img/") && name.endsWith(".png")) {
            String stem = name.substring(4, name.length() - 4);
            int size = stem.endsWith("-400") ? 400 : 200;
            try {
                int id = Integer.parseInt(stem.replace("-400", ""));
                String color = songs.containsKey(id) ? songs.get(id).color : singers.containsKey(id) ? singers.get(id).color : null;
                if (color == null && !songs.containsKey(id) && !singers.containsKey(id) && !albums.containsKey(id)) return null;
                return png(size, color != null ? Color.decode(color) : Color.getHSBColor((id * 0.137f) % 1f, 0.5f, 0.8f));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    // Three seconds of silent MPEG-1 Layer III frames, mono, 44.1 kHz, at the given bit rate.
    static byte[] silentMp3(int kbps) {
        int rateBits = kbps == 64 ? 0x5 : kbps == 128 ? 0x9 : 0xE;
        int frameLength = 144 * kbps * 1000 / 44100;
        int frames = 3 * 44100 / 1152;
        byte[] out = new byte[frames * frameLength];
        for (int f = 0; f < frames; f++) {
            int o = f * frameLength;
            out[o] = (byte) 0xFF;
            out[o + 1] = (byte) 0xFB;
            out[o + 2] = (byte) (rateBits << 4);
            out[o + 3] = (byte) 0xC0;
        }
        return out;
    }

    static byte[] png(int size, Color color) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
