/*
 * Lets the user create or edit a custom storage entry for a food, a sport, an oral drug or
 * insulin, with the mode chosen by the "from" extra. onCreate reads the extras, looks up the
 * views, shows or hides form sections and sets input limits for the mode, then either starts a
 * blank entry or fills the form from a passed StorageBean. Each tap on the continue button builds
 * a fresh StorageBean through collectInput, inserts it with StorageDao, adds it to savedBeans and
 * clears the form. Going back while savedBeans is non-empty returns the list with result code 5012
 * instead of a plain back.
 */
package com.mirelor.data.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.askdoctor.main.addpicture.PhotoActivity;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.DecimalLimitWatcher;
import com.mirelor.common.ui.EditTextUnitFocusListener;
import com.mirelor.common.ui.UnitSelectionGuard;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.common.ui.views.NoteContentEditText;
import com.mirelor.common.ui.views.RoundCornerImageView;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.PhotoChooserDialog;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.study.StudyTypeUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class CustomStorageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CustomStorageActivity@@@@";
    private String nameText;
    private String abstractText;
    private String valueText;
    /**
     * Category code chosen in collectInput: 1 for food, 2 for sport, 3 for oral drug or insulin.
     */
    private int beanType;
    private int unitRes;
    private int classNameRes;
    private String hintText;
    StorageDao storageDb;
    StorageBean storageBean;
    /**
     * Beans inserted by the continue button during this screen's life; a non-empty list makes both
     * back paths return results.
     */
    private ArrayList<StorageBean> savedBeans;
    /**
     * True when no bean was passed in, false when editing one; collectInput copies it into every
     * bean it fills.
     */
    private boolean isSelected;
    private boolean hasImage;
    private String imagePath;
    private File cutPhotoFile;
    private AppContext appContext;
    /**
     * Byte limit handed to ByteLimitWatcher for the name field: 36 for food, 24 for sport, 48 for
     * either drug mode.
     */
    private int maxInputBytes;
    private PhotoChooserDialog photoDialog;
    private boolean isMonitorData;
    private int selectedNumber;
    private String itemLabel;
    /**
     * Null until set from an edited bean, and reset by clearInputs; collectInput stores the
     * donot_known text when it is empty.
     */
    String glycemicIndex;
    String originalName;
    DecimalLimitWatcher inputWatcher;
    private RadioGroup typeRadioGroup;
    RadioButton insulinRadio;
    private RadioButton oralDrugsRadio;
    private RelativeLayout photoLayout;
    private RelativeLayout remarksLayout;
    private LinearLayout typeNameLayout;
    LinearLayout countLayout;
    LinearLayout calorieLayout;
    ImageWithText speedView;
    private TextView nameTips;
    TextView countTips;
    private TextView calorieTips;
    private RoundCornerImageView foodPicView;
    private EditText nameEdit;
    private EditText remarkEdit;
    NoteContentEditText countEdit;
    NoteContentEditText calorieEdit;
    private Button continueButton;
    private int titleRes;
    String fromSource;
    private int nameLabelRes;
    private int countLabelRes;
    private int calorieLabelRes;
    int unitNameRes;
    /**
     * These three match the beanType codes that collectInput assigns.
     */
    private final int typeFood;
    private final int typeSport;
    private final int typeDrug;
    private int position;
    private int typeIndex;
    private boolean isFoodMode;
    private int kindIndex;

    /**
     * The defaults describe the food form; configureMode replaces the labels, units and limits
     * that differ for the chosen mode.
     */
    public CustomStorageActivity() {
        this.titleRes = com.mirelor.R.string.data_operation_food_add;
        this.fromSource = "from_add_custom_food";
        this.nameLabelRes = com.mirelor.R.string.food_name;
        this.countLabelRes = com.mirelor.R.string.sport_time;
        this.calorieLabelRes = com.mirelor.R.string.user_calorie;
        this.unitNameRes = com.mirelor.R.string.zero_mintus;
        this.typeFood = 1;
        this.typeSport = 2;
        this.typeDrug = 3;
        this.position = -1;
        this.typeIndex = 4;
        this.isFoodMode = false;
        this.kindIndex = 4;
    }

    /**
     * Needs to run before configureMode, which branches on fromSource. With no extras at all,
     * fromSource keeps the "from_add_custom_food" default from the constructor.
     */
    private void initData() {
        this.storageDb = StorageDao.getInstance(this);
        this.appContext = (AppContext)this.getApplicationContext();
        this.savedBeans = new ArrayList<StorageBean>();
        this.photoDialog = new PhotoChooserDialog(this);
        Intent intent = this.getIntent();
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                // Bundle.getString yields null for a missing key, so a bundle without "from"
                // replaces the default with null.
                this.fromSource = bundle.getString("from");
                this.storageBean = bundle.getParcelable("storageBean");
                // Bundle.getInt yields 0 for a missing key, so the -1 default only survives when
                // no bundle arrives.
                this.position = bundle.getInt("position");
                this.selectedNumber = bundle.getInt("selected_number");
                this.isMonitorData = bundle.getBoolean("is_monitor_data");
            }
        }

    }

    /**
     * Validates the form and copies it into bean, returning false after showing a toast when the
     * name is empty, when sport has calories but no time, or when a drug has no dose. The
     * mode-specific branch sets beanType, classNameRes and unitRes, which the shared tail then
     * writes into the bean.
     */
    boolean collectInput(StorageBean bean) {
        String msg;
        this.nameText = this.nameEdit.getText().toString();
        if(!StringUtils.isEmpty(this.nameText)) {
            bean.setName(this.nameText);
            this.abstractText = this.remarkEdit.getText().toString();
            if(StringUtils.isEmpty(this.abstractText)) {
                this.abstractText = "";
            }

            bean.setAbstractInfo(this.abstractText);
            this.valueText = this.countEdit.getText().toString();
            String calories = this.calorieEdit.getText().toString();
            // Strips the calorie unit that the watchers append. String.replace removes every
            // occurrence, so "120" followed by the unit becomes "120".
            if(!TextUtils.isEmpty(calories) && calories.endsWith(this.getString(com.mirelor.R.string.zero_k))) {
                calories = calories.replace(this.getString(com.mirelor.R.string.zero_k), "");
            }

            // The same stripping for the count field's unit, so "45" followed by the minute unit
            // becomes "45" before it is stored as both value and sport time.
            if(!TextUtils.isEmpty(this.valueText) && this.valueText.endsWith(this.getString(this.unitNameRes))) {
                this.valueText = this.valueText.replace(this.getString(this.unitNameRes), "");
            }

            bean.setValue(this.valueText);
            bean.setSportTime(this.valueText);
            if(!StudyTypeUtils.isFoodType(this.fromSource)) {
                if("from_add_sport".equals(this.fromSource)) {
                    this.beanType = 2;
                    this.classNameRes = com.mirelor.R.string.sport_chinese;
                    this.unitRes = com.mirelor.R.string.minute;
                    // A calorie figure with an empty or "0" time is rejected. With no calories,
                    // "0" is stored, and the time may then stay empty.
                    if(!StringUtils.isEmpty(calories)) {
                        if(StringUtils.isEmpty(this.valueText) || this.valueText.equals("0")) {
                            msg = this.getResources().getString(com.mirelor.R.string.sport_time_not_allow_null);
                            ToastUtils.ToastMessage(this, msg);
                            return false;
                        }
                    } else {
                        calories = "0";
                    }

                    bean.setCalories(calories);
                    if(StringUtils.isEmpty(this.valueText)) {
                        this.valueText = "0";
                    }
                } else {
                    // Both drug sources come here. The class and unit resources are chosen only
                    // for these two values, and the dose is stored both as text and as a float
                    // parsed by NetworkUtils.StringParseFloat.
                    if("from_add_insulin".equals(this.fromSource)) {
                        this.classNameRes = com.mirelor.R.string.insulin_chinese;
                        this.unitRes = com.mirelor.R.string.u;
                    } else if("from_add_drug".equals(this.fromSource)) {
                        this.classNameRes = com.mirelor.R.string.oral_drugs_chinese;
                        this.unitRes = com.mirelor.R.string.li;
                    }

                    bean.setName(this.nameText);
                    bean.setGeneralname(this.nameText);
                    this.beanType = 3;
                    if(StringUtils.isEmpty(this.valueText)) {
                        msg = this.getResources().getString(com.mirelor.R.string.dosage_not_allow_null);
                        ToastUtils.ToastMessage(this, msg);
                        return false;
                    }

                    bean.setDrugcount(NetworkUtils.StringParseFloat(this.valueText));
                    bean.setValue(this.valueText);
                }
            } else {
                // An empty imagePath leaves the bean's image URL untouched.
                if(!StringUtils.isEmpty(this.imagePath)) {
                    bean.setImageurl(this.imagePath);
                }

                String glycemic = this.glycemicIndex;
                if(StringUtils.isEmpty(glycemic)) {
                    glycemic = this.getString(com.mirelor.R.string.donot_known);
                }

                bean.setGlycemicIndex(glycemic);
                this.beanType = 1;
                this.classNameRes = com.mirelor.R.string.custom_food;
                this.unitRes = com.mirelor.R.string.gram;
                bean.setCalories(calories);
            }

            // unitRes is the resource chosen by whichever branch ran above, so the stored unit
            // follows the mode.
            bean.setUnit(this.getResources().getString(this.unitRes));
            bean.setFromuser(this.appContext.getCurrentUserSn());
            bean.setStorageClass(this.classNameRes == com.mirelor.R.string.custom_food?this.getString(com.mirelor.R.string.custom_food):this.getString(this.classNameRes));
            bean.setType(this.beanType);
            bean.setIsSelected(this.isSelected);
            return true;
        } else {
            msg = this.getString(com.mirelor.R.string.you_had_not_input_name);
            ToastUtils.ToastMessage(this, msg);
            return false;
        }
    }

    private void showImage() {
        if(!StringUtils.isEmpty(this.imagePath)) {
            this.hasImage = true;
            String path = this.imagePath;
            if(this.imagePath.startsWith("http://")) {
                // Prefer the locally cached copy of a remote image
                path = this.getCachedImagePath();
                if((new File(path)).exists()) {
                    this.foodPicView.setImageBitmap(ImageUtils.revitionImageSize(path));
                } else {
                    VolleyNetClient.getClient(this).loadImage(this.foodPicView, this.imagePath, com.mirelor.R.drawable.default_food, com.mirelor.R.drawable.default_food);
                }
            } else {
                this.foodPicView.setImageBitmap(ImageUtils.revitionImageSize(path));
            }

        }
    }

    /**
     * Keeps only the text after the last slash, so a URL ending in /img/b.jpg maps to
     * SAVE_CUT_PHO_PATH + "b.jpg". A string with no slash gives index -1 and keeps the whole
     * string.
     */
    private String getCachedImagePath() {
        int index = this.imagePath.lastIndexOf("/");
        String fileName = this.imagePath.substring(index + 1);
        return AppSettings.SAVE_CUT_PHO_PATH + fileName;
    }

    /**
     * The radio group listener is attached after configureMode, so the setChecked calls made there
     * run before it exists.
     */
    private void bindListeners() {
        this.photoLayout.setOnClickListener(this);
        this.speedView.setOnClickListener(this);
        this.continueButton.setOnClickListener(this);
        this.foodPicView.setOnClickListener(this);
        this.typeRadioGroup.setOnCheckedChangeListener(new StorageTypeCheckListener(this));
    }

    /**
     * Each branch sets label resources, maxInputBytes and unitNameRes, and the shared tail then
     * applies them. The order matters, because the tail and setupInputWatchers read those fields.
     * Sport keeps the constructor's sport_time label and zero_mintus unit. Both drug branches call
     * configureDrugMode first and set unitNameRes after it.
     */
    private void configureMode() {
        this.typeNameLayout.setVisibility(View.VISIBLE);
        if(StudyTypeUtils.isFoodType(this.fromSource)) {
            this.isFoodMode = true;
            this.typeRadioGroup.setVisibility(View.GONE);
            this.photoLayout.setVisibility(View.VISIBLE);
            this.countLayout.setVisibility(View.VISIBLE);
            this.calorieLayout.setVisibility(View.VISIBLE);
            this.remarksLayout.setVisibility(View.VISIBLE);
            this.speedView.setVisibility(View.VISIBLE);
            this.nameLabelRes = com.mirelor.R.string.food_name;
            this.maxInputBytes = 36;
            this.kindIndex = 3;
            this.itemLabel = this.getString(com.mirelor.R.string.food1);
            this.countLabelRes = com.mirelor.R.string.food_weight_1;
            this.unitNameRes = com.mirelor.R.string.gram;
            this.calorieLabelRes = com.mirelor.R.string.food_calorie;
            this.countEdit.setVisibility(View.VISIBLE);
        } else if("from_add_sport".equals(this.fromSource)) {
            // Sends an analytics event for opening the sport form; the drug branch sends its own
            // event.
            MobclickAgent.onEvent(this.appContext, "c42");
            this.typeRadioGroup.setVisibility(View.GONE);
            this.photoLayout.setVisibility(View.GONE);
            this.speedView.setVisibility(View.GONE);
            this.countLayout.setVisibility(View.VISIBLE);
            this.calorieLayout.setVisibility(View.VISIBLE);
            this.remarksLayout.setVisibility(View.GONE);
            this.nameLabelRes = com.mirelor.R.string.sport_name;
            this.hintText = this.getString(com.mirelor.R.string.user_info_no_edit) + this.getString(this.nameLabelRes);
            this.maxInputBytes = 24;
            this.typeIndex = 3;
            this.itemLabel = this.getString(com.mirelor.R.string.sport);
            this.countEdit.setVisibility(View.VISIBLE);
        } else if("from_add_drug".equals(this.fromSource)) {
            MobclickAgent.onEvent(this.appContext, "c47");
            this.countLabelRes = com.mirelor.R.string.dosage;
            this.itemLabel = this.getString(com.mirelor.R.string.drug);
            this.configureDrugMode();
            this.unitNameRes = com.mirelor.R.string.li;
            this.oralDrugsRadio.setChecked(true);
        } else if("from_add_insulin".equals(this.fromSource)) {
            this.itemLabel = this.getString(com.mirelor.R.string.drug);
            this.countLabelRes = com.mirelor.R.string.inject;
            this.configureDrugMode();
            this.unitNameRes = com.mirelor.R.string.u;
            this.insulinRadio.setChecked(true);
        }

        this.nameTips.setText(this.nameLabelRes);
        this.countTips.setText(this.countLabelRes);
        this.calorieTips.setText(this.calorieLabelRes);
        this.nameEdit.addTextChangedListener(new CustomStorageActivity.ByteLimitWatcher(this.nameEdit, this.maxInputBytes));
        this.setupInputWatchers();
    }

    /**
     * Gives the count field, and the calorie field outside drug mode, a grey " 0" plus unit hint,
     * a DecimalLimitWatcher, a selection guard and a focus listener, all built from the same unit
     * text. Drug mode uses the bounds 0.1 and 99.9 with a last argument of 1. Food and sport use 0
     * to 9999 for calories and 0 to 999 for the count, each with 0 as the last argument.
     */
    private void setupInputWatchers() {
        if(StudyTypeUtils.isDrugType(this.fromSource)) {
            this.countEdit.setHint(this.getLabel(this.unitNameRes));
            // Kept in inputWatcher so the count field's watcher can be reached after setup.
            this.inputWatcher = new DecimalLimitWatcher(this.countEdit, this.getString(this.unitNameRes), 0.1F, 99.9F, 1);
            this.countEdit.addTextChangedListener(this.inputWatcher);
            this.countEdit.setOnSelectionChanged(new UnitSelectionGuard(this.countEdit, this.getString(com.mirelor.R.string.li)));
            this.countEdit.setOnFocusChangeListener(new EditTextUnitFocusListener(this.getString(this.unitNameRes), 0.1F, 99.9F, true, null, null));
        } else if(StudyTypeUtils.isFoodType(this.fromSource) || "from_add_sport".equals(this.fromSource)) {
            this.calorieEdit.setHint(this.getLabel(com.mirelor.R.string.zero_k));
            this.calorieEdit.addTextChangedListener(new DecimalLimitWatcher(this.calorieEdit, this.getString(com.mirelor.R.string.zero_k), 0.0F, 9999.0F, 0));
            this.calorieEdit.setOnSelectionChanged(new UnitSelectionGuard(this.calorieEdit, this.getString(com.mirelor.R.string.zero_k)));
            this.calorieEdit.setOnFocusChangeListener(new EditTextUnitFocusListener(this.getString(com.mirelor.R.string.zero_k), 0.0F, 9999.0F, false, null, null));
            this.countEdit.setHint(this.getLabel(this.unitNameRes));
            this.inputWatcher = new DecimalLimitWatcher(this.countEdit, this.getString(this.unitNameRes), 0.0F, 999.0F, 0);
            this.countEdit.addTextChangedListener(this.inputWatcher);
            this.countEdit.setOnSelectionChanged(new UnitSelectionGuard(this.countEdit, this.getString(this.unitNameRes)));
            this.countEdit.setOnFocusChangeListener(new EditTextUnitFocusListener(this.getString(this.unitNameRes), 0.0F, 999.0F, false, null, null));
        }

    }

    /**
     * Shared by both drug sources: it shows the radio group, hides the photo, calorie, remark and
     * speed sections, and allows the count field a decimal point.
     */
    private void configureDrugMode() {
        this.countEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        this.typeRadioGroup.setVisibility(View.VISIBLE);
        this.photoLayout.setVisibility(View.GONE);
        this.countLayout.setVisibility(View.VISIBLE);
        this.calorieLayout.setVisibility(View.GONE);
        this.remarksLayout.setVisibility(View.GONE);
        this.speedView.setVisibility(View.GONE);
        this.nameLabelRes = com.mirelor.R.string.drug_name;
        this.hintText = this.getString(com.mirelor.R.string.user_info_no_edit) + this.getString(this.nameLabelRes);
        this.maxInputBytes = 48;
        this.typeIndex = 4;
        this.kindIndex = 4;
        this.countEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Needs to run after setContentView and before configureMode, which uses every view found
     * here. The picture starts as the dotted-frame placeholder.
     */
    private void findViews() {
        this.typeRadioGroup = (RadioGroup)this.findViewById(com.mirelor.R.id.ll_choice_drug);
        this.insulinRadio = (RadioButton)this.findViewById(com.mirelor.R.id.rb_insulin);
        this.oralDrugsRadio = (RadioButton)this.findViewById(com.mirelor.R.id.rb_oral_drugs);
        this.photoLayout = (RelativeLayout)this.findViewById(com.mirelor.R.id.ll_choice_photo);
        this.typeNameLayout = (LinearLayout)this.findViewById(com.mirelor.R.id.ll_type_name);
        this.countLayout = (LinearLayout)this.findViewById(com.mirelor.R.id.ll_count_name);
        this.calorieLayout = (LinearLayout)this.findViewById(com.mirelor.R.id.ll_calorie_name);
        this.remarksLayout = (RelativeLayout)this.findViewById(com.mirelor.R.id.rl_remarks);
        this.speedView = (ImageWithText)this.findViewById(com.mirelor.R.id.iwt_blood_speed);
        this.speedView.setRightText(this.getString(com.mirelor.R.string.fast_slow_normal));
        this.nameTips = (TextView)this.findViewById(com.mirelor.R.id.tv_name_tips);
        this.countTips = (TextView)this.findViewById(com.mirelor.R.id.tv_count_tips);
        this.calorieTips = (TextView)this.findViewById(com.mirelor.R.id.tv_calorie_tips);
        this.foodPicView = (RoundCornerImageView)this.findViewById(com.mirelor.R.id.iv_food_pic);
        this.nameEdit = (EditText)this.findViewById(com.mirelor.R.id.et_name);
        this.countEdit = (NoteContentEditText)this.findViewById(com.mirelor.R.id.et_count);
        this.calorieEdit = (NoteContentEditText)this.findViewById(com.mirelor.R.id.et_calorie);
        this.countEdit.setOnKeyListener(new CustomStorageKeyListener(this));
        this.calorieEdit.setOnKeyListener(new CustomStorageCalorieKeyListener(this));
        this.remarkEdit = (EditText)this.findViewById(com.mirelor.R.id.et_remark);
        this.continueButton = (Button)this.findViewById(com.mirelor.R.id.bt_continue);
        this.foodPicView.setImageDrawable(this.getResources().getDrawable(com.mirelor.R.drawable.interaction_ask_quiz_dotted_frame));
    }

    /**
     * Runs on each resume. The continue button reads continue_adding followed by the same title
     * text.
     */
    private void updateTitle() {
        this.titleRes = StudyTypeUtils.isFoodType(this.fromSource)?com.mirelor.R.string.data_operation_food_add:("from_add_sport".equals(this.fromSource)?com.mirelor.R.string.data_operation_sport_add:com.mirelor.R.string.reminder_drug_plan_adddrug);
        this.setTitle(this.getResources().getString(this.titleRes));
        this.continueButton.setText(this.getResources().getString(com.mirelor.R.string.continue_adding) + this.getResources().getString(this.titleRes));
    }

    private void setupRightIcon() {
        this.clearRightIcon();
        this.setRightIcon(com.mirelor.R.string.icon_string_wancheng, new CustomStorageSaveListener(this), false);
    }

    /**
     * Resets the form after a successful insert so the next continue starts blank. Clearing
     * glycemicIndex and imagePath keeps the previous entry's speed and picture out of the next
     * bean.
     */
    private void clearInputs() {
        this.nameEdit.setText("");
        this.calorieEdit.setText("");
        this.countEdit.setText("");
        this.remarkEdit.setText("");
        this.speedView.setRightText(this.getString(com.mirelor.R.string.fast_slow_normal), com.mirelor.R.color.RGB_808080);
        this.glycemicIndex = null;
        this.foodPicView.setImageDrawable(this.getResources().getDrawable(com.mirelor.R.drawable.interaction_ask_quiz_dotted_frame));
        this.imagePath = "";
    }

    /**
     * Opens the dialog with mode 4 and the speed listener; the photo picker uses mode 3 from
     * onClick.
     */
    private void showPhotoDialog() {
        this.photoDialog.showDialog(4);
        this.photoDialog.setOnClickBtns(new CustomStorageSpeedListener(this));
    }

    /**
     * Moves focus to the first visible numeric section, which takes it off the edit fields once
     * the keyboard closes.
     */
    @Override
    protected void onSoftInputHidden() {
        if(this.countLayout.getVisibility() == View.VISIBLE) {
            this.countLayout.requestFocus();
        } else if(this.calorieLayout.getVisibility() == View.VISIBLE) {
            this.calorieLayout.requestFocus();
        }

    }

    /**
     * Request codes that onActivityResult matches for gallery and camera results.
     */
    private static final int REQ_PORTRAIT_GALLERY = 111;
    private static final int REQ_PORTRAIT_CAPTURE = 222;

    /**
     * The cached file's name is the MD5 of the URI string plus ".jpg", so picking the same URI
     * again targets the same file. imagePath becomes the path returned by the compression step.
     */
    private void handleImageUri(Uri imageCaptureUri) {
        if(imageCaptureUri != null) {
            this.cutPhotoFile = new File(AppSettings.SAVE_CUT_PHO_PATH, StringUtils.MD5(imageCaptureUri.toString()) + ".jpg");
            this.imagePath = ImageUtils.getCompressImageFormUri(this, imageCaptureUri, this.cutPhotoFile);
            this.showImage();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case REQ_PORTRAIT_CAPTURE:
                // A camera result needs RESULT_OK and the capture URI that the dialog kept. A
                // gallery result only needs a non-null intent.
                if(this.photoDialog.getCaptureUri() != null && resultCode == RESULT_OK) {
                    Uri imageUri = this.photoDialog.getCaptureUri();
                    this.handleImageUri(imageUri);
                }
                break;
            case REQ_PORTRAIT_GALLERY:
                if(data != null) {
                    Uri uri = data.getData();
                    handleImageUri(uri);
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackClick() {
        if(this.savedBeans.size() > 0) {
            this.finishWithResult(true);
        } else {
            super.onBackClick();
        }

    }

    /**
     * When fromBack is false, storageBean is appended after the beans saved by continue. For
     * example, two continue saves followed by back return a list of two; the same two followed by
     * this call with false return three.
     */
    void finishWithResult(boolean fromBack) {
        Intent intent = new Intent();
        if(!fromBack) {
            this.savedBeans.add(this.storageBean);
        }

        intent.putParcelableArrayListExtra("storageBean", this.savedBeans);
        intent.putExtra("from", this.fromSource);
        intent.putExtra("position", this.position);
        this.setResult(5012, intent);
        this.finish();
    }

    /**
     * The picture tap with no image yet logs an analytics event and then shares the photo chooser
     * case.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case com.mirelor.R.id.iv_food_pic:
                if(this.hasImage) {
                    Intent intent = new Intent(this, PhotoActivity.class);
                    intent.putExtra("ID", 0);
                    intent.putExtra("path", this.imagePath);
                    intent.putExtra("FROM", "DataOperationActivity");
                    this.startActivity(intent);
                    return;
                }
                MobclickAgent.onEvent(this.appContext, "c37");
                // no image yet: fall through to the photo chooser
            case com.mirelor.R.id.ll_choice_photo:
                this.photoDialog.showDialog(3);
                break;
            case com.mirelor.R.id.iwt_blood_speed:
                this.showPhotoDialog();
                return;
            // Each press builds a new bean. A false insert shows the repeat_name message formatted
            // with itemLabel and keeps the form as typed.
            case com.mirelor.R.id.bt_continue:
                StorageBean bean = new StorageBean();
                if(this.collectInput(bean)) {
                    boolean success = this.storageDb.insertStorageBean(bean);
                    if(!success) {
                        ToastUtils.ToastMessage(this, this.getString(com.mirelor.R.string.repeat_name, this.itemLabel));
                    } else {
                        ToastUtils.ToastMessage(this, this.getString(com.mirelor.R.string.save_success_goon));
                        this.hasImage = false;
                        this.savedBeans.add(bean);
                        this.clearInputs();
                    }
                }
        }

    }

    /**
     * The call order matters: initData supplies fromSource and storageBean, findViews supplies the
     * views, and configureMode sets unitNameRes, which the edit branch then appends to the
     * prefilled values. In edit mode the type radios can't be clicked and the continue button is
     * hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(com.mirelor.R.layout.activity_custom_storage, null);
        this.setContentView(view);
        this.initData();
        this.findViews();
        this.configureMode();
        this.bindListeners();
        if(this.storageBean == null) {
            this.storageBean = new StorageBean();
            this.continueButton.setVisibility(View.VISIBLE);
            this.isSelected = true;
        } else {
            this.isSelected = false;
            this.typeRadioGroup.setClickable(false);
            this.insulinRadio.setClickable(false);
            this.oralDrugsRadio.setClickable(false);
            this.continueButton.setVisibility(View.GONE);
            // A null name, or one equal to the no_food_name text, is blanked before it is shown
            // and before originalName records it.
            if(StringUtils.isNull(this.storageBean.getName()) || this.getString(com.mirelor.R.string.no_food_name).equals(this.storageBean.getName())) {
                this.storageBean.setName("");
            }

            if(StudyTypeUtils.isDrugType(this.fromSource)) {
                this.nameEdit.setText(this.storageBean.getGeneralname());
                // The stored count is shown with the unit attached, for example 2.5 followed by
                // the dose unit, matching what the watchers expect to strip.
                this.countEdit.setText(this.storageBean.getDrugcount() + this.getString(this.unitNameRes));
            } else {
                this.nameEdit.setText(this.storageBean.getName());
                if(!StringUtils.isNull(this.storageBean.getSportTime())) {
                    this.countEdit.setText(this.storageBean.getSportTime() + this.getString(this.unitNameRes));
                }
            }

            if(!StringUtils.isNull(this.storageBean.getCalories())) {
                this.calorieEdit.setText(this.storageBean.getCalories() + this.getString(com.mirelor.R.string.zero_k));
            }

            if(!StringUtils.isNull(this.storageBean.getAbstractInfo())) {
                this.remarkEdit.setText(this.storageBean.getAbstractInfo());
            }

            // Only a known glycemic value replaces the speed view's default text; the donot_known
            // text leaves it as it is.
            if(!StringUtils.isNull(this.storageBean.getGlycemicIndex()) && !this.getString(com.mirelor.R.string.donot_known).equals(this.storageBean.getGlycemicIndex())) {
                this.speedView.setRightText(this.storageBean.getGlycemicIndex(), this.getResources().getColor(com.mirelor.R.color.RGB_4A89DC));
                this.glycemicIndex = this.storageBean.getGlycemicIndex();
            }

            this.imagePath = this.storageBean.getImageurl();
            if(!TextUtils.isEmpty(this.imagePath)) {
                this.showImage();
            }
        }

        this.originalName = this.storageBean.getName();
    }

    /**
     * Resolves the given string resource and passes it to buildHtmlLabel.
     */
    CharSequence getLabel(int colorRes) {
        String code = this.getString(colorRes);
        return this.buildHtmlLabel(code);
    }

    /**
     * Produces the hint: a grey " 0" followed by the label in blue.
     */
    private CharSequence buildHtmlLabel(String label) {
        return Html.fromHtml("<font color=#808080> 0</font><font color=#4a89dc> " + label + "</font>");
    }

    /**
     * The hardware back key follows the same rule as onBackClick and consumes the event when
     * results are returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && this.savedBeans.size() > 0) {
            this.finishWithResult(true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.updateTitle();
        this.setupRightIcon();
    }

    // Truncates the text of an EditText to at most maxBytes bytes.
    class ByteLimitWatcher implements TextWatcher {
        private int maxBytes;
        private EditText editText;

        public ByteLimitWatcher(EditText editText, int maxBytes) {
            this.editText = editText;
            this.maxBytes = maxBytes;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Removes itself before setText so the truncation doesn't fire this callback again, and
         * adds itself back at the end on every call. The cursor is clamped to the shortened text:
         * a cursor at 30 after a paste that gets cut to 20 characters ends at 20.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = this.editText.getText();
            // The length is counted by NetworkUtils.getBytes, not in characters, so multi-byte
            // characters use up the limit faster.
            int len = NetworkUtils.getBytes(editable.toString());
            this.editText.removeTextChangedListener(this);
            if(len > this.maxBytes) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = s.toString();
                String newStr = NetworkUtils.subStr(str, this.maxBytes);
                this.editText.setText(newStr);
                editable = this.editText.getText();
                int newLen = editable.length();
                if(selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }

                Selection.setSelection(editable, selEndIndex);
            }

            this.editText.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
