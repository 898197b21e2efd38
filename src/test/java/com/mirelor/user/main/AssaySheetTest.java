/*
 * Checks the glycated-haemoglobin and physical-report screens against the test server and the
 * local user database. It covers saving and deleting a value, keeping a row when the server
 * refuses its delete, pulling server entries into the local list, and uploading, listing and
 * deleting report photos. Each test signs in amy in setUp and keeps the UserDbManager, so local
 * rows can be compared with the server's store by amy's sn.
 */
package com.mirelor.user.main;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.user.UserTestSupport;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.GlycoBeanInfo;
import com.mirelor.user.db.bean.PicBeanInfo;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        // The input "006.5" is expected back as "6.5" on the server and "6.5%" locally: the
        // leading zeros are dropped, and the local copy carries a percent sign.
        a.findViewById(R.id.user_glyco_save).performClick();
        // One local row for amy shows the save finished, and only then is the server's copy read.
        UserTestSupport.waitFor(() -> db.queryAllGlyco(me.optString("sn")).size() == 1);
        JSONObject saved = server.store.find("glyco", "sn", me.getString("sn"));
        assertEquals("6.5", saved.getString("value"));
        assertEquals("6.5%", db.queryAllGlyco(me.getString("sn")).get(0).getNumber());

        ListView list = (ListView) a.findViewById(R.id.user_glyco_listview);
        // The listener is called directly for position 0, the only row; it opens a confirm dialog
        // whose right button deletes.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_right_button_id).performClick();
        // The delete must clear both the local row and every server row for amy.
        UserTestSupport.waitFor(() -> db.queryAllGlyco(me.optString("sn")).isEmpty());
        assertEquals(0, server.store.where("glyco", "sn", me.getString("sn")).length());
    }

    @Test
    public void glycoRowStaysWhenTheServerDeleteFails() throws Exception {
        // A row held only on the phone: g2 with 6.8% for amy.
        GlycoBeanInfo kept = new GlycoBeanInfo();
        kept.setDid("g2");
        kept.setSn(me.getString("sn"));
        kept.setNumber("6.8%");
        // The server holds no "g2", so it refuses the delete.
        db.addGlycoInfo(me.getString("sn"), kept);
        AssAssaySheetIconActivity a = Robolectric.buildActivity(AssAssaySheetIconActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.user_glyco_listview);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_right_button_id).performClick();
        // Any toast marks that the refused delete has been handled.
        UserTestSupport.waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        // The adapter and the database each still hold the one row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, db.queryAllGlyco(me.getString("sn")).size());
    }

    @Test
    public void ownGalleryOpenedWithoutADidKeepsItsControls() throws Exception {
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // With no did in the intent, the gallery keeps its control bar visible.
        assertEquals(android.view.View.VISIBLE, g.findViewById(R.id.photo_relativeLayout).getVisibility());
    }

    @Test
    public void assaySheetPageTakesTheServersEntries() throws Exception {
        // The server entry's time is in seconds.
        server.store.insert("glyco", new JSONObject().put("sn", me.getString("sn")).put("did", "g1")
                .put("value", "7.2").put("time", 1764547200L));
        // Opening the page is enough to fetch the server's entries into the local database.
        Robolectric.buildActivity(AddAssaySheetActivity.class).setup().get();
        UserTestSupport.waitFor(() -> db.queryAllGlyco(me.optString("sn")).size() == 1);
        ArrayList<GlycoBeanInfo> local = db.queryAllGlyco(me.getString("sn"));
        assertEquals("g1", local.get(0).getDid());
        // Stored locally in milliseconds: 1764547200 seconds times 1000 gives 1764547200000.
        assertEquals(1764547200000L, local.get(0).getDate());
    }

    @Test
    public void reportWhosePhotoWasNeverDownloadedIsDeleted() throws Exception {
        PicBeanInfo report = new PicBeanInfo();
        report.setDid("r1");
        report.setSn(me.getString("sn"));
        report.setFlag(PicBeanInfo.PHYSICALREPORT);
        // A report with only a network path and no downloaded photo file.
        report.setNetworkPath("http://example.invalid/r1.jpg");
        db.addPicInfo(report);
        // deletePicInfo returns true and removes the row even with no local photo to remove.
        assertTrue(db.deletePicInfo(db.queryPicInfoByDid("r1")));
        assertNull(db.queryPicInfoByDid("r1"));
    }

    @Test
    public void deletedReportsLeaveTheList() throws Exception {
        String sn = me.getString("sn");
        // r2 is on both the server and the phone, so its delete can succeed.
        server.store.insert("reports", new JSONObject().put("sn", sn).put("did", "r2").put("url", "http://example.invalid/r2.jpg"));
        PicBeanInfo saved = new PicBeanInfo();
        saved.setDid("r2");
        saved.setSn(sn);
        saved.setFlag(PicBeanInfo.PHYSICALREPORT);
        saved.setNetworkPath("http://example.invalid/r2.jpg");
        db.addPicInfo(saved);
        // Every report upload answers with a 500 error, so the new report is never stored on the
        // server.
        server.on("user_info/upload_report", req -> {
            throw new StubServer.ApiError(500, "disk full");
        });
        java.io.File photo = java.io.File.createTempFile("report", ".jpg");
        GlycosylatedActivity a = Robolectric.buildActivity(GlycosylatedActivity.class).setup().get();
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(a);
        // The upload button opens a two-button dialog, and its top button starts picking a photo.
        a.findViewById(R.id.upload_physical_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_top_button).performClick();
        // Two results are fed in order: first the picked image for the screen started first, then
        // the cropped file under capture_image_file for the screen the pick leads to.
        shadow.receiveResult(shadow.getNextStartedActivity(), android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        shadow.receiveResult(shadow.getNextStartedActivity(), android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("capture_image_file", photo));
        UserTestSupport.waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                .equals(a.getString(R.string.ask_doctor_upload_picture_fail_hint_2)));
        // The report whose upload failed is listed after r2 until it is deleted; then r2, which the server holds too.
        for (int left = 1; left >= 0; left--) {
            // Deletes the row at position left, 1 then 0, and waits for the adapter to drop to
            // that count, so 2 rows become 1 and then 0.
            a.listView.getOnItemLongClickListener().onItemLongClick(a.listView, null, left, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_right_button_id).performClick();
            // A final copy of left, so the lambda can use it.
            final int count = left;
            UserTestSupport.waitFor(() -> a.reportAdapter.getCount() == count);
        }
        // Deleting r2 also removed it from the server.
        assertEquals(0, server.store.where("reports", "sn", sn).length());
    }

    @Test
    public void reportWithAPhotoIsSavedAndShown() throws Exception {
        java.io.File photo = java.io.File.createTempFile("report", ".jpg");
        // A real 12 by 12 JPEG, so the width seen later in the list can be matched to this file.
        android.graphics.Bitmap.createBitmap(12, 12, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, new java.io.FileOutputStream(photo));
        GlycosylatedActivity a = Robolectric.buildActivity(GlycosylatedActivity.class).setup().get();
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(a);
        a.findViewById(R.id.upload_physical_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_top_button).performClick();
        android.content.Intent pick = shadow.getNextStartedActivity();
        shadow.receiveResult(pick, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        android.content.Intent preview = shadow.getNextStartedActivity();
        // After the pick, the photo goes to UserHeadPhotoCropActivity before it is uploaded.
        assertEquals(UserHeadPhotoCropActivity.class.getName(), preview.getComponent().getClassName());
        shadow.receiveResult(preview, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("capture_image_file", photo));
        // The upload succeeded once the server holds one report for amy.
        UserTestSupport.waitFor(() -> server.store.where("reports", "sn", me.optString("sn")).length() == 1);
        // The report's row shows its photo as the server hands it back.
        UserTestSupport.waitFor(() -> a.listView.getChildCount() == 1 && ((android.widget.ImageView) a.listView.getChildAt(0).findViewById(R.id.report_image))
                .getDrawable() instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView)
                a.listView.getChildAt(0).findViewById(R.id.report_image)).getDrawable()).getBitmap().getWidth() == 12);
    }
}
