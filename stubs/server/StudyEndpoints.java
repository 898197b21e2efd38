package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server stand-in's endpoints for the Study part of the app: the study articles (tabs, banner,
 * recommended and category lists, detail, search), the knowledge treasure (categories, lists,
 * search), article favorites and the food/drug collection.
 * Tables: "article_categories" {id, name, order}; "articles" {id, cid, subject, source, pic,
 * carousel_pic, date (ms), type, read, save, banner 1/0, recommend 1/0}; "article_favorites"
 * {uid, aid, time}; "collections" {uid, cat_id, child_id, time}.
 */
final class StudyEndpoints {
    private StudyEndpoints() {
    }

    static void register(StubServer server) {
        // Study page: the tabs, the banner and the recommended list, or one category's list.
        server.on("article/get_tang_list", req -> {
            JSONObject user = viewer(server, req);
            String cat = param(req, "cat_id");
            JSONObject d = new JSONObject();
            d.put("type", server.store.table("article_categories"));
            JSONArray rows = cat == null ? server.store.where("articles", "recommend", 1)
                    : server.store.where("articles", "cid", cat);
            d.put("list", page(articles(server, user, rows, true), req, "pre"));
            if (cat == null) {
                d.put("banner", articles(server, user, server.store.where("articles", "banner", 1), true));
            }
            return d;
        });
        server.on("article/knowledge-detail", req -> {
            JSONObject article = server.store.find("articles", "id", req.require("aid"));
            if (article == null) {
                throw new StubServer.ApiError(404, "no such article");
            }
            return article(server, viewer(server, req), article, true);
        });
        // Article search of the study search screen.
        server.on("article/search-tang", req -> {
            JSONObject user = viewer(server, req);
            JSONObject d = new JSONObject();
            d.put("list", page(articles(server, user, matching(server.store.table("articles"), param(req, "key")), true), req, "pre"));
            return d;
        });
        // Knowledge treasure: the categories with their article counts.
        server.on("article/category", req -> {
            viewer(server, req);
            JSONArray out = new JSONArray();
            JSONArray cats = server.store.table("article_categories");
            for (int i = 0; i < cats.length(); i++) {
                JSONObject cat = cats.getJSONObject(i);
                out.put(new JSONObject().put("id", cat.optString("id")).put("name", cat.optString("name"))
                        .put("count", server.store.where("articles", "cid", cat.optString("id")).length()));
            }
            return out;
        });
        // One category's knowledge list, with its banner articles as the carousel on page 1.
        server.on("article/knowledge", req -> {
            JSONObject user = viewer(server, req);
            JSONArray rows = inCategory(server.store.table("articles"), param(req, "cid"));
            JSONObject d = pageWithMore(articles(server, user, rows, false), req, "pre");
            JSONArray carousel = new JSONArray();
            if (req.intParam("page", 1) <= 1) {
                for (int i = 0; i < rows.length(); i++) {
                    if (rows.getJSONObject(i).optInt("banner") == 1) {
                        carousel.put(article(server, user, rows.getJSONObject(i), false));
                    }
                }
            }
            return d.put("carousel", carousel);
        });
        server.on("article/search-knowledge", req -> {
            JSONObject user = viewer(server, req);
            JSONArray rows = matching(inCategory(server.store.table("articles"), param(req, "cid")), req.param("key"));
            return pageWithMore(articles(server, user, rows, false), req, "per");
        });
        // Adds (status 1) or removes (status 0) an article from the user's favorites.
        server.on("article/favor", req -> {
            JSONObject user = user(server, req);
            String aid = req.require("aid");
            JSONObject article = server.store.find("articles", "id", aid);
            if (article == null) {
                throw new StubServer.ApiError(404, "no such article");
            }
            JSONObject fav = favorite(server, user, aid);
            if (req.intParam("status", 1) == 1) {
                if (fav == null) {
                    server.store.insert("article_favorites", new JSONObject().put("uid", user.optString("sn"))
                            .put("aid", aid).put("time", System.currentTimeMillis()));
                    article.put("save", article.optInt("save") + 1);
                }
            } else if (fav != null) {
                server.store.delete("article_favorites", "id", fav.opt("id"));
                article.put("save", Math.max(0, article.optInt("save") - 1));
            }
            return article(server, user, article, true);
        });
        // The user's favorite articles: the study list ("pre") and the treasure list ("per", "cid").
        server.on("article/get-article-favor-list", req -> {
            JSONObject user = user(server, req);
            return new JSONObject().put("list", page(articles(server, user, favorites(server, user), true), req, "pre"));
        });
        server.on("article/favor-knowledge-list", req -> {
            JSONObject user = user(server, req);
            return pageWithMore(articles(server, user, inCategory(favorites(server, user), param(req, "cid")), false), req, "per");
        });
        // Food (cat_id 1) and drug (cat_id 3) favorites: add or remove one, and list them.
        server.on("My_collection/collection", req -> {
            JSONObject user = user(server, req);
            String cat = req.require("cat_id"), child = req.require("child_id");
            JSONObject found = collection(server, user, cat, child);
            if (req.intParam("status", 1) == 1) {
                if (found == null) {
                    found = server.store.insert("collections", new JSONObject().put("uid", user.optString("sn"))
                            .put("cat_id", Integer.parseInt(cat)).put("child_id", Integer.parseInt(child))
                            .put("time", String.valueOf(System.currentTimeMillis() / 1000)));
                }
                return found;
            }
            if (found != null) {
                server.store.delete("collections", "id", found.opt("id"));
            }
            return new JSONObject();
        });
        server.on("My_collection/get_collection_list", req -> {
            JSONObject user = user(server, req);
            String cat = param(req, "cat_id");
            JSONArray mine = server.store.where("collections", "uid", user.optString("sn"));
            JSONArray out = new JSONArray();
            for (int i = 0; i < mine.length(); i++) {
                if (cat == null || cat.equals(mine.getJSONObject(i).optString("cat_id"))) {
                    out.put(mine.getJSONObject(i));
                }
            }
            return new JSONObject().put("list", page(out, req, "per"));
        });
    }

