/*
 * Shows the doctor's own QR code and scans other codes. onCreate sizes the code to three quarters
 * of the screen width. It builds a QrAccountInfo from the active user's sn, the stored
 * authenticated name, "1" and the package name, turns it into JSON with Gson and draws it as a
 * black-and-white bitmap. The scan button uses QRCaptureClickListener, and the scanned JSON
 * returns through onActivityResult. There it must parse, match bundleId and carry the type "2". It
 * then opens the patient screen (16002) if patientDb already has that patient for this doctor,
 * otherwise route 9001.
 */
package com.mirelor.doctor.account.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.DnuToast;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;
import com.mirelor.doctor.account.main.qr.bean.QrAccountInfo;
import com.mirelor.doctor.patients.dao.PatientDao;
import com.mirelor.doctor.patients.navigation.PatientActivityRegistry;
import com.mirelor.rankinglist.router.RankingRouter;
import com.mirelor.user.db.bean.User;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorAccountQRActivity extends BaseActivity {

    /**
     * qrWidth and qrHeight are set once in onCreate and are always equal, which keeps the code
     * square.
     */
    private int qrWidth;
    private int qrHeight;

    Context context;

    private ImageView qrImageView;
    private Button scanButton;

    private AppContext appContext;

    private static final int SCANNING_REQUEST_CODE = 1;
    private PatientDao patientDb;
    /**
     * Scanned codes are accepted only when their CFBundleIdentifier equals this value, ignoring
     * case.
     */
    private final String bundleId = "com.mirelor.mirelor";

    /**
     * 初始化控件
     */
    private void initViews() {
        qrImageView = (ImageView) findViewById(R.id.doctor_account_qr_image);
        scanButton = (Button) findViewById(R.id.doctor_account_qr_scan_button);
        // The capture listener receives this activity, and onActivityResult handles what it
        // returns.
        scanButton.setOnClickListener(new QRCaptureClickListener(DoctorAccountQRActivity.this));
    }

    /**
     * 生成二维码图片
     *
     * @param url 二维码内容
     */
    private void generateQrCode(String url) {
        try {

            QRCodeWriter writer = new QRCodeWriter();

            writer.encode(url, BarcodeFormat.QR_CODE,
                    qrWidth, qrHeight);
            // The UTF-8 hint lets characters outside ASCII, such as those in a name, be encoded.
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            // 设置编码类型
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            BitMatrix martix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
            // Pixels are stored row by row at index y * qrWidth + x, so with width 810, point (3,
            // 2) lands at 1623.
            int[] pixels = new int[qrWidth * qrHeight];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    if (martix.get(x, y)) {
                        // Set modules become opaque black and clear ones opaque white, in ARGB.
                        pixels[y * qrWidth + x] = 0xff000000;
                    } else {
                        pixels[y * qrWidth + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式
            Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight,
                    Bitmap.Config.ARGB_8888);
            // The stride equals qrWidth because each row in the array is exactly one bitmap row
            // wide.
            bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
            qrImageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding failure the error is only logged and the image view keeps whatever it
            // showed.
            Logger.printThrowable(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case SCANNING_REQUEST_CODE:
                int message;
                if (resultCode == RESULT_OK) {
                    // With RESULT_OK the scan result JSON is read from the extras under the key
                    // "result".
                    String json = intent.getExtras().getString("result");
                    try {
                        JSONObject jo = new JSONObject(json);
                        if (jo.optString("C_R_SN") == null) {
                            message = R.string.doctor_account_scan_not_be_doctor;
                            DnuToast.showToast(getBaseContext(), message, DnuToast.DNUSHORT);
                            return;
                        }
                    } catch (JSONException e) {
                        Logger.printThrowable(e);
                        message = R.string.doctor_account_scan_not_be_doctor;
                        DnuToast.showToast(getBaseContext(), message, DnuToast.DNUSHORT);
                        return;
                    }
                    Gson gs = new Gson();
                    // Gson fills QrAccountInfo from the JSON keys that match its fields.
                    QrAccountInfo info = gs.fromJson(json, QrAccountInfo.class);
                    // equalsIgnoreCase returns false for a null identifier, so a code without one
                    // gets the not-a-doctor toast.
                    if (bundleId.equalsIgnoreCase(info.getCFBundleIdentifier())) {
                        // Codes whose type is not "2", or is missing, get the add-error toast
                        // instead.
                        if ("2".equalsIgnoreCase(info.getC_R_P())) {
                            Bundle bd = new Bundle();
                            bd.putString("uid", info.getC_R_SN());
                            bd.putString("name", info.getC_R_U());
                            // The lookup uses the doctor's sn and the scanned sn; a non-null row
                            // means the patient is already in the list.
                            boolean isAdded = null != patientDb.queryPatient(appContext.getActiveUser().getSn(), info.getC_R_SN());
                            if (isAdded) {
                                // Both targets get the same bundle with the scanned uid and name.
                                PatientActivityRegistry.getInstance(getBaseContext()).showActivity(16002, bd);
                            } else {
                                RankingRouter.getInstance(getBaseContext()).showActivity(9001, bd);
                            }
                        } else {
                            message = R.string.doctor_account_scan_add_error;
                            DnuToast.showToast(getBaseContext(),
                                    message, DnuToast.DNUSHORT);
                        }
                    } else {
                        message = R.string.doctor_account_scan_not_be_doctor;
                        DnuToast.showToast(getBaseContext(), message, DnuToast.DNUSHORT);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.doctor_account_qr_activity, null);
        setContentView(contentView);
        setTitle(getResources().getString(R.string.doctor_account_qr_title));

        // 二维码边长为屏幕宽度的3/4
        qrWidth = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        qrHeight = qrWidth;

        initViews();
        context = this;
        User me = ((AppContext) getApplication()).getActiveUser();
        // patientDb is set here, before any scan result can arrive in onActivityResult.
        patientDb = PatientDao.getInstance(this);
        appContext = (AppContext) getApplicationContext();
        // Without an active user no code is generated and the image stays empty.
        if (me != null) {
            AccountResolver resolverDb = AccountResolver.getInstance(this);
            DoctorAuthenticationInfoBean bean = resolverDb.queryDoctorAuthenticationInfoBySn(me.getSn());
            String name = bean.getName();
            // The own code carries "1" in the field where scanned codes are checked for "2", plus
            // this app's package name.
            QrAccountInfo info = new QrAccountInfo(me.getSn(), name,
                    "1", getPackageName());
            Gson gs = new Gson();
            generateQrCode(gs.toJson(info));
        }

    }
}
