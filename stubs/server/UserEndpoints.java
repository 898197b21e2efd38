package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The server stand-in's endpoints for the User part of the app: lost passwords, third-party log in,
 * account changes (user name, password, e-mail, phone, third-party bindings), the profile and head
 * photo, experience points, family invitations and the message centre, the QR short URL, glycated
 * haemoglobin entries and physical-report pictures, the ranking list with another user's
 * profile, the record of a user's shares and the day's behaviour log.
 *
 * Profile fields, the head photo, the experience points ("exp"), the third-party bindings
 * ("third": {class: openid}) and whether the user name and password were changed ("username_exp",
 * "pass_exp", as user/safe answers them) are kept on the user's record in "users". Sent phone codes
 * are Start's "mobile_codes" ({mobile, code}).
 */
final class UserEndpoints {
    /** The profile fields update_user_info takes (its "name" is the real name). */
    private static final String[] PROFILE = {"gender", "birth", "height", "weight", "sports", "diabetes",
            "diagnosis", "complication", "method", "hospital", "signature"};
    /** Lower bounds of the experience levels 1..8 (as UserExperienceRule shows them), then the top. */
    private static final int[] LEVELS = {0, 1001, 4001, 9001, 16001, 25001, 38001, 55001, 80001};
    /** An invitation to bind family holds for a week. */
    private static final long INVITE_SECONDS = 7 * 24 * 3600;

    private UserEndpoints() {
    }

