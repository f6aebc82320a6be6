// Stand-in for the app's server (for the tests and the start command): its data, kept in memory and loaded
// from the seed files in stubs/server/seed ('|'-separated text, one header line), and the answers of its
// PHP scripts, computed from that data and the request, with the keys and types the app reads.
package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

class Data {

    /** Keys the app reads with getInt or Integer.parseInt: sent as JSON numbers. */
    static final Set<String> INTS = Set.of("Place_id", "User_id", "active_status", "Business_place", "Paid",
            "Category_id", "Photo_id", "event_id", "place_id", "event_register_userid", "event_is_active");

    final List<Map<String, String>> categories, users, places, photos, reviews, events, userPlaces, payments;
    /** Image bytes by path under /demo/directory/images/: thumbnails/t<name>, user/<name>, category/<name>, place/<base>.jpg */
    final Map<String, byte[]> images = new HashMap<>();

    Data(Path seed) throws IOException {
        categories = read(seed, "categories.txt");
        users = read(seed, "users.txt");
        places = read(seed, "places.txt");
        photos = read(seed, "photos.txt");
        reviews = read(seed, "reviews.txt");
        events = read(seed, "events.txt");
        userPlaces = read(seed, "user_places.txt");
        payments = read(seed, "payments.txt");
        Path dir = seed.resolve("images");
        for (Map<String, String> c : categories) {
            images.put("category/" + c.get("Category_image"), Files.readAllBytes(dir.resolve(c.get("Category_image"))));
        }
        for (Map<String, String> u : users) {
            images.put("user/" + u.get("User_imagepath"), Files.readAllBytes(dir.resolve(u.get("User_imagepath"))));
        }
        for (Map<String, String> ph : photos) {
            placeImage(ph.get("Photo_location"), Files.readAllBytes(dir.resolve(ph.get("Photo_location"))));
        }
        for (Map<String, String> e : events) {
            for (String n : e.get("photos").split(",")) {
                placeImage(n, Files.readAllBytes(dir.resolve(n)));
            }
        }
    }

