package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The server stand-in's endpoints for the Doctor part of the app: the doctor's authentication record
 * ("doctor_auth": profile, bank card, gesture password), introduction ("doctor_intro"),
 * consultation times and phone price ("doctor_free_time", "doctor_service"), incomes
 * ("doctor_income": sn, date yyyy-MM-dd, title, money) and invited people ("doctor_invites"),
 * the patients (the "friend_relations" the patients' requests make, with the doctor's remarks and
 * special attention), the patients' questions to the doctor ("questions" by "docId"), the
 * information articles ("doc_article_cates", "doc_articles", favourites in "doc_article_saves")
 * and the meetings ("doc_meetings", attendance in "doc_meeting_attend").
 */
final class DoctorEndpoints {
    private DoctorEndpoints() {
    }

    static void register(StubServer server) {
        StubServer.Store store = server.store;

        // ---- account ----
        server.on("doctor/authentication", req -> {
            String sn = me(store, req).optString("sn");
            JSONObject auth = record(store, "doctor_auth", sn);
            boolean changed = false;
            if (req.param("bank") != null) {
                auth.put("bank", req.param("bank"));
                changed = true;
            }
            if (req.param("gesture") != null) {
                auth.put("gesture", req.param("gesture"));
                changed = true;
            }
            if (changed) {
                auth.put("code", auth.optInt("code") + 1);
            }
            return auth;
        });

        server.on("doctor/update_authentication", req -> {
            String sn = me(store, req).optString("sn");
            JSONObject c = new JSONObject(req.require("cdata"));
            JSONObject auth = record(store, "doctor_auth", sn);
            for (Iterator<String> keys = c.keys(); keys.hasNext(); ) {
                String k = keys.next();
                auth.put(k, c.optString(k));
            }
            auth.put("code", auth.optInt("code") + 1);
            return new JSONObject().put("code", auth.optInt("code"));
        });

        server.on("doctor/introduction", req -> {
            String sn = me(store, req).optString("sn");
            JSONObject intro = record(store, "doctor_intro", sn);
            if (req.param("cdata") != null) {
                JSONObject c = new JSONObject(req.param("cdata"));
                for (String k : new String[]{"signature", "field", "academic", "introduction"}) {
                    intro.put(k, c.optString(k));
                }
                intro.put("code", intro.optInt("code") + 1);
            }
            return intro;
        });

        server.on("doctor/get_free_time", req -> {
            String sn = me(store, req).optString("sn");
            JSONObject times = freeTime(store, sn, req.require("class"));
            return new StubServer.Raw(new JSONObject().put("state", 200)
                    .put("data", new JSONObject(times.optString("data", "{}"))));
        });

        server.on("doctor/set_free_time", req -> {
            String sn = me(store, req).optString("sn");
            JSONObject data = new JSONObject(req.require("data"));
            freeTime(store, sn, req.require("class")).put("data", data.toString());
            return new StubServer.Raw(new JSONObject().put("state", 200).put("data", data));
        });

        server.on("doctor/set_tel_price", req -> {
            String sn = me(store, req).optString("sn");
            String price = req.require("price");
            record(store, "doctor_service", sn).put("price", price);
            return new JSONObject().put("price", price);
        });

        server.on("doctor/get_income_trend", req -> {
            String sn = me(store, req).optString("sn");
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String today = day.format(Calendar.getInstance().getTime());
            String month = today.substring(0, 7);
            Calendar weekStart = Calendar.getInstance();
            weekStart.add(Calendar.DAY_OF_MONTH, -6);
            String from = day.format(weekStart.getTime());
            double todaySum = 0;
            double monthSum = 0;
            double total = 0;
            JSONObject week = new JSONObject();
            for (JSONObject income : rows(store.where("doctor_income", "sn", sn))) {
                String date = income.optString("date");
                double money = income.optDouble("money", 0);
                total += money;
                if (date.startsWith(month)) {
                    monthSum += money;
                }
                if (date.equals(today)) {
                    todaySum += money;
                }
                if (date.compareTo(from) >= 0 && date.compareTo(today) <= 0) {
                    week.put(date, week.optDouble(date, 0) + money);
                }
            }
            return new JSONObject().put("today", todaySum).put("tomonth", monthSum).put("total", total)
                    .put("week", week.toString());
        });

        server.on("doctor/get_income_list", req -> {
            String sn = me(store, req).optString("sn");
            List<JSONObject> list = rows(store.where("doctor_income", "sn", sn));
            list.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
            JSONArray out = new JSONArray();
            for (JSONObject income : list) {
                out.put(new JSONObject().put("date", income.optString("date"))
                        .put("title", income.optString("title")).put("money", income.optString("money")));
            }
            return out;
        });

        server.on("doctor/get_invite_person", req -> {
            String sn = me(store, req).optString("sn");
            JSONArray out = new JSONArray();
            for (JSONObject invite : rows(store.where("doctor_invites", "sn", sn))) {
                JSONObject person = store.find("users", "sn", invite.optString("invitee"));
                if (person != null) {
                    out.put(new JSONObject().put("sn", person.optString("sn")).put("name", person.optString("name")));
                }
            }
            return out;
        });

        server.on("doctor/get_my_attend", req -> {
            String sn = me(store, req).optString("sn");
            List<JSONObject> attended = new ArrayList<>();
            for (JSONObject a : rows(store.where("doc_meeting_attend", "sn", sn))) {
                JSONObject m = store.find("doc_meetings", "id", a.optString("mid"));
                if (m != null) {
                    attended.add(m);
                }
            }
            List<JSONObject> page = page(attended, req.intParam("page", 1) - 1, req.intParam("num", 10));
            return new StubServer.Raw(new JSONObject().put("status", 200)
                    .put("list", page.isEmpty() ? "[]" : meetingData(page, new ArrayList<>()).toString()));
        });

        // ---- patients ----
        server.on("Doc_patient_relation/get_changed_count", req -> {
            String sn = me(store, req).optString("sn");
            return new JSONObject()
                    .put("more_request", patients(store, sn, true, req.intParam("request_version", 0)).size())
                    .put("more_friend", patients(store, sn, false, req.intParam("version", 0)).size());
        });
        server.on("Doc_patient_relation/get_patient_request_list", req -> patientPage(store, req, true));
        server.on("Doc_patient_relation/get_patient_list", req -> patientPage(store, req, false));

        server.on("Doc_patient_relation/search_patient", req -> {
            String me = me(store, req).optString("sn");
            String key = req.param("key_value", "").trim().toLowerCase(Locale.ROOT);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject u : rows(store.table("users"))) {
                String sn = u.optString("sn");
                if (!key.isEmpty() && !sn.equals(me) && !"doc".equals(u.optString("identity"))
                        && (u.optString("name").toLowerCase(Locale.ROOT).contains(key)
                        || key.equals(u.optString("mobile")) || key.equals(sn.toLowerCase(Locale.ROOT)))) {
                    JSONObject r = relation(store, me, sn);
                    boolean mine = r != null && "friend".equals(r.optString("state"));
                    found.add(new JSONObject().put("sn", sn).put("user", u.optString("name"))
                            .put("is", mine ? 1 : 0).put("ismy", mine ? 1 : 0));
                }
            }
            return new JSONArray(page(found, req.intParam("page", 0), req.intParam("page_size", 20)));
        });

