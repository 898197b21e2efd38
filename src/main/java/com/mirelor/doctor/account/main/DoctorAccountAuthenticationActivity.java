/*
 * Collects a doctor's certification details and submits them to the server. onCreate binds the
 * views, reads the authentication bean and entry source from the Intent, then builds the title
 * bar. When the bean is already confirmed, the fields and pickers are locked. For each image slot,
 * a tap records the slot in pendingPickType and opens a capture/choose dialog. The picked image is
 * cropped to a square bitmap, saved as a PNG and uploaded with a slot-specific callback, which
 * reports back through the shared handler. The upload flags stop submission while any image upload
 * is still running.
 */
package com.mirelor.doctor.account.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.StringListAdapter;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.ArrayWheelAdapter;
import com.mirelor.common.ui.views.ItemWithSubTitle;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.WheelView;
import com.mirelor.common.utils.FileUploader;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.api.AccountUrls;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.UserApiUrls;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：账户信息页面
 */
public class DoctorAccountAuthenticationActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "DoctorAccountAuthenticationActivity";
    AppContext appContext;
    Activity hostActivity;

    /**
     * Request code for the crop activity. It is kept apart from request codes 0 and 1, which
     * onActivityResult handles as the two ways of picking the source image before cropping.
     */
    private static final int REQUEST_CODE_PICK_IMAGE_CROP = 2;

    private File headPhotoFile;//头像文件
    private File licenseFile;//医师执照文件
    private File titleFile;//职称证明文件


    ImageView headPhotoView;
    ImageView licenseView;
    ImageView titleProveView;

    EditText nameEdit;
    EditText licenseNumberEdit;
    EditText hospitalEdit;
    EditText departmentEdit;

    ItemWithSubTitle addressItem;
    ItemWithSubTitle titleItem;

    private TextView alreadyCertifiedView;//已经认证


    /**
     * When this is non-null, a result for request code 0 crops this URI instead of the one
     * returned in the result Intent.
     */
    Uri captureUri;

    User activeUser;
    LoadingDialog loadingDialog;
    /**
     * These picture URLs are added to the submitted cdata only when non-empty, under the keys
     * certificatePic and titlePic.
     */
    String certificatePicUrl;
    String titlePicUrl;
    /**
     * These two lists are index-aligned: cityNames.get(i) holds the cities of
     * provinceNames.get(i). loadCityData rebuilds both each time the address picker opens.
     */
    ArrayList<String> provinceNames;
    ArrayList<ArrayList<String>> cityNames;
    DoctorAuthenticationInfoBean authenticationInfo;


    /**
     * The "from_type" Intent extra. The value "login" shows the ignore action, hides back, and
     * makes onKeyDown swallow keys.
     */
    String fromType;


    /**
     * Message codes posted to the handler: 200 marks the start of a submission and 201 carries an
     * upload result.
     */
    private final int uploadStartWhat = 200;
    private final int uploadResultWhat = 201;

    /**
     * Each flag is set to true as its upload starts. upload() refuses to submit while any of the
     * three is true.
     */
    boolean uploadingHeadPhoto;
    boolean uploadingLicense;
    boolean uploadingTitle;
    private final int idleState = 0;
    private final int activeState = 1;


    /**
     * Values stored in pendingPickType so the crop result knows which slot the new image belongs
     * to.
     */
    private final int headPhotoRequest = 100;
    private final int licenseRequest = 101;
    private final int titleRequest = 102;

    /**
     * Set in loadIntentData when the bean reports confirmation. initTitleBar then adds no finish
     * button.
     */
    private boolean confirmed = false;//是否是已经确认的状态

    /**
     * Holds one slot at a time. A tap on another image container before the crop returns redirects
     * the upload to that slot.
     */
    private int pendingPickType = 0;

    String picDirectory = "/mirelor/pic";

    /**
     * Created with this activity. The upload callbacks and upload() post their messages here, so
     * processing happens on this activity's thread.
     */
    private Handler handler = new AuthenticationHandler(this);

    /**
     * Must run after loadIntentData, because it reads confirmed and fromType. A confirmed form
     * gets no title-bar actions. An unconfirmed one opened from login also gets an ignore action
     * on the left, and the back control is hidden.
     */
    private void initTitleBar() {
        if (!confirmed) {
            setRightText(getResources().getString(R.string.finish), true, new SubmitClickListener(this));
            if (fromType != null && "login".equals(fromType)) {
                setLeftText(getResources().getString(R.string.doctor_account_authentication_right_icon_ignore), new PassClickListener(this), true);
                hiddenBack(true);
            }
        }
    }

    /**
     * Asks the system crop activity for a 1:1 crop of outputSize by outputSize pixels. Because
     * return-data is true, the bitmap comes back in the result extras under "data", which the
     * REQUEST_CODE_PICK_IMAGE_CROP branch reads.
     */
    private void cropImage(Uri uri, int outputSize) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");  //发送裁剪信号
        intent.putExtra("aspectX", 1);     //X方向上的比例
        intent.putExtra("aspectY", 1);     //Y方向上的比例
        intent.putExtra("outputX", outputSize);    //裁剪区的宽
        intent.putExtra("outputY", outputSize);
        intent.putExtra("return-data", true);  //是否返回数据
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE_CROP);
    }

    /**
     * 填写表单
     *
     * @param info authenticationInfo
     */
    private void fillForm(DoctorAuthenticationInfoBean info) {
        // A field that is empty or holds the literal text "null" is shown blank, not as the word
        // "null". For example, a hospital value of "null" leaves hospitalEdit empty.
        nameEdit.setText(("null".equals(info.getName()) || StringUtils.isEmpty(info.getName())) ? null : info.getName());
        hospitalEdit.setText(("null".equals(info.getHospital()) || StringUtils.isEmpty(info.getHospital())) ? null : info.getHospital());
        departmentEdit.setText(("null".equals(info.getDepartment())|| StringUtils.isEmpty(info.getDepartment())) ? null : info.getDepartment());
        licenseNumberEdit.setText(("null".equals(info.getCertificate())|| StringUtils.isEmpty(info.getCertificate())) ? null : info.getCertificate());
        titleItem.setContent(("null".equals(info.getTitle())|| StringUtils.isEmpty(info.getTitle())) ? null : info.getTitle());
        addressItem.setContent(("null".equals(info.getCity())|| StringUtils.isEmpty(info.getCity())) ? null : info.getCity());

        //头像地址
        VolleyNetClient.getClient(appContext).loadImage(headPhotoView, UserApiUrls.getUserHeadPhotoUrl(activeUser.getSn()));
        // The head photo is always requested from the URL built from the active user's sn. The
        // licence and title images load only when their stored URLs are non-empty; otherwise those
        // views keep their layout defaults.
        if (!StringUtils.isEmpty(info.getCertificatePic()))
            VolleyNetClient.getClient(appContext).loadImage(licenseView, info.getCertificatePic());

        if(!StringUtils.isEmpty(info.getTitlePic()))
            VolleyNetClient.getClient(appContext).loadImage(titleProveView, info.getTitlePic());


    }

    // 供同包的回调类调用
    static void callNotifyUploadResult(DoctorAccountAuthenticationActivity activity, Boolean success) {
        // Static bridge so listener and callback classes in this package can reach the instance
        // method. A true value posts "ok" to the handler and false posts "err".
        activity.notifyUploadResult(success);
    }

    // 供同包的监听类调用
    static void callShowTwoButtonDialog(DoctorAccountAuthenticationActivity activity, String msg) {
        // Static bridge for listener classes to open the two-button dialog on this activity.
        activity.showTwoButtonDialog(msg);
    }


    /**
     * 上传头像
     *
     * @param f 头像文件
     */
    private void uploadHeadPhoto(File f) {
        // Sets the flag before starting the upload, so upload() is blocked from this moment. The
        // loading dialog is created only if onCreate's shared instance is absent. The result comes
        // back through HeadPhotoCallback, built with the absolute path of the saved file.
        uploadingHeadPhoto = true;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        loadingDialog.show(hostActivity, getString(R.string.uploading_image));
        String path = f.getAbsolutePath();
        FileUploader.uploadFile(appContext, UserApiUrls.uploadHeadPhoto, path, new HeadPhotoCallback(this, path));
    }

    /**
     * 根据上传结果通知handler进行处理
     *
     * @param success 是否成功
     */
    final void notifyUploadResult(Boolean success) {
        // Turns the Boolean into the text tag "ok" or "err" in msg.obj, so the handler can tell
        // the two outcomes apart under the single what code 201.
        Message msg = handler.obtainMessage();
        msg.what = uploadResultWhat;
        msg.obj = success ? "ok" : "err";
        handler.sendMessage(msg);
    }


    /**
     * 显示两个按钮的提示对话框
     *
     * @param msg 提示
     */
    final void showTwoButtonDialog(String msg) {
        // Both buttons get listeners built with this dialog, so their handlers can close it.
        final Dialog dialog = new Dialog(this, R.style.WheelDialog);
        dialog.setContentView(R.layout.common_dialog_with_two_button);
        Button cancelButton = (Button) dialog
                .findViewById(R.id.two_button_dialog_left_button_id);
        cancelButton.setText(getResources().getString(R.string.cancel));
        Button sureButton = (Button) dialog
                .findViewById(R.id.two_button_dialog_right_button_id);
        sureButton.setText(getResources().getString(R.string.sure));
        // Not cancelable, so back or an outside touch cannot close the dialog; only the two
        // buttons can.
        dialog.setCancelable(false);
        TextView contentTv = (TextView) dialog.findViewById(R.id.two_button_dialog_cotent_id);
        contentTv.setText(msg);

        cancelButton.setOnClickListener(new LeaveCancelClickListener(this, dialog));
        sureButton.setOnClickListener(new LeaveSureClickListener(this, dialog));
        dialog.show();
    }

    /**
     * 加载传递过来的数据
     */
    private void loadIntentData() {
        // Both extras are optional. With no bean, the form stays empty and editable, and confirmed
        // stays false.
        Intent intent = getIntent();
        if (intent != null) {
            authenticationInfo = intent.getParcelableExtra("authentication_information");
            fromType = intent.getStringExtra("from_type");
            if (authenticationInfo != null) {
                // The form is prefilled only when the bean has a name. A bean without one leaves
                // every field, including the image views, untouched.
                if (!StringUtils.isEmpty(authenticationInfo.getName()))
                    fillForm(authenticationInfo);
                // Locks the form. The text fields and the address item are disabled, the
                // already-certified label is shown, and a toast explains that the information
                // cannot change.
                if (authenticationInfo.isConfirmation()) {//已经确认过了
                    confirmed = true;
                    nameEdit.setEnabled(false);
                    hospitalEdit.setEnabled(false);
                    departmentEdit.setEnabled(false);
                    licenseNumberEdit.setEnabled(false);
                    addressItem.setEnabled(false);
                    alreadyCertifiedView.setVisibility(View.VISIBLE);
                    // Removing the click listeners stops onClick from ever opening the image,
                    // address or title pickers. The title item is locked only this way, since
                    // setEnabled is not called on it.
                    findViewById(R.id.doctor_account_authentication_head_photo_container).setOnClickListener(null);// 头像无法修改
                    findViewById(R.id.doctor_account_authentication_authentication_license_certificate_container).setOnClickListener(null);// 医师执照无法修改
                    findViewById(R.id.doctor_account_authentication_title_prove_container).setOnClickListener(null);// 职称证明无法修改
                    findViewById(R.id.doctor_account_authentication_address_container).setOnClickListener(null);// 地址无法修改
                    findViewById(R.id.doctor_account_authentication_title_layout).setOnClickListener(null);
                    com.mirelor.common.ui.views.ToastUtils.showToast(hostActivity, R.string.doctor_account_authentication_cannot_change_information, com.mirelor.common.ui.views.ToastUtils.DNULONG);

                }


            }

        }
    }


    /**
     * Must run before loadIntentData, which fills and disables these views. This activity is the
     * click listener for the three image containers, the address container and the title item.
     */
    private void bindViews() {

        headPhotoView = (ImageView) findViewById(R.id.doctor_account_authentication_head_photo);
        licenseView = (ImageView) findViewById(R.id.doctor_account_authentication_license_certificate);
        titleProveView = (ImageView) findViewById(R.id.doctor_account_authentication_title_prove);
        alreadyCertifiedView = (TextView) findViewById(R.id.doctor_account_authentication_already_certificated_view);

        findViewById(R.id.doctor_account_authentication_head_photo_container).setOnClickListener(this);
        findViewById(R.id.doctor_account_authentication_authentication_license_certificate_container).setOnClickListener(this);
        findViewById(R.id.doctor_account_authentication_title_prove_container).setOnClickListener(this);
        findViewById(R.id.doctor_account_authentication_address_container).setOnClickListener(this);

        // The address container receives the clicks and also displays the chosen location, since
        // both lookups use the same view id.
        addressItem = (ItemWithSubTitle) findViewById(R.id.doctor_account_authentication_address_container);
        nameEdit = (EditText) findViewById(R.id.doctor_account_authentication_name);
        hospitalEdit = (EditText) findViewById(R.id.doctor_account_authentication_hospital);
        departmentEdit = (EditText) findViewById(R.id.doctor_account_authentication_department);
        licenseNumberEdit = (EditText) findViewById(R.id.doctor_account_authentication_license_number);
        titleItem = (ItemWithSubTitle) findViewById(R.id.doctor_account_authentication_title_layout);
        titleItem.setOnClickListener(this);
    }

    private void showAddressPicker() {

        // Reloads and reparses the raw city data on every open, then shows two wheels that are
        // kept in sync.
        loadCityData();

        final Dialog dialog = new Dialog(hostActivity, R.style.WheelDialog);
        dialog.setContentView(R.layout.user_choice_address_dialog_layout);
        WheelView provinceWheel = (WheelView) dialog.findViewById(R.id.user_choice_address_provience);
        final WheelView cityWheel = (WheelView) dialog.findViewById(R.id.user_choice_address_city);
        Button cancelButton = (Button) dialog.findViewById(R.id.user_choice_address_cancel_button);
        Button sureButton = (Button) dialog.findViewById(R.id.user_choice_address_sure_button);
        provinceWheel.setAdapter(new ArrayWheelAdapter<String>(provinceNames));
        provinceWheel.setVisibleItems(7);
        provinceWheel.setWheelItemHeight(R.dimen.px_to_dip_40);
        provinceWheel.setItemsTextSize(R.dimen.px_to_dip_32);
        // The listener receives the city wheel so it can swap the city list when the province
        // changes.
        provinceWheel.addChangingListener(new SecondWheelListener(this, cityWheel));


        // The city wheel starts on the first province's list, at its middle entry. For example, a
        // list of 5 cities starts on index 2.
        cityWheel.setAdapter(new ArrayWheelAdapter<String>(cityNames.get(0)));
        cityWheel.setCurrentItem(cityNames.get(0).size() / 2);
        cityWheel.setVisibleItems(7);
        cityWheel.setWheelItemHeight(R.dimen.px_to_dip_40);
        cityWheel.setItemsTextSize(R.dimen.px_to_dip_32);

        cancelButton.setOnClickListener(new OnCancelClickListener(this, dialog));
        // The confirm listener receives both wheels and the dialog, so it can read the selected
        // province and city positions and then close the dialog.
        sureButton.setOnClickListener(new DialogConfirmListener(this, provinceWheel, cityWheel, dialog));

        dialog.show();
        // The dialog is sized after show(): full screen width minus 100 pixels, with height
        // wrapping its content.
        int screenWidth = NetworkUtils
                .getScreenWidth(DoctorAccountAuthenticationActivity.this);
        dialog.getWindow().setLayout(screenWidth - 100,
                LayoutParams.WRAP_CONTENT);
    }


    /**
     * 加载城市数据
     */
    private void loadCityData() {
        // Reads the raw UTF-8 JSON file into one string and parses it as an array of provinces.
        // Each province has a provinceName and a citylist. Any exception is only logged, so the
        // lists may stay partly filled.
        InputStream is = getResources().openRawResource(R.raw.citydata);
        provinceNames = new ArrayList<String>();
        cityNames = new ArrayList<ArrayList<String>>();
        JSONArray jArray;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(is, "utf-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder("");
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String jsonData = sb.toString();
            jArray = new JSONArray(jsonData);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jobj = jArray.getJSONObject(i);
                provinceNames.add(jobj.optString("provinceName"));
                JSONArray cityArray = jobj.optJSONArray("citylist");
                ArrayList<String> city = new ArrayList<String>();
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject cityObj = cityArray.getJSONObject(j);
                    String cityName = cityObj.optString("cityName");
                    // For these four municipalities, the entries of arealist replace the city
                    // itself. So one province entry contributes its districts to the wheel instead
                    // of a single city name.
                    if (cityName.equals("北京") || cityName.equals("上海")
                            || cityName.equals("天津") || cityName.equals("重庆")) {
                        // arealist is read as a string and parsed again into a JSONArray; a parse
                        // failure there lands in the outer catch.
                        String areaStr = cityObj.optString("arealist");
                        JSONArray areaArray = new JSONArray(areaStr);
                        for (int k = 0; k < areaArray.length(); k++) {
                            JSONObject obj = areaArray.getJSONObject(k);
                            String areaName = obj.optString("areaName");
                            city.add(areaName);
                        }
                    } else {
                        city.add(cityName);
                    }
                }
                // Added once per province, even when empty, so index i still matches
                // provinceNames.
                cityNames.add(city);
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        }
    }

    /**
     * 是否有输入
     *
     * @return 有输入
     */
    final boolean hasInput() {
        // True as soon as any text field, the title, the address or any of the three image file
        // fields holds something. It is false only when everything is empty or null.
        if (!StringUtils.isEmpty(nameEdit.getText().toString())) return true;
        if (!StringUtils.isEmpty(hospitalEdit.getText().toString())) return true;
        if (!StringUtils.isEmpty(departmentEdit.getText().toString())) return true;
        if (!StringUtils.isEmpty(licenseNumberEdit.getText().toString())) return true;
        if (!StringUtils.isEmpty(titleItem.getContent())) return true;
        if (!StringUtils.isEmpty(addressItem.getContent())) return true;
        if (headPhotoFile != null) return true;
        if (titleFile != null) return true;

        return licenseFile != null;

    }

    private void showTitlePicker() {
        // Lists the titles from the doctor_title array resource. The item listener receives the
        // same array and the dialog, so it can look up the tapped entry and close the dialog.
        String[] title = getResources().getStringArray(R.array.doctor_title);
        final Dialog customerDialog = new Dialog(hostActivity, R.style.WheelDialog);
        customerDialog.setContentView(R.layout.common_simple_listview_layout);
        ListView list = (ListView) customerDialog.findViewById(R.id.common_simple_listview_id);
        list.setAdapter(new StringListAdapter(hostActivity, title));
        list.setOnItemClickListener(new ItemClickListener(this, title, customerDialog));
        customerDialog.show();
        int screenWidth = NetworkUtils
                .getScreenWidth(DoctorAccountAuthenticationActivity.this);
        customerDialog.getWindow().setLayout(screenWidth - 100,
                LayoutParams.WRAP_CONTENT);
    }


    /**
     * 判断网络是否可用
     *
     * @return 网络可用
     */
    final boolean isNetworkAvailable() {
        // Checks connectivity through the base context.
        return NetworkUtils.isNetworkConnected(getBaseContext());
    }

    /**
     * 上传医师执照
     *
     * @param f file Object
     */
    public void uploadLicense(File f) {
        // Works like uploadHeadPhoto, but posts to the shared photo upload URL and reports through
        // LicenseCallback.
        uploadingLicense = true;
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog();
        loadingDialog.show(hostActivity, getString(R.string.uploading_image));
        String path = f.getAbsolutePath();
        FileUploader.uploadFile(appContext, AccountUrls.uploadPhoto_askquestion, path, new LicenseCallback(this, path));
    }

    /**
     * 上传职称证明
     *
     * @param f file Object
     */
    public void uploadTitle(File f) {
        uploadingTitle = true;
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog();
        loadingDialog.show(hostActivity, getString(R.string.uploading_image));
        String path = f.getAbsolutePath();
        // Uses the same endpoint as the licence upload; only the callback class separates the two
        // results.
        FileUploader.uploadFile(appContext, AccountUrls.uploadPhoto_askquestion, path, new TitlePicCallback(this, path));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks fall straight through to super.
        if (resultCode == RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                // Request 0 prefers captureUri and falls back to the URI in the result Intent.
                // Either one is sent to a 150-pixel square crop.
                case 0:
                    if (captureUri != null) {
                        cropImage(captureUri, 150);
                    } else if (data != null) {
                        uri = data.getData();
                        if (uri != null) {
                            cropImage(uri, 150);
                        }
                    }
                    break;
                // Request 1 uses only the URI returned in the result Intent.
                case 1:
                    if (data != null) {
                        uri = data.getData();
                        if (uri != null) {
                            cropImage(uri, 150);
                        }
                    }
                    break;
                case REQUEST_CODE_PICK_IMAGE_CROP:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            Bitmap thePic = extras.getParcelable("data");
                            // 保存在本地,然后上传
                            File file = new File(FileUploader.saveBitmapPNG(hostActivity, thePic));
                            if (file != null) {
                                // pendingPickType was set when the container was tapped and picks
                                // the upload. The title case then runs into the empty default.
                                switch (pendingPickType) {
                                    case headPhotoRequest:
                                        uploadHeadPhoto(file);
                                        break;
                                    case licenseRequest:
                                        uploadLicense(file);
                                        break;
                                    case titleRequest:
                                        uploadTitle(file);
                                    default:

                                }

                            } else {
                                ToastUtils.ToastMessage(this, getResources().getString(R.string.user_card_head_photo_dialog_deleted), 0);
                            }
                        }
                    }
                    break;
            }
        }
        // Runs for every result, handled or not, after any branch above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        // Each image container records its slot before opening the capture dialog, so the later
        // crop result can be routed.
        switch (v.getId()) {
            case R.id.doctor_account_authentication_title_layout:
                showTitlePicker();
                break;
            case R.id.doctor_account_authentication_address_container:
                showAddressPicker();
                break;

            case R.id.doctor_account_authentication_head_photo_container:
                pendingPickType = headPhotoRequest;
                showCaptureDialog();
                break;
            case R.id.doctor_account_authentication_authentication_license_certificate_container:

                pendingPickType = licenseRequest;
                showCaptureDialog();
                break;
            case R.id.doctor_account_authentication_title_prove_container:
                pendingPickType = titleRequest;
                showCaptureDialog();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be set before bindViews, and appContext and
        // hostActivity must be set before loadIntentData, which may show a toast.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_account_authentication_activity);
        setTitle(getResources().getString(R.string.doctor_account_authentication_title));
        appContext = (AppContext) getApplicationContext();
        hostActivity = this;
        loadingDialog = LoadingDialog.getInstance();
        // The user snapshot used by fillForm for the head photo URL. upload() reads the active
        // user again from appContext instead of this field.
        activeUser = ((AppContext) getApplication()).getActiveUser();

        // Order matters: loadIntentData needs the bound views, and initTitleBar reads
        // confirmed and fromType, which loadIntentData sets.
        bindViews();
        loadIntentData();
        initTitleBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When opened from login, any key press, including back, is consumed after logging an
        // analytics event. The screen can then be left only through the title-bar actions.
        if (fromType != null && "login".equals(fromType)) {
            MobclickAgent.onEvent(hostActivity, UiIdentifiers.Authentication_Back);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Offers the options from the user_card_head_photo_dialog_content array. The window is sized
     * to screen width minus 100 pixels before show().
     */
    public void showCaptureDialog() {
        String[] arrays = hostActivity.getResources().getStringArray(
                R.array.user_card_head_photo_dialog_content);
        final Dialog customerDialog = new Dialog(hostActivity,
                R.style.WheelDialog);
        customerDialog.setContentView(R.layout.common_simple_listview_layout);
        ListView listView = (ListView) customerDialog
                .findViewById(R.id.common_simple_listview_id);
        StringListAdapter adapter = new StringListAdapter(hostActivity, arrays);
        listView.setAdapter(adapter);

        // The item listener receives this activity and the dialog, so the chosen option can launch
        // the source activity that returns to onActivityResult.
        listView.setOnItemClickListener(new CaptureItemClickListener(this, customerDialog));
        customerDialog.getWindow().setLayout(
                NetworkUtils.getScreenWidth(hostActivity) - 100,
                LayoutParams.WRAP_CONTENT);
        customerDialog.show();
    }


    /**
     * Submits the form. It blocks while any upload flag is set, and does nothing without an active
     * user. Otherwise it posts 200 to the handler and sends the token plus a cdata JSON string,
     * with the result going to SubmitCallback.
     */
    public void upload() {

        if (uploadingHeadPhoto || uploadingLicense || uploadingTitle) {
            ToastUtils.ToastMessage(DoctorAccountAuthenticationActivity.this, R.string.doctor_account_upload_license_pic);
            return;
        }

        if (appContext.getActiveUser() == null)
            return;
        handler.sendEmptyMessage(uploadStartWhat);

        String accessToken = appContext.getActiveUser().getAccessToken();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", accessToken);

        // Each key is added only when its value is non-empty. For example, a blank department
        // leaves "department" out of cdata entirely.
        JSONObject cdata = new JSONObject();
        try {


            if (!StringUtils.isEmpty(nameEdit.getText().toString()))
                cdata.put("name", nameEdit.getText().toString());
            if (!StringUtils.isEmpty(addressItem.getContent()))
                cdata.put("city", addressItem.getContent());


            if (!StringUtils.isEmpty(hospitalEdit.getText().toString()))
                cdata.put("hospital", hospitalEdit.getText().toString());
            if (!StringUtils.isEmpty(departmentEdit.getText().toString()))
                cdata.put("department", departmentEdit.getText().toString());
            if (!StringUtils.isEmpty(titleItem.getContent()))
                cdata.put("title", titleItem.getContent());
            if (!StringUtils.isEmpty(titlePicUrl))
                cdata.put("titlePic", titlePicUrl);

            if (!StringUtils.isEmpty(licenseNumberEdit.getText().toString()))
                cdata.put("certificate", licenseNumberEdit.getText().toString());
            if (!StringUtils.isEmpty(certificatePicUrl))
                cdata.put("certificatePic", certificatePicUrl);
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }

        // cdata is sent as one JSON-encoded string parameter next to token, not as separate form
        // fields.
        params.put("cdata", cdata.toString());

        VolleyNetClient.getClient(appContext).requestJsonData(AccountUrls.URL_DOCTOR_AUTHENTICATION_UPDATA,
                params, new SubmitCallback(this));

    }

}
