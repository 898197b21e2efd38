package com.mirelor.user.main;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.user.UserTestSupport;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.GlycoBeanInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import server.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AssaySheetTest {
    private StubServer server;
    private JSONObject me;
    private UserDbManager db;

    @Before
    public void setUp() throws Exception {
        server = UserTestSupport.start();
        me = UserTestSupport.signIn("amy", "secret1");
        db = UserDbManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void glycatedHaemoglobinIsSavedThenDeleted() throws Exception {
        AssAssaySheetIconActivity a = Robolectric.buildActivity(AssAssaySheetIconActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.user_glyco_number_input)).setText("006.5");
        ((TextView) a.findViewById(R.id.user_glyco_time_input)).setText("2026-12-01");
        a.findViewById(R.id.user_glyco_save).performClick();
        UserTestSupport.waitFor(() -> db.queryAllGlyco(me.optString("sn")).size() == 1);
        JSONObject saved = server.store.find("glyco", "sn", me.getString("sn"));
        assertEquals("6.5", saved.getString("value"));
        assertEquals("6.5%", db.queryAllGlyco(me.getString("sn")).get(0).getNumber());

        ListView list = (ListView) a.findViewById(R.id.user_glyco_listview);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_right_button_id).performClick();
        UserTestSupport.waitFor(() -> db.queryAllGlyco(me.optString("sn")).isEmpty());
        assertEquals(0, server.store.where("glyco", "sn", me.getString("sn")).length());
    }

    @Test
    public void assaySheetPageTakesTheServersEntries() throws Exception {
        server.store.insert("glyco", new JSONObject().put("sn", me.getString("sn")).put("did", "g1")
                .put("value", "7.2").put("time", 1764547200L));
        Robolectric.buildActivity(AddAssaySheetActivity.class).setup().get();
        UserTestSupport.waitFor(() -> db.queryAllGlyco(me.optString("sn")).size() == 1);
        ArrayList<GlycoBeanInfo> local = db.queryAllGlyco(me.getString("sn"));
        assertEquals("g1", local.get(0).getDid());
        assertEquals(1764547200000L, local.get(0).getDate());
    }
}
