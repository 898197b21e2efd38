/*
 * Robolectric tests of the treasure area's lists. Each seeds categories and articles through
 * StudyTestSupport, then waits for an activity's or fragment's adapter to show them. setUp starts
 * a new StubServer for each test and keeps it so tests can read its store and base URL, then signs
 * a user in. subjects flattens an adapter's subjects into text for contains checks, and position
 * finds a summary row by name. Fragments are hosted in a bare FragmentActivity and attached with
 * commitNow, so their views exist at once.
 */
package com.mirelor.treasure.main;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.main.StartSupport;
import com.mirelor.study.StudyTestSupport;
import com.mirelor.study.act.StudyArticalDetailActivity;
import com.mirelor.study.bean.RecommandBean;
import com.mirelor.treasure.adapter.TreasureAdapter;
import com.mirelor.treasure.db.bean.TreasureBean;
import com.mirelor.treasure.db.bean.TreasureSummary;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TreasureTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        AskTestSupport.signIn("learner");
    }

    /**
     * Subjects are joined one per line, and contains on the result matches substrings, so a
     * subject contained in another subject would also match.
     */
    private static String subjects(TreasureAdapter adapter) {
        StringBuilder out = new StringBuilder();
        for (TreasureBean bean : adapter.getList()) {
            out.append(bean.getSubject()).append('\n');
        }
        return out.toString();
    }

    @Test
    public void commonSenseListsTopicsAndOpensTheirArticles() throws Exception {
        JSONObject feet = StudyTestSupport.category("Foot care");
        StudyTestSupport.article(feet.getString("id"), "Check your feet daily", 0, 0);
        StudyTestSupport.article(feet.getString("id"), "Choosing shoes", 0, 0);
        CommonSenseMain a = Robolectric.buildActivity(CommonSenseMain.class).setup().get();
        AskTestSupport.waitFor(() -> position(a, "Foot care") >= 0);
        // The summary's count reflects the articles seeded in its category, two here.
        assertEquals(2, a.adapter.getItem(position(a, "Foot care")).getCount());

        ListView list = a.findViewById(R.id.treasure_common_sense_listview);
        // Adapter positions leave out header views while list positions include them, so the
        // header count is added; with one header, summary 0 becomes row 1.
        int row = position(a, "Foot care") + list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row), row, row);
        Intent opened = shadowOf(a).getNextStartedActivity();
        // The category id travels as the cid extra, and CommonSenseList is then built from that
        // same Intent.
        assertEquals(feet.getString("id"), opened.getStringExtra("cid"));

        CommonSenseList l = Robolectric.buildActivity(CommonSenseList.class, opened).setup().get();
        AskTestSupport.waitFor(() -> subjects(l.adapter).contains("Choosing shoes"));
        assertTrue(subjects(l.adapter).contains("Check your feet daily"));
    }

    /**
     * Linear scan by name that returns -1 when the name is absent, which the wait above reads as
     * not loaded yet.
     */
    private static int position(CommonSenseMain a, String name) {
        for (int i = 0; i < a.adapter.getCount(); i++) {
            TreasureSummary summary = a.adapter.getItem(i);
            if (name.equals(summary.getName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void knowledgeLinkOpensCommonSense() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An openwith link of a web page or the home page's display, through the app's link router.
        assertTrue(NetworkUtils.jumpActivity("dnurseapp://com.mirelor/openwith?act=KLN", page));
        // jumpActivity must report the link as handled, and the started screen is read from the
        // application's shadow.
        assertEquals(CommonSenseMain.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void knowledgePageShowsTheCarouselAndTheList() throws Exception {
        JSONObject topic = StudyTestSupport.category("Exercise");
        StudyTestSupport.article(topic.getString("id"), "Stretching at work", 1, 0);
        StudyTestSupport.article(topic.getString("id"), "Swimming safely", 0, 0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TreasureKnowledgeFragment knowledge = new TreasureKnowledgeFragment();
        knowledge.setCatId(topic.getString("id"));
        // setCatId comes before the commit, so the category is already set when commitNow attaches
        // the fragment.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, knowledge).commitNow();
        AskTestSupport.waitFor(() -> subjects(knowledge.adapter).contains("Swimming safely"));
        assertTrue(subjects(knowledge.adapter).contains("Stretching at work"));
        // The banner article is the carousel above the list.
        assertNotNull(knowledge.rollViewPager);
    }

    @Test
    public void cartoonImageShowsTheCarouselArticleAndOpensIt() throws Exception {
        StartSupport.fresh(); // the screen router of an earlier test keeps that test's application
        JSONObject topic = StudyTestSupport.category("Cartoons");
        JSONObject cartoon = StudyTestSupport.article(topic.getString("id"), "Sugar the cat", 1, 0)
                .put("pic", server.baseUrl + "seed/banner.png");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TreasureCartoonFragment cartoons = new TreasureCartoonFragment();
        cartoons.setCatId(topic.getString("id"));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cartoons).commitNow();
        AskTestSupport.waitFor(() -> subjects(cartoons.adapter).contains("Sugar the cat"));
        // getView with no recycled view builds a fresh row, and its image is both the one waited
        // on and the one clicked.
        ImageView image = cartoons.adapter.getView(0, null, null).findViewById(R.id.treasure_cartoon_image);
        // the image loader hands its answers on after a short delay, so the clock moves on as it waits
        com.mirelor.user.UserTestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        image.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The opened screen receives the cartoon as a parcelable TreasureBean whose id must be the
        // seeded article's id.
        assertEquals(cartoon.getString("id"), ((TreasureBean) opened.getParcelableExtra("bean")).getId());
    }

    @Test
    public void knowledgeSearchFindsArticlesByKeyword() throws Exception {
        // Both articles share category 1, so only the keyword separates them, and the lower-case
        // keyword must still match a subject that starts in upper case.
        StudyTestSupport.article("1", "Insulin pens explained", 0, 0);
        StudyTestSupport.article("1", "Fruit and glucose", 0, 0);
        TreasureSearch a = Robolectric.buildActivity(TreasureSearch.class).setup().get();
        EditText input = a.findViewById(R.id.treasure_search_view);
        input.setText("insulin");
        // The search runs through the editor action, the same path as the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AskTestSupport.waitFor(() -> subjects(a.adapter).contains("Insulin pens explained"));
        assertFalse(subjects(a.adapter).contains("Fruit and glucose"));
    }

    @Test
    public void collectedArticleShowsInMyCollections() throws Exception {
        JSONObject saved = StudyTestSupport.article("1", "Sick day rules", 0, 0);
        StudyTestSupport.article("1", "Travelling with insulin", 0, 0);
        // The seeded row is turned into the bean extra that the detail screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyArticalDetailActivity.class)
                .putExtra("bean", RecommandBean.fromJSON(saved));
        StudyArticalDetailActivity article = Robolectric.buildActivity(StudyArticalDetailActivity.class, intent).setup().get();
        article.findViewById(R.id.itv_favorites).performClick();
        // The favorite must be stored on the server, as one row for this article's id, before the
        // collections fragment loads.
        AskTestSupport.waitFor(() -> server.store.where("article_favorites", "aid", saved.opt("id")).length() == 1);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TreasureCollectFragment collect = new TreasureCollectFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, collect).commitNow();
        AskTestSupport.waitFor(() -> subjects(collect.adapter).contains("Sick day rules"));
        // The article that was not collected must stay out, so the list holds favorites only.
        assertFalse(subjects(collect.adapter).contains("Travelling with insulin"));
    }
}
