package server;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.RichContentItem;
import io.rong.message.PublicServiceRichContentMessage;

/**
 * The server stand-in's endpoints for the AskDoctor part of the app: questions and their comments and
 * doctor answers ("questions", "question_comments"), the pictures sent with them, the doctors
 * ("doctors"), friends and friend requests ("friend_relations"), the chat token, and the public
 * services and articles the staff publish on the chat service.
 *
 * Doctors are kept by the server's staff, not made by the app: a "doctors" record holds docId,
 * docSn, docName, docHos, docTitle, depart, hot, expert (1: in the expert team), cooperate (1: a
 * cooperating doctor), the detail fields DoctorDetail reads, and free_time ({"1": {"mon": [...]},
 * "2": {...}} by consultation class). The seed (seed.json) holds some; a test puts its own there
 * as the staff would.
 *
 * A friend relation is {from, to, state: request|friend|refused|deleted, extra, version}; each
 * change takes the next version, so the app's version-based list requests get what changed since.
 */
final class AskDoctorEndpoints {
    private static long version = 0;

    private AskDoctorEndpoints() {
    }

    static void register(StubServer server) {
        StubServer.Store store = server.store;

        // ---- questions ----
        server.on("ask_doctor/ask_doctor", req -> {
            JSONObject me = user(store, req);
            String subject = value(req, "subject").trim();
            String content = value(req, "content").trim();
            if (subject.isEmpty() && content.isEmpty()) {
                throw new StubServer.ApiError(400, "The question is empty");
            }
            JSONObject q = store.insert("questions", new JSONObject()
                    .put("sn", me.optString("sn")).put("userName", me.optString("name"))
                    .put("subject", subject).put("content", content)
                    .put("pic", value(req, "pic")).put("invisible", "1".equals(value(req, "invisible")) ? 1 : 0)
                    .put("docId", value(req, "docId")).put("pdate", now())
                    .put("readNum", 0).put("comments", 0).put("isTop", 0));
            return new JSONObject().put("id", q.optLong("id"));
        });

        server.on("ask_doctor/question_list", req -> {
            JSONObject me = viewer(store, req);
            String sn = me.optString("sn");
            String kind = value(req, "class");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject q : rows(store.table("questions"))) {
                if ("2".equals(kind) ? sn.equals(q.optString("sn"))
                        : !"3".equals(kind) || commented(store, q.optLong("id"), sn)) {
                    found.add(q);
                }
            }
            return questionPage(store, found, req, sn);
        });

