package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * The server stand-in's endpoints for the Start part of the app: register and log in (the "users"
 * table, whose "token" other parts look users up by), phone codes, tokens, the start-up pictures
 * ("boot_items"), the banners ("notices"), the uploaded settings, and the parts of the data sync that DataEndpoints leaves
 * (the count of readings to fetch, a temporary user's readings moved to the account).
 *
 * A sent phone code is kept in "mobile_codes" ({mobile, code}) and goes to the number as a text
 * (StubServer.onText), which the phone's SMS inbox of the tests and the start takes.
 */
final class StartEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    private StartEndpoints() {
    }

    static void register(StubServer server) {
        StubServer.Store store = server.store;

        server.on("user/check_is_valid", req -> {
            JSONObject c = cdata(req);
            String value = c.optString("value", req.param("value", ""));
            String field = userField(c.optString("class", req.param("class", "User_Name")));
            if (!value.isEmpty() && store.find("users", field, value) != null) {
                throw new StubServer.ApiError(-701, "Already registered: " + value);
            }
            return null;
        });

        server.on("user/send_mobile_code", req -> {
            JSONObject c = cdata(req);
            String mobile = value(req, c, "mobile");
            if (mobile.isEmpty()) {
                throw new StubServer.ApiError(400, "missing mobile");
            }
            String flag = value(req, c, "flag");
            boolean used = store.find("users", "mobile", mobile) != null;
            if ("reg".equals(flag) && used) {
                throw new StubServer.ApiError(-701, "Already registered: " + mobile);
            }
            if ("find".equals(flag) && !used) {
                throw new StubServer.ApiError(-703, "Not registered: " + mobile);
            }
            store.delete("mobile_codes", "mobile", mobile);
            // The app takes four digits (UserCheckCodeActivity, the SMS reader).
            String code = String.format("%04d", RANDOM.nextInt(10000));
            store.insert("mobile_codes", new JSONObject().put("mobile", mobile).put("code", code));
            server.text(mobile, "Register with Mirelor. Check code: " + code);
            return null;
        });

        server.on("user/check_phone_code", req -> {
            JSONObject c = cdata(req);
            checkCode(store, value(req, c, "mobile"), value(req, c, "code"));
            return null;
        });

        server.on("user/register", req -> {
            JSONObject c = cdata(req);
            String name = value(req, c, "user");
            String pass = value(req, c, "pass");
            String mode = value(req, c, "mode");
            String contact = value(req, c, "value");
            if (name.isEmpty() || pass.isEmpty()) {
                throw new StubServer.ApiError(400, "missing user name or password");
            }
            if (store.find("users", "name", name) != null) {
                throw new StubServer.ApiError(-702, "The user name is taken: " + name);
            }
            String field = userField(mode);
            if (!contact.isEmpty() && !"name".equals(field)) {
                if (store.find("users", field, contact) != null) {
                    throw new StubServer.ApiError(-701, "Already registered: " + contact);
                }
                if ("mobile".equals(field)) {
                    checkCode(store, contact, value(req, c, "code"));
                    store.delete("mobile_codes", "mobile", contact);
                }
            }
            JSONObject user = new JSONObject()
                    .put("sn", UUID.randomUUID().toString().replace("-", ""))
                    .put("name", name)
                    .put("pass", pass)
                    .put("token", newToken())
                    .put("refresh", newToken());
            if (!contact.isEmpty() && !"name".equals(field)) {
                user.put(field, contact);
            }
            store.insert("users", user);
            return answer(user);
        });

        server.on("user/login", req -> {
            JSONObject c = cdata(req);
            String name = value(req, c, "user");
            JSONObject user = store.find("users", "name", name);
            if (user == null) {
                user = store.find("users", "mobile", name);
            }
            if (user == null) {
                user = store.find("users", "email", name);
            }
            if (user == null || name.isEmpty()) {
                throw new StubServer.ApiError(-703, "Not registered: " + name);
            }
            if (!user.optString("pass").equalsIgnoreCase(value(req, c, "pass"))) {
                throw new StubServer.ApiError(-704, "Wrong password");
            }
            return answer(user);
        });

        server.on("user/check_token", req -> {
            user(store, req);
            return null;
        });

        server.on("user/refresh_token", req -> {
            JSONObject user = user(store, req);
            if (!user.optString("refresh").equals(value(req, cdata(req), "refresh"))) {
                throw new StubServer.ApiError(-205, "Invalid refresh token");
            }
            user.put("refresh", newToken());
            return new JSONObject().put("refresh", user.optString("refresh"));
        });

        server.on("user/migrate-state", req -> {
            user(store, req);
            // Accounts made here never lived on the old server: nothing waits to be moved.
            return new JSONObject().put("state", 1);
        });

        // The stored profile as UserInfo.fromJSON reads it ("name" is the real name, "code" the
        // profile's version); nothing ("{}") when the app already holds that version.
        server.on("user_info/get_user_info", req -> {
            JSONObject user = user(store, req);
            String code = user.optString("info_code");
            if (!code.isEmpty() && code.equals(cdata(req).optString("code"))) {
                return new JSONObject();
            }
            JSONObject info = new JSONObject().put("name", user.optString("real_name")).put("code", code);
            for (String key : new String[]{"gender", "birth", "height", "weight", "sports", "diabetes",
                    "diagnosis", "complication", "method", "hospital", "signature"}) {
                info.put(key, user.optString(key));
            }
            JSONArray pics = new JSONArray();
            JSONArray reports = store.where("reports", "sn", user.optString("sn"));
            for (int i = 0; i < reports.length(); i++) {
                JSONObject r = reports.getJSONObject(i);
                pics.put(new JSONObject().put("did", r.optString("did")).put("url", r.optString("url")).put("time", r.optString("time")));
            }
            return info.put("pic", pics.toString());
        });

        server.on("user/safe", req -> {
            JSONObject user = user(store, req);
            String mobile = user.optString("mobile");
            String email = user.optString("email");
            return new JSONObject()
                    .put("mobile_exist", mobile).put("mobile_check", mobile.isEmpty() ? 0 : 1)
                    .put("email_exist", email).put("email_check", user.optInt("email_check"))
                    .put("pass_exp", user.optInt("pass_exp")).put("username_exp", user.optInt("username_exp"))
                    .put("3user", bound(user.optJSONObject("third")));
        });

        server.on("config/upload_config", req -> {
            JSONObject user = user(store, req);
            user.put("unit", req.require("unit"));
            return null;
        });

        // How many of the user's readings from start_time to end_time (seconds) the phone lacks:
        // those stored after the newest upload id it has ("version"). The rows themselves come
        // from data/data_info_v2 (DataEndpoints).
        server.on("data/get_count", req -> {
            JSONObject c = cdata(req);
            String uid = user(store, req).optString("sn");
            long start = c.optLong("start_time"), end = c.optLong("end_time"), version = c.optLong("version");
            JSONArray rows = store.where("readings", "uid", uid);
            int count = 0;
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                long time = row.optLong("time");
                if (time >= start && time <= end && row.optLong("_upid") > version) {
                    count++;
                }
            }
            return new JSONObject().put("count", count);
        });

        // A temporary user's readings become the account's after log in (token_from -> token_to).
        server.on("data/exchange_data", req -> {
            JSONObject c = cdata(req);
            JSONObject to = store.find("users", "token", c.optString("token_to"));
            if (to == null) {
                throw new StubServer.ApiError(-204, "Invalid token");
            }
            JSONObject from = c.optString("token_from").isEmpty() ? null : store.find("users", "token", c.optString("token_from"));
            if (from != null) {
                JSONArray rows = store.where("readings", "uid", from.optString("sn"));
                for (int i = 0; i < rows.length(); i++) {
                    rows.getJSONObject(i).put("uid", to.optString("sn"));
                }
            }
            return null;
        });

        // Banners ("notices": notice_id, notice_pic, notice_link, notice_action, start_time and
        // end_time in seconds, notice_location, notice_target): those of the place the app asks for.
        server.on("notice/get_need_list", req -> {
            JSONObject c = cdata(req);
            JSONArray all = store.table("notices");
            JSONArray out = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject n = all.getJSONObject(i);
                if (n.optString("notice_location").equals(c.optString("notice_location"))
                        && n.optString("notice_target").equals(c.optString("notice_target"))) {
                    out.put(n);
                }
            }
            return new JSONObject().put("data", out);
        });

        // Start-up pictures: the items of "boot_items" that have not ended and are newer than the
        // version the app has already seen.
        server.on("boot/get-latest-items", req -> {
            JSONObject c = cdata(req);
            int seen = c.optInt("version", 0);
            long now = System.currentTimeMillis() / 1000;
            JSONArray items = store.table("boot_items");
            JSONArray out = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.optInt("version") > seen && seconds(item.optString("end_time")) > now) {
                    out.put(item);
                }
            }
            return out;
        });
    }

    /** The record of the user whose token the request carries; an error answer if none. */
    private static JSONObject user(StubServer.Store store, Request req) throws StubServer.ApiError {
        String token = req.token();
        JSONObject user = token == null ? null : store.find("users", "token", token);
        if (user == null) {
            throw new StubServer.ApiError(-204, "Invalid token");
        }
        return user;
    }

    /** 1 for each third-party account class ("third": {class: openid}) the user has bound, else 0. */
    private static JSONObject bound(JSONObject third) throws org.json.JSONException {
        JSONObject out = new JSONObject();
        for (String clz : new String[]{"QQ", "WEIBO", "MIAO", "JD"}) {
            out.put(clz, third != null && third.has(clz) ? 1 : 0);
        }
        return out;
    }

    private static void checkCode(StubServer.Store store, String mobile, String code) throws StubServer.ApiError {
        JSONObject sent = store.find("mobile_codes", "mobile", mobile);
        if (sent == null || !sent.optString("code").equals(code)) {
            throw new StubServer.ApiError(-705, "Wrong verification code");
        }
    }

    /** What login and register answer: the fields User.fromJSON and ThirdLoginCallback read. */
    private static JSONObject answer(JSONObject user) throws org.json.JSONException {
        return new JSONObject()
                .put("sn", user.optString("sn"))
                .put("name", user.optString("name"))
                .put("token", user.optString("token"))
                .put("refresh", user.optString("refresh"))
                .put("signature", user.optString("signature"))
                .put("login_v", 1);
    }

    /** The field of "users" that a check class or register mode names. */
    private static String userField(String kind) {
        if ("User_Mobile".equals(kind)) {
            return "mobile";
        }
        if ("User_Email".equals(kind)) {
            return "email";
        }
        return "name";
    }

    /** The app sends most values inside a "cdata" JSON parameter, some as plain parameters. */
    private static JSONObject cdata(Request req) {
        try {
            return new JSONObject(req.param("cdata", "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static String value(Request req, JSONObject cdata, String key) {
        return cdata.has(key) ? cdata.optString(key) : req.param(key, "");
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** "yyyy-MM-dd HH:mm:ss" (or a number of seconds) as seconds; 0 if unreadable. */
    private static long seconds(String time) {
        try {
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            try {
                return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(time).getTime() / 1000;
            } catch (java.text.ParseException pe) {
                return 0;
            }
        }
    }
}
