/*
 * Stand-in for the app's servers (service.recognizer.example, t-service.recognizer.example,
 * service.example, update.example, collector.example, m.songsite.example, m.app.example): a small
 * local HTTP server on the JDK's com.sun.net.httpserver. The app reaches it when the system property
 * muses.server is set to getUrl() (see fm.muses.android.phone.http.ServerRedirect). Its data lives
 * in stubs/server/data (catalog, share templates, push messages, latest versions), read relative to
 * the project root. Feature format and matching: stubs/features.md. Request signatures are
 * not checked. Not part of the app.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
    /** A snippet received on /api/1/upload/. */
    public static class Upload {
        public String session, src, filename;
        public byte[] data;
    }

    /** One POST to /track/*.gif (lines decoded from gzip) or /track/1/logs (lines = [JSON body]). */
    public static class TrackPost {
        public String type;
        public List<String> lines = new ArrayList<String>();
    }

    /** A recognition session: chunks by seq, as features.md §5 asks. */
    static class Session {
        final TreeMap<Integer, byte[]> chunks = new TreeMap<Integer, byte[]>();
        boolean offline, finished;
    }

    static final int MIN_VOICED = 20, GIVE_UP_FRAMES = 150;
    static final double MIN_SCORE = 0.6;

    private final HttpServer http;
    private final String dataDir = "stubs/server/data";
    private final List<JSONObject> songs = new ArrayList<JSONObject>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    public final List<Upload> uploads = Collections.synchronizedList(new ArrayList<Upload>());
    public final List<TrackPost> trackPosts = Collections.synchronizedList(new ArrayList<TrackPost>());
    /** Push messages served by /notification/android/messages.json. */
    private final List<JSONObject> messages = Collections.synchronizedList(new ArrayList<JSONObject>());

    private StubServer(int port) throws Exception {
        JSONArray list = readJson("catalog.json").getJSONArray("songs");
        for (int i = 0; i < list.length(); i++) songs.add(list.getJSONObject(i));
        JSONArray msgs = readJson("messages.json").getJSONArray("messages");
        for (int i = 0; i < msgs.length(); i++) messages.add(msgs.getJSONObject(i));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    public String getUrl() { return "http://127.0.0.1:" + getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.getUrl());
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
            }
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ctype.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.equals("/match/start")) {
                Session s = new Session();
                s.offline = "1".equals(q.get("offline"));
                addChunks(s, q.get("payload"));
                String id = UUID.randomUUID().toString().replace("-", "");
                sessions.put(id, s);
                json(ex, 200, new JSONObject().put("sessionid", id));
            } else if (path.equals("/match/chunk") || path.equals("/match/finish")) {
                Session s = sessions.get(q.get("sessionid"));
                if (s == null) { send(ex, 404, "text/plain", "no such session"); return; }
                if (path.endsWith("finish")) s.finished = true; else addChunks(s, q.get("payload"));
                json(ex, 200, new JSONObject().put("status", 0));
            } else if (path.equals("/match/recognize")) {
                Session s = sessions.get(q.get("sessionid"));
                if (s == null) send(ex, 404, "text/plain", "no such session");
                else json(ex, 200, recognize(s, base));
            } else if (path.equals("/meta/song")) {
                JSONObject song = song(q.get("uuid"));
                if (song == null) send(ex, 404, "text/plain", "unknown song");
                else json(ex, 200, meta(song, base));
            } else if (path.equals("/meta/download")) {
                JSONObject song = song(q.get("uuid"));
                if (song == null) { send(ex, 404, "text/plain", "unknown song"); return; }
                json(ex, 200, new JSONObject().put("url", base + "/audio/" + song.getString("uuid") + ".wav")
                        .put("headers", new JSONObject().put("Referer", base + "/").put("Cookie", "net=" + q.get("network")))
                        .put("method", "GET").put("body", ""));
            } else if (path.equals("/meta/downloadrefresh")) {
                if (song(q.get("uuid")) == null) send(ex, 404, "text/plain", "unknown song");
                else json(ex, 200, new JSONObject().put("status", 0));
            } else if (path.startsWith("/audio/") && path.endsWith(".wav")) {
                JSONObject song = song(path.substring(7, path.length() - 4));
                if (song == null) send(ex, 404, "text/plain", "unknown song");
                else send(ex, 200, "audio/wav", wav(frames(song)));
            } else if (path.startsWith("/cover/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.equals("/tips")) {
                String kw = String.valueOf(q.get("q")).toLowerCase();
                JSONArray tips = new JSONArray();
                for (JSONObject song : songs) {
                    for (String name : new String[] {song.getString("name"), song.getJSONObject("artist").getString("name")}) {
                        if (name.toLowerCase().startsWith(kw)) tips.put(name);
                    }
                }
                send(ex, 200, "application/json", new JSONArray().put(q.get("q")).put(tips).toString());
            } else if (path.startsWith("/share/song/")) {
                String key = path.substring("/share/song/".length());
                if (song(key) == null) { send(ex, 404, "text/plain", "unknown song"); return; }
                String share = readJson("share.json").getJSONArray("song").toString().replace("{uuid}", key);
                json(ex, 200, new JSONObject().put("share", new JSONArray(share)));
            } else if (path.equals("/match/settings")) {
                json(ex, 200, new JSONObject().put("share", readJson("share.json").getJSONArray("settings")));
            } else if (path.equals("/notification/android/messages.json")) {
                long t = Long.parseLong(q.containsKey("t") ? q.get("t") : "0");
                JSONArray out = new JSONArray();
                synchronized (messages) {
                    for (JSONObject m : messages) if (m.optLong("lastModified") > t) out.put(m);
                }
                if (out.length() == 0) send(ex, 304, null, null);
                else send(ex, 200, "application/json", out.toString());
            } else if (path.equals("/Services/")) {
                update(ex, ex.getRequestURI().getRawQuery(), base);
            } else if (path.startsWith("/apk/")) {
                send(ex, 200, "application/vnd.android.package-archive", apk(path.substring(5)));
            } else if (path.equals("/api/1/upload/") && "POST".equals(ex.getRequestMethod())) {
                Upload u = multipart(ctype, body);
                if (u.data == null) { json(ex, 200, new JSONObject().put("status", 1).put("data", "no snippet_file")); return; }
                uploads.add(u);
                json(ex, 200, new JSONObject().put("status", 0).put("data", new JSONObject().put("id", uploads.size())));
            } else if (path.startsWith("/track/") && "POST".equals(ex.getRequestMethod())) {
                TrackPost p = new TrackPost();
                String text = new String(body, StandardCharsets.UTF_8);
                p.type = path.substring(7);
                if (path.equals("/track/1/logs")) {
                    new JSONObject(text); // must be the SDK's JSON
                    p.lines.add(text);
                } else {
                    for (String line : text.split("\r\n")) if (!line.isEmpty()) p.lines.add(line);
                }
                trackPosts.add(p);
                json(ex, 200, new JSONObject().put("status", 0).put("data", p.lines.size()));
            } else if (path.equals("/chart")) {
                StringBuilder html = new StringBuilder("<html><body><h1>Chart</h1><ol>");
                for (JSONObject song : songs) {
                    html.append("<li>").append(song.getString("name")).append(" - ")
                            .append(song.getJSONObject("artist").getString("name")).append("</li>");
                }
                send(ex, 200, "text/html; charset=utf-8", html.append("</ol></body></html>").toString());
            } else if (path.equals("/feedback.html")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>Feedback</h1><form method=\"post\">"
                        + "<textarea name=\"text\"></textarea><input type=\"submit\" value=\"Send\"/></form></body></html>");
            } else {
                send(ex, 404, "text/plain", "not found: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- recognition

    /** Decodes a payload (features.md §4-5) and keeps its chunks by seq, dropping repeats. */
    private static void addChunks(Session s, String payload) {
        if (payload == null) return;
        byte[] b;
        try {
            b = Base64.getUrlDecoder().decode(payload.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            return;
        }
        int pos = 0;
        if (b.length >= 3 && b[0] == 0x48) pos = 3 + 2 * (((b[1] & 0xff) << 8) | (b[2] & 0xff));
        synchronized (s) {
            while (pos + 4 <= b.length && b[pos] == 0x4D) {
                int seq = ((b[pos + 1] & 0xff) << 8) | (b[pos + 2] & 0xff), n = b[pos + 3] & 0xff;
                if (pos + 4 + n > b.length) break;
                byte[] notes = new byte[n];
                System.arraycopy(b, pos + 4, notes, 0, n);
                if (!s.chunks.containsKey(seq)) s.chunks.put(seq, notes);
                pos += 4 + n;
            }
        }
    }

    /** status 1 with the matches (best first), 0 while more audio may help, -1 when none matches. */
    private JSONObject recognize(Session s, String base) throws Exception {
        ByteArrayOutputStream q = new ByteArrayOutputStream();
        synchronized (s) {
            for (byte[] c : s.chunks.values()) q.write(c, 0, c.length);
        }
        byte[] query = q.toByteArray();
        int voiced = 0;
        for (byte n : query) if (n != 0) voiced++;
        List<double[]> hits = new ArrayList<double[]>(); // {score, offset, song index}
        for (int k = 0; voiced >= MIN_VOICED && k < songs.size(); k++) {
            int[] ref = frames(songs.get(k));
            double best = -1;
            int bestAt = 0;
            for (int at = 0; at < ref.length; at++) {
                int same = 0;
                for (int i = 0; i < query.length; i++) {
                    int r = at + i < ref.length ? ref[at + i] : 0;
                    if (query[i] != 0 && r != 0 && Math.abs(query[i] - r) <= 1) same++;
                }
                if (same > best) { best = same; bestAt = at; }
            }
            if (best / voiced >= MIN_SCORE) hits.add(new double[] {best / voiced, bestAt, k});
        }
        JSONObject reply = new JSONObject();
        if (hits.isEmpty()) {
            return reply.put("status", s.offline || s.finished || query.length >= GIVE_UP_FRAMES ? -1 : 0);
        }
        hits.sort((a, b) -> Double.compare(b[0], a[0]));
        JSONArray result = new JSONArray();
        for (double[] h : hits) {
            result.put(new JSONObject().put("meta", meta(songs.get((int) h[2]), base))
                    .put("recognition", new JSONObject().put("start_time", (long) h[1] * 100)
                            .put("confidence", Math.round(h[0] * 100))));
        }
        return reply.put("status", 1).put("result", result);
    }

    /** The melody ("note:frames ...", 100 ms frames) as one MIDI note per frame, 0 = rest. */
    static int[] frames(JSONObject song) throws Exception {
        List<Integer> out = new ArrayList<Integer>();
        for (String part : song.getString("melody").trim().split("\\s+")) {
            String[] nd = part.split(":");
            for (int i = 0; i < Integer.parseInt(nd[1]); i++) out.add(Integer.parseInt(nd[0]));
        }
        int[] a = new int[out.size()];
        for (int i = 0; i < a.length; i++) a[i] = out.get(i);
        return a;
    }

    private JSONObject song(String uuid) throws Exception {
        for (JSONObject s : songs) if (s.getString("uuid").equals(uuid)) return s;
        return null;
    }

    /** {"song":..,"album":..,"artist":..} as MusicParser reads it. */
    private static JSONObject meta(JSONObject s, String base) throws Exception {
        return new JSONObject()
                .put("song", new JSONObject().put("uuid", s.getString("uuid")).put("name", s.getString("name"))
                        .put("lyrics", s.getString("lyrics")).put("duration", s.getInt("duration"))
                        .put("download_url", base + "/audio/" + s.getString("uuid") + ".wav"))
                .put("album", s.getJSONObject("album")).put("artist", s.getJSONObject("artist"));
    }

    // ---------------------------------------------------------------- update check

    /** cmd = Base64("t=<tick>&s=<S>"), S = Base64(DES(k2, DES(k1, "pn=..&vc=..&swv=0"))) (sdk/crypto/CipherUtil). */
    private void update(HttpExchange ex, String rawQuery, String base) throws Exception {
        String cmd = rawQuery == null || !rawQuery.startsWith("cmd=") ? "" : rawQuery.substring(4);
        Map<String, String> outer = parseForm(new String(Base64.getMimeDecoder().decode(cmd.replace(' ', '+')), StandardCharsets.UTF_8));
        String t = outer.get("t"), sig = outer.get("s");
        if (t == null || sig == null) { send(ex, 400, "text/plain", "bad cmd"); return; }
        byte[] key = md5Hex("pub=SIGN_SECRET_PLACEHOLDER,tick=" + t + ",name=Stable").getBytes(StandardCharsets.US_ASCII);
        byte[] data = Base64.getMimeDecoder().decode(sig.replace(' ', '+'));
        data = des(java.util.Arrays.copyOfRange(key, 0, 8), des(java.util.Arrays.copyOfRange(key, 8, 16), data));
        Map<String, String> params = parseForm(new String(data, StandardCharsets.UTF_8));
        JSONObject latest = readJson("version.json").optJSONObject(String.valueOf(params.get("pn")));
        JSONArray group = new JSONArray();
        if (latest != null) {
            String apk = base + "/apk/" + params.get("pn") + "-" + latest.getInt("version_code") + ".apk";
            group.put(new JSONObject().put("promote_package_name", params.get("pn"))
                    .put("market_url", latest.getString("market_url")).put("apk_url", apk)
                    .put("media_content", latest.toString()));
        }
        json(ex, 200, new JSONObject().put("spec_sw", new JSONObject().put("promote_group", group)));
    }

    private static byte[] des(byte[] key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
        return c.doFinal(data);
    }

    private static String md5Hex(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** A small archive standing for the APK of a version: holds its package and version. */
    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(name.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- media

    /** 8 kHz mono 16-bit PCM WAV: one sine per 100 ms frame at the melody's note, silence for 0. */
    static byte[] wav(int[] notes) {
        int rate = 8000, per = rate / 10, n = notes.length * per;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + 2 * n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(2 * n);
        double phase = 0;
        for (int note : notes) {
            double f = 440 * Math.pow(2, (note - 69) / 12.0);
            for (int i = 0; i < per; i++) {
                phase += 2 * Math.PI * f / rate;
                b.putShort((short) (note == 0 ? 0 : 8000 * Math.sin(phase)));
            }
        }
        return b.array();
    }

    /** A solid 64x64 PNG whose colour comes from the name asked for. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- plumbing

    /** Parts of a multipart/form-data body: session, src and snippet_file (DataUploader). */
    private static Upload multipart(String ctype, byte[] body) {
        Upload u = new Upload();
        String boundary = ctype.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            String name = head.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
            if (name.equals("session")) u.session = value;
            else if (name.equals("src")) u.src = value;
            else if (name.equals("snippet_file")) {
                u.filename = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                u.data = value.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return u;
    }

    private JSONObject readJson(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(dataDir, name)), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, int code, JSONObject o) throws Exception {
        send(ex, code, "application/json; charset=utf-8", o.toString());
    }

    private static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
        byte[] b = body == null ? new byte[0] : body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        // Text replies are gzipped for clients that ask for it (the app's HttpRequestExecutor does).
        if (b.length > 0 && type != null && (type.contains("json") || type.startsWith("text/"))
                && String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (java.util.zip.GZIPOutputStream gz = new java.util.zip.GZIPOutputStream(zipped)) { gz.write(b); }
            b = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.sendResponseHeaders(code, code == 304 || b.length == 0 ? -1 : b.length);
        if (b.length > 0 && code != 304) {
            OutputStream os = ex.getResponseBody();
            os.write(b);
        }
    }
}
