/*
 * Stand-in for the news app's server API (api.php): the in-memory state behind NewsServer
 * (categories, news, users, comments, favourites, category choices, uploaded files) and the answer
 * to each method the app sends, computed from that state.
 */
package stubs.news;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class NewsState {
    static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d-M-yyyy");

    /** An uploaded part of the request: the form field name, the file name and the bytes. */
    static final class Part {
        final String name, filename;
        final byte[] body;
        Part(String name, String filename, byte[] body) { this.name = name; this.filename = filename; this.body = body; }
    }

    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final JsonObject app;
    private final List<JsonObject> categories = new ArrayList<>(), news = new ArrayList<>(),
            users = new ArrayList<>(), comments = new ArrayList<>();
    private final Map<String, LinkedHashSet<String>> favourites = new HashMap<>();
    private final Map<String, String> choices = new HashMap<>();
    private int nextId = 1000;
    private final String base;

    NewsState(JsonObject seed, String base) {
        this.base = base;
        app = seed.getAsJsonObject("app_details");
        for (JsonElement e : seed.getAsJsonArray("categories")) categories.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("comments")) comments.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            JsonArray gallery = new JsonArray();
            for (JsonElement g : n.getAsJsonArray("gallery")) {
                JsonObject img = new JsonObject();
                img.addProperty("image_id", String.valueOf(nextId++));
                img.addProperty("image_name", g.getAsString());
                gallery.add(img);
            }
            n.add("gallery", gallery);
            news.add(n);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            LinkedHashSet<String> fav = new LinkedHashSet<>();
            for (JsonElement f : u.remove("favourites").getAsJsonArray()) fav.add(f.getAsString());
            favourites.put(s(u, "user_id"), fav);
            String cats = s(u.remove("categories"));
            if (!cats.isEmpty()) choices.put(s(u, "user_id"), cats);
            users.add(u);
        }
    }

    /** Answers one signed request: the value of ALL_IN_ONE_NEWS. */
    synchronized JsonElement answer(JsonObject d, List<Part> parts) {
        String method = s(d, "method_name"), user = s(d, "user_id"), newsId = s(d, "news_id");
        int page = d.has("page") ? Math.max(1, d.get("page").getAsInt()) : 1;
        Part image = null;
        List<Part> gallery = new ArrayList<>();
        for (Part p : parts) {
            if (p.name.equals("image")) image = p;
            else if (p.name.equals("gallery")) gallery.add(p);
        }
        JsonObject u = user(user);
        JsonObject n = find(news, "id", newsId);
        switch (method) {
            case "get_app_details": {
                JsonObject a = app.deepCopy();
                a.addProperty("app_logo", url(s(a, "app_logo")));
                a.addProperty("live_tv_url", url(s(a, "live_tv_url")));
                return one(a);
            }
            case "get_home": {
                Set<String> cats = ids(s(d, "cat_id"));
                Predicate<JsonObject> shown = x -> approved(x) && inCats(x, cats);
                JsonObject home = new JsonObject();
                home.add("latest_news", out(newest(shown), 0, PAGE_SIZE, user));
                List<JsonObject> trending = newest(shown);
                trending.sort(Comparator.comparingInt((JsonObject x) -> x.get("total_views").getAsInt()).reversed());
                home.add("trending_news", out(trending, 0, PAGE_SIZE, user));
                home.add("top_story", out(newest(shown.and(x -> x.has("top_story") && x.get("top_story").getAsBoolean())), 0, 5, user));
                home.add("category", categoriesOut());
                return home;
            }
            case "get_category":
                return categoriesOut();
            case "save_category": {
                // An empty choice is every category.
                Set<String> cats = ids(s(d, "cat_id"));
                if (cats != null && !cats.stream().allMatch(c -> find(categories, "cid", c) != null))
                    return status("0", "Choose known categories");
                choices.put(user, cats == null ? "" : String.join(",", cats));
                return status("1", "Categories saved");
            }
            case "get_news":
                return paged(newest(x -> approved(x) && inCats(x, ids(s(d, "cat_id")))), page, user, false);
            case "get_category_latest":
                return paged(newest(x -> approved(x) && inCats(x, ids(s(d, "cat_id")))), page, user, false);
            case "get_video_news":
                return paged(newest(x -> approved(x) && s(x, "news_type").equals("video") && inCats(x, ids(s(d, "cat_id")))), page, user, false);
            case "users_favourite_news": {
                List<String> fav = new ArrayList<>(favourites.getOrDefault(user, new LinkedHashSet<>()));
                Collections.reverse(fav);
                return paged(byIds(fav), page, user, false);
            }
            case "get_recent_news":
                return paged(byIds(Arrays.asList(newsId.split(","))), page, user, false);
            case "get_search": {
                // The app sends the search text URL-encoded (spaces as %20).
                String q = java.net.URLDecoder.decode(s(d, "text"), java.nio.charset.StandardCharsets.UTF_8).trim().toLowerCase();
                List<JsonObject> hits = newest(x -> approved(x) && !q.isEmpty()
                        && (s(x, "news_heading").toLowerCase().contains(q) || s(x, "news_description").toLowerCase().contains(q)));
                return hits.isEmpty() ? status("0", "No news found") : paged(hits, page, user, false);
            }
            case "get_single_news": {
                if (n == null) return status("0", "No news found");
                n.addProperty("total_views", n.get("total_views").getAsInt() + 1);
                JsonObject o = newsOut(n, user);
                JsonArray gal = new JsonArray();
                for (JsonElement g : n.getAsJsonArray("gallery")) {
                    JsonObject img = g.getAsJsonObject().deepCopy();
                    img.addProperty("image_name", url(s(img, "image_name")));
                    gal.add(img);
                }
                o.add("galley_image", gal);
                JsonArray cs = new JsonArray();
                commentsOf(newsId).stream().limit(5).forEach(c -> cs.add(commentOut(c)));
                o.add("user_comments", cs);
                Set<String> cats = ids(s(n, "cat_id"));
                o.add("relative_news", out(newest(x -> x != n && approved(x) && inCats(x, cats)), 0, 5, user));
                return one(o);
            }
            case "get_comments": {
                JsonArray a = new JsonArray();
                commentsOf(newsId).stream().skip((page - 1L) * PAGE_SIZE).limit(PAGE_SIZE).forEach(c -> a.add(commentOut(c)));
                return a;
            }
            case "user_comment": {
                String text = s(d, "text").trim();
                if (u == null) return status("0", "Login to comment");
                if (n == null) return status("0", "No news found");
                if (text.isEmpty()) return status("0", "Write a comment first");
                JsonObject c = new JsonObject();
                c.addProperty("comment_id", String.valueOf(nextId++));
                c.addProperty("news_id", newsId);
                c.addProperty("user_id", user);
                c.addProperty("comment_text", text);
                c.addProperty("comment_on", LocalDate.now().format(DATE));
                comments.add(c);
                return one(merge(statusOf("1", "Comment added"), commentOut(c)));
            }
            case "remove_comment": {
                List<JsonObject> list = commentsOf(newsId);
                JsonObject c = find(list, "comment_id", s(d, "cat_id"));
                if (c == null) return status("0", "Comment not found");
                int at = list.indexOf(c);
                comments.remove(c);
                list.remove(c);
                JsonObject st = statusOf("1", "Comment removed");
                return one(list.isEmpty() ? st : merge(st, commentOut(list.get(Math.min(at, list.size() - 1)))));
            }
            case "favourite_news": {
                if (u == null) return status("0", "Login to keep favourites");
                if (n == null) return status("0", "No news found");
                LinkedHashSet<String> fav = favourites.computeIfAbsent(user, k -> new LinkedHashSet<>());
                if (fav.remove(newsId)) return status("0", "Removed from favourites");
                fav.add(newsId);
                return status("1", "Added to favourites");
            }
            case "user_register": {
                String email = s(d, "email").trim();
                if (email.isEmpty() || s(d, "password").isEmpty() || s(d, "name").trim().isEmpty())
                    return status("0", "Name, email and password are required");
                if (byEmail(email) != null) return status("0", "Email already registered");
                JsonObject nu = new JsonObject();
                nu.addProperty("user_id", String.valueOf(nextId++));
                nu.addProperty("name", s(d, "name").trim());
                nu.addProperty("email", email);
                nu.addProperty("password", s(d, "password"));
                nu.addProperty("phone", s(d, "phone"));
                nu.addProperty("user_profile", image == null ? "" : store(image));
                nu.addProperty("active", "1");
                users.add(nu);
                return one(userOut(nu, "Registration successful"));
            }
            case "user_login": {
                JsonObject lu = byEmail(s(d, "email").trim());
                if (lu == null || !s(lu, "password").equals(s(d, "password"))) return status("0", "Wrong email or password");
                return one(userOut(lu, "Login successful"));
            }
            case "forgot_pass": {
                JsonObject fu = byEmail(s(d, "email").trim());
                return fu == null ? status("0", "Email not registered")
                        : status("1", "Password reset instructions were sent to " + s(fu, "email"));
            }
            case "user_profile": {
                if (u == null) return status("0", "User not found");
                JsonObject o = userOut(u, "");
                o.remove("MSG");
                o.remove("active");
                return one(o);
            }
            case "edit_profile": {
                if (u == null) return status("0", "User not found");
                String email = s(d, "email").trim();
                JsonObject other = byEmail(email);
                if (other != null && other != u) return status("0", "Email already registered");
                for (String k : new String[]{"name", "email", "password", "phone"})
                    if (!s(d, k).trim().isEmpty()) u.addProperty(k, k.equals("password") ? s(d, k) : s(d, k).trim());
                if (image != null) u.addProperty("user_profile", store(image));
                JsonObject st = statusOf("1", "Profile updated");
                st.addProperty("user_profile", url(s(u, "user_profile")));
                return one(st);
            }
            case "get_uploaded_news":
                return paged(newest(x -> !user.isEmpty() && s(x, "user_id").equals(user)), page, user, true);
            case "edit_uploaded_news": {
                if (n == null) return status("0", "No news found");
                if (user.isEmpty() || !s(n, "user_id").equals(user)) return status("0", "Only the author may edit this news");
                String type = s(d, "type"), video = s(d, "video_url").trim(), date = s(d, "date").trim();
                Set<String> cats = ids(s(d, "cat_id"));
                if (s(d, "title").trim().isEmpty() || s(d, "text").trim().isEmpty()) return status("0", "Heading and description are required");
                if (!type.equals("image") && !type.equals("video")) return status("0", "Unknown news type");
                if (type.equals("video") && video.isEmpty()) return status("0", "Video URL is required");
                if (cats == null || !cats.stream().allMatch(c -> find(categories, "cid", c) != null)) return status("0", "Choose known categories");
                if (date(date) == null) return status("0", "Invalid date");
                n.addProperty("news_heading", s(d, "title").trim());
                n.addProperty("news_description", s(d, "text").trim());
                n.addProperty("news_type", type);
                n.addProperty("news_video_url", type.equals("video") ? video : "");
                n.addProperty("cat_id", String.join(",", cats));
                n.addProperty("news_date", date);
                if (image != null) n.addProperty("image", store(image));
                for (Part g : gallery) {
                    JsonObject img = new JsonObject();
                    img.addProperty("image_id", String.valueOf(nextId++));
                    img.addProperty("image_name", store(g));
                    n.getAsJsonArray("gallery").add(img);
                }
                return status("1", "News updated");
            }
            default:
                return status("0", "Unknown method " + method);
        }
    }

    // ---- lists ----

    private List<JsonObject> newest(Predicate<JsonObject> p) {
        List<JsonObject> l = news.stream().filter(p).collect(Collectors.toList());
        l.sort(Comparator.comparing((JsonObject x) -> date(s(x, "news_date")), Comparator.nullsFirst(Comparator.naturalOrder()))
                .thenComparingInt(x -> Integer.parseInt(s(x, "id"))).reversed());
        return l;
    }

    private List<JsonObject> byIds(List<String> ids) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : ids) {
            JsonObject x = find(news, "id", id.trim());
            if (x != null && !l.contains(x)) l.add(x);
        }
        return l;
    }

    private List<JsonObject> commentsOf(String newsId) {
        List<JsonObject> l = comments.stream().filter(c -> s(c, "news_id").equals(newsId)).collect(Collectors.toList());
        l.sort(Comparator.comparingInt((JsonObject c) -> Integer.parseInt(s(c, "comment_id"))).reversed());
        return l;
    }

    private JsonArray paged(List<JsonObject> list, int page, String user, boolean approval) {
        JsonArray a = out(list, (page - 1) * PAGE_SIZE, PAGE_SIZE, user);
        for (JsonElement e : a) {
            e.getAsJsonObject().addProperty("total_news", list.size());
            if (approval) e.getAsJsonObject().addProperty("is_approved", approved(find(list, "id", s(e.getAsJsonObject(), "id"))) ? "1" : "0");
        }
        return a;
    }

    private JsonArray out(List<JsonObject> list, int from, int count, String user) {
        JsonArray a = new JsonArray();
        list.stream().skip(from).limit(count).forEach(x -> a.add(newsOut(x, user)));
        return a;
    }

    // ---- records as the app reads them ----

    private JsonObject newsOut(JsonObject n, String user) {
        JsonObject o = new JsonObject();
        String video = s(n, "news_video_url");
        o.addProperty("id", s(n, "id"));
        o.addProperty("cat_id", s(n, "cat_id"));
        o.addProperty("category_name", ids(s(n, "cat_id")).stream().map(c -> find(categories, "cid", c))
                .filter(c -> c != null).map(c -> s(c, "category_name")).collect(Collectors.joining(", ")));
        o.addProperty("news_type", s(n, "news_type"));
        o.addProperty("news_heading", s(n, "news_heading"));
        o.addProperty("news_description", s(n, "news_description"));
        o.addProperty("news_video_id", video.contains("v=") ? video.replaceAll(".*[?&]v=([^&#]*).*", "$1")
                : video.substring(video.lastIndexOf('/') + 1));
        o.addProperty("news_video_url", video);
        o.addProperty("news_date", s(n, "news_date"));
        o.addProperty("news_featured_image", url(s(n, "image")));
        o.addProperty("news_featured_thumb", url(s(n, "image")));
        o.addProperty("total_views", s(n, "total_views"));
        o.addProperty("is_favourite", String.valueOf(favourites.getOrDefault(user, new LinkedHashSet<>()).contains(s(n, "id"))));
        o.addProperty("share_link", base + "/news/" + s(n, "id"));
        return o;
    }

    private JsonArray categoriesOut() {
        JsonArray a = new JsonArray();
        for (JsonObject c : categories) {
            JsonObject o = new JsonObject();
            o.addProperty("cid", s(c, "cid"));
            o.addProperty("category_name", s(c, "category_name"));
            o.addProperty("category_image", url(s(c, "category_image")));
            o.addProperty("category_image_thumb", url(s(c, "category_image")));
            a.add(o);
        }
        return a;
    }

    /** Comment avatars are file names: the app puts its own media prefix before them. */
    private JsonObject commentOut(JsonObject c) {
        JsonObject o = new JsonObject(), by = find(users, "user_id", s(c, "user_id"));
        o.addProperty("comment_id", s(c, "comment_id"));
        o.addProperty("news_id", s(c, "news_id"));
        o.addProperty("user_id", s(c, "user_id"));
        o.addProperty("user_name", by == null ? "" : s(by, "name"));
        o.addProperty("user_email", by == null ? "" : s(by, "email"));
        o.addProperty("user_profile", by == null ? "" : s(by, "user_profile"));
        o.addProperty("comment_text", s(c, "comment_text"));
        o.addProperty("comment_on", s(c, "comment_on"));
        return o;
    }

    private JsonObject userOut(JsonObject u, String msg) {
        JsonObject o = statusOf("1", msg);
        for (String k : new String[]{"user_id", "name", "email", "phone"}) o.addProperty(k, s(u, k));
        o.addProperty("user_profile", url(s(u, "user_profile")));
        o.addProperty("active", s(u, "active"));
        return o;
    }

    // ---- small helpers ----

    private String store(Part p) {
        String name = (nextId++) + "_" + (p.filename == null ? "file" : p.filename.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(name, p.body);
        return name;
    }

    private String url(String name) {
        return name.isEmpty() || name.startsWith("http") ? name : base + "/uploads/" + name;
    }

    private JsonObject user(String id) { return id.isEmpty() ? null : find(users, "user_id", id); }

    private JsonObject byEmail(String email) {
        for (JsonObject u : users) if (!email.isEmpty() && s(u, "email").equalsIgnoreCase(email)) return u;
        return null;
    }

    private static boolean approved(JsonObject n) { return s(n, "is_approved").equals("1"); }

    /** A comma list of ids as a set; null for an empty list (meaning: no filter). */
    private static Set<String> ids(String list) {
        if (list == null) return null;
        Set<String> s = new LinkedHashSet<>();
        for (String id : list.split(",")) if (!id.trim().isEmpty()) s.add(id.trim());
        return s.isEmpty() ? null : s;
    }

    private static boolean inCats(JsonObject n, Set<String> cats) {
        return cats == null || ids(s(n, "cat_id")).stream().anyMatch(cats::contains);
    }

    private static LocalDate date(String d) {
        try { return LocalDate.parse(d, DATE); } catch (RuntimeException e) { return null; }
    }

    private static JsonObject find(List<JsonObject> l, String key, String value) {
        for (JsonObject o : l) if (s(o, key).equals(value)) return o;
        return null;
    }

    static String s(JsonObject o, String key) { return o.has(key) ? s(o.get(key)) : ""; }

    private static String s(JsonElement e) { return e == null || e.isJsonNull() ? "" : e.getAsString(); }

    private static JsonObject merge(JsonObject a, JsonObject b) {
        for (Map.Entry<String, JsonElement> e : b.entrySet()) a.add(e.getKey(), e.getValue());
        return a;
    }

    static JsonObject statusOf(String success, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("MSG", msg);
        return o;
    }

    static JsonArray status(String success, String msg) { return one(statusOf(success, msg)); }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }
}
