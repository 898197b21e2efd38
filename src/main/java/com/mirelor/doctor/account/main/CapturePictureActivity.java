/*
 * Crop screen for a picture taken with the camera or chosen from storage. onCreate loads the
 * picture into the bitmap field, either as a Bitmap extra or as a path decoded through ImageUtils,
 * and shows it under a CaptureView selection overlay. The crop and cancel listeners receive the
 * activity itself. captureBitmap copies the selected rectangle into a new bitmap, and
 * recycleBitmap frees the shared field afterwards. startBackgroundJob runs a Runnable on a new
 * thread behind a modal progress dialog.
 */
package com.mirelor.doctor.account.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mirelor.R;
import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.CaptureView;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;

/**
 * 从相机拍照或选择图片之后,裁剪页面的Activity
 */
public class CapturePictureActivity extends BaseActivity {

	// 显示将要截取图片的组件
	private ImageView imageView;

	private CaptureView captureView;

	private Button cropButton;
	private Button cancelButton;

	/**
	 * Set in onCreate, replaced by the scaled copy in captureBitmap, and released by
	 * recycleBitmap.
	 */
	private Bitmap bitmap = null;

	// 图片是否是需要放大。(如果不放大, 需要设置imageView的scale type为居中)
	private boolean scaleToFit = true;

	// 从哪里发起了截图
    int cameFrom = 0;

    /**
	 * 对图片进行缩放<br>
	 * <br>
	 * 使用矩阵来实现<br>
	 * 
	 * @param bitmap
	 *            将要被缩放的图片对象
	 * @return 返回值是缩放之后的图片对象
	 */
	private Bitmap scaleBitmap(Bitmap bitmap) {

		// 取到Image组件的宽高
		int width = imageView.getWidth();
		int height = imageView.getHeight();

		// 获取这个图片的宽和高
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();

		// 根据图片的长宽定义缩放比例
		float scaleWidth = (float) width / bmpWidth;
		// Each axis is scaled on its own, matching FIT_XY stretching; for example a 540x720 bitmap
		// in a 1080x1080 view gives 2.0 and 1.5, so the result is 1080x1080.
		float scaleHeight = (float) height / bmpHeight;

		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();

		// 按照计算出的缩放比例进行缩放
		matrix.postScale(scaleWidth, scaleHeight);

		// 创建新的图片对象
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
		return resizedBitmap;
	}

	final void recycleBitmap() {
		// Recycling twice is skipped; after recycling, the field can no longer be drawn or scaled.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
	}

	final Bitmap captureBitmap() {
		Rect r = captureView.getCaptureRect();
		int width = r.width();
		int height = r.height();
		Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // 创建一个和截取区域宽高一样的位图
		Canvas cv = new Canvas(newb);
		Rect dst = new Rect(0, 0, width, height);
		// With FIT_XY the bitmap is first resized to the ImageView's size, so view-space selection
		// coordinates line up with bitmap pixels; a second call scales by 1.0 and changes nothing.
		if (scaleToFit) {
			bitmap = this.scaleBitmap(bitmap);
		}
		
		// Copies the selected source region into the full output, producing a bitmap exactly the
		// size of the selection.
		cv.drawBitmap(bitmap, r, dst, null);
		return newb;
	}
	
	final Handler handler6 = new CaptureHandler(this);
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.user_capture_view);
		
		getSupportActionBar().hide();

		Intent data = getIntent();

		// Without an intent the views are never looked up, so the layout stays without an image or
		// listeners.
		if (data == null)
			return;
		bitmap = data.getParcelableExtra("capture_image");
		cameFrom = data.getIntExtra("capture_came_from_where", 0);

		if (bitmap == null) {
			String path = data.getStringExtra("capture_image_path");
			// A path-loaded image is shown with FIT_CENTER and is not stretched later in
			// captureBitmap.
			scaleToFit = false;
			if (!StringUtils.isEmpty(path)) {
				bitmap = ImageUtils.compressFromUri(this, path);
			} else {
				ToastUtils.ToastMessage(this,getString(R.string.doctor_account_get_img_fail));
				finish();
			}
		}

		View preview = findViewById(R.id.rl_preview);
		preview.setVisibility(View.GONE);
		imageView = (ImageView) findViewById(R.id.iv_image);
		if (scaleToFit) {
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			preview.setVisibility(View.GONE);
		}

		imageView.setImageBitmap(bitmap);

		captureView = (CaptureView) findViewById(R.id.capture);

		cropButton = (Button) findViewById(R.id.btn_crop);
		cropButton.setOnClickListener(new CapturePictureClickListener(this));
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

    private class DismissOnFinishRunnable implements Runnable {

        private final ProgressDialog dialog;
        private final Runnable task;

        public DismissOnFinishRunnable(Runnable task, ProgressDialog dialog) {
            this.dialog = dialog;
            this.task = task;
        }

        @Override
        public void run() {
            try {
                task.run();
            } finally {
                // dismiss only while the dialog is still attached to a window
                if (dialog.getWindow() != null) {
                    dialog.dismiss();
                }
            }
        }
    }

    public void startBackgroundJob(String title, String message, Runnable job, Handler handler) {
        // start a progress spinner
        ProgressDialog dialog = ProgressDialog.show(this, title, message, true, false);

        // start a background thread
        Thread thread = new Thread(new DismissOnFinishRunnable(job, dialog));
        thread.start();
    }

}
