// Stand-in for the city guide app's API servers (not the real service). It serves, on
// 127.0.0.1 ports 80 (http) and 443 (https), every host the app calls, answering from the JSON
// records in the data folder given as the first argument, and keeps what the app sends (device
// registrations, chosen community, dashboard widgets, ratings, tips, corrections, favourites, ad
// reports) in memory, and in <state dir>/state.json when a second argument names a folder.
// At start it writes target/stub-server/{keystore.jks, truststore.jks, stub-cert.pem, hosts}.
// Run: java -cp <jar with org.json> stubs/server/StubServer.java stubs/data [state dir]
import com.sun.net.httpserver.*;
import org.json.*;

import javax.imageio.ImageIO;
import javax.net.ssl.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class StubServer {
    static final String[] HOSTS = {"api.venueguide.example", "api.cityguide.example", "api.movieguide.example",
            "api.newsfeed.example", "api.showtimes.example", "prodapi.weather.example", "prodapi.cityguide.example",
            "api.example", "prodapi.tileservice.example", "media.cityguide.example", "images.transitpics.example",
            "api.weather-service.example", "api.dashboard-service.example", "dev.venueguide.example",
            "www.venueguide.example", "www.citynews-app.example", "www.cityguide.example", "images.transitmaps.example",
            "images.citynews-app.example", "images.cityguide.example", "api.transitmaps.example", "api.transit.example",
            "api.placesearch.example", "api.bitly.com"};
    static final ZoneId ZONE = ZoneId.of("America/Vancouver");
    static final String STOREPASS = "changeit";

    static Path dataDir, stateFile;
    static JSONArray communities, widgets, weather, airports;
    static JSONObject venues, refine, events, movies, transit, news, places;
    static JSONObject state;
    static byte[] png;

    record Req(String host, String path, Map<String, String> q) {
        String p(String k) { String v = q.get(k); return v == null ? "" : v.trim(); }
        double d(String k, double def) { try { return Double.parseDouble(p(k)); } catch (Exception e) { return def; } }
        int i(String k, int def) { try { return Integer.parseInt(p(k)); } catch (Exception e) { return def; } }
    }

    record Res(int code, String type, byte[] body) {}

    public static void main(String[] args) throws Exception {
        dataDir = Path.of(args.length > 0 ? args[0] : "stubs/data");
        communities = new JSONArray(read("communities.json"));
        widgets = new JSONArray(read("widgets.json"));
        weather = new JSONArray(read("weather.json"));
        airports = new JSONArray(read("airports.json"));
        venues = new JSONObject(read("venues.json"));
        refine = new JSONObject(read("refine.json"));
        events = new JSONObject(read("events.json"));
        movies = new JSONObject(read("movies.json"));
        transit = new JSONObject(read("transit.json"));
        news = new JSONObject(read("news.json"));
        places = new JSONObject(read("places.json"));
        state = new JSONObject("{\"next_device\":1001,\"devices\":{},\"community\":{},\"widgets\":{},\"ratings\":{},"
                + "\"tips\":{},\"favourites\":{},\"corrections\":[],\"ads\":[]}");
        if (args.length > 1) {
            Files.createDirectories(Path.of(args[1]));
            stateFile = Path.of(args[1], "state.json");
            if (Files.exists(stateFile)) state = new JSONObject(Files.readString(stateFile));
        }

        Path out = Path.of("target/stub-server");
        Files.createDirectories(out);
        Files.deleteIfExists(out.resolve("hosts"));
        makeCertificate(out);
        BufferedImage img = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        png = bytes.toByteArray();

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(out.resolve("keystore.jks"))));
        for (HttpServer s : List.of(http, https)) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newFixedThreadPool(8));
            s.start();
        }
        StringBuilder hosts = new StringBuilder("127.0.0.1 localhost\n");
        for (String h : HOSTS) hosts.append("127.0.0.1 ").append(h).append('\n');
        Files.writeString(out.resolve("hosts"), hosts);
        System.out.println("stub server ready on 127.0.0.1:80 and :443, data " + dataDir);
    }

    static String read(String name) throws IOException { return Files.readString(dataDir.resolve(name)); }

    // ---------------------------------------------------------------- TLS

    static void makeCertificate(Path out) throws Exception {
        StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
        for (String h : HOSTS) san.append(",dns:").append(h);
        for (String f : List.of("keystore.jks", "truststore.jks", "stub-cert.pem")) Files.deleteIfExists(out.resolve(f));
        String keystore = out.resolve("keystore.jks").toString(), pem = out.resolve("stub-cert.pem").toString();
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=api.cityguide.example, O=City Guide stand-in", "-ext", san.toString(),
                "-keystore", keystore, "-storetype", "JKS", "-storepass", STOREPASS, "-keypass", STOREPASS);
        keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", keystore, "-storepass", STOREPASS, "-file", pem);
        keytool("-importcert", "-noprompt", "-alias", "stub", "-file", pem,
                "-keystore", out.resolve("truststore.jks").toString(), "-storetype", "JKS", "-storepass", STOREPASS);
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String text = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + text);
    }

    static SSLContext sslContext(Path keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(keystore)) { ks.load(in, STOREPASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STOREPASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static void handle(HttpExchange ex) throws IOException {
        Res res;
        String shown = ex.getRequestURI().toString();
        try {
            Req r = parse(ex);
            synchronized (StubServer.class) { res = route(r); }
        } catch (Exception e) {
            e.printStackTrace();
            res = text(500, "application/json", "{\"error\":" + JSONObject.quote(e.toString()) + "}");
        }
        String enc = ex.getRequestHeaders().getFirst("Accept-Encoding");
        byte[] body = res.body();
        ex.getResponseHeaders().set("Content-Type", res.type());
        if (enc != null && enc.contains("gzip")) {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (GZIPOutputStream g = new GZIPOutputStream(z)) { g.write(body); }
            body = z.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + shown + " -> " + res.code());
        ex.sendResponseHeaders(res.code(), body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        ex.close();
    }

    static Req parse(HttpExchange ex) throws IOException {
        String host = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Host"), "").toLowerCase().replaceAll(":\\d+$", "");
        String path = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
        Map<String, String> q = new LinkedHashMap<>();
        addParams(q, query);
        if (ex.getRequestMethod().equalsIgnoreCase("POST"))
            addParams(q, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        return new Req(host, decode(path), q);
    }

    /** A parameter given twice keeps its last value (the app sends "page" twice). */
    static void addParams(Map<String, String> q, String raw) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (Exception e) { return s; }
    }

    static Res text(int code, String type, String body) { return new Res(code, type, body.getBytes(StandardCharsets.UTF_8)); }
    static Res ok(JSONObject o) { return text(200, "application/json; charset=utf-8", o.toString()); }
    static Res notFound(String what) throws JSONException { return text(404, "application/json", obj("error", "not found: " + what).toString()); }
    static Res html(String title, String body) {
        return text(200, "text/html; charset=utf-8", "<html><head><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>\n" + body + "</body></html>\n");
    }

    // ---------------------------------------------------------------- routing

    static Res route(Req r) throws Exception {
        String path = r.path();
        if (path.matches("(?i).*\\.(png|jpe?g|gif)$")) return new Res(200, "image/png", png);
        if (path.toLowerCase().endsWith(".pdf")) return text(200, "application/pdf", "%PDF-1.1\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\n"
                + "trailer<</Root 1 0 R>>\n%%EOF\n");
        if (path.endsWith(".html") || path.equalsIgnoreCase("/cityguide/FAQ")) return page(r);
        if (path.startsWith("/v2/feed/")) return newsFeed(r, path.substring("/v2/feed/".length()));
        String[] seg = path.replaceAll("/+$", "").split("/");
        String key = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : path;
        switch (key) {
            case "device/register": return register(r);
            case "community/list": return ok(obj("city", communities));
            case "community/save": return saveCommunity(r);
            case "dashboard/widgetlist": return widgetList(r);
            case "dashboard/widgetsave": return widgetSave(r);
            case "glacier/weather": return weatherNow(r);
            case "dashboard/weather_forecast_week.php": return weatherOld(r);
            case "places/listing": return venueListing(r);
            case "places/refinecategories": return refineCategories(r);
            case "places/placesdetails": return venueDetails(r);
            case "places/placesimages": return venuePhotos(r);
            case "places/placeswhydetails": return reviewSummary(r);
            case "places/placesallreviews": return allReviews(r);
            case "places/globalsearch": return search(r);
            case "places/sponsored": return sponsored(r);
            case "places/corrections": return corrections(r);
            case "user_mi/user_rating_save.php": return rate(r);
            case "user_mi/user_tip_save.php": return tip(r);
            case "movies/addvenuecorrection": return correction(r);
            case "favorite/venue": return favourite(r);
            case "transit/transitvenuedetail": return transitNearVenue(r);
            case "transit/nearbystops": return nearbyStops(r);
            case "transit/widgetclick": return stopDetails(r);
            case "transit/transitalert": return alerts(r);
            case "transit/transitmaps": return transitMaps(r);
            case "events/list": case "events/search": case "events/refine": return eventList(r, seg[seg.length - 1]);
            case "events/categories": return ok(obj("content", obj("item", events.getJSONArray("categories"))));
            case "glacier/airport": return airport(r);
            case "news/relatedcontent": return related(r);
            case "v3/shorten": return shortenUrl(r);
            case "trending_places/get_trendingplaces.php": return trendingList(r);
            case "trending_places/get_trendingplaces_detail.php": return trendingDetail(r);
            case "v2/attractions": return attractions(r);
            case "v2/realstatedetails": return realEstate(r);
            case "deals/listing": return dealListing(r);
            case "ads/track": return adTrack(r);
            case "ads/reports": return adReports(r);
        }
        if (key.startsWith("movies/")) return movies(r, seg[seg.length - 1]);
        return notFound(r.host() + path);
    }

    // ---------------------------------------------------------------- JSON helpers

    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) l.add(a.optJSONObject(i));
        return l;
    }

    static JSONArray arr(Collection<?> c) { return new JSONArray(c); }

    /** A copy with every plain value as a string (the app reads nearly everything as strings). */
    static JSONObject flat(JSONObject o) throws JSONException {
        JSONObject out = new JSONObject();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = o.get(k);
            if (!(v instanceof JSONObject) && !(v instanceof JSONArray) && !k.startsWith("_")) out.put(k, String.valueOf(v));
        }
        return out;
    }

    /** Parses JSON that may arrive URL-encoded once more (form values, user_tips, json_input). */
    static JSONObject parseJson(String s) {
        for (int i = 0; i < 3; i++) {
            try { return new JSONObject(s); } catch (Exception e) { s = decode(s); }
        }
        return null;
    }

    /** The first entry of {"Actions":{"Action":[...]}} (any letter case), or null. */
    static JSONObject firstAction(String text) {
        JSONObject o = parseJson(text);
        if (o == null) return null;
        JSONObject acts = o.optJSONObject("Actions") != null ? o.optJSONObject("Actions") : o.optJSONObject("actions");
        if (acts == null) return null;
        JSONArray a = acts.optJSONArray("Action") != null ? acts.optJSONArray("Action") : acts.optJSONArray("action");
        return a == null ? null : a.optJSONObject(0);
    }

    static void save() throws IOException {
        if (stateFile != null) Files.writeString(stateFile, state.toString());
    }

    static JSONObject stateMap(String name, String key) throws JSONException {
        JSONObject m = state.getJSONObject(name);
        if (!m.has(key)) m.put(key, new JSONObject());
        return m.getJSONObject(key);
    }

    static JSONArray stateList(String name, String key) throws JSONException {
        JSONObject m = state.getJSONObject(name);
        if (!m.has(key)) m.put(key, new JSONArray());
        return m.getJSONArray(key);
    }

    static String device(Req r) {
        for (String k : List.of("device_primary_id", "device_id", "DeviceId")) if (!r.p(k).isEmpty()) return r.p(k);
        return "";
    }

    static String today() { return LocalDate.now(ZONE).toString(); }
    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
    static String norm(String s) { return s.toLowerCase().replaceAll("[^a-z0-9]", ""); }
    static String km(double d) { return String.format(Locale.ROOT, "%.3f", d); }

    static LocalDate date(String s) {
        try { return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern("yyyy-M-d")); } catch (Exception e) { return null; }
    }

    // ---------------------------------------------------------------- places and distances

    static double dist(double[] a, String lat, String lon) {
        try {
            double la = Math.toRadians(Double.parseDouble(lat)), lo = Math.toRadians(Double.parseDouble(lon));
            double la0 = Math.toRadians(a[0]), dla = la - la0, dlo = lo - Math.toRadians(a[1]);
            double h = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la0) * Math.cos(la) * Math.pow(Math.sin(dlo / 2), 2);
            return 6371 * 2 * Math.asin(Math.sqrt(h));
        } catch (Exception e) { return 9999; }
    }

    static double dist(double[] from, JSONObject o, String latKey, String lonKey) {
        return from == null ? 0 : dist(from, o.optString(latKey), o.optString(lonKey));
    }

    /** The request's own position: latitude/longitude, else actual_lat/actual_lon; null if none. */
    static double[] point(Req r) {
        for (String[] k : new String[][]{{"latitude", "longitude"}, {"actual_lat", "actual_lon"}}) {
            double la = r.d(k[0], 0), lo = r.d(k[1], 0);
            if (la != 0 || lo != 0) return new double[]{la, lo};
        }
        return null;
    }

    static double[] origin(Req r, JSONObject community) {
        double[] p = point(r);
        if (p != null || community == null) return p;
        return new double[]{community.optDouble("latitude"), community.optDouble("longitude")};
    }

    /** The community a request is about: city_id, else a city name, else the device's choice, else the nearest. */
    static JSONObject community(Req r) throws JSONException {
        for (JSONObject c : list(communities)) if (c.optString("city_id").equals(r.p("city_id"))) return c;
        for (String k : List.of("city", "city_name", "location")) {
            String n = norm(r.p(k));
            for (JSONObject c : list(communities)) if (!n.isEmpty() && norm(c.optString("city_name")).equals(n)) return c;
        }
        String chosen = state.getJSONObject("community").optString(device(r));
        for (JSONObject c : list(communities)) if (!chosen.isEmpty() && c.optString("city_id").equals(chosen)) return c;
        double[] p = point(r);
        if (p == null) return null;
        return list(communities).stream().min(Comparator.comparingDouble(c -> dist(p, c, "latitude", "longitude"))).orElse(null);
    }

    static boolean inCity(JSONObject rec, JSONObject community) {
        return community == null || rec.optString("city_id").equals(community.optString("city_id"));
    }

    static List<JSONObject> byDistance(List<JSONObject> l, double[] from, String latKey, String lonKey) {
        if (from != null) l.sort(Comparator.comparingDouble(o -> dist(from, o, latKey, lonKey)));
        return l;
    }

    static <T> List<T> page(List<T> l, Req r, int defLimit) {
        int limit = Math.max(1, r.i("limit", defLimit)), from = (Math.max(1, r.i("page", 1)) - 1) * limit;
        return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + limit));
    }

    // ---------------------------------------------------------------- start, community, dashboard

    static Res register(Req r) throws Exception {
        int n = state.getInt("next_device");
        state.put("next_device", n + 1);
        String id = "D" + n;
        state.getJSONObject("devices").put(id, obj("userDeviceId", id, "device_primary_id", r.p("device_primary_id"),
                "DeviceType", r.p("DeviceType"), "city_id", r.p("city_id"), "screenSize", r.p("screenSize"), "registered", Instant.now().toString()));
        save();
        return ok(obj("response", obj("userDeviceId", id)));
    }

    static Res saveCommunity(Req r) throws Exception {
        for (JSONObject c : list(communities))
            if (c.optString("city_id").equals(r.p("city_id")) && !device(r).isEmpty()) {
                state.getJSONObject("community").put(device(r), r.p("city_id"));
                save();
                return ok(obj("meta", 200, "message", "Community saved"));
            }
        return ok(obj("meta", 404, "message", "Unknown community or device"));
    }

    static Res widgetList(Req r) throws Exception {
        JSONObject mine = state.getJSONObject("widgets").optJSONObject(device(r));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject w : list(widgets)) {
            JSONObject o = flat(w), choice = mine == null ? null : mine.optJSONObject(w.optString("widget_id"));
            if (choice != null) {
                o.put("is_selected", choice.getString("is_selected"));
                o.put("widget_order_id", choice.getString("widget_order_id"));
            }
            o.put("widget_image", "http://images.cityguide.example/widgets/" + w.optString("widget_id") + ".png");
            out.add(o);
        }
        out.sort(Comparator.comparingInt(o -> o.optInt("widget_order_id", 99)));
        return ok(obj("response", obj("widget", arr(out))));
    }

    /** Members posted get their Status and Order_id; editable widgets left out are unselected. */
    static Res widgetSave(Req r) throws Exception {
        JSONObject action = firstAction(r.p("user_custom"));
        String dev = device(r).isEmpty() && action != null ? action.optString("DeviceId") : device(r);
        JSONArray members = action == null ? null : action.optJSONArray("Members");
        if (members == null || list(members).size() < members.length() || dev.isEmpty()) return ok(obj("response", obj("status", obj("success", "N", "message", "bad user_custom"))));
        Map<String, JSONObject> posted = new HashMap<>();
        for (JSONObject m : list(members)) posted.put(m.optString("Widget_id"), m);
        JSONObject old = state.getJSONObject("widgets").optJSONObject(dev), mine = new JSONObject();
        for (JSONObject w : list(widgets)) {
            String id = w.optString("widget_id");
            JSONObject now = old != null && old.has(id) ? old.getJSONObject(id)
                    : obj("is_selected", w.optString("is_selected"), "widget_order_id", w.optString("widget_order_id"));
            JSONObject m = posted.get(id);
            if (m != null) {
                now = obj("is_selected", m.optString("Status").equalsIgnoreCase("Y") ? "Y" : "N",
                        "widget_order_id", m.optString("Order_id", now.getString("widget_order_id")));
            } else if (!w.optString("can_edit").equals("N")) {
                now.put("is_selected", "N");
            }
            mine.put(id, now);
        }
        state.getJSONObject("widgets").put(dev, mine);
        save();
        return ok(obj("response", obj("status", obj("success", "Y"))));
    }

    // ---------------------------------------------------------------- weather

    static JSONObject weatherOf(Req r) throws JSONException {
        JSONObject c = community(r);
        for (JSONObject w : list(weather)) if (c != null && w.optString("city_id").equals(c.optString("city_id"))) return w;
        return null;
    }

    static String icon(String name) { return "http://images.cityguide.example/weather/" + name + ".png"; }

    static Res weatherNow(Req r) throws Exception {
        JSONObject w = weatherOf(r);
        if (w == null) return ok(obj("content", obj("item", new JSONArray())));
        LocalDate day = Objects.requireNonNullElse(date(r.p("date_time")), LocalDate.now(ZONE));
        JSONArray week = w.getJSONArray("week");
        String type = r.p("weather_type");
        if (type.equals("hour")) {
            List<JSONObject> hours = new ArrayList<>();
            for (JSONObject h : list(w.getJSONArray("hours"))) {
                JSONObject o = flat(h);
                o.put("icon_url", icon(h.optString("icon")));
                o.put("icon_name", h.optString("icon"));
                o.put("iso8601", day + "T" + h.optString("hour"));
                hours.add(o);
            }
            return ok(obj("content", obj("item", obj("hour", arr(hours)))));
        }
        if (type.equals("week")) {
            List<JSONObject> days = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                LocalDate d = day.plusDays(i);
                JSONObject o = flat(week.getJSONObject(i % week.length()));
                o.put("day", d.getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, Locale.US));
                o.put("date", d.toString());
                o.put("icon_url", icon(o.optString("icon")));
                days.add(o);
            }
            return ok(obj("content", obj("item", arr(days))));
        }
        // "day": the current conditions; a later date takes that day's forecast figures
        JSONObject o = flat(w.getJSONObject("now"));
        long ahead = Duration.between(LocalDate.now(ZONE).atStartOfDay(), day.atStartOfDay()).toDays();
        if (ahead > 0) {
            JSONObject f = week.getJSONObject((int) (ahead % week.length()));
            for (String k : List.of("high_temp", "low_temp", "description", "icon")) o.put(k, f.optString(k));
            o.put("precip_percent", f.optString("precipitation_percent"));
        }
        o.put("city", w.optString("city"));
        o.put("image_url", icon(o.optString("icon")));
        o.put("last_updatetime", day + " 06:00");
        o.put("iso8601", day + "T06:00:00");
        o.put("selected_weather_type", "day");
        return ok(obj("content", obj("item", new JSONArray().put(o))));
    }

    /** The older weather screen: the day's hours, each with its weekday. */
    static Res weatherOld(Req r) throws Exception {
        JSONObject w = weatherOf(r);
        LocalDate day = Objects.requireNonNullElse(date(r.p("date")), LocalDate.now(ZONE));
        List<JSONObject> hours = new ArrayList<>();
        for (JSONObject h : w == null ? List.<JSONObject>of() : list(w.getJSONArray("hours")))
            hours.add(obj("weekday", day.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.US),
                    "hour", h.optString("hour"), "temperature", h.optString("temperature"),
                    "description", h.optString("description"), "icon_url", icon(h.optString("icon"))));
        return ok(obj("content", obj("item", obj("hour", arr(hours)))));
    }

    // ---------------------------------------------------------------- venues

    static final List<String> VENUE_KEYS = List.of("Mcw_Master_Id", "Name", "Phone", "Address", "City", "ZipCode", "Latitude",
            "Longitude", "Category", "Category_Id", "SubCategory_Id", "Why", "why_logo_url", "mcwperks_flag", "mcwperks_logo",
            "Happy_Hours", "open_hours", "Accepted_credit_cards", "Price_Range", "website");

    static String vid(String id) { return id.replace("glacier/", "").trim(); }

    static JSONObject venue(String id) throws JSONException {
        for (JSONObject v : list(venues.getJSONArray("venues")))
            if (!vid(id).isEmpty() && vid(v.getString("Mcw_Master_Id")).equals(vid(id))) return v;
        return null;
    }

    /** The data's rating (1-10) counts as one vote next to the users' 0-5 star scores. */
    static String rating(JSONObject v) throws JSONException {
        JSONArray votes = state.getJSONObject("ratings").optJSONArray(vid(v.getString("Mcw_Master_Id")));
        if (votes == null || votes.length() == 0) return v.optString("Ratings");
        double sum = v.optDouble("Ratings", 0) / 2;
        int n = v.has("Ratings") ? 1 : 0;
        for (int i = 0; i < votes.length(); i++) { sum += votes.getDouble(i); n++; }
        return String.valueOf(Math.max(1, Math.min(10, Math.round(2 * sum / n))));
    }

    static JSONObject venueOut(JSONObject v, Req r, double[] from) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : VENUE_KEYS) o.put(k, v.optString(k));
        String id = vid(v.getString("Mcw_Master_Id"));
        JSONArray photos = v.optJSONArray("photos");
        o.put("Image_count", String.valueOf(photos == null ? 0 : photos.length()));
        o.put("Ratings", rating(v));
        JSONObject favs = state.getJSONObject("favourites").optJSONObject(device(r));
        o.put("favourite_flag", favs != null && favs.has(id) ? "Y" : "N");
        o.put("share_id", id);
        o.put("Distance", from == null ? "" : String.format(Locale.ROOT, "%.2f", dist(from, v, "Latitude", "Longitude")));
        return o;
    }

    static Res venueListing(Req r) throws Exception {
        JSONObject c = community(r);
        String cat = r.p("category_id"), sub = r.p("subcategory_id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject v : list(venues.getJSONArray("venues")))
            if (inCity(v, c) && (cat.isEmpty() || v.optString("Category_Id").equals(cat))
                    && (sub.isEmpty() || v.optString("SubCategory_Id").equals(sub))) found.add(v);
        double[] from = origin(r, c);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject v : page(byDistance(found, from, "Latitude", "Longitude"), r, 10)) items.add(venueOut(v, r, from));
        return ok(obj("content", obj("total_records", String.valueOf(found.size()), "item", arr(items))));
    }

    /** The kind's sub-categories that the community's venues of its category have, and the perk of the first such venue that offers one. */
    static Res refineCategories(Req r) throws Exception {
        JSONObject kind = refine.optJSONObject(r.p("refine_type").toLowerCase()), c = community(r);
        List<JSONObject> here = new ArrayList<>();
        for (JSONObject v : list(venues.getJSONArray("venues")))
            if (kind != null && inCity(v, c) && v.optString("Category_Id").equals(kind.getString("category_id"))) here.add(v);
        JSONArray items = new JSONArray();
        for (JSONObject s : kind == null ? List.<JSONObject>of() : list(kind.getJSONArray("items")))
            if (here.stream().anyMatch(v -> v.optString("SubCategory_Id").equals(s.optString("subCategory_Id")))) items.put(s);
        JSONObject v = here.stream().filter(h -> h.has("mcwperks_cell")).findFirst().orElse(null);
        JSONObject perks = v == null ? obj("Success", "N") : obj("Success", "Y", "Mcw_Master_Id", v.getString("Mcw_Master_Id"),
                "mcwperks_cell", v.getString("mcwperks_cell"), "mcwperks_cellsmall", v.optString("mcwperks_cellsmall"),
                "perks_widgetclick_image", v.optString("perks_widgetclick_image"));
        return ok(obj("content", obj("total_records", String.valueOf(items.length())), "item", items, "mcw_perks", perks));
    }

    static Res venueDetails(Req r) throws Exception {
        JSONObject v = venue(r.p("mcw_id"));
        JSONArray items = new JSONArray();
        if (v != null) items.put(venueOut(v, r, point(r)));
        return ok(obj("content", obj("item", items)));
    }

    static Res venuePhotos(Req r) throws Exception {
        JSONObject v = venue(r.p("mcw_id"));
        JSONArray photos = v == null || !v.has("photos") ? new JSONArray() : v.getJSONArray("photos");
        return ok(obj("content", obj("item", photos)));
    }

    /** Reviews of one kind: the data's, and for mcw_tips the tips users wrote (newest first). */
    static List<JSONObject> reviews(JSONObject v, String kind) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        if (kind.equals("mcw_tips")) {
            JSONArray tips = state.getJSONObject("tips").optJSONArray(vid(v.getString("Mcw_Master_Id")));
            for (int i = tips == null ? -1 : tips.length() - 1; i >= 0; i--) l.add(tips.getJSONObject(i));
        }
        JSONObject all = v.optJSONObject("reviews");
        if (all != null) l.addAll(list(all.optJSONArray(kind)));
        return l;
    }

    static Res reviewSummary(Req r) throws Exception {
        JSONObject v = venue(r.p("mcw_id"));
        JSONObject item = new JSONObject();
        if (v != null) {
            if (v.optString("mcwperks_flag").equals("Y"))
                item.put("mcwperks", obj("review_text", v.optString("perks_text"), "source_logo", v.optString("mcwperks_logo"),
                        "deal_image", v.optString("deal_image"), "perks_widgetclick_image", v.optString("perks_widgetclick_image")));
            String logo = "http://images.cityguide.example/logos/";
            for (String[] k : new String[][]{{"foursquare", "source_logo"}, {"city_search", "source_logo"}, {"mcw_tips", "logo_url"}}) {
                List<JSONObject> l = reviews(v, k[0]);
                if (!l.isEmpty()) item.put(k[0], obj("review_text", l.get(0).optString("review_text"), "total_hits", String.valueOf(l.size()),
                        k[1], logo + k[0] + ".png", "user_profile_pic", l.get(0).optString("user_profile_pic")));
            }
        }
        return ok(obj("content", obj("item", item.length() == 0 ? new JSONArray() : item)));
    }

    static Res allReviews(Req r) throws Exception {
        JSONObject v = venue(r.p("mcw_id"));
        String type = r.p("type").toLowerCase();
        String kind = type.equals("foursquare") ? "foursquare" : type.equals("citysearch") ? "city_search" : "mcw_tips";
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject o : v == null ? List.<JSONObject>of() : reviews(v, kind)) {
            JSONObject f = flat(o);
            if (!f.has("user_profile_pic")) f.put("user_profile_pic", "");
            items.add(f);
        }
        return ok(obj("content", obj("item", arr(page(items, r, 10)))));
    }

    static Res rate(Req r) throws Exception {
        JSONObject a = firstAction(r.p("user_tips"));
        JSONObject v = a == null ? null : venue(a.optString("mcw_master_id"));
        double score = a == null ? Double.NaN : a.optDouble("rating_score", Double.NaN);
        if (v == null || !(score > 0 && score <= 5))
            return ok(obj("response", obj("status", obj("success", "N", "message", "unknown venue or score not in 0-5"))));
        stateList("ratings", vid(v.getString("Mcw_Master_Id"))).put(score);
        save();
        return ok(obj("response", obj("status", obj("success", "Y"), "Ratings", rating(v))));
    }

    static Res tip(Req r) throws Exception {
        JSONObject a = firstAction(r.p("user_tips"));
        JSONObject v = a == null ? null : venue(a.optString("mcw_master_id"));
        String text = a == null ? "" : a.optString("tips_message").trim();
        if (v == null || text.isEmpty()) return ok(obj("response", obj("status", obj("success", "N", "message", "unknown venue or empty tip"))));
        String user = a.optString("UserId").isEmpty() ? "Guest" : a.optString("UserId");
        stateList("tips", vid(v.getString("Mcw_Master_Id"))).put(obj("review_text", text, "review_date", today(),
                "user_name", user, "user_profile_pic", "", "user_city", a.optString("city"), "device", a.optString("DeviceId")));
        save();
        return ok(obj("response", obj("status", obj("success", "Y"))));
    }

    static Res correction(Req r) throws Exception {
        JSONObject a = firstAction(r.p("json_input"));
        JSONObject v = a == null ? null : venue(a.optString("venue_id"));
        if (v == null) return ok(obj("response", obj("success_flag", "N", "message", "unknown venue")));
        state.getJSONArray("corrections").put(obj("venue_id", v.getString("Mcw_Master_Id"), "issue_type", decode(a.optString("issue_type")),
                "comments", decode(a.optString("comments")), "user_id", a.optString("user_id"), "device_id", a.optString("device_id"),
                "received", Instant.now().toString()));
        save();
        return ok(obj("response", obj("success_flag", "Y")));
    }

    static Res corrections(Req r) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : list(state.getJSONArray("corrections")))
            if (r.p("venue_id").isEmpty() || vid(c.optString("venue_id")).equals(vid(r.p("venue_id")))) l.add(c);
        return ok(obj("response", obj("corrections", arr(l))));
    }

    static Res favourite(Req r) throws Exception {
        JSONObject v = venue(r.p("venue_id"));
        if (v == null || device(r).isEmpty()) return ok(obj("response", obj("success", "N", "message", "unknown venue or device")));
        JSONObject mine = stateMap("favourites", device(r));
        String id = vid(v.getString("Mcw_Master_Id"));
        if (r.p("favorite_flag").equalsIgnoreCase("Y")) mine.put(id, r.p("category_id")); else mine.remove(id);
        save();
        return ok(obj("response", obj("success", "Y", "favorite_flag", mine.has(id) ? "Y" : "N")));
    }

    /** Keyword (name, category, description) and place ("where": community, city or postcode), nearest first, grouped by category. */
    static Res search(Req r) throws Exception {
        String key = r.p("search_key"), where = r.p("where");
        String[] words = key.toLowerCase().trim().split("\\s+");
        String place = norm(where);
        JSONObject names = venues.getJSONObject("categories");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject v : list(venues.getJSONArray("venues"))) {
            String text = (v.optString("Name") + " " + v.optString("Category") + " " + v.optString("Why") + " "
                    + names.optString(v.optString("Category_Id"))).toLowerCase();
            boolean keyOk = Arrays.stream(words).allMatch(text::contains);
            boolean placeOk = place.isEmpty() || norm(v.optString("City")).contains(place) || norm(v.optString("ZipCode")).startsWith(place);
            if (keyOk && placeOk) found.add(v);
        }
        double[] from = point(r);
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        for (JSONObject v : page(byDistance(found, from, "Latitude", "Longitude"), r, 20)) {
            JSONObject o = venueOut(v, r, from);
            groups.computeIfAbsent(v.optString("Category_Id"), k -> new JSONArray()).put(obj("Name", o.get("Name"),
                    "Address", o.get("Address"), "Latitude", o.get("Latitude"), "Longitude", o.get("Longitude"),
                    "Distance", o.get("Distance"), "master_id", o.get("Mcw_Master_Id"), "favourite_flag", o.get("favourite_flag")));
        }
        JSONArray items = new JSONArray();
        for (Map.Entry<String, JSONArray> g : groups.entrySet())
            items.put(obj("Category_Id", g.getKey(), "Category_name", names.optString(g.getKey(), "Places"), "item", g.getValue()));
        return ok(obj("content", obj("total_records", found.size(), "item", items)));
    }

    /** Sponsored listings of the community whose keyword the search names; all of them when none does. */
    static Res sponsored(Req r) throws Exception {
        JSONObject c = community(r);
        String key = r.p("search_key").toLowerCase();
        List<JSONObject> inCity = new ArrayList<>(), matching = new ArrayList<>();
        for (JSONObject s : list(places.getJSONArray("sponsored"))) {
            if (!inCity(s, c)) continue;
            inCity.add(s);
            String kw = s.optString("keyword").toLowerCase();
            if (!key.isEmpty() && (key.contains(kw) || s.optString("Name").toLowerCase().contains(key))) matching.add(s);
        }
        JSONArray out = new JSONArray();
        for (JSONObject s : matching.isEmpty() ? inCity : matching) {
            JSONObject o = flat(s);
            o.put("ad_based_info", new JSONArray().put(obj("impression_id", s.optString("impression_id"))));
            o.put("review_array", new JSONArray().put(obj("get_venue_all_reviews",
                    "http://api.cityguide.example/v2/cityguide/places/placesallreviews?type=mcw_tips&limit=10&mcw_id=" + s.optString("listing_id"))));
            o.put("customer_content", new JSONArray().put(obj("customer_message", s.optString("Why").isEmpty() ? new JSONArray()
                    : new JSONArray().put(obj("attr_text", s.optString("Why"), "attr_logo", s.optString("why_logo_url"),
                    "owner_message", s.optString("owner_message"))))));
            JSONArray images = new JSONArray();
            for (int i = 0; i < s.getJSONArray("images").length(); i++)
                images.put(obj("image_url", s.getJSONArray("images").getString(i), "logo_url", s.optString("why_logo_url")));
            o.put("image_array", images);
            o.put("Image_count", String.valueOf(images.length()));
            out.put(o);
        }
        return ok(obj("results", obj("listings", out)));
    }

    // ---------------------------------------------------------------- transit

    static List<JSONObject> stops() throws JSONException { return list(transit.getJSONArray("stops")); }

    static Res transitNearVenue(Req r) throws Exception {
        JSONObject v = venue(r.p("mcw_id"));
        JSONArray out = new JSONArray();
        if (v != null) {
            double[] at = {v.optDouble("Latitude"), v.optDouble("Longitude")};
            for (JSONObject s : byDistance(stops(), at, "stop_lat", "stop_lon")) {
                double d = dist(at, s, "stop_lat", "stop_lon");
                if (d > 2) continue;
                JSONArray routes = new JSONArray();
                for (JSONObject rt : list(s.getJSONArray("routes")))
                    routes.put(obj("route_id_txt", rt.optString("route_id_txt"), "route_image", s.optString("route_image"), "route_color", rt.optString("route_color")));
                out.put(obj("stop_id", s.optString("stop_id"), "stop_name", s.optString("stop_name"), "distance", km(d), "item", routes));
            }
        }
        return ok(obj("response", out));
    }

    /** Stops of the community, nearest first; transit_type "all" or a type (Bus, SkyTrain, SeaBus) or a comma list of them. */
    static Res nearbyStops(Req r) throws Exception {
        JSONObject c = community(r);
        Set<String> types = new HashSet<>();
        for (String t : r.p("transit_type").split(",")) if (!norm(t).isEmpty() && !norm(t).equals("all")) types.add(norm(t));
        double[] from = origin(r, c);
        double radius = r.d("radius", 0);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject s : byDistance(stops(), from, "stop_lat", "stop_lon")) {
            double d = dist(from, s, "stop_lat", "stop_lon");
            if (!inCity(s, c) || (!types.isEmpty() && !types.contains(norm(s.optString("transit_type")))) || (radius > 0 && d > radius)) continue;
            JSONObject o = flat(s);
            List<String> names = new ArrayList<>();
            JSONArray routes = new JSONArray();
            for (JSONObject rt : list(s.getJSONArray("routes"))) {
                names.add(rt.optString("route_id_txt"));
                routes.put(obj("route_id", rt.optString("route_id"), "route_id_txt", rt.optString("route_id_txt"),
                        "route_long_name", rt.optString("route_long_name"), "route_color", rt.optString("route_color")));
            }
            o.put("routes", String.join(",", names));
            o.put("route_color", routes.length() == 0 ? "" : list(s.getJSONArray("routes")).get(0).optString("route_color"));
            o.put("distance", km(d));
            o.put("item", routes);
            items.add(o);
        }
        return ok(obj("response", obj("total_records", String.valueOf(items.size()), "item", arr(items))));
    }

    /** One stop and its routes; next_time_data counts from now with each route's "every" minutes. */
    static Res stopDetails(Req r) throws Exception {
        JSONObject stop = null;
        for (JSONObject s : stops()) if (s.optString("stop_id").equals(r.p("transit_stop_id"))) stop = s;
        if (stop == null) return ok(obj("response", obj("stop_details", new JSONObject(), "item", new JSONArray())));
        JSONObject details = new JSONObject();
        for (String k : List.of("stop_id", "stop_lat", "stop_lon", "stop_name", "address", "City", "State", "Zipcode", "transit_type"))
            details.put(k, stop.optString(k));
        LocalTime now = LocalTime.now(ZONE).withSecond(0).withNano(0);
        JSONArray items = new JSONArray();
        for (JSONObject rt : list(stop.getJSONArray("routes"))) {
            int every = Math.max(1, rt.optInt("every", 10)), wait = every - (now.toSecondOfDay() / 60) % every;
            List<String> next = new ArrayList<>();
            for (int i = 0; i < 3; i++) next.add((wait + i * every) + " min (" + now.plusMinutes(wait + i * every) + ")");
            JSONObject o = flat(rt);
            o.remove("every");
            o.put("next_time_data", String.join(", ", next));
            o.put("agency_logo", stop.optString("agency_logo"));
            o.put("route_image", stop.optString("route_image"));
            items.put(o);
        }
        return ok(obj("response", obj("stop_details", details, "item", items)));
    }

    static Res alerts(Req r) throws Exception {
        for (JSONObject a : list(transit.getJSONArray("alerts")))
            if (a.optString("route_id").equalsIgnoreCase(r.p("route_id")) && a.has("status")) return text(a.getInt("status"), "text/plain", "");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>\n<title>Service alerts for line "
                + esc(r.p("route_id")) + "</title>\n");
        for (JSONObject a : list(transit.getJSONArray("alerts")))
            if (a.optString("route_id").equalsIgnoreCase(r.p("route_id")))
                xml.append("<item><title>Line ").append(esc(a.optString("route_id"))).append("</title><description>")
                        .append(esc(a.optString("description"))).append("</description></item>\n");
        return text(200, "text/xml; charset=utf-8", xml.append("</channel></rss>\n").toString());
    }

    static Res transitMaps(Req r) throws Exception {
        JSONObject c = community(r);
        List<JSONObject> maps = new ArrayList<>();
        for (JSONObject m : list(transit.getJSONArray("maps"))) if (inCity(m, c)) maps.add(flat(m));
        return ok(obj("response", obj("response", arr(maps))));
    }

    // ---------------------------------------------------------------- events

    static Res eventList(Req r, String kind) throws Exception {
        JSONObject c = community(r);
        LocalDate today = LocalDate.now(ZONE);
        LocalDate from = Objects.requireNonNullElse(date(r.p("date_from")), today), to = date(r.p("date_to"));
        Set<String> cats = new HashSet<>();
        if (kind.equals("refine")) for (String s : r.p("category_id").split(",")) if (!s.isBlank()) cats.add(s.trim());
        String key = kind.equals("search") ? r.p("search_key").toLowerCase() : "";
        double radius = kind.equals("refine") ? r.d("radius_value", 0) : 0;
        double[] at = origin(r, c);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject e : list(events.getJSONArray("events"))) {
            LocalDate day = today.plusDays(e.optInt("day"));
            String text = (e.optString("title") + " " + e.optString("description") + " " + e.getJSONObject("venue").optString("venue_name")).toLowerCase();
            if (inCity(e, c) && !day.isBefore(from) && (to == null || !day.isAfter(to)) && (cats.isEmpty() || cats.contains(e.optString("category_id")))
                    && text.contains(key) && (radius <= 0 || dist(at, e, "latitude", "longitude") <= radius)) found.add(e);
        }
        found.sort(Comparator.comparingInt((JSONObject e) -> e.optInt("day")).thenComparing(e -> e.optString("start")));
        JSONArray items = new JSONArray();
        for (JSONObject e : page(found, r, 15)) {
            String day = today.plusDays(e.optInt("day")).toString(), img = e.optString("image");
            JSONObject o = flat(e);
            for (String k : List.of("day", "start", "end", "image", "city_id")) o.remove(k);
            o.put("start_time", day + " " + e.optString("start"));
            o.put("stop_time", day + " " + e.optString("end"));
            o.put("distance", at == null ? "" : km(dist(at, e, "latitude", "longitude")));
            o.put("venue", new JSONArray().put(e.getJSONObject("venue")));
            o.put("images", new JSONArray().put(obj("image_url", img, "thumb_nail_url", img, "small_image", img, "medium_image", img)));
            items.put(o);
        }
        return ok(obj("content", obj("@attributes", obj("total_records", String.valueOf(found.size())), "item", items)));
    }

    // ---------------------------------------------------------------- movies

    static JSONObject byId(JSONArray a, String key, String id) {
        for (JSONObject o : list(a)) if (!id.isEmpty() && o.optString(key).equals(id)) return o;
        return null;
    }

    /** Show times of one movie at one theatre: {day offset -> times}, days in order. */
    static TreeMap<Integer, JSONArray> shows(String movieId, String houseId) {
        TreeMap<Integer, JSONArray> m = new TreeMap<>();
        for (JSONObject s : list(movies.optJSONArray("showtimes")))
            if (s.optString("movie_id").equals(movieId) && s.optString("house_id").equals(houseId) && s.optJSONArray("times") != null)
                m.put(s.optInt("day"), s.optJSONArray("times"));
        return m;
    }

    static Res movies(Req r, String kind) throws Exception {
        JSONObject c = community(r);
        JSONArray allMovies = movies.getJSONArray("movies"), allTheatres = movies.getJSONArray("theatres");
        double[] from = origin(r, c);
        List<JSONObject> theatres = new ArrayList<>();
        for (JSONObject t : list(allTheatres)) if (inCity(t, c)) theatres.add(t);
        List<JSONObject> playing = new ArrayList<>();
        for (JSONObject m : list(allMovies))
            if (theatres.stream().anyMatch(t -> !shows(m.optString("movie_id"), t.optString("house_id")).isEmpty())) playing.add(m);
        String search = r.p("search").toLowerCase();
        JSONObject movie = byId(allMovies, "movie_id", r.p("movie_id")), theatre = byId(allTheatres, "house_id", r.p("house_id"));
        switch (kind) {
            case "movieslist", "moviestoptenlist", "moviesrefinelist" -> {
                List<JSONObject> l = new ArrayList<>();
                JSONObject refineBy = kind.equals("moviesrefinelist") ? firstAction(r.p("json_input")) : null;
                Set<String> ratings = picked(refineBy, "ratings", "rating"), genres = picked(refineBy, "genres", "genre");
                for (JSONObject m : playing) {
                    String text = (m.optString("title") + " " + m.optString("actors") + " " + m.optString("genres")).toLowerCase();
                    boolean genreOk = genres.isEmpty() || Arrays.stream(m.optString("genres").split(",")).anyMatch(g -> genres.contains(g.trim().toLowerCase()));
                    if (text.contains(search) && (ratings.isEmpty() || ratings.contains(m.optString("rating").toLowerCase())) && genreOk) l.add(m);
                }
                if (kind.equals("moviestoptenlist")) {
                    l.removeIf(m -> m.optInt("top_rank", 0) <= 0);
                    l.sort(Comparator.comparingInt(m -> m.optInt("top_rank")));
                    if (l.size() > 10) l = l.subList(0, 10);
                }
                return movieList(l, r, m -> flat(m));
            }
            case "theatrelist", "theatresrefinelist" -> {
                double miles = kind.equals("theatresrefinelist") ? r.d("radius_value", 0) : 0;
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject t : byDistance(theatres, from, "lat", "lon"))
                    if ((t.optString("name") + " " + t.optString("street") + " " + t.optString("location")).toLowerCase().contains(search)
                            && (miles <= 0 || dist(from, t, "lat", "lon") <= miles * 1.609)) l.add(t);
                return movieList(l, r, t -> flat(t).put("distance", from == null ? "" : km(dist(from, t, "lat", "lon"))));
            }
            case "refinecategorylist" -> {
                Set<String> ratings = new TreeSet<>(), genres = new TreeSet<>();
                for (JSONObject m : playing) {
                    ratings.add(m.optString("rating"));
                    for (String g : m.optString("genres").split(",")) genres.add(g.trim());
                }
                List<JSONObject> ra = new ArrayList<>(), ge = new ArrayList<>();
                for (String s : ratings) ra.add(obj("rating", s));
                for (String s : genres) ge.add(obj("genres", s));
                return ok(obj("response", obj("rating_array", arr(ra), "genres_array", arr(ge))));
            }
            case "theatrelistformvoies" -> {
                JSONArray list = new JSONArray();
                for (JSONObject t : byDistance(theatres, from, "lat", "lon")) {
                    TreeMap<Integer, JSONArray> s = movie == null ? new TreeMap<>() : shows(movie.optString("movie_id"), t.optString("house_id"));
                    if (s.isEmpty()) continue;
                    JSONArray times = new JSONArray();
                    for (int i = 0; i < s.firstEntry().getValue().length(); i++) times.put(obj("show_times", s.firstEntry().getValue().getString(i)));
                    list.put(obj("movie_id", movie.optString("movie_id"), "house_id", t.optString("house_id"), "movie_name", movie.optString("title"),
                            "name", t.optString("name"), "street", t.optString("street"), "show_time", times, "lat", t.optString("lat"),
                            "lon", t.optString("lon"), "distance", from == null ? "" : km(dist(from, t, "lat", "lon")), "ticketing", t.optString("ticketing")));
                }
                return ok(obj("response", obj("theartes_array", obj("theaters_list", list))));
            }
            case "moviesshowtimes" -> {
                JSONArray days = new JSONArray();
                for (Map.Entry<Integer, JSONArray> e : shows(r.p("movie_id"), r.p("house_id")).entrySet()) {
                    JSONArray times = new JSONArray();
                    for (int i = 0; i < e.getValue().length(); i++) times.put(obj("time", e.getValue().getString(i)));
                    days.put(obj("date", LocalDate.now(ZONE).plusDays(e.getKey()).toString(), "show_time", times));
                }
                return ok(obj("response", obj("movies", days)));
            }
            case "buyTicket" -> {
                if (movie == null || theatre == null || !theatre.optString("ticketing").equalsIgnoreCase("true") || shows(r.p("movie_id"), r.p("house_id")).isEmpty())
                    return ok(obj("response", obj("message", "No online tickets for this movie at this theatre")));
                return ok(obj("response", obj("BuyTicketUrl", "http://www.cityguide.example/tickets.html?house_id=" + r.p("house_id")
                        + "&movie_id=" + r.p("movie_id") + "&perfd=" + URLEncoder.encode(r.p("perfd"), StandardCharsets.UTF_8)
                        + "&perft=" + URLEncoder.encode(r.p("perft"), StandardCharsets.UTF_8))));
            }
            case "theatresshowtimes" -> {
                JSONArray out = new JSONArray();
                for (JSONObject m : list(allMovies)) {
                    TreeMap<Integer, JSONArray> s = theatre == null ? new TreeMap<>() : shows(m.optString("movie_id"), theatre.optString("house_id"));
                    if (s.isEmpty()) continue;
                    JSONArray times = new JSONArray();
                    for (int i = 0; i < s.firstEntry().getValue().length(); i++) times.put(obj("show_times", s.firstEntry().getValue().getString(i)));
                    String ticketing = theatre.optString("ticketing");
                    for (JSONObject x : list(movies.optJSONArray("showtimes")))
                        if (x.optString("movie_id").equals(m.optString("movie_id")) && x.optString("house_id").equals(theatre.optString("house_id"))) ticketing = x.optString("ticketing", ticketing);
                    out.put(obj("movie_id", m.optString("movie_id"), "movies_name", m.optString("title"), "show_time_list", times,
                            "rating", m.optString("rating"), "runtime", m.optString("runtime"), "ticketing", ticketing));
                }
                return ok(obj("response", obj("movies", out)));
            }
        }
        return notFound("movies/" + kind);
    }

    interface Render { JSONObject of(JSONObject o) throws JSONException; }

    static Res movieList(List<JSONObject> l, Req r, Render render) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject o : page(l, r, 15)) out.put(render.of(o));
        return ok(obj("response", obj("total_records", String.valueOf(l.size()), "movies", out)));
    }

    /** Values picked in a refine json_input list such as "ratings":[{"rating":"PG"}]; "All" picks nothing. */
    static Set<String> picked(JSONObject action, String list, String key) {
        Set<String> s = new HashSet<>();
        for (JSONObject o : list(action == null ? null : action.optJSONArray(list))) s.add(o.optString(key).trim().toLowerCase());
        s.remove("all");
        s.remove("");
        return s;
    }

    // ---------------------------------------------------------------- airports

    static Res airport(Req r) throws Exception {
        JSONObject c = community(r);
        String type = r.p("type"), feature = r.p("airport_feature");
        JSONArray items = new JSONArray();
        if (type.equals("airport_list")) {
            for (JSONObject a : list(airports))
                if (c == null || a.getJSONArray("city_ids").toString().contains("\"" + c.optString("city_id") + "\""))
                    items.put(obj("name", a.optString("name"), "code", a.optString("code")));
            return ok(obj("content", obj("item", items)));
        }
        JSONObject a = byId(airports, "code", r.p("airport_code").toUpperCase());
        JSONObject features = a == null ? new JSONObject() : a.getJSONObject("features");
        Object f = features.opt(feature);
        switch (type) {
            case "airport_detail" -> features.keys().forEachRemaining(items::put);
            case "type_terminal" -> { if (f instanceof JSONObject t) t.keys().forEachRemaining(items::put); }
            case "terminal_data" -> { if (f instanceof JSONObject t && t.optJSONArray(r.p("terminal_name")) != null) items = t.getJSONArray(r.p("terminal_name")); }
            case "feature_data" -> { if (f instanceof JSONArray l) items = l; }
        }
        return ok(obj("content", obj("item", items)));
    }

    // ---------------------------------------------------------------- news

    static JSONObject newsCategory(String s) throws JSONException {
        for (JSONObject c : list(news.getJSONArray("categories")))
            if (c.optString("id").equals(s) || c.optString("slug").equalsIgnoreCase(s) || norm(c.optString("name")).equals(norm(s))) return c;
        for (JSONObject c : list(news.getJSONArray("categories")))          // "<category><device id>" from the quick list
            if (s.toLowerCase().startsWith(c.optString("slug")) || s.startsWith(c.optString("id") + "D")) return c;
        return null;
    }

    static String articleUrl(String storyId) { return "http://www.citynews-app.example/news/" + storyId + ".html"; }
    static String galleryUrl(String setId) { return "http://api.newsfeed.example/v2/feed/gallery?gallery_id=" + setId; }

    /**
     * The short link is the URL's hash written in base 36 and is never stored, so nothing here
     * resolves it back, unlike Bitly, which records each link and redirects it to the long URL.
     */
    static String shorten(String longUrl) { return "http://bit.ly/" + Long.toString(Integer.toUnsignedLong(longUrl.hashCode()), 36); }

    static JSONObject articleOut(JSONObject a, String categoryName) throws JSONException {
        String url = articleUrl(a.optString("story_id")), img = a.optString("image");
        JSONArray images = new JSONArray();
        if (!img.isEmpty()) images.put(obj("image", img, "image_small", img, "image_author", a.optString("image_author"), "image_caption", a.optString("image_caption")));
        return obj("story_id", a.optString("story_id"), "target_id", a.optString("story_id"), "title", a.optString("title"),
                "author", a.optString("author"), "category_name", a.optString("category_name", categoryName), "domain", "www.citynews-app.example",
                "date_published", a.optString("published") + " -0800", "url", url, "bitly_url", shorten(url), "short_url", shorten(url),
                "source_logo", "http://images.citynews-app.example/logos/source.png", "redirect_url", url, "snippet", a.optString("snippet"),
                "timestamp", "true", "source", a.optString("source"), "Type", "article", "image_count", a.optString("image_count", "0"), "is_native", "true",
                "article_description", a.optString("description"), "image_small", img, "image", images);
    }

    static JSONObject photoSetOut(JSONObject p) throws JSONException {
        JSONObject first = list(p.getJSONArray("images")).get(0);
        JSONObject o = articleOut(obj("story_id", p.optString("set_id"), "title", p.optString("title"), "author", p.optString("author"),
                "published", p.optString("published"), "snippet", p.optString("snippet"), "source", p.optString("source"),
                "image", first.optString("image_url")), "Photos");
        o.put("url", galleryUrl(p.optString("set_id")));
        o.put("redirect_url", galleryUrl(p.optString("set_id")));
        o.put("Type", "gallery");
        o.put("image_count", String.valueOf(p.getJSONArray("images").length()));
        return o;
    }

    /** /v2/feed/complete_news/<category id, slug or name>, /v2/feed/photos, /v2/feed/gallery?gallery_id=, /v2/feed/<slug><device id>, /v2/feed/publish */
    static Res newsFeed(Req r, String rest) throws Exception {
        if (rest.equals("publish")) {   // the newsroom posts a story (story_id, category_id, city_id, title, published...)
            news.getJSONArray("articles").put(new JSONObject(r.q()));
            return ok(obj("response", obj("success", "Y")));
        }
        JSONObject c = community(r);
        List<JSONObject> items = new ArrayList<>();
        if (rest.equals("gallery")) {
            JSONObject p = byId(news.getJSONArray("photo_sets"), "set_id", r.p("gallery_id"));
            int i = 0;
            for (JSONObject img : p == null ? List.<JSONObject>of() : list(p.getJSONArray("images")))
                items.add(obj("story_id", p.optString("set_id") + "-" + (++i), "title", img.optString("title"), "author", p.optString("author"),
                        "category_name", "Photos", "date_published", p.optString("published") + " -0800", "image_url", img.optString("image_url"),
                        "source_logo", "http://images.citynews-app.example/logos/source.png", "redirect_url", galleryUrl(p.optString("set_id")),
                        "snippet", p.optString("snippet"), "timestamp", "true", "source", p.optString("source"), "is_native", "true", "Type", "photo"));
            return ok(obj("category", obj("total_records", String.valueOf(items.size()), "item", arr(items))));
        }
        JSONObject cat = newsCategory(rest.startsWith("complete_news/") ? rest.substring("complete_news/".length()) : rest);
        if (rest.equals("photos") || (cat != null && cat.optString("id").equals("36"))) {
            for (JSONObject p : list(news.getJSONArray("photo_sets"))) if (inCity(p, c) || p.optString("city_id").isEmpty()) items.add(photoSetOut(p));
        } else if (cat != null) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject a : list(news.getJSONArray("articles")))
                if (a.optString("category_id").equals(cat.optString("id")) && (a.optString("city_id").isEmpty() || inCity(a, c))) found.add(a);
            found.sort(Comparator.comparing((JSONObject a) -> a.optString("published")).reversed());
            for (JSONObject a : found) items.add(articleOut(a, cat.optString("name")));
        }
        return ok(obj("category", obj("total_records", cat == null ? String.valueOf(items.size()) : cat.optString("total_records", String.valueOf(items.size())), "item", arr(items))));
    }

    /** The article at article_url, then the others of its category (the page shows the first description only). */
    static Res related(Req r) throws Exception {
        JSONObject first = null;
        for (JSONObject a : list(news.getJSONArray("articles"))) if (articleUrl(a.optString("story_id")).equals(r.p("article_url"))) first = a;
        JSONArray out = new JSONArray();
        if (first != null) {
            JSONObject cat = newsCategory(first.optString("category_id"));
            List<JSONObject> items = new ArrayList<>(List.of(first));
            for (JSONObject a : list(news.getJSONArray("articles"))) if (a != first && a.optString("category_id").equals(first.optString("category_id"))) items.add(a);
            for (JSONObject a : items) {
                JSONObject o = articleOut(a, cat == null ? "" : cat.optString("name"));
                o.put("image_small", o.getJSONArray("image"));
                o.put("image_author", a.optString("image_author"));
                o.put("image_caption", a.optString("image_caption"));
                out.put(o);
            }
        }
        return ok(obj("News", obj("description", out)));
    }

    /**
     * Accepts any caller, with no access token check, unlike Bitly's v3 shorten call, which turns
     * down requests that lack a valid token.
     */
    static Res shortenUrl(Req r) throws Exception {
        String longUrl = r.p("longUrl");
        if (longUrl.isEmpty()) return ok(obj("status_code", 500, "status_txt", "MISSING_ARG_URI", "data", new JSONArray()));
        return ok(obj("status_code", 200, "status_txt", "OK", "data", obj("url", shorten(longUrl), "long_url", longUrl)));
    }

    // ---------------------------------------------------------------- trending, attractions, real estate, deals

    static Res trendingList(Req r) throws Exception {
        JSONObject c = community(r);
        double[] from = origin(r, c);
        JSONArray out = new JSONArray();
        for (JSONObject t : byDistance(list(places.getJSONArray("trending")), from, "latitude", "longitude"))
            if (inCity(t, c)) out.put(new JSONObject(t.toString()).put("distance", from == null ? "" : km(dist(from, t, "latitude", "longitude"))));
        return ok(obj("item", out));
    }

    static Res trendingDetail(Req r) throws Exception {
        JSONObject t = byId(places.getJSONArray("trending"), "location_id", r.p("location_id"));
        JSONObject v = t == null ? null : venue(t.optString("Ml_Id"));
        if (t == null) return ok(obj("item", new JSONObject()));
        return ok(obj("item", obj("venue", obj("Ml_Id", t.optString("Ml_Id"), "Name", v == null ? "" : v.optString("Name")),
                "location", obj("location_id", t.optString("location_id"), "location_name", t.optString("location_name")))));
    }

    /** Venues of category 34 (Attractions) in the community; featured_flag=Y keeps ranked ones, by rank. */
    static Res attractions(Req r) throws Exception {
        JSONObject c = community(r);
        double[] from = origin(r, c);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject v : byDistance(list(venues.getJSONArray("venues")), from, "Latitude", "Longitude"))
            if (inCity(v, c) && v.optString("Category_Id").equals("34") && (!r.p("featured_flag").equals("Y") || v.has("Rank"))) found.add(v);
        if (r.p("featured_flag").equals("Y")) found.sort(Comparator.comparingInt(v -> v.optInt("Rank", 99)));
        JSONArray out = new JSONArray();
        for (JSONObject v : page(found, r, 10)) {
            JSONArray photos = v.optJSONArray("photos");
            out.put(obj("Mcw_Master_Id", v.optString("Mcw_Master_Id"), "Ml_Id", v.optString("Mcw_Master_Id"), "Latitude", v.optString("Latitude"),
                    "Longitude", v.optString("Longitude"), "Category_Id", v.optString("Category_Id"), "SubCategory_Id", v.optString("SubCategory_Id"),
                    "Rank", v.optString("Rank"), "Name", v.optString("Name"), "Address", v.optString("Address"), "City", v.optString("City"),
                    "Image_url", photos == null ? "" : photos.getJSONObject(0).optString("image_url"), "Id", vid(v.optString("Mcw_Master_Id")),
                    "city_Id", v.optString("city_id"), "input_city", v.optString("City"),
                    "Distance", from == null ? "" : km(dist(from, v, "Latitude", "Longitude"))));
        }
        return ok(obj("content", obj("total_records", String.valueOf(found.size()), "item", out)));
    }

    static Res realEstate(Req r) throws Exception {
        JSONObject c = community(r);
        JSONArray out = new JSONArray();
        for (JSONObject p : byDistance(list(places.getJSONArray("realestate")), origin(r, c), "latitude", "longitude"))
            if (c == null || p.optString("venue_city_id").equals(c.optString("city_id"))) out.put(p);
        return ok(obj("success", "Y", "response", obj("properties", out)));
    }

    static List<JSONObject> deals(JSONObject c) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject d : list(places.getJSONArray("deals"))) if (inCity(d, c)) l.add(d);
        return l;
    }

    static Res dealListing(Req r) throws Exception {
        JSONObject c = community(r);
        double[] from = origin(r, c);
        List<JSONObject> found = byDistance(deals(c), from, "latitude", "longitude");
        JSONArray out = new JSONArray();
        for (JSONObject d : page(found, r, 10)) out.put(flat(d).put("distance", from == null ? "0.000" : km(dist(from, d, "latitude", "longitude"))));
        return ok(obj("content", obj("total_records", String.valueOf(found.size()), "item", out)));
    }

    // ---------------------------------------------------------------- ad reports

    static Res adTrack(Req r) throws Exception {
        if (r.p("action").isEmpty()) return ok(obj("response", obj("success", "N", "message", "action missing")));
        JSONObject report = new JSONObject(r.q());
        report.put("received", Instant.now().toString());
        state.getJSONArray("ads").put(report);
        save();
        return ok(obj("response", obj("success", "Y")));
    }

    static Res adReports(Req r) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : list(state.getJSONArray("ads")))
            if (r.p("device_primary_id").isEmpty() || a.optString("device_primary_id").equals(r.p("device_primary_id"))) l.add(a);
        return ok(obj("response", obj("total_records", l.size(), "reports", arr(l))));
    }

    // ---------------------------------------------------------------- HTML pages

    static Res page(Req r) throws Exception {
        String path = r.path(), name = path.substring(path.lastIndexOf('/') + 1);
        if (name.equals("deals.html")) {
            JSONObject c = community(r);
            StringBuilder b = new StringBuilder("<ul>\n");
            for (JSONObject d : deals(c))
                b.append("<li><b>").append(esc(d.optString("title"))).append("</b> (").append(esc(d.optString("discount")))
                        .append("% off) at ").append(esc(d.optString("location"))).append("</li>\n");
            return html("Deals in " + (c == null ? "the region" : c.optString("city_name")), b.append("</ul>\n").toString());
        }
        if (name.equals("tickets.html")) {
            JSONObject m = byId(movies.getJSONArray("movies"), "movie_id", r.p("movie_id")), t = byId(movies.getJSONArray("theatres"), "house_id", r.p("house_id"));
            JSONObject e = byId(events.getJSONArray("events"), "id", r.p("event"));
            String what = m != null && t != null ? m.optString("title") + " at " + t.optString("name") + ", " + r.p("perfd") + " " + r.p("perft")
                    : e != null ? e.optString("title") + " at " + e.getJSONObject("venue").optString("venue_name") : "";
            return what.isEmpty() ? notFound(path) : html("Tickets", "<p>" + esc(what) + "</p>\n<p>Seats are held for 10 minutes.</p>\n");
        }
        if (path.startsWith("/events/")) {
            JSONObject e = byId(events.getJSONArray("events"), "id", name.replace(".html", ""));
            return e == null ? notFound(path) : html(e.optString("title"), "<p>" + esc(LocalDate.now(ZONE).plusDays(e.optInt("day")) + " "
                    + e.optString("start")) + " at " + esc(e.getJSONObject("venue").optString("venue_name")) + "</p>\n<p>"
                    + esc(e.optString("description")) + " " + esc(e.optString("price")) + "</p>\n");
        }
        if (path.startsWith("/news/")) {
            JSONObject a = byId(news.getJSONArray("articles"), "story_id", name.replace(".html", ""));
            return a == null ? notFound(path) : html(a.optString("title"), "<p><i>By " + esc(a.optString("author")) + ", "
                    + esc(a.optString("published")) + "</i></p>\n" + a.optString("description") + "\n");
        }
        Path file = dataDir.resolve("pages").resolve(name.equalsIgnoreCase("FAQ") ? "faq.html" : name);
        if (name.contains("..") || !Files.isRegularFile(file)) return notFound(path);
        return text(200, "text/html; charset=utf-8", Files.readString(file));
    }
}
