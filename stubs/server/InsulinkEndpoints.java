package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server stand-in's endpoints for the Insulink part of the app: the pens bound to the user and
 * the newest pen firmware (the "firmware" table, one record a version with its "version", "min_ver",
 * "note" and download "href").
 */
final class InsulinkEndpoints {
    private InsulinkEndpoints() {
    }

    static void register(StubServer server) {
        SettingsEndpoints.on(server, "insulink/get_insulink", req -> {
            JSONObject user = SettingsEndpoints.user(server, req);
            return server.store.where("insulinks", "uid", user.optString("id"));
        });
        SettingsEndpoints.on(server, "insulink/modify_insulink", req -> {
            JSONObject user = SettingsEndpoints.user(server, req);
            JSONArray pens = new JSONArray(req.require("cdata"));
            JSONArray answers = new JSONArray();
            for (int i = 0; i < pens.length(); i++) {
                JSONObject pen = pens.getJSONObject(i);
                String key = user.optString("id") + "/" + pen.optString("uuid");
                server.store.delete("insulinks", "key", key);
                pen.put("key", key).put("uid", user.optString("id")).put("ver", System.currentTimeMillis() / 1000);
                if (pen.optInt("deleted") == 0) {
                    server.store.insert("insulinks", pen);
                }
                // The app reads the answer by position, each entry the pen's new version as a number.
                answers.put(pen.getLong("ver"));
            }
            return answers;
        });
        SettingsEndpoints.on(server, "insulink/get_firmware_ver", req -> {
            SettingsEndpoints.user(server, req);
            String have = req.param("ver", "0.0.0");
            JSONArray versions = server.store.table("firmware");
            JSONObject newest = null;
            for (int i = 0; i < versions.length(); i++) {
                JSONObject v = versions.getJSONObject(i);
                if (compare(v.optString("version"), newest == null ? have : newest.optString("version")) > 0) {
                    newest = v;
                }
            }
            // No newer version: the answer has no "d" at all, which is how the app tells it apart.
            return newest != null ? newest : new StubServer.Raw(new JSONObject().put("s", -200).put("m", ""));
        });
    }

    /** Compares dotted versions part by part as numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