    static void register(StubServer server) {
        StubServer.Store store = server.store;

        // ---- lost password and third-party log in

        server.on("user/find_password", req -> {
            String email = req.require("value");
            if (store.find("users", "email", email) == null) {
                throw new StubServer.ApiError(-703, "Not registered: " + email);
            }
            // The stand-in cannot send mail: the request is kept as the mail would be.
            store.insert("mails", new JSONObject().put("email", email).put("kind", "find_password"));
            return null;
        });

        server.on("user/reset_password", req -> {
            JSONObject c = cdata(req);
            String mobile = c.optString("mobil");
            JSONObject user = store.find("users", "mobile", mobile);
            if (mobile.isEmpty() || user == null) {
                throw new StubServer.ApiError(-703, "Not registered: " + mobile);
            }
            checkCode(store, mobile, c.optString("code"));
            if (c.optString("pass").isEmpty()) {
                throw new StubServer.ApiError(400, "missing pass");
            }
            store.delete("mobile_codes", "mobile", mobile);
            user.put("pass", c.optString("pass"));
            return null;
        });

        server.on("user/check_third_login", req -> {
            JSONObject c = cdata(req);
            String clz = c.optString("class");
            String openid = c.optString("value");
            if (clz.isEmpty() || openid.isEmpty()) {
                throw new StubServer.ApiError(400, "missing class or value");
            }
            JSONObject user = thirdUser(store, clz, openid);
            if (user == null) {
                String mobile = c.optString("mobile");
                if (mobile.isEmpty()) {
                    // Not bound yet: the app asks for a phone number and code to go on.
                    throw new StubServer.ApiError(-703, "Not registered");
                }
                checkCode(store, mobile, c.optString("code"));
                store.delete("mobile_codes", "mobile", mobile);
                user = store.find("users", "mobile", mobile);
                if (user == null) {
                    String nick = c.optString("nick");
                    user = store.insert("users", new JSONObject()
                            .put("sn", newId())
                            .put("name", nick.isEmpty() || store.find("users", "name", nick) != null ? clz + "_" + openid : nick)
                            .put("pass", "")
                            .put("mobile", mobile)
                            .put("token", newId())
                            .put("refresh", newId()));
                }
                third(user).put(clz, openid);
            }
            return loginAnswer(user);
        });

        // ---- account management

        server.on("user/modify_username", req -> {
            JSONObject user = user(store, req);
            // UserChangeUsername sends it in cdata, UserInfoSetting's nickname dialog as a plain parameter.
            String name = cdata(req).optString("username", req.param("username", "")).trim();
            if (name.isEmpty()) {
                throw new StubServer.ApiError(400, "missing username");
            }
            JSONObject other = store.find("users", "name", name);
            if (other != null && other != user) {
                throw new StubServer.ApiError(-702, "The user name is taken: " + name);
            }
            user.put("name", name).put("username_exp", 1);
            return null;
        });

        server.on("user/modify_password", req -> {
            JSONObject user = user(store, req);
            JSONObject c = cdata(req);
            // Accounts made by a third-party log in have no password yet and send no old one.
            if (!user.optString("pass").isEmpty() && !user.optString("pass").equalsIgnoreCase(c.optString("oldpass"))) {
                throw new StubServer.ApiError(-704, "Wrong password");
            }
            if (c.optString("newpass").isEmpty()) {
                throw new StubServer.ApiError(400, "missing newpass");
            }
            user.put("pass", c.optString("newpass")).put("pass_exp", 1);
            return null;
        });

        server.on("user/modify_email", req -> {
            JSONObject user = user(store, req);
            String email = cdata(req).optString("email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new StubServer.ApiError(400, "Invalid e-mail address");
            }
            JSONObject other = store.find("users", "email", email);
            if (other != null && other != user) {
                throw new StubServer.ApiError(-701, "Already registered: " + email);
            }
            user.put("email", email).put("email_check", 0);
            store.insert("mails", new JSONObject().put("email", email).put("kind", "check"));
            return null;
        });

        server.on("user/send_mail_code", req -> {
            JSONObject user = user(store, req);
            if (user.optString("email").isEmpty()) {
                throw new StubServer.ApiError(400, "No e-mail address bound");
            }
            store.insert("mails", new JSONObject().put("email", user.optString("email")).put("kind", "check"));
            return null;
        });

        server.on("user/modify_mobile", req -> {
            JSONObject user = user(store, req);
            JSONObject c = cdata(req);
            if ("unbind".equals(c.optString("flag"))) {
                user.remove("mobile");
                return null;
            }
            String mobile = c.optString("mobile");
            if (mobile.isEmpty()) {
                throw new StubServer.ApiError(400, "missing mobile");
            }
            JSONObject other = store.find("users", "mobile", mobile);
            if (other != null && other != user) {
                throw new StubServer.ApiError(-701, "Already registered: " + mobile);
            }
            checkCode(store, mobile, c.optString("code"));
            store.delete("mobile_codes", "mobile", mobile);
            user.put("mobile", mobile);
            return null;
        });

        server.on("user/bind_third_account", req -> {
            JSONObject user = user(store, req);
            JSONObject c = cdata(req);
            String clz = c.optString("class");
            String openid = c.optString("value");
            if (clz.isEmpty() || openid.isEmpty()) {
                throw new StubServer.ApiError(400, "missing class or value");
            }
            JSONObject other = thirdUser(store, clz, openid);
            if (other != null && other != user) {
                throw new StubServer.ApiError(-706, "This account is bound to another user");
            }
            third(user).put(clz, openid);
            return null;
        });

        server.on("user/unbind_third_account", req -> {
            JSONObject user = user(store, req);
            String clz = cdata(req).optString("class");
            if (third(user).remove(clz) == null) {
                throw new StubServer.ApiError(-707, "Not bound: " + clz);
            }
            return null;
        });

        // ---- profile, head photo and experience

        server.on("User_info/update_user_info", req -> {
            JSONObject user = user(store, req);
            if (req.param("name") != null) {
                user.put("real_name", req.param("name"));
            }
            for (String key : PROFILE) {
                if (req.param(key) != null) {
                    user.put(key, req.param(key));
                }
            }
            user.put("info_code", String.valueOf(user.optInt("info_code") + 1));
            // The register screens read the new code (HealthStateUploadResultCallback).
            return new JSONObject().put("code", user.optString("info_code"));
        });

        server.on("user-info/change-avatar", req -> {
            JSONObject user = user(store, req);
            return user.put("avatar", saveFile(server, req)).optString("avatar");
        });

        // The head photo a user uploaded, by the user's sn (ApiConfig.getBaseHeadUrl).
        server.on("user/head_photo", req -> {
            JSONObject user = store.find("users", "sn", req.require("sn"));
            JSONObject file = user == null ? null : store.find("files", "url", user.optString("avatar"));
            if (file == null) {
                throw new StubServer.ApiError(404, "No head photo");
            }
            return new StubServer.Bytes(java.util.Base64.getDecoder().decode(file.getString("data")));
        });

        // An uploaded file, at the address saveFile answered.
        server.on("files", req -> {
            JSONObject file = store.find("files", "name", req.require("name"));
            if (file == null) {
                throw new StubServer.ApiError(404, "No such file");
            }
            return new StubServer.Bytes(java.util.Base64.getDecoder().decode(file.getString("data")));
        });

        // The user's gold (shop score), kept in the user's record.
        server.on("Score/get_user_score", req -> new JSONObject().put("sum", user(store, req).optInt("score")));

        server.on("Score/get_exp_sum", req -> {
            JSONObject user = user(store, req);
            int sum = user.optInt("exp");
            int level = 1;
            while (level < 8 && sum >= LEVELS[level]) {
                level++;
            }
            JSONArray users = store.table("users");
            int below = 0;
            for (int i = 0; i < users.length(); i++) {
                if (users.getJSONObject(i).optInt("exp") < sum) {
                    below++;
                }
            }
            return new JSONObject().put("sum", sum).put("level", level)
                    .put("exp_1", LEVELS[level - 1]).put("exp_2", LEVELS[level] - 1)
                    .put("ranking_1", users.length() - below).put("ranking_2", users.length())
                    .put("rank_lead", users.length() > 1 ? (double) below / (users.length() - 1) : 0)
                    .put("list", "[]");
        });

        // ---- family invitations and the message centre

        server.on("bind-family/invite_family", req -> {
            JSONObject me = user(store, req);
            String mobile = req.require("mobile");
            JSONObject to = store.find("users", "mobile", mobile);
            if (to == null) {
                throw new StubServer.ApiError(-703, "Not registered: " + mobile);
            }
            if (to == me) {
                throw new StubServer.ApiError(400, "You cannot invite yourself");
            }
            long now = System.currentTimeMillis() / 1000;
            JSONObject invite = store.insert("family_invites", new JSONObject()
                    .put("from", me.optString("sn")).put("to", to.optString("sn"))
                    .put("state", 0).put("expire_time", String.valueOf(now + INVITE_SECONDS)));
            // UserInviteFamilyActivity reads the inviter's name before "申请" and the invite id
            // and sn from the link.
            String name = me.optString("real_name", me.optString("name"));
            message(store, to.optString("sn"), name + "申请 to bind you as family",
                    "BINDREQUEST:" + invite.optLong("id") + "&sn=" + me.optString("sn"));
            return null;
        });

        server.on("bind-family/get-bind-invite", req -> {
            JSONObject me = user(store, req);
            JSONObject invite = invite(store, req, me);
            return new JSONObject().put("state", invite.optInt("state")).put("expire_time", invite.optString("expire_time"));
        });

        server.on("bind-family/process-bind-family-invited", req -> {
            JSONObject me = user(store, req);
            JSONObject invite = invite(store, req, me);
            if (!me.optString("sn").equals(invite.optString("to"))) {
                throw new StubServer.ApiError(403, "This invitation is not yours");
            }
            if (invite.optInt("state") != 0) {
                throw new StubServer.ApiError(-1108, "The invitation was already handled");
            }
            if (System.currentTimeMillis() / 1000 >= Long.parseLong(invite.optString("expire_time"))) {
                throw new StubServer.ApiError(-1109, "The invitation has expired");
            }
            boolean agree = "1".equals(req.require("action"));
            invite.put("state", agree ? 1 : 2);
            if (agree) {
                store.insert("family", new JSONObject().put("sn", invite.optString("from")).put("fsn", invite.optString("to")));
            }
            return null;
        });

        server.on("Message_center/get_message_center_list", req -> {
            JSONObject me = user(store, req);
            int per = Math.max(1, req.intParam("per", 20));
            int page = Math.max(1, req.intParam("page", 1));
            JSONArray mine = store.where("messages", "sn", me.optString("sn"));
            JSONArray list = new JSONArray();
            // Newest first.
            for (int i = mine.length() - 1 - (page - 1) * per; i >= 0 && list.length() < per; i--) {
                JSONObject m = mine.getJSONObject(i);
                list.put(new JSONObject().put("id", m.optString("id")).put("content", m.optString("content"))
                        .put("is_read", m.optInt("is_read")).put("link", m.optString("link"))
                        .put("time", m.optString("time")).put("type", m.optInt("type")));
            }
            return new JSONObject().put("list", list);
        });

        server.on("message_center/set_message_read", req -> {
            JSONObject me = user(store, req);
            JSONObject m = store.find("messages", "id", req.require("message_id"));
            if (m == null || !me.optString("sn").equals(m.optString("sn"))) {
                throw new StubServer.ApiError(404, "No such message");
            }
            m.put("is_read", 1);
            return null;
        });

        // ---- my QR code

        server.on("user_info/get_userinfo_short_url", req -> {
            JSONObject me = user(store, req);
            JSONObject row = store.find("short_urls", "sn", me.optString("sn"));
            if (row == null) {
                row = store.insert("short_urls", new JSONObject().put("sn", me.optString("sn"))
                        .put("code", newId().substring(0, 8)).put("is_doc", req.param("is_doc", "0")));
            }
            return server.baseUrl + "u/" + row.optString("code");
        });

        // ---- glycated haemoglobin and physical reports

        server.on("user_info/add_glyco", req -> {
            JSONObject me = user(store, req);
            String did = req.require("did");
            double value;
            try {
                value = Double.parseDouble(req.require("value"));
            } catch (NumberFormatException e) {
                throw new StubServer.ApiError(400, "value must be a number");
            }
            if (value <= 0 || value > 100) {
                throw new StubServer.ApiError(400, "value out of range");
            }
            store.delete("glyco", "did", did);
            store.insert("glyco", new JSONObject().put("sn", me.optString("sn")).put("did", did)
                    .put("value", req.require("value")).put("time", Long.parseLong(req.require("time"))));
            return null;
        });

        server.on("user_info/get_glyco", req -> {
            JSONObject me = user(store, req);
            JSONArray mine = store.where("glyco", "sn", me.optString("sn"));
            JSONArray list = new JSONArray();
            // Newest test first, as the app shows the first one as the latest.
            java.util.List<JSONObject> rows = new java.util.ArrayList<>();
            for (int i = 0; i < mine.length(); i++) {
                rows.add(mine.getJSONObject(i));
            }
            rows.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
            for (JSONObject g : rows) {
                list.put(new JSONObject().put("did", g.optString("did")).put("value", g.optString("value")).put("time", g.optLong("time")));
            }
            return new JSONObject().put("list", list);
        });

        server.on("user_info/del_glyco", req -> {
            JSONObject me = user(store, req);
            JSONObject g = store.find("glyco", "did", req.require("did"));
            if (g == null || !me.optString("sn").equals(g.optString("sn"))) {
                throw new StubServer.ApiError(404, "No such entry");
            }
            store.delete("glyco", "did", g.optString("did"));
            return null;
        });

        server.on("user_info/upload_report", req -> {
            JSONObject me = user(store, req);
            // The report's did and time come in cdata, as NetworkUtils.rebuildMap sends a file's fields.
            JSONObject body = cdata(req);
            if (body.optString("did").isEmpty()) {
                throw new StubServer.ApiError(400, "missing did");
            }
            String url = saveFile(server, req);
            store.insert("reports", new JSONObject().put("sn", me.optString("sn")).put("did", body.optString("did"))
                    .put("time", body.optString("time", String.valueOf(System.currentTimeMillis() / 1000))).put("url", url));
            return url;
        });

        server.on("user_info/delete_report", req -> {
            JSONObject me = user(store, req);
            JSONObject r = store.find("reports", "did", req.require("did"));
            if (r == null || !me.optString("sn").equals(r.optString("sn"))) {
                throw new StubServer.ApiError(404, "No such report");
            }
            store.delete("reports", "did", r.optString("did"));
            return true;
        });

        // ---- ranking list and another user's profile

        server.on("ranking/get_ranking_list", req -> {
            user(store, req);
            java.util.List<JSONObject> rows = new java.util.ArrayList<>();
            JSONArray users = store.table("users");
            for (int i = 0; i < users.length(); i++) {
                // The ranking is of the users' experience; doctors ("identity": "doc") have none.
                if (!"doc".equals(users.getJSONObject(i).optString("identity"))) {
                    rows.add(users.getJSONObject(i));
                }
            }
            rows.sort((a, b) -> Integer.compare(b.optInt("exp"), a.optInt("exp")));
            JSONArray data = new JSONArray();
            for (int i = 0; i < rows.size() && i < 50; i++) {
                JSONObject u = rows.get(i);
                data.put(new JSONObject().put("uid", u.optString("sn")).put("sn", u.optString("sn"))
                        .put("name", u.optString("name")).put("info", u.optInt("exp") + " exp"));
            }
            return new JSONObject().put("data", data);
        });

        StubServer.Endpoint profile = req -> {
            JSONObject me = user(store, req);
            JSONObject u = store.find("users", "sn", req.require("sn"));
            if (u == null) {
                throw new StubServer.ApiError(404, "No such user");
            }
            return profile(store, me, u);
        };
        server.on("ranking/get_user_info", profile);
        server.on("ranking/get_recommend_user_info", profile);

        // ---- shares

        // A share the app made (ShareClient), kept with its user in "shares" ({sn, url, kind}).
        server.on("share_record/add_share", req -> {
            JSONObject me = user(store, req);
            store.insert("shares", new JSONObject().put("sn", me.optString("sn"))
                    .put("url", req.param("url", "")).put("kind", req.param("kind", "")));
            return null;
        });

        // The More tab's extra information, a guest's too: the recommended goods ("recommended_goods";
        // none published here), whose reason and shop picture GoodsRecommendCallback reads.
        server.on("user-info/get_more_info", req -> {
            JSONObject goods = store.table("recommended_goods").optJSONObject(0);
            return goods == null ? new JSONObject() : new JSONObject().put("goods", goods);
        });

        // ---- behaviour log

        // The day's behaviours (UserModule's worker 6, a guest's too): each key d1..d6 the app
        // sent, its "start$$end" times joined by "##", kept with the sender's "uid" in "behave_logs".
        server.on("user/user_behave_log", req -> {
            JSONObject log = new JSONObject().put("sn", req.require("uid")).put("channel", req.param("channel", ""));
            for (String key : new String[]{"d1", "d2", "d3", "d4", "d5", "d6"}) {
                if (req.param(key) != null) {
                    log.put(key, req.param(key));
                }
            }
            store.insert("behave_logs", log);
            return null;
        });
    }

