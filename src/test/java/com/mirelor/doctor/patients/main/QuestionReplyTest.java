/*
 * Checks that a reply typed on the doctor's question detail screen is stored as a comment on the
 * patient's question. The question row is inserted straight into the stub server. A
 * PatientConsultationBean carrying the same id, sn, user and subject is passed to the screen as
 * its item extra.
 */
package com.mirelor.doctor.patients.main;

import android.content.Intent;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.doctor.message.bean.PatientConsultationBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QuestionReplyTest {

    @Test
    public void typedReplyIsPostedToThePatientsQuestion() throws Exception {
        StubServer server = StubServer.start();
        JSONObject me = AskTestSupport.signIn("dr_zhou");
        JSONObject patient = AskTestSupport.account("zhang");
        // The question is addressed to this doctor through docId, with a fixed pdate in epoch
        // seconds. The id read back below is the one the store gave the row.
        JSONObject q = server.store.insert("questions", new JSONObject().put("sn", patient.getString("sn"))
                .put("userName", "zhang").put("subject", "High sugar at night").put("content", "What to do?")
                .put("pic", "").put("invisible", 0).put("docId", me.getString("sn")).put("pdate", 1700000000L));
        PatientConsultationBean item = new PatientConsultationBean();
        item.setId(q.getString("id"));
        item.setSn(patient.getString("sn"));
        item.setUser("zhang");
        item.setSubject("High sugar at night");
        // The screen gets only the item extra, and setup runs its whole start-up before the reply
        // is typed.
        DoctorQuestionDetailActivity a = Robolectric.buildActivity(DoctorQuestionDetailActivity.class,
                new Intent().putExtra("item", item)).setup().get();
        a.replyEdit.setText("Check before bed");
        a.findViewById(R.id.ask_doctor_question_detail_do_rely).performClick();
        // The reply is not stored on the click, so the test polls question_comments for the typed
        // text.
        AskTestSupport.waitFor(() -> server.store.find("question_comments", "content", "Check before bed") != null);
        JSONObject reply = server.store.find("question_comments", "content", "Check before bed");
        // The comment must name the signed-in doctor as user_sn and point at the question through
        // qid, compared as numbers.
        assertEquals(me.getString("sn"), reply.getString("user_sn"));
        assertEquals(q.getLong("id"), reply.getLong("qid"));
    }
}
