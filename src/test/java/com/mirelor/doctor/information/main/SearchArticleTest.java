/*
 * Inserts two articles, types a key into the search screen and presses the keyboard's search
 * action, then waits for the matching title and checks the other is not listed.
 */
package com.mirelor.doctor.information.main;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchArticleTest {

    @Test
    public void typedKeyFindsMatchingArticles() throws Exception {
        StubServer server = StubServer.start();
        AskTestSupport.signIn("dr_wu");
        server.store.insert("doc_articles", new JSONObject().put("cid", "5").put("subject", "Metformin and kidneys"));
        server.store.insert("doc_articles", new JSONObject().put("cid", "5").put("subject", "Foot care"));
        DoctorSearchInfoActivity a = Robolectric.buildActivity(DoctorSearchInfoActivity.class).setup().get();
        EditText input = (EditText) a.findViewById(R.id.treasure_search_view);
        // The key is lower case while the title starts with a capital, so the search is expected
        // to ignore case.
        input.setText("metformin");
        // IME_ACTION_SEARCH stands for the keyboard's search key and runs the field's editor
        // action listener.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AskTestSupport.waitFor(() -> rows(a).contains("Metformin and kidneys"));
        assertTrue(!rows(a).contains("Foot care"));
    }

    /**
     * Joins the texts of every row. With no adapter it returns an empty string, so the wait polls
     * again.
     */
    private static String rows(DoctorSearchInfoActivity a) {
        ListAdapter adapter = a.listView.getRefreshableView().getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.append(AskTestSupport.texts(adapter.getView(i, null, a.listView.getRefreshableView())));
        }
        return out.toString();
    }
}
