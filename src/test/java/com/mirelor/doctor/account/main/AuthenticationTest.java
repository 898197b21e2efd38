/*
 * Drives the doctor authentication form from start to submit. Four text fields are typed, a title
 * is picked from a dialog, and two pictures go through a gallery result and a crop result before
 * the first action-bar icon submits. The test then compares the doctor_auth row on the stub server
 * with the local record from AccountResolver, field by field and picture by picture.
 */
package com.mirelor.doctor.account.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.doctor.DoctorFlavourApp;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The authentication form: typed fields, a title, the licence and title pictures, submitted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoctorFlavourApp.class)
public class AuthenticationTest {

    /** Picks a gallery picture for the container, crops it and waits for its upload. */
    private static void picture(DoctorAccountAuthenticationActivity a, int container) throws Exception {
        a.findViewById(container).performClick();
        // The dialog item at position 1 is expected to start the activity whose result is answered
        // below as the chosen picture.
        DoctorSupport.pick(1);
        ShadowActivity shadow = shadowOf(a);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        // -1 is Activity.RESULT_OK, and the content URI is handed back as the picked picture.
        shadow.receiveResult(gallery.intent, -1, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result carries a 150 by 150 bitmap in the "data" extra.
        shadow.receiveResult(crop.intent, -1, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        // Waiting on both flags keeps the second picture and the submit from overlapping an upload
        // still running.
        AskTestSupport.waitFor(() -> !a.uploadingLicense && !a.uploadingTitle);
    }

    @Test
    public void theFormAndBothPicturesReachTheServerAndTheDoctorTables() throws Exception {
        StubServer server = StubServer.start();
        String sn = DoctorSupport.signIn("dr_sun").getString("sn");
        DoctorAccountAuthenticationActivity a = Robolectric.buildActivity(DoctorAccountAuthenticationActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.doctor_account_authentication_name)).setText("Sun Hua");
        ((EditText) a.findViewById(R.id.doctor_account_authentication_hospital)).setText("City Hospital");
        ((EditText) a.findViewById(R.id.doctor_account_authentication_department)).setText("Endocrinology");
        ((EditText) a.findViewById(R.id.doctor_account_authentication_license_number)).setText("110-2233");
        a.findViewById(R.id.doctor_account_authentication_title_layout).performClick();
        DoctorSupport.pick(0);
        // The expected title is the first entry of the doctor_title array, matching the pick at
        // position 0 above.
        String title = a.getResources().getStringArray(R.array.doctor_title)[0];
        picture(a, R.id.doctor_account_authentication_authentication_license_certificate_container);
        picture(a, R.id.doctor_account_authentication_title_prove_container);
        a.rightIcons.getChildAt(0).performClick();
        // The local record appearing marks the end of the submit, so the server row is read only
        // after it.
        AskTestSupport.waitFor(() -> AccountResolver.getInstance(a).queryDoctorAuthenticationInfoBySn(sn) != null);

        JSONObject auth = server.store.find("doctor_auth", "sn", sn);
        // Joining the five server fields with "|" checks them in one assertion, and a failure
        // shows every field at once.
        assertEquals("Sun Hua|City Hospital|Endocrinology|110-2233|" + title, auth.getString("name") + "|"
                + auth.getString("hospital") + "|" + auth.getString("department") + "|"
                + auth.getString("certificate") + "|" + auth.getString("title"));
        DoctorAuthenticationInfoBean local = AccountResolver.getInstance(a).queryDoctorAuthenticationInfoBySn(sn);
        assertEquals(auth.getString("certificatePic"), local.getCertificatePic());
        assertEquals(auth.getString("titlePic"), local.getTitlePic());
        assertTrue(local.getTitlePic().startsWith("http://") && !local.getTitlePic().equals(local.getCertificatePic()));
        assertEquals(2, server.store.where("ask_photos", "sn", sn).length());
        assertEquals(title, local.getTitle());
    }
}
