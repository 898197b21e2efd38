package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server stand-in's endpoints for the Settings part of the app: the user's configuration (glucose
 * unit), the contacts notified of results, the device log and compatibility results, and the
 * monitor and drug reminder plans. Each is kept per user, with an update counter the app sends
 * back to ask only for newer data.
 */
final class SettingsEndpoints {
    private SettingsEndpoints() {
    }

    /** The user of the request's token; an error answer when there is none. */
    static JSONObject user(StubServer server, Request req) throws StubServer.ApiError {
        JSONObject user = server.store.find("users", "token", req.token());
        if (user == null) {
            throw new StubServer.ApiError(1005, "invalid token");
        }
        return user;
    }

    /** The user, or a phone not signed in, whose temporary user sends the token "TEMP:" + its sn. */
    static JSONObject phone(StubServer server, Request req) throws Exception {
        String token = req.token();
        return token != null && token.startsWith("TEMP:") ? new JSONObject().put("id", token) : user(server, req);
    }

    /** The user's record in a table keyed by user id, created empty on first use. */
    static JSONObject record(StubServer server, String table, JSONObject user) throws Exception {
        String uid = user.optString("id");
        JSONObject row = server.store.find(table, "uid", uid);
        return row != null ? row : server.store.insert(table, new JSONObject().put("uid", uid).put("up", 0));
    }

    static JSONObject cdata(Request req) throws Exception {
        return new JSONObject(req.param("cdata", "{}"));
    }

    /** An endpoint body that may throw JSONException: a bad request gives an error answer. */
    interface Body {
        Object run(Request req) throws Exception;
    }

    static void on(StubServer server, String path, Body body) {
        server.on(path, req -> {
            try {
                return body.run(req);
            } catch (StubServer.ApiError e) {
                throw e;
            } catch (Exception e) {
                throw new StubServer.ApiError(400, String.valueOf(e));
            }
        });
    }

    static void register(StubServer server) {
        on(server, "config/upload_config", req -> {
            JSONObject config = record(server, "config", phone(server, req));
            config.put("unit", Integer.parseInt(req.require("unit")));
            return new JSONObject().put("unit", config.getInt("unit"));
        });
        on(server, "config/get_config", req -> {
            JSONObject config = record(server, "config", phone(server, req));
            return new JSONObject().put("unit", config.optInt("unit", 0));
        });
        on(server, "config/contacts_upload", req -> {
            JSONObject contacts = record(server, "contacts", user(server, req));
            JSONArray kept = contacts.optJSONArray("list") == null ? new JSONArray() : contacts.getJSONArray("list");
            JSONArray data = cdata(req).optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject notice = data.getJSONObject(i);
                JSONArray next = new JSONArray();
                for (int j = 0; j < kept.length(); j++) {
                    if (!kept.getJSONObject(j).optString("cid").equals(notice.optString("cid"))) {
                        next.put(kept.get(j));
                    }
                }
                next.put(notice);
                kept = next;
            }
            contacts.put("list", kept).put("up", contacts.optLong("up") + 1);
            // SettingsModule reads this older endpoint's own answer form.
            return new StubServer.Raw(new JSONObject().put("state", "ok").put("upid", contacts.getLong("up")));
        });
        on(server, "config/contacts_download", req -> {
            JSONObject contacts = record(server, "contacts", user(server, req));
            long since = cdata(req).optLong("upid");
            JSONArray list = contacts.optLong("up") > since && contacts.has("list") ? contacts.getJSONArray("list") : new JSONArray();
            return new JSONObject().put("upid", contacts.optLong("up")).put("get", list);
        });
        on(server, "config/upload_device_log", req -> {
            // One file a request, kept, from a phone signed in or not; the answer is its address,
            // which the app copies to the clipboard.
            JSONObject user = phone(server, req);
            String url = UserEndpoints.saveFile(server, req);
            server.store.insert("device_logs", new JSONObject().put("uid", user.optString("id")).put("url", url));
            return url;
        });
        on(server, "config/upload_test_result", req -> {
            JSONObject user = user(server, req);
            JSONObject result = new JSONObject().put("uid", user.optString("id")).put("project", req.require("project"))
                    .put("model", req.param("model", "")).put("os", req.param("os", ""));
            return server.store.insert("compatibility_results", result);
        });
        on(server, "reminder/monitor_upload", req -> {
            JSONObject plan = record(server, "monitor_plans", user(server, req));
            JSONObject body = cdata(req);
            for (String key : new String[]{"mps", "dps", "mpc", "mpi"}) {
                plan.put(key, body.optString(key));
            }
            plan.put("up", plan.optLong("up") + 1);
            return new JSONObject().put("_up", plan.getLong("up"));
        });
        on(server, "reminder/monitor_download", req -> {
            JSONObject plan = record(server, "monitor_plans", user(server, req));
            JSONObject answer = new JSONObject().put("_up", plan.optLong("up"));
            if (plan.optLong("up") > cdata(req).optLong("_up") && plan.has("mpi")) {
                answer.put("mps", plan.optInt("mps")).put("dps", plan.optInt("dps")).put("mpc", plan.optInt("mpc"))
                        .put("mpi", plan.getString("mpi"));
            }
            return answer;
        });
        on(server, "reminder/drug_upload", req -> {
            // One plan a request, kept by its id in the form the download hands back.
            JSONObject plans = record(server, "drug_plans", user(server, req));
            JSONArray kept = plans.optJSONArray("list") == null ? new JSONArray() : plans.getJSONArray("list");
            JSONObject sent = cdata(req);
            JSONObject plan = new JSONObject().put("id", sent.optString("id")).put("repeat", sent.optString("repeat"))
                    .put("stamp", sent.optString("stamp")).put("isdel", sent.optInt("del")).put("sound", sent.optString("sound"))
                    .put("time", sent.optString("time")).put("drugs", sent.optString("drug", "[]"));
            JSONArray next = new JSONArray();
            for (int j = 0; j < kept.length(); j++) {
                if (!kept.getJSONObject(j).optString("id").equals(plan.getString("id"))) {
                    next.put(kept.get(j));
                }
            }
            next.put(plan);
            plans.put("list", next).put("up", plans.optLong("up") + 1);
            return new JSONObject().put("_upid", plans.getLong("up"));
        });
        on(server, "reminder/drug_download", req -> {
            JSONObject plans = record(server, "drug_plans", user(server, req));
            long since = cdata(req).optLong("upid", cdata(req).optLong("_up"));
            JSONArray list = plans.optLong("up") > since && plans.has("list") ? plans.getJSONArray("list") : new JSONArray();
            return new JSONObject().put("upid", plans.optLong("up")).put("l", list);
        });
    }
}
