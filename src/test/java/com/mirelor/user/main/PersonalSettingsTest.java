/*
 * Drives the personal settings screen, UserInfoSetting, against StubServer through the nickname
 * dialog and the two head photo paths. setUp starts the server and signs in. It keeps the server
 * for its stored tables and keeps the signed-in record, which the tests poll until the server's
 * change shows in it. Each photo test clicks the head row and picks a button in the dialog that
 * opens. It then plays the other apps' part by feeding results back through the activity's shadow
 * in the order the screen starts them: pick or capture first, crop second.
 */
package com.mirelor.user.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.user.UserTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsTest {
    /**
     * Kept so a test can count rows in the server's store, such as uploaded files.
     */
    private StubServer server;
    /**
     * The signed-in user's record; its fields are waited on after the screen acts rather than read
     * once.
     */
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        server = UserTestSupport.start();
        me = UserTestSupport.signIn("amy", "secret1");
    }

    @Test
    public void nicknameFromTheDialogReachesTheServer() throws Exception {
        UserInfoSetting a = Robolectric.buildActivity(UserInfoSetting.class).setup().get();
        a.findViewById(R.id.tv_user_nickname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_edit_nickname)).setText("amy_walks");
        dialog.findViewById(R.id.two_button_dialog_right_button_id).performClick();
        // Waits on the server record and then on the app's active user, so the check on the row
        // text runs only once both hold the new name.
        UserTestSupport.waitFor(() -> "amy_walks".equals(me.optString("name")));
        UserTestSupport.waitFor(() -> "amy_walks".equals(a.appContext.getActiveUser().getName()));
        assertEquals("amy_walks", ((ImageWithText) a.findViewById(R.id.tv_user_nickname)).getRightText());
    }

    @Test
    public void headPhotoFromTheAlbumIsCroppedAndUploaded() throws Exception {
        UserInfoSetting a = Robolectric.buildActivity(UserInfoSetting.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(a);
        a.findViewById(R.id.user_me_card_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_top_button).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick as the gallery would, with RESULT_OK and a content Uri as data; the
        // screen must start the crop next.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // An aspectX of 1 is part of the crop request the screen builds; the result fed back below
        // is square, 150 by 150.
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // Polls until the avatar field is filled, then expects exactly one stored file, so one
        // crop gives one upload.
        UserTestSupport.waitFor(() -> !me.optString("avatar").isEmpty());
        assertEquals(1, server.store.table("files").length());
        // The head row shows the picture as the server hands it back.
        android.widget.ImageView head = (android.widget.ImageView) a.findViewById(R.id.user_me_card_layout).findViewById(R.id.user_me_account_image);
        // A width of 150 matches the bitmap fed back from the crop.
        UserTestSupport.waitFor(() -> ((android.graphics.drawable.BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 150);
    }

    @Test
    public void headPhotoFromTheCameraIsCropped() throws Exception {
        UserInfoSetting a = Robolectric.buildActivity(UserInfoSetting.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(a);
        a.findViewById(R.id.user_me_card_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_center_button).performClick();
        Intent capture = shadow.getNextStartedActivity();
        Uri shot = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The camera writes the picture where it was asked to and hands back no address.
        shadow.receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop must read the same Uri the capture was told to write to, since the camera's
        // result carries no data of its own.
        assertEquals(shot, crop.getData());
    }
}