    private static JSONObject user(StubServer server, Request req) throws StubServer.ApiError {
        JSONObject user = server.store.find("users", "token", req.token());
        if (user == null) {
            throw new StubServer.ApiError(-401, "not logged in");
        }
        return user;
    }

    /** The user, or a phone not signed in, whose temporary user sends the token "TEMP:" + its sn and may read. */
    private static JSONObject viewer(StubServer server, Request req) throws Exception {
        String token = req.token();
        return token != null && token.startsWith("TEMP:") ? new JSONObject().put("sn", token.substring("TEMP:".length())) : user(server, req);
    }

    /** A parameter, sent plainly or inside the signed "cdata" JSON; null where missing or empty. */
    private static String param(Request req, String name) throws Exception {
        String v = req.param(name);
        if ((v == null || v.isEmpty()) && req.param("cdata") != null) {
            v = new JSONObject(req.param("cdata")).optString(name, null);
        }
        return v == null || v.isEmpty() || "null".equals(v) ? null : v;
    }

    private static int intParam(Request req, String name, int def) throws Exception {
        try {
            String v = param(req, name);
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Page "page" (from 1) of rows, sizeKey giving the page size. */
    private static JSONArray page(JSONArray rows, Request req, String sizeKey) throws Exception {
        int page = Math.max(1, intParam(req, "page", 1)), size = Math.max(1, intParam(req, sizeKey, 20));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(rows.length(), page * size); i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    /** {"list": page, "more": 1 while rows lie beyond this page}. */
    private static JSONObject pageWithMore(JSONArray rows, Request req, String sizeKey) throws Exception {
        int page = Math.max(1, intParam(req, "page", 1)), size = Math.max(1, intParam(req, sizeKey, 20));
        return new JSONObject().put("list", page(rows, req, sizeKey)).put("more", rows.length() > page * size ? 1 : 0);
    }

    private static JSONArray inCategory(JSONArray rows, String cid) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (cid == null || cid.equals(rows.getJSONObject(i).optString("cid"))) {
                out.put(rows.getJSONObject(i));
            }
        }
        return out;
    }

    /** Articles whose subject holds the key, ignoring case; none for an empty key. */
    private static JSONArray matching(JSONArray rows, String key) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; key != null && !key.trim().isEmpty() && i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("subject").toLowerCase().contains(key.trim().toLowerCase())) {
                out.put(rows.getJSONObject(i));
            }
        }
        return out;
    }

    private static JSONObject favorite(StubServer server, JSONObject user, String aid) throws Exception {
        JSONArray mine = server.store.where("article_favorites", "uid", user.optString("sn"));
        for (int i = 0; i < mine.length(); i++) {
            if (aid.equals(mine.getJSONObject(i).optString("aid"))) {
                return mine.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONArray favorites(StubServer server, JSONObject user) throws Exception {
        JSONArray mine = server.store.where("article_favorites", "uid", user.optString("sn"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < mine.length(); i++) {
            JSONObject article = server.store.find("articles", "id", mine.getJSONObject(i).optString("aid"));
            if (article != null) {
                out.put(article);
            }
        }
        return out;
    }

    private static JSONObject collection(StubServer server, JSONObject user, String cat, String child) throws Exception {
        JSONArray mine = server.store.where("collections", "uid", user.optString("sn"));
        for (int i = 0; i < mine.length(); i++) {
            JSONObject row = mine.getJSONObject(i);
            if (cat.equals(row.optString("cat_id")) && child.equals(row.optString("child_id"))) {
                return row;
            }
        }
        return null;
    }

    private static JSONArray articles(StubServer server, JSONObject user, JSONArray rows, boolean study) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            out.put(article(server, user, rows.getJSONObject(i), study));
        }
        return out;
    }

    /**
     * A copy of the article with the user's own flag: is_save (and issave) 1 when a favorite. The
     * study screens read the date as "yyyy-MM-dd HH:mm:ss" text, the treasure ones as milliseconds.
     */
    private static JSONObject article(StubServer server, JSONObject user, JSONObject row, boolean study) throws Exception {
        JSONObject a = new JSONObject(row.toString());
        if (study) {
            a.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date(row.optLong("date"))));
        }
        int saved = favorite(server, user, row.optString("id")) != null ? 1 : 0;
        return a.put("is_save", saved).put("issave", saved);
    }
}
