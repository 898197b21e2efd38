/*
 * Inserts two articles in one category, links only one of them to the signed-in doctor in
 * doc_article_saves by sn and article id, and opens the favourites screen. It waits for the saved
 * title and checks the other is absent.
 */
package com.mirelor.doctor.information.main;

import android.widget.ListAdapter;

import com.mirelor.askdoctor.AskTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void listsOnlyTheDoctorsFavourites() throws Exception {
        StubServer server = StubServer.start();
        JSONObject me = AskTestSupport.signIn("dr_he");
        // insert returns the stored object with its generated "id", which becomes the save's
        // "aid".
        JSONObject kept = server.store.insert("doc_articles", new JSONObject().put("cid", "9").put("subject", "Hypoglycaemia at night"));
        server.store.insert("doc_articles", new JSONObject().put("cid", "9").put("subject", "Not saved"));
        server.store.insert("doc_article_saves", new JSONObject().put("sn", me.getString("sn")).put("aid", kept.getString("id")));
        DoctorInfoSaveActivity a = Robolectric.buildActivity(DoctorInfoSaveActivity.class).setup().get();
        AskTestSupport.waitFor(() -> rows(a).contains("Hypoglycaemia at night"));
        assertTrue(!rows(a).contains("Not saved"));
    }

    /**
     * Joins the texts of every row built fresh from the adapter. When there is no adapter yet it
     * returns an empty string, so the wait keeps polling.
     */
    private static String rows(DoctorInfoSaveActivity a) {
        ListAdapter adapter = a.listView.getRefreshableView().getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.append(AskTestSupport.texts(adapter.getView(i, null, a.listView.getRefreshableView())));
        }
        return out.toString();
    }
}
