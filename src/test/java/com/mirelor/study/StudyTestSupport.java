package com.mirelor.study;

import org.json.JSONObject;

import server.StubServer;

/** Articles of the server stand-in for the study and treasure tests. */
public final class StudyTestSupport {
    private StudyTestSupport() {
    }

    /** An article of category cid; banner and recommend are 1 or 0. */
    public static JSONObject article(String cid, String subject, int banner, int recommend) throws Exception {
        return StubServer.start().store.insert("articles", new JSONObject().put("cid", cid).put("subject", subject)
                .put("source", "Clinic").put("pic", "").put("date", System.currentTimeMillis()).put("type", 1)
                .put("read", 0).put("save", 0).put("banner", banner).put("recommend", recommend));
    }

    public static JSONObject category(String name) throws Exception {
        StubServer server = StubServer.start();
        return server.store.insert("article_categories", new JSONObject().put("name", name)
                .put("order", String.valueOf(server.store.table("article_categories").length() + 1)));
    }
}
