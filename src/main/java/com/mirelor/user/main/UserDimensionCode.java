/*
 * Shows a QR code for the active user's short URL. onCreate sizes a square code to three quarters
 * of the screen width. It draws the code at once from the short URL cached in AppSettings for the
 * user's sn, or from placeholder text when none is cached. It then asks the server for the short
 * URL through VolleyNetClient, with a QrCodeCallback bound to this activity. generateQrCode turns
 * the encoded bit matrix into an ARGB bitmap and sets it on the given view.
 */
package com.mirelor.user.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 用户二维码页面
 * 
 * <p>根据用户短域名生成二维码并显示
 */
public class UserDimensionCode extends BaseActivity {

	/**
	 * Width in pixels; on a 1080-pixel-wide screen it is 1080 * 3 / 4 = 810.
	 */
	private int qrSize;
	
	/**
	 * Set equal to qrSize, so the code is square.
	 */
	private int qrHeight;

	/**
	 * 生成二维码
	 * @param content 二维码内容
	 * @param view 显示二维码的控件
	 */
	final void generateQrCode(String content, ImageView view) {

		QRCodeWriter w = new QRCodeWriter();

		try {
			BitMatrix encode = w.encode(content,
					BarcodeFormat.QR_CODE, qrSize, qrHeight);
			@SuppressWarnings("rawtypes")
			Hashtable hints = new Hashtable();
			// The character-set hint makes the content encode as UTF-8 in the call below.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			encode = w.encode(content, BarcodeFormat.QR_CODE, qrSize, qrHeight,hints);

			// One int per pixel in row-major order, at index y * qrSize + x.
			int[] pixels = new int[qrSize * qrHeight];

			for (int y = 0; y < qrHeight; y++) {
				for (int x = 0; x < qrSize; x++) {
					// Set modules become opaque black and the others opaque light grey, as ARGB
					// values.
					if (encode.get(x, y)) {
						pixels[y * qrSize + x] = 0xff000000;
					} else {
						pixels[y * qrSize + x] = 0xfff8f8f8;
					}
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(qrSize, qrHeight, Bitmap.Config.ARGB_8888);
			// The stride is qrSize because each row in pixels is qrSize ints long.
			bitmap.setPixels(pixels, 0, qrSize, 0, 0, qrSize, qrHeight);
			view.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(getResources().getString(R.string.doctor_account_qr_title));
		setContentView(R.layout.user_dimension_code_activity);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int smw = dm.widthPixels;
		qrSize = smw * 3 / 4;
		qrHeight = qrSize;

		ImageView ivQr_show = (ImageView) findViewById(R.id.user_account_qr_image);

		AppContext app = (AppContext) getApplication();
		
		//从缓存取短域名，可能不存在，存在的话q即短域名。
		String q = AppSettings.getInstance(this)
				.getUserShortUrl(app.getActiveUser().getSn());
		
		// A code is drawn even before the server request answers.
		if (TextUtils.isEmpty(q)) {
			generateQrCode("Wait a moment", ivQr_show);
		}else{
			generateQrCode(q, ivQr_show);
		}
		
		requestQrCode();
	}

	
	private void requestQrCode() {
		
		//网络判断
		if (!NetworkUtils.isNetworkConnected(this)) {
			
			// Without a network, only the cached or placeholder code stays and no request is sent.
			ToastUtils.ToastMessage(this,R.string.network_not_connected);
			return;
		}
		
		// The is_doc value compares two different fixed strings, so it is always sent as "0".
		Map<String, String> params = new HashMap<String, String>();
		
		//是否医生属性标识
		params.put("is_doc", "doctor".equals("mirelor") ? "1" : "0");
		
		//调用api接口
		VolleyNetClient n = VolleyNetClient.getClient(this);
		// The response is handled by QrCodeCallback, which receives this activity.
		n.requestJsonDataNew(UserApiUrls.GET_USERINFO_SHORT_URL, params, true,new QrCodeCallback(this));
		
		
	}
	
}
