package com.mirelor.doctor.information.main;

import android.content.Intent;
import android.widget.ListAdapter;

import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.doctor.information.bean.ArticleModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArticleListTest {

    @Test
    public void showsTheCategorysArticles() throws Exception {
        StubServer server = StubServer.start();
        AskTestSupport.signIn("dr_zhao");
        server.store.insert("doc_articles", new JSONObject().put("cid", "77").put("subject", "Insulin timing"));
        server.store.insert("doc_articles", new JSONObject().put("cid", "78").put("subject", "Other topic"));
        ArticleModel cate = new ArticleModel();
        cate.setId("77");
        DoctorArticleListActivity a = Robolectric.buildActivity(DoctorArticleListActivity.class,
                new Intent().putExtra("bean", cate)).setup().get();
        AskTestSupport.waitFor(() -> rows(a).contains("Insulin timing"));
        assertTrue(!rows(a).contains("Other topic"));
    }

    /** The texts of the list's rows. */
    private static String rows(DoctorArticleListActivity a) {
        ListAdapter adapter = a.listView.getRefreshableView().getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.append(AskTestSupport.texts(adapter.getView(i, null, a.listView.getRefreshableView())));
        }
        return out.toString();
    }
}
