/*
 * Shows a bottom dialog whose options mean either avatar sources (album and camera) or three
 * speeds, depending on the level passed to showDialog. The option listeners share state through
 * this object's package-private fields: they read the activity and the ChoiceListener, and the
 * camera listener writes captureUri. Picker and camera results go to the activity's
 * onActivityResult, tagged with the two request codes. After that, getCaptureURLString compresses
 * the captured photo into a new file. setOnClickBtns has to be called before the speed mode is
 * shown, or its options do nothing.
 */
package com.mirelor.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mirelor.R;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.askdoctor.main.addpicture.ImageUtils;

import java.io.File;

/**
 * 选择照片或速度时的底部对话框。
 */
@SuppressWarnings("deprecation")
public class PhotoChooserDialog {

    /** 从相册选取图片 */
    public static final int GETIMAGE_FROM_ALBUM = 111;
    /** 从相机获取图片 */
    public static final int GETIMAGE_FROM_PHOTO = 222;
    /**
     * Callback for speed mode; when it is null the speed options leave the dialog open.
     */
    ChoiceListener listener;
    Activity activity;
    /**
     * Set by the camera option before the camera starts and null until then; it keeps the last
     * capture for later calls.
     */
    Uri captureUri;

    /**
     * 对话框三个选项的点击回调。
     */
    public interface ChoiceListener {
        void onFirstClick();

        void onSecondClick();

        void onThirdClick();
    }

    /**
     * 对话框的构造方法。
     * @param activity 调用当前Dialog的Activity
     */
    public PhotoChooserDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取返回图片的路径。
     * @return 压缩后的图片路径，没有拍照或压缩失败时为null
     */
    public String getCaptureURLString() {
        if (captureUri != null) {
            // Compression writes a second jpg named by the current time, separate from the
            // camera's output file.
            File file = new File(AppSettings.SAVE_CUT_PHO_PATH, System.currentTimeMillis() + ".jpg");
            String tempFilePath = ImageUtils.getCompressImageFormUri(activity, captureUri, file); // 压缩图片
            if (StringUtils.isEmpty(tempFilePath)) {
                return null;
            } else {
                return tempFilePath.startsWith("http://") ?  AppSettings.SAVE_CUT_PHO_PATH + tempFilePath.substring(tempFilePath.lastIndexOf("/") + 1) : tempFilePath;
            }
        }
        return null;
    }

    /**
     * 获取返回照片的Uri
     * @return URI
     */
    public Uri getCaptureUri() {
        return captureUri;
    }

    /**
     * 设置对话框按钮点击的监听事件
     * @param listener 回调接口
     */
    public void setOnClickBtns(ChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * 弹出选择对话框。
     * @param level 小于4时为头像模式（相册、相机），否则为快速、慢速、正常三个选项
     */
    @SuppressWarnings("ResourceType")
    public void showDialog(int level) {
        final Dialog dialog = new Dialog(activity, R.style.buttomDialog);
        dialog.setContentView(R.layout.choice_blood_speed);
        IconTextView firstTextView = (IconTextView) dialog.findViewById(R.id.frist_option);
        IconTextView secondTextView = (IconTextView) dialog.findViewById(R.id.second_option);
        IconTextView thridTextView = (IconTextView) dialog.findViewById(R.id.thrid_option);
        IconTextView cancelTextView = (IconTextView) dialog.findViewById(R.id.cancel_option);

        Window window = dialog.getWindow();
        // 设置成底部弹出
        window.setGravity(Gravity.BOTTOM);
        // The dialog spans the full screen width and its height wraps the content.
        window.setLayout(NetworkUtils.getScreenWidth(activity), WindowManager.LayoutParams.WRAP_CONTENT);
        //头像模式
        if (level < 4) {
			// In avatar mode the first option is hidden and gets no listener, and the second and
			// third options become album and camera.
			firstTextView.setVisibility(View.GONE);
			thridTextView.setText(R.string.user_card_head_photo_dialog_from_camera);
			secondTextView.setText(R.string.user_card_head_photo_dialog_from_album);
			secondTextView.setIconBg(R.dimen.px_to_dip_100, R.color.RGB_48CFAD);
			thridTextView.setIconBg(R.dimen.px_to_dip_100, R.color.RGB_4A89DC);
			cancelTextView.setIconBg(R.dimen.px_to_dip_100, R.color.RGB_AAB2BD);
        } else {
        	firstTextView.setText(R.string.fast);
			secondTextView.setText(R.string.slow);
			thridTextView.setText(R.string.normal);
            secondTextView.setIconBg(R.dimen.px_to_dip_100, R.color.RGB_4A89DC);
            thridTextView.setIconBg(R.dimen.px_to_dip_100, R.color.RGB_4A89DC);
            firstTextView.setIconBg(R.dimen.px_to_dip_100, R.color.RGB_4A89DC);
            cancelTextView.setIconBg(R.dimen.px_to_dip_100, R.color.RGB_AAB2BD);

            firstTextView.setOnClickListener(new FirstOptionClickListener(this, dialog));
        }
        // The second and third listeners are attached in both modes; each checks level itself to
        // choose album or camera versus slow or normal.
        cancelTextView.setOnClickListener(new CancelOptionClickListener(this, dialog));
        secondTextView.setOnClickListener(new AlbumOptionClickListener(this, level, dialog));
        thridTextView.setOnClickListener(new CameraOptionClickListener(this, level, dialog));
        dialog.show();
    }


}
