/*
 * Signs a doctor in on StubServer and stores a confirmed authentication record with a name for
 * that sn. It then sets up the QR activity, reads the bitmap drawn in its image view back through
 * ZXing and checks three fields of the decoded JSON. The record is stored before the activity is
 * built, so it is already there when the activity runs its setup.
 */
package com.mirelor.doctor.account.main;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mirelor.R;
import com.mirelor.doctor.DoctorFlavourApp;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import server.StubServer;

import static org.junit.Assert.assertEquals;

/** My QR code: the code drawn holds the doctor's sn, authenticated name and the doctor role. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DoctorFlavourApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyQrCodeTest {

    @Test
    public void theCodeHoldsTheDoctor() throws Exception {
        StubServer.start();
        // signIn returns the doctor's JSON. Its "sn" is both written into the record and expected
        // back in C_R_SN.
        String sn = DoctorSupport.signIn("dr_qian").getString("sn");
        DoctorAuthenticationInfoBean auth = new DoctorAuthenticationInfoBean();
        auth.setSn(sn);
        auth.setName("Qian Yu");
        auth.setConfirmation(true);
        AccountResolver.getInstance(RuntimeEnvironment.getApplication()).addDoctorAuthenticationInfo(auth);

        DoctorAccountQRActivity a = Robolectric.buildActivity(DoctorAccountQRActivity.class).setup().get();
        // The casts assume the image view holds a BitmapDrawable; any other drawable ends the test
        // with a ClassCastException.
        Bitmap code = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.doctor_account_qr_image)).getDrawable()).getBitmap();
        int w = code.getWidth();
        int h = code.getHeight();
        int[] pixels = new int[w * h];
        // With stride w the pixels are copied row by row into the flat array, so a 300 by 300 code
        // fills 90000 ints and pixel (x, y) sits at y * w + x.
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        // PURE_BARCODE tells the reader the image holds only an upright code, so it reads the code
        // directly instead of searching for it. Text that is not JSON makes the JSONObject
        // constructor throw.
        JSONObject read = new JSONObject(new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
        assertEquals(sn, read.getString("C_R_SN"));
        assertEquals("Qian Yu", read.getString("C_R_U"));
        // The role is compared as the string "1", so a numeric 1 in the JSON fails getString's
        // match.
        assertEquals("1", read.getString("C_R_P"));
    }
}