    /** What another user sees of a user: ModelFriend's detail fields and the report pictures. */
    private static JSONObject profile(StubServer.Store store, JSONObject me, JSONObject u) throws Exception {
        JSONObject out = new JSONObject().put("sn", u.optString("sn"))
                .put("name", u.optString("real_name", u.optString("name")));
        for (String key : PROFILE) {
            if (u.has(key)) {
                out.put(key, u.opt(key));
            }
        }
        int sum = u.optInt("exp");
        int level = 1;
        while (level < 8 && sum >= LEVELS[level]) {
            level++;
        }
        out.put("level", level);
        boolean friend = false;
        JSONArray relations = store.table("friend_relations");
        for (int i = 0; i < relations.length(); i++) {
            JSONObject r = relations.getJSONObject(i);
            boolean pair = (r.optString("from").equals(me.optString("sn")) && r.optString("to").equals(u.optString("sn")))
                    || (r.optString("to").equals(me.optString("sn")) && r.optString("from").equals(u.optString("sn")));
            friend |= pair && "friend".equals(r.optString("state"));
        }
        out.put("is_friend", friend ? 1 : 0);
        JSONArray pics = new JSONArray();
        JSONArray reports = store.where("reports", "sn", u.optString("sn"));
        for (int i = 0; i < reports.length(); i++) {
            JSONObject r = reports.getJSONObject(i);
            pics.put(new JSONObject().put("did", r.optString("did")).put("time", r.optString("time")).put("url", r.optString("url")));
        }
        return out.put("pic", pics.toString());
    }