        server.on("ask_doctor/question_search", req -> {
            JSONObject me = viewer(store, req);
            String keyword = value(req, "keyword").toLowerCase(Locale.ROOT);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject q : rows(store.table("questions"))) {
                if ((q.optString("subject") + "\n" + q.optString("content")).toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(q);
                }
            }
            return questionPage(store, found, req, me.optString("sn"));
        });

        server.on("ask_doctor/question_detail", req -> {
            viewer(store, req);
            JSONObject q = question(store, value(req, "qaid").isEmpty() ? value(req, "qid") : value(req, "qaid"));
            q.put("readNum", q.optInt("readNum") + 1);
            List<JSONObject> answers = comments(store, q.optLong("id"), false);
            boolean hidden = q.optInt("invisible") == 1;
            return new JSONObject().put("commentNum", comments(store, q.optLong("id"), true).size())
                    .put("content", q.optString("content")).put("docRNum", answers.size())
                    .put("docReply", new JSONArray(page(answers, req.intParam("page", 1) - 1, req.intParam("per", 15))))
                    .put("isInvisible", q.optInt("invisible")).put("user", hidden ? "" : q.optString("userName"))
                    .put("sn", q.optString("sn")).put("subject", q.optString("subject"))
                    .put("pic", q.optString("pic")).put("pdate", q.optLong("pdate"));
        });

        server.on("ask_doctor/get_comments_list", req -> {
            viewer(store, req);
            JSONObject q = question(store, value(req, "qid"));
            List<JSONObject> list = comments(store, q.optLong("id"), "1".equals(value(req, "class")));
            int per = intValue(req, "per", 15);
            int pageIndex = intValue(req, "page", 1) - 1;
            return new JSONObject().put("data", new JSONArray(page(list, pageIndex, per))).put("num", list.size())
                    .put("more", (pageIndex + 1) * per < list.size() ? 1 : 0);
        });

        server.on("ask_doctor/add_comments", req -> {
            JSONObject me = user(store, req);
            JSONObject q = question(store, value(req, "qaid"));
            String content = value(req, "content").trim();
            if (content.isEmpty() && value(req, "pic").isEmpty()) {
                throw new StubServer.ApiError(400, "The comment is empty");
            }
            String kind = value(req, "class");
            JSONObject c = new JSONObject().put("qid", q.optLong("id")).put("class", "1".equals(kind) ? "1" : "0")
                    .put("user_sn", me.optString("sn")).put("user", me.optString("name"))
                    .put("content", content).put("pic", value(req, "pic")).put("pdate", now())
                    .put("toact", intValue(req, "toact", 0));
            String to = value(req, "to");
            JSONObject target = to.isEmpty() || "<null>".equals(to) ? null : person(store, to);
            if (target != null) {
                c.put("to_sn", target.optString("sn")).put("to_user", target.optString("name"))
                        .put("to_act", "doc".equals(target.optString("identity")) ? 0 : 1);
            }
            store.insert("question_comments", c);
            q.put("comments", q.optInt("comments") + 1).put("lastReply", c.optLong("pdate"));
            return new JSONObject().put("id", c.optLong("id"));
        });

        server.on("ask_doctor/del_my_comment", req -> {
            JSONObject me = user(store, req);
            JSONObject c = store.find("question_comments", "id", value(req, "reid"));
            if (c == null) {
                throw new StubServer.ApiError(404, "No such comment");
            }
            if (!me.optString("sn").equals(c.optString("user_sn"))) {
                throw new StubServer.ApiError(403, "Only your own comment can be deleted");
            }
            store.delete("question_comments", "id", c.optLong("id"));
            JSONObject q = store.find("questions", "id", c.optLong("qid"));
            if (q != null) {
                q.put("comments", Math.max(0, q.optInt("comments") - 1));
            }
            return null;
        });

        server.on("ask_doctor/del_question", req -> {
            JSONObject me = user(store, req);
            JSONObject q = question(store, value(req, "qaid"));
            if (!me.optString("sn").equals(q.optString("sn"))) {
                throw new StubServer.ApiError(403, "Only your own question can be deleted");
            }
            store.delete("questions", "id", q.optLong("id"));
            store.delete("question_comments", "qid", q.optLong("id"));
            return null;
        });

        server.on("ask_doctor/upload_photo", req -> {
            JSONObject me = user(store, req);
            // Kept and handed back as any uploaded file is (UserEndpoints.saveFile).
            String url = UserEndpoints.saveFile(server, req);
            store.insert("ask_photos", new JSONObject().put("sn", me.optString("sn")).put("size", req.files.get("file").length).put("url", url));
            return url;
        });

        // ---- doctors ----
        server.on("ask_doctor/bind_doc_list", req -> doctorPage(store, req, "cooperate"));
        server.on("ask_doctor/ddoc_list", req -> doctorPage(store, req, "expert"));

        server.on("ask_doctor/doctor_detail", req -> {
            viewer(store, req);
            JSONObject d = doctor(store, value(req, "docid"));
            JSONObject data = new JSONObject();
            for (String k : new String[]{"docTelPrice", "docSn", "docTitle", "docAchimt", "docSkill", "docHos",
                    "docBak", "docSign", "docName"}) {
                data.put(k, d.optString(k));
            }
            return new JSONObject().put("data", data.put("docDepart", d.optString("depart")).put("docFans", d.optInt("docFans")));
        });

        server.on("ask_doctor/get_free_time", req -> {
            viewer(store, req);
            JSONObject d = doctor(store, value(req, "docid"));
            JSONObject times = d.optJSONObject("free_time");
            JSONObject slots = times == null ? null : times.optJSONObject(value(req, "class"));
            return new JSONObject().put("data", slots == null ? new JSONObject() : slots);
        });

        // ---- friends ----
        server.on("messages/get_token", req -> {
            // The token handed back is the sn itself, while a token from RongCloud's server API
            // for a user id is an opaque string.
            String sn = value(req, "user_sn");
            if (sn.isEmpty() || person(store, sn) == null) {
                throw new StubServer.ApiError(404, "No such user: " + sn);
            }
            // The chat stand-in signs in the user its token names.
            return new JSONObject().put("token", sn);
        });

        server.on("Friend_relation/search_friend", req -> {
            String me = user(store, req).optString("sn");
            String key = value(req, "key_value").trim().toLowerCase(Locale.ROOT);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject u : rows(store.table("users"))) {
                String sn = u.optString("sn");
                if (!key.isEmpty() && !sn.equals(me) && (u.optString("name").toLowerCase(Locale.ROOT).contains(key)
                        || key.equals(u.optString("mobile")) || key.equals(sn.toLowerCase(Locale.ROOT)))) {
                    found.add(new JSONObject().put("sn", sn).put("user", u.optString("name"))
                            .put("is", "friend".equals(state(store, me, sn)) ? 1 : 0));
                }
            }
            return new JSONArray(page(found, intValue(req, "page", 0), intValue(req, "page_size", 20)));
        });

        server.on("Friend_relation/add_request", req -> {
            String me = user(store, req).optString("sn");
            String to = value(req, "fusn");
            if (to.isEmpty() || to.equals(me) || person(store, to) == null) {
                throw new StubServer.ApiError(404, "No such user: " + to);
            }
            JSONObject r = relation(store, me, to);
            if (r != null && "friend".equals(r.optString("state"))) {
                throw new StubServer.ApiError(-1110, "Already friends");
            }
            if (r != null && "request".equals(r.optString("state")) && me.equals(r.optString("from"))) {
                throw new StubServer.ApiError(-1108, "The request was already sent");
            }
            if (r == null) {
                r = store.insert("friend_relations", new JSONObject());
            }
            r.put("from", me).put("to", to).put("state", "request").put("extra", value(req, "extra")).put("version", nextVersion(store));
            // The app shows the message of this answer.
            return new StubServer.Raw(new JSONObject().put("s", -200).put("d", JSONObject.NULL).put("m", "Your friend request was sent"));
        });

        server.on("Friend_relation/solve_request", req -> {
            String me = user(store, req).optString("sn");
            String from = value(req, "fusn");
            JSONObject r = relation(store, me, from);
            if (r == null || !"request".equals(r.optString("state")) || !me.equals(r.optString("to"))) {
                throw new StubServer.ApiError(-1108, "The request was already handled");
            }
            String answer = value(req, "request");
            if (!"1".equals(answer) && !"2".equals(answer)) {
                throw new StubServer.ApiError(400, "request must be 1 or 2");
            }
            r.put("state", "1".equals(answer) ? "friend" : "refused").put("version", nextVersion(store));
            return null;
        });

        StubServer.Endpoint unfriend = req -> {
            String me = user(store, req).optString("sn");
            JSONObject r = relation(store, me, value(req, "fusn"));
            if (r == null || !"friend".equals(r.optString("state"))) {
                throw new StubServer.ApiError(-1110, "Not friends");
            }
            r.put("state", "deleted").put("version", nextVersion(store));
            return null;
        };
        server.on("Friend_relation/disagree_friend", unfriend);
        server.on("Doc_patient_relation/disagree_patient", unfriend);

        server.on("Friend_relation/refuse_master", req -> {
            String me = user(store, req).optString("sn");
            store.insert("friend_refusals", new JSONObject().put("sn", me).put("master", value(req, "master_id"))
                    .put("reason", value(req, "reason")));
            return null;
        });

        server.on("Friend_relation/get_recommend_friend_list", req -> {
            String me = user(store, req).optString("sn");
            JSONArray list = new JSONArray();
            for (JSONObject u : rows(store.table("users"))) {
                String sn = u.optString("sn");
                if (!sn.equals(me) && !"doc".equals(u.optString("identity")) && relation(store, me, sn) == null
                        && !refused(store, me, sn) && list.length() < 10) {
                    list.put(new JSONObject().put("sn", sn).put("name", u.optString("name")).put("identity", "user"));
                }
            }
            return new JSONObject().put("list", list);
        });

        server.on("Friend_relation/get_changed_count", req -> {
            String me = user(store, req).optString("sn");
            return new JSONObject()
                    .put("more_request", changed(store, me, "request", intValue(req, "version_request", 0)).size())
                    .put("more_friend", changed(store, me, "friend", intValue(req, "version_friend", 0)).size())
                    .put("more_doc", changed(store, me, "doc", intValue(req, "version_doc", 0)).size());
        });
        server.on("Friend_relation/get_request_list", req -> friendPage(store, req, "request"));
        server.on("Friend_relation/get_friend_list", req -> friendPage(store, req, "friend"));
        server.on("Friend_relation/get_doc_list", req -> friendPage(store, req, "doc"));
    }

    // ---- questions ----

    /** One page of the questions, newest first, with the times the tabs' red points compare. */
    private static JSONObject questionPage(StubServer.Store store, List<JSONObject> found, Request req, String me)
            throws JSONException {
        found.sort((a, b) -> Long.compare(b.optLong("pdate") * 100000 + b.optLong("id"), a.optLong("pdate") * 100000 + a.optLong("id")));
        int per = intValue(req, "per", 20);
        int pageIndex = intValue(req, "page", 1) - 1;
        JSONArray list = new JSONArray();
        for (JSONObject q : page(found, pageIndex, per)) {
            String content = q.optString("content");
            list.put(new JSONObject().put("id", q.optLong("id")).put("sn", q.optString("sn"))
                    .put("readNum", q.optInt("readNum")).put("isTop", q.optInt("isTop"))
                    .put("subject", q.optString("subject")).put("pic", q.optString("pic"))
                    .put("pdate", q.optLong("pdate")).put("comments", q.optInt("comments"))
                    .put("brief", content.length() > 60 ? content.substring(0, 60) : content)
                    .put("userName", q.optInt("invisible") == 1 ? "" : q.optString("userName")));
        }
        long last = 0;
        long asked = 0;
        long commented = 0;
        for (JSONObject q : rows(store.table("questions"))) {
            last = Math.max(last, q.optLong("pdate"));
            long replied = lastReplyByOthers(store, q.optLong("id"), me);
            if (me.equals(q.optString("sn"))) {
                asked = Math.max(asked, replied);
            } else if (commented(store, q.optLong("id"), me)) {
                commented = Math.max(commented, replied);
            }
        }
        return new JSONObject().put("list", list).put("more", (pageIndex + 1) * per < found.size() ? 1 : 0)
                .put("last", last).put("myQuestionLT", asked).put("myCommentLT", commented);
    }

    private static JSONObject question(StubServer.Store store, String id) throws StubServer.ApiError {
        JSONObject q = id.isEmpty() ? null : store.find("questions", "id", id);
        if (q == null) {
            throw new StubServer.ApiError(404, "No such question: " + id);
        }
        return q;
    }

    /** The user comments (class "1") or the doctor answers and replies to them, oldest first. */
    private static List<JSONObject> comments(StubServer.Store store, long qid, boolean userComments) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : rows(store.where("question_comments", "qid", qid))) {
            if ("1".equals(c.optString("class")) == userComments) {
                out.add(new JSONObject().put("id", c.optString("id")).put("user_sn", c.optString("user_sn"))
                        .put("content", c.optString("content")).put("pdate", c.optLong("pdate"))
                        .put("user", c.optString("user")).put("pic", c.optString("pic"))
                        .put("to_sn", c.opt("to_sn")).put("to_user", c.opt("to_user"))
                        .put("to_act", c.optInt("to_act")).put("toact", c.optInt("toact")));
            }
        }
        return out;
    }

    private static boolean commented(StubServer.Store store, long qid, String sn) {
        for (JSONObject c : rows(store.where("question_comments", "qid", qid))) {
            if (sn.equals(c.optString("user_sn"))) {
                return true;
            }
        }
        return false;
    }

    private static long lastReplyByOthers(StubServer.Store store, long qid, String sn) {
        long last = 0;
        for (JSONObject c : rows(store.where("question_comments", "qid", qid))) {
            if (!sn.equals(c.optString("user_sn"))) {
                last = Math.max(last, c.optLong("pdate"));
            }
        }
        return last;
    }

    // ---- doctors ----

    private static JSONObject doctorPage(StubServer.Store store, Request req, String flag) throws Exception {
        viewer(store, req);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : rows(store.table("doctors"))) {
            if (d.optInt(flag) == 1) {
                found.add(new JSONObject().put("docHos", d.optString("docHos")).put("docName", d.optString("docName"))
                        .put("docId", d.optString("docId")).put("docSn", d.optString("docSn"))
                        .put("docTitle", d.optString("docTitle")).put("depart", d.optString("depart"))
                        .put("hot", d.optInt("hot")));
            }
        }
        found.sort((a, b) -> b.optInt("hot") - a.optInt("hot"));
        return new JSONObject().put("list", new JSONArray(page(found, intValue(req, "page", 1) - 1, intValue(req, "per", 20))));
    }

    private static JSONObject doctor(StubServer.Store store, String id) throws StubServer.ApiError {
        JSONObject d = id.isEmpty() ? null : store.find("doctors", "docId", id);
        if (d == null) {
            d = id.isEmpty() ? null : store.find("doctors", "docSn", id);
        }
        if (d == null) {
            throw new StubServer.ApiError(404, "No such doctor: " + id);
        }
        return d;
    }

    // ---- friends ----

    /** A user or a doctor by sn, as {sn, name, identity}; null if there is none. */
    private static JSONObject person(StubServer.Store store, String sn) throws JSONException {
        JSONObject u = store.find("users", "sn", sn);
        if (u != null) {
            return new JSONObject().put("sn", sn).put("name", u.optString("name"))
                    .put("identity", "doc".equals(u.optString("identity")) ? "doc" : "user");
        }
        JSONObject d = store.find("doctors", "docSn", sn);
        return d == null ? null : new JSONObject().put("sn", sn).put("name", d.optString("docName")).put("identity", "doc");
    }

    private static JSONObject relation(StubServer.Store store, String a, String b) {
        for (JSONObject r : rows(store.table("friend_relations"))) {
            if ((a.equals(r.optString("from")) && b.equals(r.optString("to")))
                    || (b.equals(r.optString("from")) && a.equals(r.optString("to")))) {
                return r;
            }
        }
        return null;
    }

    private static String state(StubServer.Store store, String a, String b) {
        JSONObject r = relation(store, a, b);
        return r == null ? "" : r.optString("state");
    }

    private static boolean refused(StubServer.Store store, String me, String sn) {
        for (JSONObject r : rows(store.where("friend_refusals", "sn", me))) {
            if (sn.equals(r.optString("master"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The entries of one list that changed after the version, oldest change first: "request" the
     * requests waiting for me, "friend" my friends who are not doctors, "doc" my doctors; an
     * ended friendship comes with del 1.
     */
    private static List<JSONObject> changed(StubServer.Store store, String me, String list, int after) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows(store.table("friend_relations"))) {
            boolean mine = me.equals(r.optString("from")) || me.equals(r.optString("to"));
            if (!mine || r.optInt("version") <= after) {
                continue;
            }
            String state = r.optString("state");
            JSONObject other = person(store, me.equals(r.optString("from")) ? r.optString("to") : r.optString("from"));
            if (other == null) {
                continue;
            }
            boolean doc = "doc".equals(other.optString("identity"));
            boolean take = "request".equals(list)
                    ? "request".equals(state) && me.equals(r.optString("to"))
                    : ("friend".equals(state) || "deleted".equals(state)) && doc == "doc".equals(list);
            if (take) {
                other.put("version", r.optInt("version")).put("extra", r.optString("extra"));
                if ("request".equals(list)) {
                    other.put("request", 1);
                } else if ("deleted".equals(state)) {
                    other.put("del", 1);
                }
                out.add(other);
            }
        }
        out.sort((a, b) -> a.optInt("version") - b.optInt("version"));
        return out;
    }

    private static JSONArray friendPage(StubServer.Store store, Request req, String list) throws Exception {
        String me = user(store, req).optString("sn");
        List<JSONObject> all = changed(store, me, list, intValue(req, "version", 0));
        return new JSONArray(page(all, intValue(req, "page", 0), intValue(req, "page_size", 20)));
    }

    /** The next version, after those of the relations already kept (such as the seed's). */
    private static synchronized int nextVersion(StubServer.Store store) {
        for (JSONObject r : rows(store.table("friend_relations"))) {
            version = Math.max(version, r.optInt("version"));
        }
        return (int) ++version;
    }

    /**
     * The staff's public services ("public_services": service_id, name, introduction, portrait)
     * and their articles ("public_articles": service_id, title, url, time in seconds), set up
     * and published on the chat service, which hands them to the followers.
     */
    static void publishServices(StubServer.Store store) throws JSONException {
        RongIMClient chat = RongIMClient.getInstance();
        for (JSONObject s : rows(store.table("public_services"))) {
            chat.setUpPublicService(new PublicServiceProfile(s.getString("service_id"), s.getString("name"),
                    s.getString("introduction"), Uri.parse(s.getString("portrait"))));
        }
        for (JSONObject a : rows(store.table("public_articles"))) {
            chat.publish(a.getString("service_id"), new PublicServiceRichContentMessage(
                    new RichContentItem(a.getString("title"), a.getString("url"))), a.getLong("time") * 1000);
        }
    }

    // ---- common ----

    /** The record of the user whose token the request carries; an error answer if none. */
    private static JSONObject user(StubServer.Store store, Request req) throws StubServer.ApiError {
        String token = req.token();
        JSONObject user = token == null ? null : store.find("users", "token", token);
        if (user == null) {
            throw new StubServer.ApiError(-204, "Invalid token");
        }
        return user;
    }

    /**
     * Who reads the questions and doctors: the signed-in user, or a phone not signed in, whose
     * temporary user sends the token "TEMP:" + its sn and may browse.
     */
    private static JSONObject viewer(StubServer.Store store, Request req) throws Exception {
        String token = req.token();
        return token != null && token.startsWith("TEMP:") ? new JSONObject().put("sn", token.substring(5)) : user(store, req);
    }

    /** A value of the "cdata" JSON parameter, or else the plain parameter; "" if neither. */
    private static String value(Request req, String key) {
        try {
            JSONObject c = new JSONObject(req.param("cdata", "{}"));
            if (c.has(key)) {
                return c.optString(key);
            }
        } catch (JSONException e) {
            // not JSON: the plain parameter answers
        }
        return req.param(key, "");
    }

    private static int intValue(Request req, String key, int def) {
        try {
            return Integer.parseInt(value(req, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static List<JSONObject> page(List<JSONObject> all, int pageIndex, int per) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = Math.max(0, pageIndex) * per; i < all.size() && out.size() < per; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static List<JSONObject> rows(JSONArray table) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < table.length(); i++) {
            JSONObject row = table.optJSONObject(i);
            if (row != null) {
                out.add(row);
            }
        }
        return out;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
