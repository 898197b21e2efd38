/*
 * Robolectric tests against the stub server with a signed-in user. One test fills in the custom
 * entry screen's name, count and calorie fields, taps the done icon, and reads the saved row back
 * through the storage DAO. The other opens the tab host in food mode and polls until a visible row
 * with the custom food text appears. Each screen is built from an Intent whose "from" extra picks
 * the mode the screen opens in.
 */
package com.mirelor.data.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.data.DataTestSupport;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.study.act.TabHostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.StubServer;

/** A custom sport typed on the custom entry screen is kept in the library. */
@RunWith(RobolectricTestRunner.class)
public class CustomStorageTest {
    @Before
    public void setUp() throws Exception {
        // Each test starts the stub server and then signs in, so both screens run with a logged-in
        // user.
        StubServer.start();
        DataTestSupport.signIn("Hal");
    }

    @Test
    public void customSportIsKept() {
        String name = "Rowing";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomStorageActivity.class)
                .putExtra("from", "from_add_sport");
        // setup() runs create, start and resume, so the views exist before the fields are filled.
        CustomStorageActivity activity = Robolectric.buildActivity(CustomStorageActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_count)).setText("30");
        ((EditText) activity.findViewById(R.id.et_calorie)).setText("250");
        // The done action is not looked up by id; it is picked out of the title bar's right icons
        // by its icon-font text and then clicked.
        DataTestSupport.withText(activity.rightIcons, activity.getString(R.string.icon_string_wancheng)).performClick();

        // A finishing screen shows the save was accepted. The row is then looked up by the typed
        // name, and its calories come back as the string "250".
        assertTrue(activity.isFinishing());
        StorageBean bean = StorageDao.getInstance(activity).queryStorageBeanBySName(name, 2);
        assertNotNull(bean);
        assertEquals("250", bean.getCalories());
    }

    /** The food list offers the row that opens the custom entry screen. */
    @Test
    public void foodListOffersCustomFood() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabHostActivity.class)
                .putExtra("from", "from_add_food").putExtra("title", "Add food");
        TabHostActivity activity = Robolectric.buildActivity(TabHostActivity.class, intent).setup().visible().get();
        // Times out while the row is laid out but hidden.
        ArrayList<View> rows = new ArrayList<>();
        // findViewsWithText appends to the list, so each poll clears it first. A poll passes only
        // when a matching row is shown, not merely laid out.
        DataTestSupport.waitFor(() -> {
            rows.clear();
            activity.getWindow().getDecorView().findViewsWithText(rows, activity.getString(R.string.add_custom_food), View.FIND_VIEWS_WITH_TEXT);
            return rows.stream().anyMatch(View::isShown);
        });
    }
}