    private static JSONObject user(StubServer.Store store, Request req) throws StubServer.ApiError {
        String token = req.token();
        JSONObject user = token == null ? null : store.find("users", "token", token);
        if (user == null) {
            throw new StubServer.ApiError(-204, "Invalid token");
        }
        return user;
    }

    private static JSONObject invite(StubServer.Store store, Request req, JSONObject me) throws Exception {
        JSONObject invite = store.find("family_invites", "id", req.require("invite_id"));
        if (invite == null || !(me.optString("sn").equals(invite.optString("to")) || me.optString("sn").equals(invite.optString("from")))) {
            throw new StubServer.ApiError(404, "No such invitation");
        }
        return invite;
    }

    /** Puts a message of type 2 (a user's message) in the message centre of sn. */
    private static void message(StubServer.Store store, String sn, String content, String link) throws Exception {
        store.insert("messages", new JSONObject().put("sn", sn).put("content", content).put("link", link)
                .put("is_read", 0).put("type", 2)
                .put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date())));
    }

    private static JSONObject third(JSONObject user) throws Exception {
        if (user.optJSONObject("third") == null) {
            user.put("third", new JSONObject());
        }
        return user.getJSONObject("third");
    }

    private static JSONObject thirdUser(StubServer.Store store, String clz, String openid) throws Exception {
        JSONArray users = store.table("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.optJSONObject("third") != null && openid.equals(u.getJSONObject("third").optString(clz, null))) {
                return u;
            }
        }
        return null;
    }

    /** Keeps an uploaded file ("file" part) in "files"; returns the address it is known by. */
    static String saveFile(StubServer server, Request req) throws Exception {
        byte[] bytes = req.files.get("file");
        if (bytes == null || bytes.length == 0) {
            throw new StubServer.ApiError(400, "missing file");
        }
        String name = newId() + ".png";
        String url = server.baseUrl + "files?name=" + name;
        server.store.insert("files", new JSONObject().put("name", name).put("size", bytes.length).put("url", url)
                .put("data", java.util.Base64.getEncoder().encodeToString(bytes)));
        return url;
    }

    private static void checkCode(StubServer.Store store, String mobile, String code) throws StubServer.ApiError {
        JSONObject sent = store.find("mobile_codes", "mobile", mobile);
        if (sent == null || !sent.optString("code").equals(code)) {
            throw new StubServer.ApiError(-705, "Wrong verification code");
        }
    }

    /** What a log in answers: the fields User.fromJSON and ThirdLoginCallback read. */
    private static JSONObject loginAnswer(JSONObject user) throws Exception {
        return new JSONObject().put("sn", user.optString("sn")).put("name", user.optString("name"))
                .put("token", user.optString("token")).put("refresh", user.optString("refresh"))
                .put("signature", user.optString("signature")).put("login_v", 1);
    }

    private static JSONObject cdata(Request req) {
        try {
            return new JSONObject(req.param("cdata", "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
