/*
 * Checks the study search, the food detail's favourite button and the favourite articles list.
 * Foods go straight into the local StorageDao, while articles and favourites go into StubServer's
 * store. setUp's names are chosen so that the keyword "Oat" matches one food of type 1, one of
 * type 3 and the article, but not Rice noodles. Results are read from the activity's and adapter's
 * lists, and polled with waitFor where they arrive from the server.
 */
package com.mirelor.study.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.study.StudyTestSupport;
import com.mirelor.study.adapter.StorageAdapter;
import com.mirelor.study.bean.RecommandBean;
import com.mirelor.study.fragments.SimpleListFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StudySearchTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        AskTestSupport.signIn("searcher");
        food(9101, 1, "Oat porridge");
        food(9102, 3, "Oatrexin tablets");
        food(9103, 1, "Rice noodles");
        StudyTestSupport.article("1", "Oat bran and blood sugar", 0, 0);
    }

    /**
     * Every food gets the same class, calories and unit; only id, type and name vary between
     * calls.
     */
    private static StorageBean food(int did, int type, String name) {
        StorageBean bean = new StorageBean();
        bean.setDid(did);
        bean.setType(type);
        bean.setName(name);
        bean.setStorageClass("Grains");
        bean.setCalories("150");
        bean.setUnit("100g");
        StorageDao.getInstance(RuntimeEnvironment.getApplication()).insertBean(bean);
        return bean;
    }

    /**
     * A null list counts as empty, so polling can start before any result exists. Any item that is
     * not a StorageBean is cast to RecommandBean, so a list of another type would throw.
     */
    private static String names(java.util.List<?> beans) {
        StringBuilder out = new StringBuilder();
        for (Object b : beans == null ? new java.util.ArrayList<>() : beans) {
            out.append(b instanceof StorageBean ? ((StorageBean) b).getName() : ((RecommandBean) b).getSubject()).append('\n');
        }
        return out.toString();
    }

    @Test
    public void searchFindsFoodsDrugsAndArticlesByKeyword() throws Exception {
        StudySearchActivity a = Robolectric.buildActivity(StudySearchActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_search)).setText("Oat");
        // The remote article search follows the local one after 300 ms.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        AskTestSupport.waitFor(() -> names(a.articleBeans).contains("Oat bran and blood sugar"));
        // Only the type 1 food containing "Oat" is expected among the foods and the type 3 one
        // among the drugs, each as a single line.
        assertEquals("Oat porridge\n", names(a.foodBeans));
        assertEquals("Oatrexin tablets\n", names(a.drugBeans));
    }

    @Test
    public void foodDetailFavoriteReachesMyCollections() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyDetailActivity.class).putExtra("did", 9101);
        StudyDetailActivity a = Robolectric.buildActivity(StudyDetailActivity.class, intent).setup().get();
        assertTrue(AskTestSupport.texts(a.getWindow().getDecorView()).contains("Oat porridge"));

        a.rightIcons.getChildAt(0).performClick();
        // Polls until the first title bar icon shows the selected favourite glyph, which marks
        // that the save has finished.
        AskTestSupport.waitFor(() -> a.getString(R.string.icon_string_shoucangxuanding).equals(a.getRightIcon(0)));
        JSONObject saved = server.store.where("collections", "child_id", 9101).getJSONObject(0);
        // cat_id is expected to be 1, the same as this food's type.
        assertEquals(1, saved.getInt("cat_id"));
        // The screen that opened the detail learns of the change.
        assertEquals(0, a.getIntent().getIntExtra("did", -1));
    }

    @Test
    public void favouritesListShowsTheSavedArticles() throws Exception {
        // A second sign-in replaces setUp's user, and the favourite row below uses this user's sn
        // as its uid.
        JSONObject me = AskTestSupport.signIn("collector");
        JSONObject saved = StudyTestSupport.article("1", "Snacks before exercise", 0, 0);
        server.store.insert("article_favorites", new JSONObject().put("uid", me.getString("sn"))
                .put("aid", saved.getString("id")).put("time", System.currentTimeMillis()));
        Bundle args = new Bundle();
        // This from value selects the favourite articles mode of the list fragment.
        args.putString("from", "from_favorite_artical");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Fragment.instantiate attaches the bundle as the fragment's arguments before the fragment
        // is added.
        SimpleListFragment list = (SimpleListFragment) Fragment.instantiate(host, SimpleListFragment.class.getName(), args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        StorageAdapter<?> adapter = (StorageAdapter<?>) ((PullToRefreshListView) list.getView().findViewById(R.id.ptrlv_collect))
                .getRefreshableView().getAdapter();
        // The adapter's list fills after the server answers, so the test polls for the saved
        // subject.
        AskTestSupport.waitFor(() -> names(adapter.getmList()).contains("Snacks before exercise"));
    }
}