    static List<Map<String, String>> read(Path seed, String name) throws IOException {
        List<String> lines = Files.readAllLines(seed.resolve(name));
        lines.removeIf(l -> l.startsWith("#") || l.isBlank());
        String[] keys = lines.get(0).split("\\|");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] v = line.split("\\|", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) {
                row.put(keys[i], i < v.length ? v[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    void placeImage(String name, byte[] b) {
        images.put("thumbnails/t" + name, b);
        images.put("place/" + (name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name) + ".jpg", b);
    }

    String api(String script, Map<String, String> p) {
        switch (script) {
            case "extreme_trip_user_table_insert.php":
                return signUp(p);
            case "extreme_trip_user_login.php":
                for (Map<String, String> u : users) {
                    if (u.get("User_email").equalsIgnoreCase(p.getOrDefault("User_email", "").trim())
                            && u.get("User_password").equals(p.get("User_password"))) {
                        return ok("User_info", List.of(u));
                    }
                }
                return fail("Invalid e-mail or password");
            case "extreme_trip_user_details_update.php":
                return updateUser(p);
            case "extreme_trip_fetch_Places_new.php":
                return page("Places_Data", placesNewest().stream().map(this::placeObj).collect(Collectors.toList()), p);
            case "extreme_trip_fetch_Places_CategoryFilter_new.php":
                return page("Places_Data", placesNewest().stream()
                        .filter(pl -> Arrays.asList(pl.get("categories").split(",")).contains(p.getOrDefault("Category_id", "").trim()))
                        .map(this::placeObj).collect(Collectors.toList()), p);
            case "extreme_trip_fetch_Places_latitudes&longitude.php":
                return nearBy(p);
            case "extreme_trip_fetch_Places_user_registred.php":
                return page("Places_Data", placesNewest().stream()
                        .filter(pl -> num(pl.get("User_id"), -1) == num(p.get("UserId"), -2))
                        .map(this::placeObj).collect(Collectors.toList()), p);
            case "extreme_trip_fetch_Places_user_viewed.php":
                return page("Places_Data", userPlaces(p.get("UserId"), "viewed"), p);
            case "extreme_trip_fetch_FavouritePlaces_list.php":
                return list("Place_info", userPlaces(p.get("User_id"), "favourite"));
            case "extreme_trip_fetch_Payments.php":
                return list("Payments", payments.stream()
                        .filter(x -> !p.containsKey("User_id") || num(x.get("User_id"), -1) == num(p.get("User_id"), -2))
                        .collect(Collectors.toList()));
            case "extreme_trip_fetch_events_by_userid.php":
                int uid = num(p.get("User_id"), -1);
                return page("Events_Data", events.stream()
                        .filter(e -> num(e.get("event_register_userid"), -2) == uid || joined(e).contains(String.valueOf(uid)))
                        .sorted(Comparator.comparingInt((Map<String, String> e) -> num(e.get("event_id"), 0)).reversed())
                        .map(this::eventObj).collect(Collectors.toList()), p);
            case "extreme_trip_fetch_events_by_placeid.php":
                return page("Events_Data", events.stream()
                        .filter(e -> num(e.get("place_id"), -1) == num(p.get("Place_id"), -2))
                        .sorted(Comparator.comparingInt((Map<String, String> e) -> num(e.get("event_id"), 0)).reversed())
                        .map(this::eventObj).collect(Collectors.toList()), p);
            case "extreme_trip_fetch_events_by_add_remove_user.php":
                return joinLeave(p);
            case "extreme_trip_fetch_events_get_user_event_id.php":
                Map<String, String> ev = find(events, "event_id", p.get("event_id"));
                if (ev == null) {
                    return fail("Event not found");
                }
                List<Object> us = new ArrayList<>();
                for (String id : joined(ev)) {
                    Map<String, String> u = find(users, "User_id", id);
                    if (u != null) {
                        Map<String, String> c = new LinkedHashMap<>(u);
                        c.remove("User_password");
                        us.add(c);
                    }
                }
                return list("User_info", us);
            case "extreme_trip_add_new_photo.php":
                return addPhotos(p);
            case "extreme_trip_add_new_place.php":
                return addPlace(p);
            case "extreme_trip_fetch_reviews.php":
                return list("Reviews_Data", reviews.stream()
                        .filter(r -> num(r.get("Place_id"), -1) == num(p.get("Place_id"), -2))
                        .map(this::reviewObj).collect(Collectors.toList()));
            case "extreme_trip_fetch_categories.php":
                return ok("Categories", categories);
            default:
                return fail("Unknown script " + script);
        }
    }

    String signUp(Map<String, String> p) {
        String email = p.getOrDefault("User_email", "").trim();
        if (email.isEmpty()) {
            return fail("E-mail is missing");
        }
        if (users.stream().anyMatch(u -> u.get("User_email").equalsIgnoreCase(email))) {
            return fail("User already exist..!");
        }
        int id = users.stream().mapToInt(u -> num(u.get("User_id"), 0)).max().orElse(0) + 1;
        byte[] img = base64(p.get("User_image"));
        String name = "user_" + id + ext(img);
        if (img != null) {
            images.put("user/" + name, img);
        }
        Map<String, String> u = new LinkedHashMap<>();
        u.put("User_id", String.valueOf(id));
        for (String k : new String[]{"User_fullname", "User_name", "User_email", "User_password"}) {
            u.put(k, p.getOrDefault(k, "").trim());
        }
        u.put("User_imagepath", name);
        u.put("User_source", p.getOrDefault("User_source", "Direct"));
        u.put("User_gender", p.getOrDefault("User_gender", ""));
        u.put("User_dob", p.getOrDefault("User_dob", ""));
        u.put("date_added", now());
        u.put("date_updated", u.get("date_added"));
        u.put("Paid", "0");
        u.put("date_paid", "");
        users.add(u);
        return ok("User_info", List.of(u));
    }

    String updateUser(Map<String, String> p) {
        Map<String, String> u = find(users, "User_id", p.get("User_id"));
        if (u == null) {
            return fail("User not found");
        }
        for (String k : new String[]{"User_fullname", "User_gender", "User_dob"}) {
            if (p.containsKey(k)) {
                u.put(k, p.get(k));
            }
        }
        byte[] img = base64(p.get("User_image"));
        if (img != null) {
            images.put("user/" + u.get("User_imagepath"), img);
        }
        u.put("date_updated", now());
        Map<String, Object> a = answer(1);
        a.put("date_updated", u.get("date_updated"));
        return json(a);
    }

    String nearBy(Map<String, String> p) {
        double lat = dbl(p.get("Place_latitude"), Double.NaN), lng = dbl(p.get("Place_longitude"), Double.NaN);
        double max = dbl(p.get("distance"), 25);
        List<Object[]> near = new ArrayList<>();
        for (Map<String, String> pl : places) {
            double d = km(lat, lng, Double.parseDouble(pl.get("Place_latitude")), Double.parseDouble(pl.get("Place_longitude")));
            if (d <= max) {
                near.add(new Object[]{d, pl});
            }
        }
        near.sort(Comparator.comparingDouble(o -> (Double) o[0]));
        List<Object> rows = new ArrayList<>();
        for (Object[] o : near) {
            @SuppressWarnings("unchecked")
            Map<String, Object> obj = placeObj((Map<String, String>) o[1]);
            obj.put("distance", String.format(Locale.US, "%.3f", (Double) o[0]));
            rows.add(obj);
        }
        return page("Places_Data", rows, p);
    }

    /** Great-circle distance in kilometres (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    String joinLeave(Map<String, String> p) {
        Map<String, String> ev = find(events, "event_id", p.get("event_id"));
        if (ev == null) {
            return fail("Event not found");
        }
        Map<String, String> u = find(users, "User_id", p.get("user_id"));
        if (u == null) {
            return fail("User not found");
        }
        List<String> ids = joined(ev);
        String id = u.get("User_id");
        String action = p.getOrDefault("action", "").trim();
        if (action.equals("1")) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
        } else if (action.equals("0")) {
            ids.remove(id);
        } else {
            return fail("Unknown action");
        }
        ev.put("event_joined_users", String.join(",", ids));
        ev.put("date_updated", now());
        Map<String, Object> a = answer(1);
        a.put("message", action.equals("1") ? "Joined the event" : "Left the event");
        return json(a);
    }

    String addPhotos(Map<String, String> p) {
        Map<String, String> pl = find(places, "Place_id", p.get("Place_id"));
        if (pl == null) {
            return fail("Place not found");
        }
        int added = 0;
        for (String k : new String[]{"image1", "image2", "image3"}) {
            byte[] img = base64(p.get(k));
            if (img == null) {
                continue;
            }
            int id = photos.stream().mapToInt(x -> num(x.get("Photo_id"), 0)).max().orElse(0) + 1;
            String name = "photo_" + id + ext(img);
            Map<String, String> ph = new LinkedHashMap<>();
            ph.put("Photo_id", String.valueOf(id));
            ph.put("Place_id", pl.get("Place_id"));
            ph.put("User_id", p.getOrDefault("User_id", pl.get("User_id")));
            ph.put("Photo_location", name);
            photos.add(ph);
            placeImage(name, img);
            added++;
        }
        return added == 0 ? fail("No image received") : json(answer(1));
    }

    /** A new place with its photos (image1, image2, ...); answers its Place_id, date_added and photos as placeObj lists them. */
    String addPlace(Map<String, String> p) {
        Map<String, String> u = find(users, "User_id", p.get("User_id"));
        if (u == null) {
            return fail("User not found");
        }
        for (String k : new String[]{"Place_name", "Place_address", "categories"}) {
            if (p.getOrDefault(k, "").trim().isEmpty()) {
                return fail(k + " is missing");
            }
        }
        if (Double.isNaN(dbl(p.get("Place_latitude"), Double.NaN)) || Double.isNaN(dbl(p.get("Place_longitude"), Double.NaN))) {
            return fail("Position is missing");
        }
        List<byte[]> imgs = new ArrayList<>();
        for (int i = 1; p.containsKey("image" + i); i++) {
            if (base64(p.get("image" + i)) != null) {
                imgs.add(base64(p.get("image" + i)));
            }
        }
        if (imgs.isEmpty()) {
            return fail("No image received");
        }
        Map<String, String> pl = new LinkedHashMap<>();
        pl.put("Place_id", String.valueOf(places.stream().mapToInt(x -> num(x.get("Place_id"), 0)).max().orElse(0) + 1));
        for (String k : new String[]{"Place_name", "Place_latitude", "Place_longitude", "User_id", "Place_address",
                "Place_city", "Place_state", "Place_country"}) {
            pl.put(k, p.getOrDefault(k, "").trim());
        }
        pl.put("date_added", now());
        pl.put("date_updated", pl.get("date_added"));
        pl.put("active_status", "1");
        pl.put("Feature_status", "0");
        pl.put("Business_place", p.getOrDefault("Business_place", "0").trim().equals("1") ? "1" : "0");
        pl.put("Place_link", p.getOrDefault("Place_link", "").trim());
        pl.put("Place_desc", p.getOrDefault("Place_desc", "").trim());
        pl.put("categories", p.get("categories").trim());
        places.add(pl);
        for (byte[] img : imgs) {
            int id = photos.stream().mapToInt(x -> num(x.get("Photo_id"), 0)).max().orElse(0) + 1;
            String name = "photo_" + id + ext(img);
            Map<String, String> ph = new LinkedHashMap<>();
            ph.put("Photo_id", String.valueOf(id));
            ph.put("Place_id", pl.get("Place_id"));
            ph.put("User_id", pl.get("User_id"));
            ph.put("Photo_location", name);
            photos.add(ph);
            placeImage(name, img);
        }
        Map<String, Object> o = placeObj(pl), a = answer(1);
        for (String k : new String[]{"Place_id", "date_added", "photos_id", "photos"}) {
            a.put(k, o.get(k));
        }
        return json(a);
    }

    List<Map<String, String>> placesNewest() {
        List<Map<String, String>> l = new ArrayList<>(places);
        l.sort(Comparator.comparingInt((Map<String, String> pl) -> num(pl.get("Place_id"), 0)).reversed());
        return l;
    }

    List<Object> userPlaces(String userId, String kind) {
        List<Object> l = new ArrayList<>();
        for (Map<String, String> up : userPlaces) {
            Map<String, String> pl = find(places, "Place_id", up.get("Place_id"));
            if (up.get("kind").equals(kind) && num(up.get("User_id"), -1) == num(userId, -2) && pl != null) {
                l.add(placeObj(pl));
            }
        }
        return l;
    }

    /** The place with its rating (mean of its reviews, null without any) and its photos and categories as comma lists. */
    Map<String, Object> placeObj(Map<String, String> pl) {
        Map<String, Object> o = new LinkedHashMap<>(pl);
        double[] r = reviews.stream().filter(x -> x.get("Place_id").equals(pl.get("Place_id")))
                .mapToDouble(x -> Double.parseDouble(x.get("Rating"))).toArray();
        o.put("Ratings", r.length == 0 ? null : String.format(Locale.US, "%.1f", Arrays.stream(r).average().getAsDouble()));
        List<Map<String, String>> ph = photos.stream().filter(x -> x.get("Place_id").equals(pl.get("Place_id")))
                .collect(Collectors.toList());
        o.put("photos_id", ph.stream().map(x -> x.get("Photo_id")).collect(Collectors.joining(",")));
        o.put("photos", ph.stream().map(x -> x.get("Photo_location")).collect(Collectors.joining(",")));
        return o;
    }

    /** The review with its writer's user fields. */
    Map<String, Object> reviewObj(Map<String, String> r) {
        Map<String, Object> o = new LinkedHashMap<>(r);
        Map<String, String> u = find(users, "User_id", r.get("User_id"));
        for (String k : new String[]{"User_fullname", "User_name", "User_imagepath"}) {
            o.put(k, u == null ? "" : u.get(k));
        }
        return o;
    }

    /** The event with its creator's user fields. */
    Map<String, Object> eventObj(Map<String, String> e) {
        Map<String, Object> o = new LinkedHashMap<>(e);
        Map<String, String> u = find(users, "User_id", e.get("event_register_userid"));
        o.put("User_id", e.get("event_register_userid"));
        for (String k : new String[]{"User_fullname", "User_name", "User_email", "User_imagepath"}) {
            o.put(k, u == null ? "" : u.get(k));
        }
        return o;
    }

    static List<String> joined(Map<String, String> e) {
        List<String> l = new ArrayList<>();
        for (String s : e.get("event_joined_users").split(",")) {
            if (!s.trim().isEmpty()) {
                l.add(s.trim());
            }
        }
        return l;
    }

    static Map<String, String> find(List<Map<String, String>> rows, String key, String id) {
        int n = num(id, Integer.MIN_VALUE);
        for (Map<String, String> r : rows) {
            if (n != Integer.MIN_VALUE && num(r.get(key), Integer.MIN_VALUE + 1) == n) {
                return r;
            }
        }
        return null;
    }

    /** One page (page, limit; 10 a page unless limit says otherwise); past the end a failure. */
    static String page(String key, List<?> rows, Map<String, String> p) {
        int page = Math.max(1, num(p.get("page"), 1)), limit = Math.max(1, num(p.get("limit"), 10));
        int from = (int) Math.min(rows.size(), (long) (page - 1) * limit);
        return list(key, rows.subList(from, Math.min(rows.size(), from + limit)));
    }

    static String list(String key, List<?> rows) {
        return rows.isEmpty() ? fail("No data found") : ok(key, rows);
    }

    static String ok(String key, Object value) {
        Map<String, Object> a = answer(1);
        a.put(key, value);
        return json(a);
    }

    static String fail(String message) {
        Map<String, Object> a = answer(0);
        a.put("message", message);
        return json(a);
    }

    static Map<String, Object> answer(int success) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("success", success);
        a.put("Success", success);
        return a;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** An uploaded picture: base64 text (a '+' read as a space is put back), null for "NO", empty or unreadable. */
    static byte[] base64(String s) {
        if (s == null || s.trim().isEmpty() || s.trim().equals("NO")) {
            return null;
        }
        try {
            byte[] b = Base64.getMimeDecoder().decode(s.replace(' ', '+'));
            return b.length == 0 ? null : b;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static String ext(byte[] img) {
        return img != null && img.length > 1 && img[0] == (byte) 0x89 ? ".png" : ".jpg";
    }

    static final Pattern INT = Pattern.compile("^\\s*(-?\\d+)"), DOUBLE = Pattern.compile("^\\s*(-?\\d*\\.?\\d+(?:[eE]-?\\d+)?)");

    /** The leading integer of s, or def. */
    static int num(String s, int def) {
        Matcher m = s == null ? null : INT.matcher(s);
        try {
            return m != null && m.find() ? Integer.parseInt(m.group(1)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The leading number of s (the near-by caller sends "<longitude> distance=25" as one value), or def. */
    static double dbl(String s, double def) {
        Matcher m = s == null ? null : DOUBLE.matcher(s);
        return m != null && m.find() ? Double.parseDouble(m.group(1)) : def;
    }

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        json(sb, v, null);
        return sb.toString();
    }

    static void json(StringBuilder sb, Object v, String key) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Number) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                str(sb, e.getKey().toString());
                sb.append(':');
                json(sb, e.getValue(), e.getKey().toString());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object o : (List<?>) v) {
                sb.append(sep);
                json(sb, o, null);
                sep = ",";
            }
            sb.append(']');
        } else if (key != null && INTS.contains(key) && v.toString().matches("-?\\d+")) {
            sb.append(v);
        } else {
            str(sb, v.toString());
        }
    }

    static void str(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }
}
