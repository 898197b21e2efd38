package server;

import server.StubServer.Endpoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The server stand-in's endpoints for the Data part of the app. */
final class DataEndpoints {
    private DataEndpoints() {
    }

    static void register(StubServer server) {
        // The guess button's badge picture ("guess_ads", published): MainActivity keeps its "pic".
        server.on("notice/get_askdoctor_ad", req -> {
            JSONObject ad = server.store.table("guess_ads").optJSONObject(0);
            return new JSONObject().put("pic", ad == null ? "" : ad.optString("pic"));
        });
        // A guess of the reading and the measured value, kept per user.
        server.on("data/guess_upload", req -> {
            JSONObject user = user(server, req);
            JSONObject guess = new JSONObject();
            guess.put("uid", user.optString("sn"));
            guess.put("guess", Float.parseFloat(req.require("guess")));
            guess.put("test", Float.parseFloat(req.require("test")));
            guess.put("point", req.intParam("point", 0));
            guess.put("time", Long.parseLong(req.require("time")));
            guess.put("did", req.param("did", ""));
            return server.store.insert("guesses", guess);
        });
        // A picture the app uploads (a reading's picture, or a screenshot to share): kept with its
        // owner in "data_images"; the answer is the address FileUploader's callers read.
        server.on("data/upload_data_image", req -> {
            JSONObject user = user(server, req);
            byte[] file = req.files.get("file");
            if (file == null || file.length == 0) {
                throw new StubServer.ApiError(400, "missing file");
            }
            JSONObject image = server.store.insert("data_images", new JSONObject().put("uid", user.optString("sn"))
                    .put("size", file.length).put("data", java.util.Base64.getEncoder().encodeToString(file)));
            return server.baseUrl + "data/images/" + image.optLong("id") + ".png";
        });
        // The guess point rules; with none stored the app uses its own defaults.
        server.on("data/get_guess_config", req -> server.store.table("guess_rules"));
        // Versions and counts of the food/drug library and of the tips.
        server.on("food/get_food_drug_version", req -> {
            JSONObject d = new JSONObject();
            d.put("storage_version", maxVersion(server.store.table("storage")));
            d.put("storage_count", server.store.table("storage").length());
            d.put("tips_version", maxVersion(server.store.table("tips")));
            d.put("tips_count", server.store.table("tips").length());
            return d;
        });
        server.on("food/get_storage", req -> page(server.store.table("storage"), req));
        server.on("food/get_tips", req -> page(server.store.table("tips"), req));

        // Readings: each record as the app sends it (did, time in seconds, point, data...), kept
        // per user ("uid") and did; a record sent again replaces the stored one.
        server.on("data/update_data", req -> {
            String uid = user(server, req).optString("sn");
            JSONArray sent = cdata(req).optJSONArray("data");
            JSONArray results = new JSONArray();
            for (int i = 0; sent != null && i < sent.length(); i++) {
                JSONObject record = sent.getJSONObject(i);
                synchronized (server.store) {
                    JSONObject old = reading(server, uid, record.optString("did"));
                    if (old != null) {
                        remove(server.store.table("readings"), old);
                    }
                    record.put("uid", uid);
                    record.put("_upid", ++upid);
                    server.store.insert("readings", record);
                }
                results.put(new JSONObject().put("_id", record.optLong("_id")).put("upid", record.optLong("_upid")));
            }
            return new JSONObject().put("state", "ok").put("data", results);
        });
        // Each of the following has a friend form that reads the readings of a friend ("sn").
        for (boolean friend : new boolean[]{false, true}) {
            // Up to "count" readings from start to end (seconds): option 1 the newest first, else
            // the oldest first. "stoptime" is where the answer stops, so the app knows its span.
            server.on(friend ? "data/get_user_friend_data_count_v2" : "data/get_user_data_count_v2", req -> {
                JSONObject c = cdata(req);
                long start = c.optLong("start"), end = c.optLong("end");
                boolean newestFirst = c.optInt("option") == 1;
                List<JSONObject> rows = readings(server, owner(server, req, friend), start, end);
                if (newestFirst) {
                    Collections.reverse(rows);
                }
                int count = c.optInt("count", rows.size());
                JSONArray list = new JSONArray();
                for (int i = 0; i < rows.size() && i < count; i++) {
                    list.put(rows.get(i));
                }
                long stop = newestFirst ? start : end;
                if (rows.size() > count && count > 0) {
                    stop = rows.get(count - 1).optLong("time");
                }
                return new JSONObject().put("list", list).put("stoptime", stop);
            });
            // A page ("offset", "size") of the readings from start_time to end_time.
            server.on(friend ? "data/friend_data_info_v2" : "data/data_info_v2", req -> {
                JSONObject c = cdata(req);
                List<JSONObject> rows = readings(server, owner(server, req, friend),
                        c.optLong("start_time"), c.optLong("end_time"));
                int offset = c.optInt("offset"), size = c.optInt("size", rows.size());
                JSONArray list = new JSONArray();
                for (int i = offset; i < rows.size() && i < offset + size; i++) {
                    list.put(rows.get(i));
                }
                return new JSONObject().put("list", list);
            });
            // The time (seconds) of the user's first reading; both forms answer the same.
            Endpoint minTime = req -> {
                List<JSONObject> rows = readings(server, owner(server, req, friend), 0, Long.MAX_VALUE);
                return new JSONObject().put("minTime", rows.isEmpty() ? 0 : rows.get(0).optLong("time"));
            };
            server.on(friend ? "data/friend_add_data_time" : "data/add_data_time", minTime);
            server.on(friend ? "data/friend_add_data_time_v2" : "data/add_data_time_v2", minTime);
            server.on(friend ? "data/get_friend_target" : "data/get_target", req -> {
                JSONObject row = server.store.find("targets", "uid", owner(server, req, friend));
                return row == null ? new JSONObject() : row.getJSONObject("target");
            });
        }
        // Glucose targets (the app's own keys: hbm, lbm, ham, ...), one set per user; the reading
        // side is data/get_target above.
        server.on("data/update_target", req -> {
            JSONObject user = user(server, req);
            JSONObject target = cdata(req).optJSONObject("target");
            if (target != null) {
                synchronized (server.store) {
                    JSONObject old = server.store.find("targets", "uid", user.optString("sn"));
                    if (old != null) {
                        remove(server.store.table("targets"), old);
                    }
                    server.store.insert("targets", new JSONObject().put("uid", user.optString("sn")).put("target", target));
                }
            }
            return new JSONObject();
        });
        // A suggestion on one reading ("value" in mmol/L at time point "point"), judged against
        // the glucose targets of its owner (the user, or the friend "f_sn"); with no target set
        // for that point the result is empty and the app makes its own suggestion.
        server.on("data/get_recommend", req -> {
            String me = user(server, req).optString("sn");
            String owner = req.param("f_sn", me);
            if (!owner.equals(me) && !friends(server, me, owner)) {
                throw new StubServer.ApiError(-403, "not a friend");
            }
            float value = Float.parseFloat(req.require("value"));
            int point = req.intParam("point", 0);
            // The target keys of each time point, as DataCommon.getValueStatus pairs them.
            String[] keys = point == 1 ? new String[]{"les", "hes"} : point == 2 || point == 4 || point == 6
                    ? new String[]{"lam", "ham"} : point == 3 || point == 5 ? new String[]{"lbm", "hbm"}
                    : point == 7 ? new String[]{"ln", "hn"} : point == 8 ? new String[]{"lbd", "hbd"} : null;
            JSONObject row = server.store.find("targets", "uid", owner);
            JSONObject target = row == null ? null : row.getJSONObject("target");
            String result = "";
            if (keys == null && target != null) {
                // No time point or a random one: the widest range of all the targets.
                double low = Double.MAX_VALUE, high = 0;
                for (String k : new String[]{"lbm", "lam", "ln", "lbd", "les"}) {
                    low = Math.min(low, target.optDouble(k, low));
                    high = Math.max(high, target.optDouble("h" + k.substring(1), high));
                }
                target = new JSONObject().put("l", low).put("h", high);
                keys = new String[]{"l", "h"};
            }
            if (target != null && target.has(keys[0]) && target.has(keys[1])) {
                double low = target.getDouble(keys[0]), high = target.getDouble(keys[1]);
                result = String.format(java.util.Locale.US, value < low
                        ? "%.1f mmol/L is below the target of %.1f to %.1f: eat some fast sugar now and test again in 15 minutes."
                        : value > high
                        ? "%.1f mmol/L is above the target of %.1f to %.1f: eat less at the next meal and take a walk."
                        : "%.1f mmol/L is within the target of %.1f to %.1f: keep to your plan.", value, low, high);
            }
            return new JSONObject().put("result", result);
        });
    }

