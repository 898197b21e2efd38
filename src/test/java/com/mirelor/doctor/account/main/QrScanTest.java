/*
 * Checks DoctorAccountQRCapture.scanningImage on image files. A PNG drawn from a ZXing-encoded QR
 * code gives back the encoded text, and a file of plain text bytes gives null rather than an
 * exception. StubServer is started before each activity is built.
 */
package com.mirelor.doctor.account.main;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {

    @Test
    public void decodesTheCodeInAPicture() throws Exception {
        StubServer.start();
        // The writer returns a 300 by 300 module matrix, with the margin included, in which true
        // marks a dark module.
        BitMatrix m = new QRCodeWriter().encode("{\"C_R_SN\":\"abc123\"}", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Dark modules become opaque black and all others opaque white; both have full
                // alpha, so the luminance contrast is maximal.
                picture.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every module keeps its exact colour. The quality value is
            // ignored for this format.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DoctorAccountQRCapture a = Robolectric.buildActivity(DoctorAccountQRCapture.class).setup().get();
        Result result = a.scanningImage(file.getAbsolutePath());
        assertEquals("{\"C_R_SN\":\"abc123\"}", result.getText());
    }

    @Test
    public void aPictureThatIsNoImageFindsNoCode() throws Exception {
        StubServer.start();
        File file = File.createTempFile("note", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // These bytes match no image format, so the picture cannot be decoded and
            // scanningImage is expected to return null.
            out.write("not a picture".getBytes("UTF-8"));
        }
        DoctorAccountQRCapture a = Robolectric.buildActivity(DoctorAccountQRCapture.class).setup().get();
        assertNull(a.scanningImage(file.getAbsolutePath()));
    }
}