        server.on("Doc_patient_relation/set_remarks", req -> {
            String me = me(store, req).optString("sn");
            String patient = req.require("fusn");
            myPatient(store, me, patient);
            note(store, me, patient).put("remarks", req.param("value", ""));
            return null;
        });

        server.on("Doc_patient_relation/set_care", req -> {
            String me = me(store, req).optString("sn");
            String patient = req.require("fusn");
            myPatient(store, me, patient);
            JSONObject note = note(store, me, patient);
            note.put("amICare", "1".equals(note.optString("amICare")) ? "0" : "1");
            return new JSONObject().put("amICare", note.optString("amICare"));
        });

        // ---- consultations ----
        server.on("ask_doctor/get_consult_list", req -> {
            String me = me(store, req).optString("sn");
            List<JSONObject> asked = rows(store.where("questions", "docId", me));
            asked.sort((a, b) -> Long.compare(b.optLong("pdate"), a.optLong("pdate")));
            JSONArray list = new JSONArray();
            for (JSONObject q : page(asked, req.intParam("page", 1) - 1, req.intParam("per", 20))) {
                String content = q.optString("content");
                boolean answered = false;
                for (JSONObject c : rows(store.where("question_comments", "qid", q.optLong("id")))) {
                    answered |= me.equals(c.optString("user_sn"));
                }
                list.put(new JSONObject().put("id", q.optString("id")).put("sn", q.optString("sn"))
                        .put("user", q.optString("userName")).put("subject", q.optString("subject"))
                        .put("brief", content.length() > 60 ? content.substring(0, 60) : content)
                        .put("pdate", q.optString("pdate")).put("isAnswer", answered));
            }
            return new StubServer.Raw(new JSONObject().put("state", "200").put("list", list));
        });

