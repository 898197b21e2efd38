package server;

import org.json.JSONArray;
import org.json.JSONObject;

/** The server stand-in's endpoints for the Data part's jobs. */
final class DataEndpoints {
    private DataEndpoints() {
    }

    static void register(StubServer server) {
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
