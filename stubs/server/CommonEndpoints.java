package server;

import org.json.JSONArray;
import org.json.JSONObject;

/** The server stand-in's endpoints for the Common part of the app. */
final class CommonEndpoints {
    private CommonEndpoints() {
    }

    static void register(StubServer server) {
        // The older PHP interface (ApiConfig.HOST_URL_OLD_1 + "system.php?act=..."). userEvent
        // records what a user did with a push message or banner ("data": [{"id","sn","s","t"}]);
        // its callers read "ret" (ApiClient) or the usual "s"/"d" (VolleyNetClient).
        server.on("old/system.php", req -> {
            String act = req.require("act");
            if (!"userEvent".equals(act)) {
                throw new StubServer.ApiError(404, "no such act: " + act);
            }
            String evt = req.require("evt");
            JSONArray events = new JSONArray(req.param("data", "[]"));
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                event.put("message_id", event.remove("id"));
                event.put("evt", evt);
                server.store.insert("user_events", event);
            }
            JSONObject d = new JSONObject().put("count", events.length());
            return new StubServer.Raw(new JSONObject().put("s", -200).put("d", d).put("m", "").put("ret", "1"));
        });
    }
}