        // ---- information ----
        server.on("doc_info/get_article_cate", req -> {
            me(store, req);
            JSONArray list = new JSONArray();
            JSONArray carousel = new JSONArray();
            int max = 0;
            for (JSONObject cate : rows(store.table("doc_article_cates"))) {
                JSONObject c = new JSONObject().put("id", cate.optString("id")).put("name", cate.optString("name"))
                        .put("pic", cate.optString("pic")).put("carousel_thumb", cate.optString("carousel_thumb"))
                        .put("versionNum", cate.optString("versionNum", "0"));
                (cate.optInt("carousel") == 1 ? carousel : list).put(c);
                max = Math.max(max, cate.optInt("versionNum"));
            }
            return new JSONObject().put("flag", 1).put("OLVersion", max).put("maxVersion", max)
                    .put("list", list).put("carousel", carousel);
        });

        server.on("doc_info/get_article_list", req -> {
            me(store, req);
            List<JSONObject> all = rows(store.where("doc_articles", "cid", req.require("cid")));
            List<JSONObject> carousel = new ArrayList<>();
            for (JSONObject a : all) {
                if (a.optInt("carousel") == 1) {
                    carousel.add(a);
                }
            }
            return new JSONObject().put("list", articles(page(all, req.intParam("page", 1) - 1, req.intParam("pre", 20))))
                    .put("carousel", articles(carousel));
        });