    private static long upid;

    /** Whether a and b are friends (a "friend" relation of the ask-doctor part's table). */
    private static boolean friends(StubServer server, String a, String b) {
        JSONArray relations = server.store.table("friend_relations");
        for (int i = 0; i < relations.length(); i++) {
            JSONObject r = relations.optJSONObject(i);
            boolean pair = (a.equals(r.optString("from")) && b.equals(r.optString("to")))
                    || (b.equals(r.optString("from")) && a.equals(r.optString("to")));
            if (pair && "friend".equals(r.optString("state"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whose readings a request asks for: the user's own, or (friend) those of "sn", who must be
     * the user's friend (a "friend" relation of the ask-doctor part's table).
     */
    private static String owner(StubServer server, Request req, boolean friend) throws Exception {
        String me = user(server, req).optString("sn");
        if (!friend) {
            return me;
        }
        String sn = cdata(req).optString("sn");
        if (friends(server, me, sn)) {
            return sn;
        }
        throw new StubServer.ApiError(-403, "not a friend");
    }

    /** The JSON the app sends as "cdata" (see NetworkUtils.getRequestParams). */
    private static JSONObject cdata(Request req) throws Exception {
        return new JSONObject(req.param("cdata", "{}"));
    }

    private static JSONObject reading(StubServer server, String uid, String did) throws Exception {
        JSONArray rows = server.store.where("readings", "uid", uid);
        for (int i = 0; i < rows.length(); i++) {
            if (did.equals(rows.getJSONObject(i).optString("did"))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** The user's readings from start to end (seconds), oldest first. */
    private static List<JSONObject> readings(StubServer server, String uid, long start, long end) throws Exception {
        JSONArray rows = server.store.where("readings", "uid", uid);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            long time = rows.getJSONObject(i).optLong("time");
            if (time >= start && time <= end) {
                out.add(rows.getJSONObject(i));
            }
        }
        out.sort(Comparator.comparingLong(r -> r.optLong("time")));
        return out;
    }

    private static void remove(JSONArray rows, JSONObject row) {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.opt(i) == row) {
                rows.remove(i);
                return;
            }
        }
    }

    private static JSONObject user(StubServer server, Request req) throws StubServer.ApiError {
        JSONObject user = server.store.find("users", "token", req.token());
        if (user == null) {
            throw new StubServer.ApiError(-401, "not logged in");
        }
        return user;
    }

    private static int maxVersion(JSONArray rows) {
        int max = 0;
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, rows.optJSONObject(i).optInt("version"));
        }
        return max;
    }

    /** Rows newer than "version", page "page" (from 1) of "pre" rows. */
    private static JSONArray page(JSONArray rows, Request req) {
        int version = req.intParam("version", 0), page = req.intParam("page", 1), pre = req.intParam("pre", 50);
        JSONArray newer = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("version") > version) {
                newer.put(rows.optJSONObject(i));
            }
        }
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * pre; i < Math.min(newer.length(), page * pre); i++) {
            out.put(newer.optJSONObject(i));
        }
        return out;
    }
}
