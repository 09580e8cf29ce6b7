/*
 * Stand-in for the hunt game's server (not part of this project): a small HTTP server on
 * 127.0.0.1 that answers the MIDlet's requests from its world file (world.txt) and its state
 * (users, sessions, positions, inventories, running quests, waymarks, uploaded images).
 *
 * Start: java -cp target/server-classes server.GameServer [port] [world file]   (port 8620 by default)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class GameServer {
    static final double TILE_LAT = 0.0005;
    static final double TILE_LON = 0.00075;
    static final double CHECKPOINT_RADIUS = 20;

    static final class Section {
        String mode, title, text, answer, image;
        double lat, lon;
    }

    static final class Mission {
        long id;
        String name, text, image;
        double lat, lon;
        int rating;
        final List<Section> sections = new ArrayList<>();
    }

    static final class Entry {
        long id;
        String type, name, text, image;
        double lat, lon;
        int amount;
    }

    static final class Player {
        final String name;
        final long id;
        double lat, lon;
        int gold;
        Mission quest;
        int section;
        /** The qs part of the last reply that carried one. */
        String sentQuests;
        final Set<Long> collected = new HashSet<>();
        final List<String> events = new ArrayList<>();

        Player(String name, long id) {
            this.name = name;
            this.id = id;
        }
    }

    final Map<String, String> users = new HashMap<>();
    final Map<Long, Mission> missions = new LinkedHashMap<>();
    final List<Entry> entries = new ArrayList<>();
    final List<String[]> news = new ArrayList<>();
    final List<Entry> waymarks = new ArrayList<>();
    final Map<String, Player> sessions = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private long nextId = 1000;
    private HttpServer http;

    GameServer(Reader world) throws IOException {
        BufferedReader in = new BufferedReader(world);
        Mission mission = null;
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "user":
                    users.put(f[1], f[2]);
                    break;
                case "mission":
                    mission = new Mission();
                    mission.id = Long.parseLong(f[1]);
                    mission.name = f[2];
                    mission.lat = Double.parseDouble(f[3]);
                    mission.lon = Double.parseDouble(f[4]);
                    mission.rating = Integer.parseInt(f[5]);
                    mission.image = f[6].isEmpty() ? null : f[6];
                    mission.text = f[7];
                    missions.put(mission.id, mission);
                    break;
                case "riddle":
                case "checkpoint":
                    Section s = new Section();
                    s.mode = f[0].equals("riddle") ? "RIDDLE_TEXT" : "CHECKPOINT";
                    s.title = f[1];
                    s.lat = Double.parseDouble(f[2]);
                    s.lon = Double.parseDouble(f[3]);
                    s.image = f[4].isEmpty() ? null : f[4];
                    s.text = f[5];
                    s.answer = f.length > 6 ? f[6] : null;
                    mission.sections.add(s);
                    break;
                case "gold":
                case "phototask":
                    Entry e = new Entry();
                    e.type = f[0].equals("gold") ? "GOLD" : "PHOTOTASK";
                    e.id = Long.parseLong(f[1]);
                    e.name = f[2];
                    e.lat = Double.parseDouble(f[3]);
                    e.lon = Double.parseDouble(f[4]);
                    e.image = f[5].isEmpty() ? null : f[5];
                    e.amount = e.type.equals("GOLD") ? Integer.parseInt(f[6]) : 0;
                    e.text = e.type.equals("GOLD") ? null : f[6];
                    entries.add(e);
                    break;
                case "news":
                    news.add(new String[] {f[1], f[2]});
                    break;
                default:
                    throw new IOException("unknown world line: " + line);
            }
        }
    }

    // ---- requests -------------------------------------------------------------------------

    synchronized Reply action(Map<String, String> q) {
        String action = q.getOrDefault("action", "");
        if (action.equals("login")) {
            String user = q.get("session");
            String password = q.get("password");
            if (user == null || password == null || !password.equals(users.get(user))) {
                return Reply.xml("login refused", "<o><err code=\"2\"/></o>");
            }
            Player p = sessions.get(user);
            if (p == null) {
                p = new Player(user, nextId++);
                sessions.put(user, p);
            }
            p.sentQuests = null; // the client starts its session here, so the reply carries the quest list
            return Reply.xml("login ok " + user, state(p));
        }
        Player p = sessions.get(q.get("session"));
        if (p == null) {
            return Reply.xml(action + " without session", "<o><err code=\"1\"/></o>");
        }
        String kind = action;
        switch (action) {
            case "updatePos":
                p.lat = Double.parseDouble(q.get("latitude"));
                p.lon = Double.parseDouble(q.get("longitude"));
                kind = "updatePos " + p.lat + " " + p.lon;
                Section s = currentSection(p);
                if (s != null && !s.mode.equals("RIDDLE_TEXT")
                        && distance(p.lat, p.lon, s.lat, s.lon) <= CHECKPOINT_RADIUS) {
                    kind += " checkpoint reached";
                    solved(p, "Checkpoint reached", "You reached " + s.title + ".");
                }
                break;
            case "playerAction":
                kind = playerAction(p, q.getOrDefault("action_id", ""), q.getOrDefault("msg", ""));
                break;
            case "pickup":
                kind = "pickup " + q.get("item_id");
                Entry gold = entry(q.get("item_id"));
                if (gold != null && gold.type.equals("GOLD") && p.collected.add(gold.id)) {
                    p.gold += gold.amount;
                    kind += " +" + gold.amount + " gold, total " + p.gold;
                } else {
                    kind += " refused";
                }
                break;
            case "cancelQuest":
                kind = "cancelQuest " + q.get("quest_id") + (p.quest != null ? " ended" : " (no quest)");
                p.quest = null;
                break;
            case "dropAirnote":
                Entry w = new Entry();
                w.id = nextId++;
                w.type = "WAYMARKER";
                w.name = q.getOrDefault("msg", "");
                w.text = w.name;
                w.image = q.get("imageId");
                w.lat = Double.parseDouble(q.get("latitude"));
                w.lon = Double.parseDouble(q.get("longitude"));
                waymarks.add(w);
                kind = "dropAirnote \"" + w.name + "\" image " + w.image + " at " + w.lat + " " + w.lon;
                break;
            default:
                kind = "unknown action " + action;
        }
        return Reply.xml(kind, state(p));
    }

    private String playerAction(Player p, String id, String msg) {
        if (id.startsWith("m")) {
            Mission m = missions.get(parseLong(id.substring(1)));
            if (m == null) {
                return "start of unknown mission " + id;
            }
            p.quest = m;
            p.section = 0;
            // the client takes an event of empty mode as the start of the quest
            p.events.add(event("", "Quest started", m.name));
            return "quest started: " + m.name;
        }
        Section s = currentSection(p);
        if (s == null || !id.equals("s" + p.quest.id + "-" + p.section)) {
            return "stale action " + id;
        }
        if (s.answer != null && s.answer.equalsIgnoreCase(msg.trim())) {
            solved(p, "Riddle solved", "\"" + msg.trim() + "\" is right.");
            return "answer \"" + msg + "\" right";
        }
        p.events.add(event("RIDDLE_RESULT_FAILED", "Wrong answer", "\"" + msg.trim() + "\" is not the answer."));
        return "answer \"" + msg + "\" wrong";
    }

    private void solved(Player p, String title, String text) {
        p.events.add(event("RIDDLE_RESULT", title, text));
        p.section++;
        if (p.section >= p.quest.sections.size()) {
            p.quest = null;
        }
    }

    private static Section currentSection(Player p) {
        return p.quest == null ? null : p.quest.sections.get(p.section);
    }

    private Entry entry(String id) {
        for (Entry e : entries) {
            if (String.valueOf(e.id).equals(id)) {
                return e;
            }
        }
        return null;
    }

    synchronized Reply register(Map<String, String> q) {
        for (String field : new String[] {"username", "password", "password2", "email"}) {
            if (q.getOrDefault(field, "").isEmpty()) {
                return Reply.text("register refused: no " + field, "Please fill in the field " + field + ".");
            }
        }
        if (!"1".equals(q.get("accept"))) {
            return Reply.text("register refused: terms", "Please accept the terms of service.");
        }
        if (!q.get("password").equals(q.get("password2"))) {
            return Reply.text("register refused: passwords", "The passwords differ.");
        }
        String user = q.get("username");
        if (users.containsKey(user)) {
            return Reply.text("register refused: " + user + " taken", "The username " + user + " is already taken.");
        }
        users.put(user, q.get("password"));
        return Reply.text("register ok " + user, "");
    }

    synchronized Reply upload(Map<String, String> q, String contentType, byte[] body) {
        if (!sessions.containsKey(q.get("session"))) {
            return Reply.text("upload without session", "");
        }
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        byte[] data = b < 0 ? null : part(body, "--" + contentType.substring(b + 9), "mediadata");
        if (data == null) {
            return Reply.text("upload without mediadata", "");
        }
        String id = "u" + nextId++;
        uploads.put(id, data);
        return Reply.text("upload " + data.length + " bytes as " + id, id);
    }

    /** The bytes of the multipart part with the given field name. */
    static byte[] part(byte[] body, String boundary, String field) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("name=\"" + field + "\"");
        if (start < 0) {
            return null;
        }
        int from = text.indexOf("\r\n\r\n", start) + 4;
        int to = text.indexOf("\r\n" + boundary, from);
        if (from < 4 || to < 0) {
            return null;
        }
        return text.substring(from, to).getBytes(StandardCharsets.ISO_8859_1);
    }

    synchronized Reply media(String key) throws IOException {
        byte[] stored = uploads.get(key);
        if (stored != null) {
            return new Reply("media " + key + " (upload)", "image/jpeg", stored);
        }
        return new Reply("media " + key, "image/png", png(32, 32, new Color(key.hashCode() & 0xffffff)));
    }

    Reply tiles(Map<String, String> q) throws IOException {
        if (q.containsKey("tile")) {
            long id = parseLong(q.get("tile"));
            return new Reply("tile " + id, "image/png",
                png(64, 64, Color.getHSBColor(((id % 7) + (id / 1000000) % 5) / 12f, 0.25f, 0.85f)));
        }
        double lat = Double.parseDouble(q.get("lat"));
        double lon = Double.parseDouble(q.get("lon"));
        long ty = (long) Math.floor(lat / TILE_LAT);
        long tx = (long) Math.floor(lon / TILE_LON);
        StringBuilder out = new StringBuilder();
        for (long y = ty + 1; y >= ty - 1; y--) {
            for (long x = tx - 1; x <= tx + 1; x++) {
                double minLat = y * TILE_LAT;
                double minLon = x * TILE_LON;
                out.append(y * 1000000L + x).append('\t')
                    .append(minLat + TILE_LAT / 2).append('\t').append(minLon + TILE_LON / 2).append('\t')
                    .append(minLat + TILE_LAT).append('\t').append(minLon).append('\t')
                    .append(minLat).append('\t').append(minLon + TILE_LON).append('\t')
                    .append(64 / TILE_LAT).append('\t').append(64 / TILE_LON).append('\t')
                    .append((x - tx) * 64).append('\t').append((ty - y) * 64).append('\n');
            }
        }
        return new Reply("tiles around " + lat + " " + lon, "text/plain", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- state XML ------------------------------------------------------------------------

    private String state(Player p) {
        StringBuilder x = new StringBuilder("<o s=\"").append(esc(p.name)).append("\">");
        // the client sets up its item table when it reads the character list, so that comes first
        x.append("<e><c i=\"").append(p.id).append("\" t=\"PC\" n=\"").append(esc(p.name)).append("\" p=\"")
            .append(p.lat).append(';').append(p.lon).append("\"/></e>");
        for (Mission m : missions.values()) {
            if (m != p.quest) {
                x.append("<it i=\"").append(m.id).append("\" t=\"QUESTENTRY\" n=\"").append(esc(m.name))
                    .append("\" p=\"").append(m.lat).append(';').append(m.lon).append("\" rnd=\"RATING").append(m.rating)
                    .append("\"><d>").append(esc(m.text)).append("</d>").append(image(m.image))
                    .append("<ac i=\"m").append(m.id).append("\"><d>Start ").append(esc(m.name)).append("</d></ac></it>");
            }
        }
        for (Entry e : entries) {
            if (!p.collected.contains(e.id)) {
                x.append("<it i=\"").append(e.id).append("\" t=\"").append(e.type).append("\" n=\"").append(esc(e.name))
                    .append("\" p=\"").append(e.lat).append(';').append(e.lon).append("\" cnt=\"").append(e.amount).append("\">");
                if (e.text != null) {
                    x.append("<d>").append(esc(e.text)).append("</d>");
                }
                x.append(image(e.image)).append("</it>");
            }
        }
        x.append("<in><it i=\"1\" t=\"GOLD\" n=\"Gold\" cnt=\"").append(p.gold).append("\"/></in>");
        StringBuilder qs = new StringBuilder("<qs>");
        Section s = currentSection(p);
        if (s != null) {
            qs.append("<q i=\"").append(p.quest.id).append("\" n=\"").append(esc(p.quest.name)).append("\"><m t=\"")
                .append(s.mode).append("\" tit=\"").append(esc(s.title)).append("\" p=\"").append(s.lat).append(';')
                .append(s.lon).append("\"><d>").append(esc(s.text)).append("</d>").append(image(s.image));
            if (s.answer != null) {
                qs.append("<ac i=\"s").append(p.quest.id).append('-').append(p.section).append("\"><d>Answer</d></ac>");
            }
            qs.append("</m></q>");
        }
        String quests = qs.append("</qs>").toString();
        // the client keeps the quest list until a reply carries it, and its riddle screen holds the
        // sections of that list: a reply carries it only when it changed
        if (!quests.equals(p.sentQuests)) {
            p.sentQuests = quests;
            x.append(quests);
        }
        for (String event : p.events) {
            x.append(event);
        }
        p.events.clear();
        x.append("<n>");
        for (String[] n : news) {
            x.append("<m t=\"NEWS\" tit=\"").append(esc(n[0])).append("\"><d>").append(esc(n[1])).append("</d></m>");
        }
        x.append("</n><ans>");
        for (Entry w : waymarks) {
            x.append("<m t=\"WAYMARKER\" tit=\"").append(esc(w.name)).append("\" p=\"").append(w.lat).append(';')
                .append(w.lon).append("\"><d>").append(esc(w.text)).append("</d>").append(image(w.image)).append("</m>");
        }
        return x.append("</ans></o>").toString();
    }

    private static String event(String mode, String title, String text) {
        return "<m t=\"" + mode + "\" tit=\"" + esc(title) + "\"><d>" + esc(text) + "</d></m>";
    }

    private static String image(String key) {
        return key == null ? "" : "<i i=\"" + esc(key) + "\"/>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- helpers --------------------------------------------------------------------------

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
            * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static byte[] png(int w, int h, Color c) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    static final class Reply {
        final String kind, type;
        final byte[] body;

        Reply(String kind, String type, byte[] body) {
            this.kind = kind;
            this.type = type;
            this.body = body;
        }

        static Reply xml(String kind, String xml) {
            return new Reply(kind, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(String kind, String text) {
            return new Reply(kind, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    Reply handle(String path, Map<String, String> q, String contentType, byte[] body) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/media/")) {
            return media(name);
        }
        switch (name) {
            case "action":
                return action(q);
            case "eregister.do":
                return register(q);
            case "MediaMP":
                return upload(q, contentType, body);
            case "map-17-64":
                return tiles(q);
            default:
                return new Reply("not found", "text/plain", new byte[0]);
        }
    }

    /** Starts the server on 127.0.0.1; it runs until stop() or the end of the process. */
    public static GameServer start(int port, Reader world) throws IOException {
        GameServer game = new GameServer(world);
        HttpServer http = game.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 16);
        http.createContext("/", (HttpExchange ex) -> {
            try {
                InputStream in = ex.getRequestBody();
                byte[] body = in.readAllBytes();
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                Reply r = game.handle(ex.getRequestURI().getPath(), q,
                    ex.getRequestHeaders().getFirst("Content-Type"), body);
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + r.kind);
                ex.getResponseHeaders().set("Content-Type", r.type);
                ex.sendResponseHeaders(r.kind.equals("not found") ? 404 : 200, r.body.length == 0 ? -1 : r.body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(r.body);
                }
            } catch (RuntimeException | IOException e) {
                System.out.println(ex.getRequestURI() + " -> error " + e);
                ex.sendResponseHeaders(500, -1);
            } finally {
                ex.close();
            }
        });
        http.start();
        return game;
    }

    /** The gold a user has picked up (a session is named after its user). */
    public synchronized int goldOf(String user) {
        Player p = sessions.get(user);
        return p == null ? 0 : p.gold;
    }

    /** A user's last reported position, or null. */
    public synchronized double[] positionOf(String user) {
        Player p = sessions.get(user);
        return p == null ? null : new double[] {p.lat, p.lon};
    }

    /** The name of a user's running quest, or null. */
    public synchronized String questOf(String user) {
        Player p = sessions.get(user);
        return p == null || p.quest == null ? null : p.quest.name;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8620);
        Reader world = args.length > 1 ? new FileReader(args[1])
            : new InputStreamReader(GameServer.class.getResourceAsStream("world.txt"), StandardCharsets.UTF_8);
        start(port, world);
        System.out.println("game server stand-in on http://127.0.0.1:" + port + "/gpsm");
    }
}