        server.on("doc_info/search_article", req -> {
            me(store, req);
            String key = req.require("key").toLowerCase(Locale.ROOT);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject a : rows(store.table("doc_articles"))) {
                if (a.optString("subject").toLowerCase(Locale.ROOT).contains(key)
                        || a.optString("brief").toLowerCase(Locale.ROOT).contains(key)) {
                    found.add(a);
                }
            }
            return articles(page(found, req.intParam("page", 1) - 1, req.intParam("pre", 10)));
        });

        server.on("doc_info/get_save_list", req -> {
            String sn = req.param("sn", me(store, req).optString("sn"));
            List<JSONObject> saved = new ArrayList<>();
            for (JSONObject s : rows(store.where("doc_article_saves", "sn", sn))) {
                JSONObject a = store.find("doc_articles", "id", s.optString("aid"));
                if (a != null) {
                    saved.add(a);
                }
            }
            return articles(page(saved, req.intParam("page", 1) - 1, req.intParam("pre", 10)));
        });

        server.on("doc_info/get_meeting_list", req -> {
            List<JSONObject> all = rows(store.table("doc_meetings"));
            List<JSONObject> carousel = new ArrayList<>();
            for (JSONObject m : all) {
                if (m.optInt("carousel") == 1) {
                    carousel.add(m);
                }
            }
            List<JSONObject> page = page(all, req.intParam("page", 1) - 1, req.intParam("num", 10));
            return new StubServer.Raw(new JSONObject().put("status", 200)
                    .put("data", meetingData(page, carousel).toString()));
        });

        // ---- patients' recent data (helper docpat) ----
        server.on("Doc_patient_relation/get_near_data", req -> {
            String me = me(store, req).optString("sn");
            long since = System.currentTimeMillis() / 1000 - 7 * 24 * 3600;
            JSONArray out = new JSONArray();
            for (JSONObject p : patients(store, me, false, 0)) {
                if (p.optInt("del") == 0) {
                    out.put(nearData(store, p.optString("sn"), since));
                }
            }
            return out;
        });
    }

    // ---- patients' recent data (helper docpat) ----

    /**
     * The patient's glucose readings since the time (seconds): how many, how many above and below
     * the patient's targets for their time point (paired as data/get_recommend pairs them; no
     * target counts as normal), and the latest value.
     */
    private static JSONObject nearData(StubServer.Store store, String sn, long since) throws JSONException {
        JSONObject row = store.find("targets", "uid", sn);
        JSONObject target = row == null ? new JSONObject() : row.optJSONObject("target");
        int num = 0, high = 0, low = 0;
        long latest = 0;
        double blood = 0;
        for (JSONObject r : rows(store.where("readings", "uid", sn))) {
            JSONObject b = r.optJSONObject("data") == null ? null : r.optJSONObject("data").optJSONObject("B");
            double value = b == null ? 0 : b.optDouble("value", 0);
            if (value <= 0 || r.optInt("deleted") == 1 || r.optLong("time") < since) {
                continue;
            }
            num++;
            int point = r.optInt("point");
            String key = point == 1 ? "es" : point == 2 || point == 4 || point == 6 ? "am"
                    : point == 3 || point == 5 ? "bm" : point == 7 ? "n" : point == 8 ? "bd" : null;
            if (key != null && target != null && value > target.optDouble("h" + key, Double.MAX_VALUE)) {
                high++;
            } else if (key != null && target != null && value < target.optDouble("l" + key, 0)) {
                low++;
            }
            if (r.optLong("time") >= latest) {
                latest = r.optLong("time");
                blood = value;
            }
        }
        return new JSONObject().put("sn", sn).put("num", num).put("data", new JSONObject()
                .put("blood", String.valueOf(blood)).put("normal", num - high - low).put("hig", high).put("low", low));
    }

    // ---- account ----

    /** The record of the user whose token the request carries; an error answer if none. */
    private static JSONObject me(StubServer.Store store, Request req) throws StubServer.ApiError {
        String token = req.token();
        JSONObject user = token == null ? null : store.find("users", "token", token);
        if (user == null) {
            throw new StubServer.ApiError(-101, "Please log in");
        }
        return user;
    }

    /** The user's record of the table, made empty on first use. */
    private static JSONObject record(StubServer.Store store, String table, String sn) throws JSONException {
        JSONObject r = store.find(table, "sn", sn);
        return r != null ? r : store.insert(table, new JSONObject().put("sn", sn).put("code", 0));
    }

    private static JSONObject freeTime(StubServer.Store store, String sn, String kind) throws JSONException {
        for (JSONObject t : rows(store.where("doctor_free_time", "sn", sn))) {
            if (kind.equals(t.optString("class"))) {
                return t;
            }
        }
        return store.insert("doctor_free_time", new JSONObject().put("sn", sn).put("class", kind));
    }

    // ---- patients ----

    /** The relation between two users, in either direction, or null. */
    private static JSONObject relation(StubServer.Store store, String a, String b) {
        for (JSONObject r : rows(store.table("friend_relations"))) {
            if ((a.equals(r.optString("from")) && b.equals(r.optString("to")))
                    || (b.equals(r.optString("from")) && a.equals(r.optString("to")))) {
                return r;
            }
        }
        return null;
    }

    private static void myPatient(StubServer.Store store, String me, String patient) throws StubServer.ApiError {
        JSONObject r = relation(store, me, patient);
        if (r == null || !"friend".equals(r.optString("state"))) {
            throw new StubServer.ApiError(404, "Not your patient: " + patient);
        }
    }

    /** The doctor's remark and special attention for one patient. */
    private static JSONObject note(StubServer.Store store, String me, String patient) throws JSONException {
        for (JSONObject n : rows(store.where("doctor_patient_notes", "doctor", me))) {
            if (patient.equals(n.optString("patient"))) {
                return n;
            }
        }
        return store.insert("doctor_patient_notes", new JSONObject().put("doctor", me).put("patient", patient)
                .put("remarks", "").put("amICare", "0"));
    }

    /**
     * The requests patients sent the doctor (requests) or the doctor's patients, added or removed
     * (not requests), changed after the version, oldest change first.
     */
    private static List<JSONObject> patients(StubServer.Store store, String me, boolean requests, int after)
            throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows(store.table("friend_relations"))) {
            boolean mine = me.equals(r.optString("from")) || me.equals(r.optString("to"));
            // A relation held without a version (as the staff publish one) is new to every sync.
            if (!mine || (r.has("version") && r.optInt("version") <= after)) {
                continue;
            }
            String other = me.equals(r.optString("from")) ? r.optString("to") : r.optString("from");
            JSONObject user = store.find("users", "sn", other);
            if (user == null || "doc".equals(user.optString("identity"))) {
                continue;
            }
            String state = r.optString("state");
            JSONObject p = new JSONObject().put("sn", other).put("name", user.optString("name"))
                    .put("version", r.optInt("version")).put("extra", r.optString("extra"));
            if (requests && "request".equals(state) && me.equals(r.optString("to"))) {
                out.add(p.put("request", 1));
            } else if (!requests && ("friend".equals(state) || "deleted".equals(state))) {
                JSONObject note = note(store, me, other);
                out.add(p.put("request", 0).put("del", "deleted".equals(state) ? 1 : 0)
                        .put("remarks", note.optString("remarks")).put("amICare", note.optString("amICare")));
            }
        }
        out.sort((a, b) -> a.optInt("version") - b.optInt("version"));
        return out;
    }

    private static JSONArray patientPage(StubServer.Store store, Request req, boolean requests) throws Exception {
        String me = me(store, req).optString("sn");
        return new JSONArray(page(patients(store, me, requests, req.intParam("version", 0)),
                req.intParam("page", 0), req.intParam("page_size", 50)));
    }

    // ---- information and meetings ----

    private static JSONArray articles(List<JSONObject> list) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : list) {
            out.put(new JSONObject().put("id", a.optString("id")).put("subject", a.optString("subject"))
                    .put("brief", a.optString("brief")).put("pic", a.optString("pic"))
                    .put("carousel_pic", a.optString("carousel_pic"))
                    .put("readNum", a.optString("readNum", "0")).put("saveNum", a.optString("saveNum", "0")));
        }
        return out;
    }

    private static JSONObject meetingData(List<JSONObject> list, List<JSONObject> carousel) throws JSONException {
        return new JSONObject().put("flag", 1).put("list", meetings(list)).put("carousel", meetings(carousel));
    }

    private static JSONArray meetings(List<JSONObject> list) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject m : list) {
            out.put(new JSONObject().put("id", m.optString("id")).put("subject", m.optString("subject"))
                    .put("brief", m.optString("brief")).put("thumb_url", m.optString("thumb_url"))
                    .put("banner_url", m.optString("banner_url")).put("url", m.optString("url")));
        }
        return out;
    }

    // ---- common ----

    private static List<JSONObject> rows(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    /** The page (0-based) of the list. */
    private static List<JSONObject> page(List<JSONObject> list, int page, int size) {
        int from = Math.max(0, page) * Math.max(1, size);
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + Math.max(1, size))));
    }
}
