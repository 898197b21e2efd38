/*
 * Drives the study page and the article detail screen against StubServer data, and checks both
 * what the screens show and what they write back. Each test starts from setUp's signed-in reader
 * and three Diet articles with differing flags, so the recommended tab and its banner box have
 * known contents. Screens fill only after the server answers, so the tests poll with
 * AskTestSupport.waitFor. The server.store lookups read rows that StudyTestSupport inserted
 * through its own StubServer.start() calls.
 */
package com.mirelor.study;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.study.act.StudyArticalDetailActivity;
import com.mirelor.study.adapter.RecommandAdapter;
import com.mirelor.study.bean.RecommandBean;
import com.mirelor.study.studypagers.IndicatorFragment;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StudyPageTest {
    private StubServer server;
    private JSONObject diet;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        AskTestSupport.signIn("reader");
        diet = StudyTestSupport.category("Diet");
        // The flags are (banner, recommend): this article is both, the next is only recommended,
        // and the third is neither. So the recommended tab should list the first two, and the
        // banner box should hold one article.
        StudyTestSupport.article(diet.getString("id"), "Low sugar breakfast", 1, 1);
        StudyTestSupport.article(diet.getString("id"), "Walking after meals", 0, 1);
        StudyTestSupport.article(diet.getString("id"), "Reading food labels", 0, 0);
    }

    /** The subjects the first (recommended) tab lists. */
    private static String listed(StudyFragment study) {
        // The buffer map is keyed by tab position, and position 0 is the recommended tab.
        IndicatorFragment page = study.pagerAdapter.getBufferMap().get(0);
        // Until the tab page exists and has a view there is nothing to read, so an empty string
        // lets waitFor keep polling instead of failing on null.
        if (page == null || page.getView() == null) {
            return "";
        }
        ListAdapter adapter = ((PullToRefreshListView) page.getView().findViewById(R.id.ptrlv_study)).getRefreshableView().getAdapter();
        StringBuilder out = new StringBuilder();
        // One subject per line, in adapter order, so callers test membership with contains.
        for (RecommandBean bean : ((RecommandAdapter) adapter).getList()) {
            out.append(bean.getSubject()).append('\n');
        }
        return out.toString();
    }

    @Test
    public void studyPageShowsTabsBannerAndRecommendedArticles() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StudyFragment study = new StudyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, study).commitNow();
        AskTestSupport.waitFor(() -> listed(study).contains("Walking after meals"));
        assertTrue(listed(study).contains("Low sugar breakfast"));
        assertFalse(listed(study).contains("Reading food labels"));
        assertTrue(study.pagerAdapter.getCount() > 1);
        // The category tabs follow the recommended tab, so the Diet category created in setUp is
        // expected as the last title.
        assertEquals("Diet", study.pagerAdapter.getPageTitle(study.pagerAdapter.getCount() - 1));
        // The banner article fills the header's banner box.
        ListAdapter adapter = ((PullToRefreshListView) study.pagerAdapter.getBufferMap().get(0).getView()
                .findViewById(R.id.ptrlv_study)).getRefreshableView().getAdapter();
        // Row 0 of the list adapter is the header that holds the banner box; its one child matches
        // the single article with banner set to 1.
        ViewGroup banner = adapter.getView(0, null, null).findViewById(R.id.ll_study_guide_banner);
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void swipingBackToTheRecommendTabKeepsTheStudyPage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StudyFragment study = new StudyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, study).commitNow();
        // Tab 1 exists only once the categories have loaded, so the test waits for more than one
        // page before switching tabs.
        AskTestSupport.waitFor(() -> study.pagerAdapter.getCount() > 1);
        study.tabIndicator.setCurrentItem(1);
        study.tabIndicator.setCurrentItem(0);
        assertEquals(0, study.selectedPage);
    }

    @Test
    public void articleNoLongerRecommendedLeavesTheRecommendedList() throws Exception {
        FragmentActivity first = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StudyFragment study = new StudyFragment();
        first.getSupportFragmentManager().beginTransaction().add(android.R.id.content, study).commitNow();
        AskTestSupport.waitFor(() -> listed(study).contains("Low sugar breakfast"));
        // The banner article is taken off the recommended list, and the page opens again.
        org.json.JSONArray rows = server.store.where("articles", "subject", "Low sugar breakfast");
        // Sets recommend to 0 on every stored row with that subject.
        for (int i = 0; i < rows.length(); i++) {
            rows.getJSONObject(i).put("recommend", 0);
        }
        // A second activity and a new fragment make the page load from the server again, while the
        // first fragment's list is left as it was.
        FragmentActivity again = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StudyFragment reopened = new StudyFragment();
        again.getSupportFragmentManager().beginTransaction().add(android.R.id.content, reopened).commitNow();
        AskTestSupport.waitFor(() -> listed(reopened).contains("Walking after meals")
                && !listed(reopened).contains("Low sugar breakfast"));
    }

    @Test
    public void articleDetailCountsTheReadAndSavesTheFavorite() throws Exception {
        // A fresh recommended article with read and save at 0, so the counts checked below start
        // from zero.
        JSONObject row = StudyTestSupport.article(diet.getString("id"), "Counting carbs", 0, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyArticalDetailActivity.class)
                .putExtra("bean", RecommandBean.fromJSON(row));
        StudyArticalDetailActivity a = Robolectric.buildActivity(StudyArticalDetailActivity.class, intent).setup().get();
        // Opening the detail is expected to count one read, shown through the read string format
        // with 1.
        AskTestSupport.waitFor(() -> a.readCountView.getText().toString().equals(a.getString(R.string.read, 1)));

        a.findViewById(R.id.itv_favorites).performClick();
        AskTestSupport.waitFor(() -> a.favoriteCountView.getText().toString().equals(a.getString(R.string.favorite, 1)));
        // The favourite is checked on both sides: one favourite row for this article id, and the
        // article's save count raised from 0 to 1.
        assertEquals(1, server.store.where("article_favorites", "aid", row.get("id")).length());
        assertEquals(1, server.store.find("articles", "id", row.get("id")).getInt("save"));
    }
}
