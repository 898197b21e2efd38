/*
 * Signs a doctor in on StubServer, sets up the main activity and switches to the information tab.
 * It waits for the category text to appear, clicks the first grid item, and waits for the article
 * list activity that opens. Then it checks that an article of that category is listed and one of
 * another is not.
 */
package com.mirelor.doctor.information.main;

import android.widget.GridView;
import android.widget.ListAdapter;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.doctor.DoctorFlavourApp;
import com.mirelor.doctor.main.ui.DoctorMainActivity;
import com.mirelor.doctor.patients.PatientsTestSupport;
import com.mirelor.message.main.TabHostShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

import static org.junit.Assert.assertTrue;

/** The Information tab: its categories, and a tapped category's articles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoctorFlavourApp.class, shadows = {TabHostShadow.class, TabHostShadow.Spec.class})
public class ArticleListTest {

    @Test
    public void showsTheCategorysArticles() throws Exception {
        // The published categories and articles (the stand-in's seed): Guidelines first.
        StubServer.start();
        PatientsTestSupport.signInDoctor("dr_zhao");
        DoctorMainActivity main = Robolectric.buildActivity(DoctorMainActivity.class).setup().get();
        main.showTab(DocInfoMainFragment.MAIN_FRAGMENT_INDEX);
        // texts collects the texts under the decor view, so this waits until the category grid has
        // loaded.
        AskTestSupport.waitFor(() -> AskTestSupport.texts(main.getWindow().getDecorView()).contains("Guidelines"));
        GridView grid = main.findViewById(R.id.myGV_info_topic);
        // Position 0 is the first category, so the article titles expected below depend on the
        // seed's order.
        grid.performItemClick(null, 0, 0);
        DoctorArticleListActivity a = PatientsTestSupport.open(main, DoctorArticleListActivity.class);
        AskTestSupport.waitFor(() -> rows(a).contains("Glucose targets for older adults"));
        // This title must belong to a different category, so its absence shows the list is
        // filtered.
        assertTrue(!rows(a).contains("Weekly insulin: first results"));
    }

    /** The texts of the list's rows. */
    private static String rows(DoctorArticleListActivity a) {
        // rows joins the texts of every adapter row built fresh. While the list has no adapter yet
        // the loop does not run and an empty string comes back, so a wait keeps polling.
        ListAdapter adapter = a.listView.getRefreshableView().getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.append(AskTestSupport.texts(adapter.getView(i, null, a.listView.getRefreshableView())));
        }
        return out.toString();
    }
}
