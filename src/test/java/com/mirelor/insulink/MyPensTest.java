/*
 * Drives the bound-pens screen for a signed-in user through the local pen table. Each test first
 * stores a pen with the shared DAO, then builds ConnectInsulinkListActivity and checks what it
 * shows. The first test also goes through the unbind dialog and checks that the pen row is kept as
 * a deletion. The second test first stores a published firmware entry so the pen's version has
 * something to be compared against. setUp must run first, because the serial number it reads from
 * the sign-in is the owner key for every insert and query.
 */
package com.mirelor.insulink;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.db.InsulinkRecordDao;
import com.mirelor.insulink.db.VersionStore;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.user.UserTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The bound pens are listed with a summary, and a pen can be unbound. */
@RunWith(RobolectricTestRunner.class)
public class MyPensTest {
    private String sn;

    @Before
    public void setUp() throws Exception {
        UserTestSupport.start();
        SettingsTestSupport.boot();
        // The sn field of the sign-in reply keys every pen insert and query below.
        sn = UserTestSupport.signIn("pia", "secret1").getString("sn");
    }

    @Test
    public void penIsListedAndUnbound() {
        ModelInsulink pen = new ModelInsulink();
        pen.setUid(sn);
        pen.setUuid("C4:BE:84:00:11:22");
        pen.setName("Insulink");
        pen.setInsulin("Aspart");
        pen.setBeVersion("1.0.0");
        InsulinkRecordDao dao = InsulinkRecordDao.getInstance(RuntimeEnvironment.getApplication());
        // The pen is stored before the activity is built, so it is already there when setup()
        // takes the screen through creation.
        dao.insertModelInsulink(sn, pen);

        ConnectInsulinkListActivity a = Robolectric.buildActivity(ConnectInsulinkListActivity.class).setup().get();
        // The expected text is the insulink_detail3 format filled with 0 and 1, so the summary
        // must match that exact formatting, not just contain the numbers.
        assertEquals(a.getString(R.string.insulink_detail3, 0, 1), ((TextView) a.findViewById(R.id.synchronize_text)).getText().toString());
        String list = UserTestSupport.texts(a.findViewById(R.id.insulink_list));
        // The whole list text is passed as the assertion message, so a failure shows what the rows
        // actually said.
        assertTrue(list, list.contains("(Aspart)"));

        // delete is called directly with the first row's position, so no gesture has to be
        // simulated.
        a.delete(0); // what a long click on the row does
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.unbind_button).performClick();
        // Kept as a deletion to sync; no pen is left, so the screen closes.
        assertNull(dao.queryModelInsulinkByUUid(sn, "C4:BE:84:00:11:22", false));
        // Queried with false the pen is gone, but queried with true the same record comes back
        // flagged deleted, so unbinding marks the row rather than removing it.
        assertTrue(dao.queryModelInsulinkByUUid(sn, "C4:BE:84:00:11:22", true).isDeleted());
        assertTrue(a.isFinishing());
    }

    @Test
    public void penBelowTheNewestFirmwareIsFlagged() {
        // Published 1.11.0, needing at least 1.9.0; the pen runs 1.10.0.
        InsulinkVersion version = new InsulinkVersion();
        version.setNewVersion("1.11.0");
        version.setMin_ver("1.9.0");
        // The version entry is stored before the activity is built, so it is present for the
        // screen's first load.
        VersionStore.getInstance(RuntimeEnvironment.getApplication()).insertInsulinkVersion(version);
        ModelInsulink pen = new ModelInsulink();
        pen.setUid(sn);
        pen.setUuid("C4:BE:84:00:11:55");
        pen.setInsulin("Aspart");
        pen.setBeVersion("1.10.0");
        InsulinkRecordDao.getInstance(RuntimeEnvironment.getApplication()).insertModelInsulink(sn, pen);

        ConnectInsulinkListActivity a = Robolectric.buildActivity(ConnectInsulinkListActivity.class).setup().get();
        // tv_flag is looked up inside the list, so this finds the first row's flag, which with one
        // pen stored is this pen's.
        assertEquals(View.VISIBLE, a.findViewById(R.id.insulink_list).findViewById(R.id.tv_flag).getVisibility());
    }
}
