/*
 * Shows one user's profile page and the friend, patient or doctor actions that apply to that user.
 * onCreate binds the views and reads the target id, display name and entry flags from the intent
 * extras. It seeds the shared friend model from FriendDao, or a new one, then calls
 * requestUserData, which posts the id to one of two ranking endpoints. loadFromJson merges a JSON
 * reply into friend and passes it to showUserInfo, which fills the rows, tags the bottom buttons
 * with the model and picks a bottom-bar layout through setButtonState. onClick dispatches on view
 * id and reads the tagged model to send, accept or refuse a friend request, delete a friend or
 * patient, open a chat or another screen, or expand the doctor text blocks.
 */
package com.mirelor.rankinglist.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.QuestionDetailActivity;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.UserCard;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.route.ActivityRouter;
import com.mirelor.doctor.patients.DMessageAction;
import com.mirelor.message.MessageAction;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.FriendType;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.message.db.bean.TreatMethod;
import com.mirelor.message.main.MessageConversationActivity;
import com.mirelor.message.main.MessageUrls;
import com.mirelor.message.module.MessageActivityRouter;
import com.mirelor.message.search.FriendOperationHelper;
import com.mirelor.rankinglist.bean.RankingApi;
import com.mirelor.rankinglist.router.RankingRouter;
import com.mirelor.user.db.bean.User;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingUser extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * baseDetailLayout holds the personal rows and doctorTypeLayout the doctor rows; showUserInfo
     * shows one or the other. bottomButtonsLayout is the bar that setButtonState shows or hides.
     */
    private LinearLayout baseDetailLayout, doctorTypeLayout, bottomButtonsLayout, addPatientDoctorLayout;
    private ImageWithText nameItem, sexItem, ageItem, heightItem, weightItem, sportsItem, diseaseTypeItem, diagnosisItem, complicationItem, treatItem, hospitalItem;
    private ImageWithText recommendItem, doctorHospitalItem, doctorDepartmentItem, doctorTitleItem;
    /**
     * Package-private. showUserInfo hides it for recommended users and strangers and shows an
     * expand icon on it for friends.
     */
    ImageWithText reportItem;
    private IconTextView addButton;
    private IconTextView refuseButton;
    private TextView goodFieldText, medicalBackgroundText, researchResultsText;
    private IconTextView goodFieldArrow, medicalBackgroundArrow, researchResultsArrow;
    private LinearLayout goodFieldLayout, medicalBackgroundLayout, researchResultsLayout;
    /**
     * Greeting text; the add handling for a non-patient model sends its content as the "extra"
     * field through addFriend.
     */
    EditText contentEdit;
    private static final int USER_HAD_DELETE = 10;

    /**
     * onCreate sets it and requestUserData sets it again. addFriend and onClick use it without a
     * null check, so both need onCreate to have run first.
     */
    AppContext appContext;
    private AppContext appContextCopy;
    /**
     * Taken from the "uid" extra. It becomes friend's did, the "sn" request parameter and the key
     * for the head image URL.
     */
    String userId;
    /**
     * fromAction comes from the extra keyed by DMessageAction.ACTION_FROM's action name and is
     * compared with "firstPageRecommand" and QuestionDetailActivity.TAG. fromPage comes from the
     * "from" extra. userName comes from "name" and replaces a missing or placeholder name from the
     * server.
     */
    private String fromAction, userName, fromPage;
    private FriendDao friendDao;
    /**
     * fromQuestionDetail is true when fromAction equals QuestionDetailActivity.TAG; for an
     * existing friend it turns the main button into "send message". isPatientFlag and isMine come
     * from the "is" and "isMy" extras.
     */
    private boolean fromQuestionDetail, isPatientFlag, isMine;
    /**
     * Shown with the loading text in onCreate; showUserInfo or dismissLoading closes it.
     */
    LoadingDialog loadingDialog;
    /**
     * The friend operation in progress. Each new apply or refuse cancels the previous one before
     * replacing it, so at most one stays active from this screen.
     */
    FriendOperationHelper actionTask;

    private UserCard userCard;
    /**
     * The model every part of the screen shares. onCreate loads it or creates it, loadFromJson
     * overwrites its details, and onClick reads its friend type and did.
     */
    ModelFriend friend;


    private final int initialMode = 2;
    //当查询用户信息，防止重复查询
    boolean isRequesting = false;
    private final int initialState = 0;
    /**
     * Replaced by initHandler in onCreate, so messages sent after setup, including the delayed one
     * in fillDoctorFields, go to the FriendActionHandler.
     */
    Handler handler = new RefreshHandler(this);


    /**
     * Fills the doctor rows and the three long text blocks from friend, then puts the placeholder
     * into any block that is still empty. The blocks start at three lines so that
     * toggleExpandLayout can see more than two lines and fold them back to two with an arrow.
     */
    private void fillDoctorFields() {
        doctorHospitalItem.setRightText(friend.getHospital(this));
        doctorDepartmentItem.setRightText(friend.getDepartment(this));
        doctorTitleItem.setRightText(friend.getTitle());
        goodFieldText.setMaxLines(3);
        medicalBackgroundText.setMaxLines(3);
        researchResultsText.setMaxLines(3);
        goodFieldText.setText(friend.getField());
        medicalBackgroundText.setText(friend.getIntroduction());
        researchResultsText.setText(friend.getAcademic());
        fillEmptyFields();
        // Sends message 0 to handler after 50 ms instead of acting now. The new text has not been
        // laid out yet, so line counts read at this point would not reflect it.
        handler.sendEmptyMessageDelayed(0, 50);
    }

    /**
     * Maps a state number to the bottom bar. 0 deletes a friend and 1 deletes a doctor, both red.
     * 2 sends a message and 6 adds a patient, both blue. 3 adds a doctor. 4 enters a
     * recommendation and 5 agrees to a request, both shown with a refuse button. 7 adds a friend.
     * 8 hides the bar, and any other number only shows it.
     */
    private void setButtonState(int state) {
        switch (state) {
            case 0:
                refuseButton.setVisibility(View.GONE);
                // Single-button states replace the button's layout params with a fixed 480 by 80
                // size. This drops any weight or margins the button had in the layout.
                addButton.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.px_to_dip_480), getResources()
                        .getDimensionPixelOffset(R.dimen.px_to_dip_80)));
                addButton.setIconBg(100, R.color.RGB_ED5565);
                addButton.setText(R.string.ranking_list_delete_friend);
                bottomButtonsLayout.setVisibility(View.VISIBLE);
                break;
            case 1://医生通讯录：已添加的医生
                refuseButton.setVisibility(View.GONE);
                addButton.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.px_to_dip_480), getResources()
                        .getDimensionPixelOffset(R.dimen.px_to_dip_80)));
                addButton.setIconBg(100, R.color.RGB_ED5565);
                addButton.setText(R.string.user_info_delete_doctor);
                bottomButtonsLayout.setVisibility(View.VISIBLE);
                break;
            case 2://医生通讯录：已添加的患者
                refuseButton.setVisibility(View.GONE);
                addButton.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.px_to_dip_480), getResources()
                        .getDimensionPixelOffset(R.dimen.px_to_dip_80)));
                addButton.setIconBg(100, R.color.RGB_4A89DC);
                addButton.setText(R.string.doctor_message_patients_user_send_message);
                bottomButtonsLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                //添加医生
                refuseButton.setVisibility(View.GONE);
                // Unlike the other single-button states, this one keeps the current params and
                // only changes the width. The button's parent must therefore be a LinearLayout, or
                // the cast fails.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addButton.getLayoutParams();
                params.width = getResources().getDimensionPixelOffset(R.dimen.px_to_dip_480);
                addButton.setLayoutParams(params);
                addButton.setIconBg(100, R.color.RGB_ED5565);
                addButton.setText(R.string.user_info_add_doctor);
                bottomButtonsLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                //推荐好友，进入
                addButton.setText(R.string.message_friend_operation_enter);

                addButton.setIconBg(100, R.color.RGB_4A89DC);
                refuseButton.setIconBg(100, R.color.RGB_FFFFFF, R.color.RGB_CCD1D9);
                bottomButtonsLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                //好友请求
                addButton.setText(R.string.message_friend_operation_agree);
                addButton.setIconBg(100, R.color.RGB_4A89DC);
                refuseButton.setIconBg(100, R.color.RGB_FFFFFF, R.color.RGB_CCD1D9);
                bottomButtonsLayout.setVisibility(View.VISIBLE);
                break;
            case 6:
                //选择的患者，添加患者
                refuseButton.setVisibility(View.GONE);
                addButton.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.px_to_dip_480), getResources()
                        .getDimensionPixelOffset(R.dimen.px_to_dip_80)));
                addButton.setIconBg(100, R.color.RGB_4A89DC);
                addButton.setText(R.string.doctor_message_patients_user_add_patient);
                bottomButtonsLayout.setVisibility(View.VISIBLE);
                break;
            case 7:
                refuseButton.setVisibility(View.GONE);
                addButton.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.px_to_dip_480), getResources()
                        .getDimensionPixelOffset(R.dimen.px_to_dip_80)));
                addButton.setIconBg(100, R.color.RGB_4A89DC);
                addButton.setText(R.string.test_notify_add_friend);
                bottomButtonsLayout.setVisibility(View.VISIBLE);
                break;
            case 8:
                bottomButtonsLayout.setVisibility(View.GONE);
                break;
            default:
                bottomButtonsLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Does nothing when context is null. Otherwise it shows a two-button dialog built from an HTML
     * string that includes the friend's name, and DeleteFriendDialogListener handles the choice.
     */
    private void confirmDeletePatient(Context context, final ModelFriend friend) {
        if (context == null) {
            return;
        }
        String msg = getResources().getString(R.string.message_patient_operation_delete, friend.getName());
        NetworkUtils.showTwoButtonDialog(this, Html.fromHtml(msg), new DeleteFriendDialogListener(this, friend));
    }

    /**
     * Text that is only whitespace also counts as empty and is replaced by the "not filled"
     * placeholder.
     */
    private void setNoFillIfEmpty(TextView field) {
        String value = field.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            field.setText(R.string.ask_doctor_doc_no_fill);
        }

    }

    /**
     * Text longer than two lines is folded to two, its arrow row is shown and the text itself
     * becomes clickable. Otherwise the arrow row is hidden and the click listener set in onCreate
     * is removed, so short blocks cannot be toggled.
     */
    private void toggleExpandLayout(TextView field, LinearLayout clickableLayout) {
        if (field.getLineCount() > 2) {
            field.setMaxLines(2);
            clickableLayout.setVisibility(View.VISIBLE);
            field.setOnClickListener(this);
            return;
        }
        clickableLayout.setVisibility(View.GONE);
        field.setOnClickListener(null);
    }

    /**
     * TextView.getMaxLines needs API 16. Older devices just expand the text fully and keep the
     * arrow as it is.
     */
    private void toggleExpand(TextView field, IconTextView arrow) {
        if (Build.VERSION.SDK_INT < 16) {
            field.setMaxLines(Integer.MAX_VALUE);
            return;
        }
        float degress;
        // Two lines means folded. For example, a folded block at maxLines 2 expands without limit
        // and its arrow turns 180 degrees, and the next click folds it back to 2 and turns the
        // arrow to 0. Any other value, such as 3, counts as expanded.
        if (field.getMaxLines() == 2) {
            field.setMaxLines(Integer.MAX_VALUE);
            degress = 180f;
        } else {
            field.setMaxLines(2);
            degress = 0f;
        }

        arrow.setRotation(degress);
    }

    /**
     * 显示用户的基本信息.
     */

    private void showUserInfo(ModelFriend model) {
        // Closes the loading dialog and fills the page from model. The server name is used unless
        // it is empty or equals the "no info" string, in which case the name from the intent is
        // used instead.
        loadingDialog.dismiss();
        String name;
        if ("doctor".equals("mirelor")) {
            doctorTypeLayout.setVisibility(View.GONE);
            String baseUserName = model.getName();
            if (StringUtils.isEmpty(baseUserName) || getResources().getString(R.string.ranking_list_no_info).equals(baseUserName)) {
                name = userName;
            } else {
                name = baseUserName;
            }

            nameItem.setVisibility(View.VISIBLE);
            nameItem.setRightText(name);

            sexItem.setRightText(model.getSex().getResString(this));
            // Values under 200 are read as an age in years. Larger values are read as a birth time
            // in seconds, which is why the value is multiplied by 1000 before going into Calendar.
            if (model.getAge() < 200) {
                ageItem.setRightText(model.getAgeString(this));
            } else {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(model.getAge() * 1000);
                // The age is the current calendar year minus the birth year. Month and day are
                // ignored, so a birthday later in the year shows one year more than the exact age.
                ageItem.setRightText((Calendar.getInstance().get(Calendar.YEAR) - c.get(Calendar.YEAR)) + "岁");
            }
            diseaseTypeItem.setRightText(model.getDiseaseType().getResString(this));

            if (DMessageAction.ACTION_FROM.getActionName().equals(fromAction)) {

                this.setTitle(getResources().getString(R.string.doctor_message_patients_user_card_information));
                userCard.setVisibility(View.GONE);
                heightItem.setVisibility(View.VISIBLE);
                weightItem.setVisibility(View.VISIBLE);
                sportsItem.setVisibility(View.VISIBLE);
                diagnosisItem.setVisibility(View.GONE);
                complicationItem.setVisibility(View.VISIBLE);
                treatItem.setVisibility(View.VISIBLE);
                hospitalItem.setVisibility(View.VISIBLE);

                // Disease type ids up to 4, plus 8 and 9, keep the diagnosis, complication,
                // treatment and hospital rows. For example, id 5 hides all four rows, while id 8
                // shows them.
                if ((model.getDiseaseType().getTypeId() > 4 && model.getDiseaseType().getTypeId() != 9
                        && model.getDiseaseType().getTypeId() != 8)) {
                    diagnosisItem.setVisibility(View.GONE);
                    complicationItem.setVisibility(View.GONE);
                    treatItem.setVisibility(View.GONE);
                    hospitalItem.setVisibility(View.GONE);
                } else {
                    if (model.getEnterDate(this) != null) {
                        diagnosisItem.setVisibility(View.VISIBLE);
                        // Only the first four characters of the enter date are shown, followed by
                        // the year unit. For example, a longer date string that starts with a
                        // four-digit year shows just that year.
                        if (model.getEnterDate(this).length() > 4) {
                            diagnosisItem.setRightText(model.getEnterDate(this).substring(0, 4) + getResources().getString(R.string.data_year));
                        } else {
                            diagnosisItem.setRightText(model.getEnterDate(this));
                        }
                    }
                    complicationItem.setVisibility(View.VISIBLE);
                    complicationItem.setRightText(model.getComplicationString(this));
                    treatItem.setVisibility(View.VISIBLE);
                    treatItem.setRightText(TreatMethod.getTreatString(this, model.getTreatMethod()));
                    hospitalItem.setVisibility(View.VISIBLE);
                    String hosTemp = model.getHospital();
                    // A blank hospital, or one stored as the text "null", shows the "no info"
                    // string.
                    if (hosTemp == null || TextUtils.isEmpty(hosTemp.trim()) || hosTemp.trim().equals("null")) {
                        hospitalItem.setRightText(getResources().getString(R.string.ranking_list_no_info));
                    } else {
                        hospitalItem.setRightText(hosTemp);
                    }

                }
                heightItem.setRightText(model.getHeightString(this));
                weightItem.setRightText(model.getWeightString(this));
                sportsItem.setRightText(model.getActivity().getTitle(this));

                bottomButtonsLayout.setVisibility(View.GONE);
                baseDetailLayout.setVisibility(View.VISIBLE);

            } else {
                this.setTitle(getResources().getString(R.string.doctor_message_patients_user_add_patient));

                addPatientDoctorLayout.setVisibility(View.VISIBLE);
                userCard.setName(name);
                userCard.setSign(model.getSignature());
                userCard.setLevel(model.getLevel().getResString(this));
                userCard.setIcon(model.getLevel().getIconString(this));
                userCard.setVisibility(View.VISIBLE);
                heightItem.setVisibility(View.GONE);
                weightItem.setVisibility(View.GONE);
                sportsItem.setVisibility(View.GONE);
                diagnosisItem.setVisibility(View.GONE);
                complicationItem.setVisibility(View.GONE);
                treatItem.setVisibility(View.GONE);
                hospitalItem.setVisibility(View.GONE);

                // State 6 labels the button "add patient". The tag set next is the model that
                // onClick reads back.
                setButtonState(6);
                addButton.setTag(model);
            }
            return;
        }

        String baseUserName = model.getName();
        if (StringUtils.isEmpty(baseUserName) || getResources().getString(R.string.ranking_list_no_info).equals(baseUserName)) {
            name = userName;
        } else {
            name = baseUserName;
        }

        userCard.setName(name);
        userCard.setSign(model.getSignature());
        userCard.setLevel(model.getLevel().getResString(this));
        userCard.setIcon(model.getLevel().getIconString(this));

        // Doctors get the identity badge, lose the level view and the recommend row, and use the
        // doctor section filled by fillDoctorFields. Everyone else uses the personal rows in
        // baseDetailLayout.
        if (model.isDoctor()) {
            setTitle(name, false);
            nameItem.setVisibility(View.GONE);
            userCard.showDoctorIdentify(true);
            recommendItem.setVisibility(View.GONE);
            userCard.setLevelViewVisiable(false);
            userCard.setVisibility(View.VISIBLE);
            fillDoctorFields();
            doctorTypeLayout.setVisibility(View.VISIBLE);
        } else {
            setTitle(name, false);
            nameItem.setVisibility(View.GONE);
            sexItem.setRightText(model.getSex().getResString(this));
            // On the first-page recommendation path, 0 means no age was filled in, and any other
            // value is read as a birth time in seconds.
            if (fromPage != null && fromPage.equals("firstPageRecommand")) {
                if (model.getAge() != 0) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(model.getAge() * 1000);
                    ageItem.setRightText((Calendar.getInstance().get(Calendar.YEAR) - c.get(Calendar.YEAR)) + getString(R.string.user_info_age_hint));
                } else {
                    ageItem.setRightText(getString(R.string.user_info_no_edit));
                }
            } else {
                /*当年龄是大于200证明是新版本生日数据*/
                if (model.getAge() >= 200) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(model.getAge() * 1000);
                    ageItem.setRightText((Calendar.getInstance().get(Calendar.YEAR) - c.get(Calendar.YEAR)) + getString(R.string.user_info_age_hint));
                } else {
                    ageItem.setRightText(model.getAgeString(this));
                }
            }
            diseaseTypeItem.setRightText(model.getDiseaseType().getResString(this));
            // Each row set depends on the friend type. Recommended users show height, weight and
            // activity. Strangers show only basic rows, unless fromAction is the first-page
            // recommendation, which adds height, activity and a days-in-app label. Other types
            // make the recommend and report rows expandable links.
            if (model.getFriendType() == FriendType.RECOMMANDFRIEND) {
                reportItem.setVisibility(View.GONE);

                heightItem.setRightText(model.getHeightString(this));
                weightItem.setRightText(model.getWeightString(this));
                sportsItem.setRightText(model.getActivity().getTitle(this));
            } else if (model.getFriendType() == FriendType.STRANGER) {
                if (TextUtils.isEmpty(fromAction) || !fromAction.equals("firstPageRecommand")) {
                    heightItem.setVisibility(View.GONE);
                    sportsItem.setVisibility(View.GONE);
                    weightItem.setVisibility(View.GONE);
                    reportItem.setVisibility(View.GONE);
                } else {
                    weightItem.setVisibility(View.GONE);
                    reportItem.setVisibility(View.GONE);

                    // The label joins the time-in-app text, the number of days and the day unit.
                    // recommendItem is made non-clickable so this label does not open anything.
                    recommendItem.setLeftText(getString(R.string.time_in_mirelor) + model.getDays() + getString(R.string.day));
                    recommendItem.setClickable(false);
                    heightItem.setRightText(model.getHeightString(this));
                    sportsItem.setRightText(model.getActivity().getTitle(this));
                    recommendItem.setVisibility(View.VISIBLE);
                }

            } else {
                // recommendItem gets this activity as its listener again. onClick handles its id
                // by opening the screen for route 4006 with friend.
                recommendItem.setClickable(true);
                recommendItem.setOnClickListener(this);
                recommendItem.setRightTextVisible(View.GONE);
                recommendItem.setRightIconVisible(View.VISIBLE);
                recommendItem.setRightIcon(R.string.icon_string_zhankai);

                heightItem.setRightText(model.getHeightString(this));
                sportsItem.setRightText(model.getActivity().getTitle(this));
                weightItem.setRightText(model.getWeightString(this));
                reportItem.setRightTextVisible(View.GONE);
                reportItem.setRightIconVisible(View.VISIBLE);
                reportItem.setRightIcon(R.string.icon_string_zhankai);

                recommendItem.setVisibility(View.VISIBLE);
            }

            userCard.setVisibility(View.VISIBLE);
            baseDetailLayout.setVisibility(View.VISIBLE);
        }
        // onClick reads these tags back as the model, so add and refuse need showUserInfo to have
        // run first. loadFromJson passes friend itself, so the tag and the friend field are the
        // same object.
        addButton.setTag(model);
        refuseButton.setTag(model);

        // Button choice for strangers. The first-page recommendation path, no active user or a
        // temporary user all hide the bar with 8. A pending request from them gives 5 (agree).
        // Otherwise a doctor gives 3 (add doctor) and anyone else gives 7 (add friend).
        if (model.getFriendType() == FriendType.STRANGER) {
            if (!TextUtils.isEmpty(fromAction) && fromAction.equals("firstPageRecommand")) {
                //推荐好友不显示
                setButtonState(8);
            } else {
                User user = ((AppContext) getApplicationContext()).getActiveUser();
                if (user == null || user.isTemp()) {
                    setButtonState(8);
                } else {
                    if (model.isRequest()) {
                        setButtonState(5);
                    } else {
                        if (model.isDoctor()) {
                            setButtonState(3);
                        } else {
                            setButtonState(7);
                        }
                    }
                }
            }

        } else if (model.getFriendType() == FriendType.RECOMMANDFRIEND) {
            // Recommended users get 4 (enter, with refuse) unless they are doctors, who get 3.
            if (!model.isDoctor()) {
                setButtonState(4);
            } else {
                setButtonState(3);
            }

        } else {
            //朋友
            if (fromQuestionDetail) {
                // For friends reached from a question detail, the main button opens a chat with
                // state 2. Otherwise it offers deletion, with 0 for users and 1 for doctors.
                setButtonState(2);
            } else {
                if (!model.isDoctor()) {
                    setButtonState(0);
                } else {
                    setButtonState(1);
                }
            }
        }
    }

    /**
     * Parses the reply into friend. A name that is empty or equals the "no edit" string is
     * replaced by the intent's name before the page is filled. On a JSONException the error is
     * only logged, so the page stays empty and showUserInfo never closes the loading dialog.
     */
    void loadFromJson(String json) {

        try {
            JSONObject object = new JSONObject(json);
            friend.getDetailsValuesFromJson(object);
            if (TextUtils.isEmpty(friend.getName()) ||
                    getResources().getString(R.string.user_info_no_edit).equals(friend.getName())) {
                friend.setName(userName);
            }
            showUserInfo(friend);
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }

    }

    /**
     * Same shape as confirmDeletePatient, but with the friend-deletion text and
     * DeleteFriendCheckListener, and the dialog is shown on the given context.
     */
    private void confirmDeleteFriend(Context context, final ModelFriend friend) {
        if (context == null) {
            return;
        }

        String msg = getResources().getString(R.string.message_friend_operation_delete_hint, friend.getName());
        NetworkUtils.showTwoButtonDialog(context, Html.fromHtml(msg), new DeleteFriendCheckListener(this, friend));
    }

    private void fillEmptyFields() {
        setNoFillIfEmpty(goodFieldText);
        setNoFillIfEmpty(medicalBackgroundText);
        setNoFillIfEmpty(researchResultsText);
    }

    /**
     * Runs toggleExpandLayout on each of the three doctor text blocks. The line counts it reads
     * are only meaningful once the text views have been laid out.
     */
    final void updateArrowVisibility() {
        toggleExpandLayout(goodFieldText, goodFieldLayout);
        toggleExpandLayout(medicalBackgroundText, medicalBackgroundLayout);
        toggleExpandLayout(researchResultsText, researchResultsLayout);
    }

    /**
     * Must run before requestUserData and before any FriendOperationHelper takes handler.
     * Otherwise they would keep the initial RefreshHandler.
     */
    private void initHandler() {
        handler = new FriendActionHandler(this);
    }

    /**
     * Returns at once while isRequesting is true. The flag is set only after the request has been
     * posted, so an early return for a missing user leaves it false and a later call can try
     * again.
     */
    private void requestUserData() {
        if (isRequesting) {
            return;
        }
        appContext = (AppContext) this.getApplicationContext();
        // With no connection this only closes the dialog and shows a toast. Execution continues to
        // the request below.
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            dismissLoading();
            ToastUtils.ToastMessage(appContext, getString(R.string.invitefriends_computer_exception));
        }
        User mUser = appContext.getActiveUser();
        if (mUser == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The did set from userId in onCreate is sent as "sn".
        map.put("sn", friend.getDid());
        String url = RankingApi.RANKING_USER;
        boolean FirstPage = true;
        // The first-page recommendation path switches to the recommended-friend endpoint and
        // passes false instead of true as the third argument of requestJsonDataNew.
        if (!TextUtils.isEmpty(fromAction) && fromAction.equals("firstPageRecommand")) {
            url = RankingApi.FIRSTPAGERECOMMANDFRIEND;
            FirstPage = false;
        }
        if ("mirelor".equals("doctor")) {
            map.put("is_Doc", "1");
        }
        // Starts sampling bandwidth with the connection-class library just before the request goes
        // out.
        DeviceBandwidthSampler.getInstance().startSampling();
        VolleyNetClient.getClient(appContext).requestJsonDataNew(url, map, FirstPage, new UserInfoCallback(this));
        isRequesting = true;
    }

    /**
     * Closes the dialog only if it exists and is showing, so it can be called when the dialog is
     * absent or already closed.
     */
    final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sends a friend request to ADD_REQUEST with the target id as "fusn" and the greeting as
     * "extra". "mysn" is left out when there is no active user, and FriendRequestCallback handles
     * the reply.
     */
    public void addFriend(String fisn, String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("fusn", fisn);
        if (appContext.getActiveUser() != null) {
            map.put("mysn", appContext.getActiveUser().getSn());
        }
        map.put("extra", msg);
        VolleyNetClient.getClient(appContext).requestJsonDataNew(MessageUrls.ADD_REQUEST, map, true, new FriendRequestCallback(this));
    }

    /**
     * The API 16 target covers the getMaxLines call in toggleExpand. Every click, including the
     * expand toggles, first checks the network and only shows a toast when offline.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        // If disconnect networks, return
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            ToastUtils.ToastMessage(appContext, getString(R.string.invitefriends_computer_exception));
            return;
        }

        if ("doctor".equals("mirelor")) {
            int id = v.getId();
            final ModelFriend model = (ModelFriend) v.getTag();

            Bundle temp;

            switch (id) {
                case R.id.ranking_user_add:
                    // A missing tag means the profile has not loaded, so the click is ignored.
                    if (model == null) {
                        break;
                    }
                    if (!model.getIspatient()) {
                        temp = new Bundle();
                        temp.putParcelable("friend_key", model);
                        // && binds tighter than ||, so this reads as (isPatientFlag && !isMine) ||
                        // hasDoc. For example, isPatientFlag true and isMine false blocks the
                        // request whatever hasDoc is, and hasDoc true blocks it on its own.
                        if (isPatientFlag&&!isMine||model.isHasDoc()) {
                            ToastUtils.ToastMessage(this, R.string.patient_have_doctor);
                            return;
                        }
                        User u = appContext.getActiveUser();
                        if (u != null) {
                            // A temporary user gets a "please log in" toast. A null user gets no
                            // feedback at all.
                            if (u.isTemp()) {
                                ToastUtils.ToastMessage(this, getResources().getString(R.string.message_user_unlogin));
                            } else {
                                String greeting = contentEdit.getText().toString();
                                addFriend(model.getDid(), greeting);
                            }
                        }

                    } else {

                        confirmDeletePatient(this, model);
                    }
                    break;
                case R.id.ranking_user_report:
                    temp = new Bundle();
                    temp.putString("did", userId);

                    // Opens route 18230 with the profile's uid as "did".
                    ActivityRouter.getInstance(appContext).showActivity(18230, temp);
                    break;
                default:
                    break;
            }
        } else {
            int id = v.getId();
            final ModelFriend model = (ModelFriend) v.getTag();
            Bundle b;
            switch (id) {
                case R.id.ranking_user_add:
                    // The friend type is read from the friend field, while the id sent comes from
                    // the button's tag.
                    if (friend.getFriendType() == FriendType.STRANGER) {
                        // A stranger who has sent a request is accepted on this screen. The
                        // previous task is cancelled, a processing dialog is shown, and the apply
                        // action runs through a helper that reports to handler. Any other stranger
                        // goes to route 9002 with the model under "friend_key".
                        if (friend.isRequest()) {
                            if (actionTask != null) {
                                actionTask.cancel();
                            }
                            LoadingDialog dialog = LoadingDialog.getInstance();
                            dialog.show(this, getResources().getString(R.string.message_friend_processing));
                            actionTask = new FriendOperationHelper(appContext, handler, dialog);
                            actionTask.execute(MessageAction.ACTION_APPLY.getActionName(), model.getDid());
                        } else {
                            b = new Bundle();
                            b.putParcelable("friend_key", model);
                            RankingRouter.getInstance(this).showActivity(9002, b);
                        }
                    } else if (friend.getFriendType() == FriendType.RECOMMANDFRIEND) {
                        b = new Bundle();
                        b.putParcelable("friend_key", model);
                        RankingRouter.getInstance(this).showActivity(9002, b);
                    } else {
                        //朋友
                        if (fromQuestionDetail) {
                            // Builds a private-conversation URI with the friend's did as targetId
                            // and the model's name as title, and opens MessageConversationActivity
                            // with it.
                            Intent intent = new Intent(this, MessageConversationActivity.class);
                            Uri uri = Uri.parse("rong://com.mirelor").buildUpon().appendPath("conversation").appendPath("private").appendQueryParameter("targetId", friend.getDid())
                                    .appendQueryParameter("title", model.getName()).build();
                            intent.setData(uri);

                            startActivity(intent);
                        } else {
                            // Whether the confirmation deletes a friend or a patient depends on
                            // the patient flag.
                            if (!friend.getIspatient()) {
                                //删除朋友
                                confirmDeleteFriend(this, model);
                            } else {
                                //删除患者
                                confirmDeletePatient(this, model);
                            }
                        }
                    }

                    break;
                case R.id.ranking_user_refuse:
                    // Refusing cancels any running task and uses a helper with no dialog.
                    // Recommended users go through executeRefuseRecommand, and others use the
                    // plain refuse action.
                    if (actionTask != null) {
                        actionTask.cancel();
                    }
                    actionTask = new FriendOperationHelper(appContext, handler, null);
                    if (friend.getFriendType() == FriendType.RECOMMANDFRIEND) {
                        actionTask.executeRefuseRecommand(MessageAction.ACTION_REFUSE.getActionName(), model.getDid());

                    } else {
                        actionTask.execute(MessageAction.ACTION_REFUSE.getActionName(), model.getDid());
                    }
                    break;
                case R.id.bloodsugar_recommand:
                    b = new Bundle();
                    // Passes the whole friend model under "BEAN" to route 4006.
                    b.putParcelable("BEAN", friend);

                    MessageActivityRouter.getInstance(appContext).showActivity(4006, b);
                    break;
                // The text and its arrow share one case, so clicking either one toggles the same
                // block.
                case R.id.tv_good_field:
                case R.id.tv_good_field_arrow:
                    toggleExpand(goodFieldText, goodFieldArrow);
                    break;
                case R.id.tv_medical_background:
                case R.id.tv_medical_background_arrow:
                    toggleExpand(medicalBackgroundText, medicalBackgroundArrow);
                    break;
                case R.id.tv_research_results:
                case R.id.tv_research_results_arrow:
                    toggleExpand(researchResultsText, researchResultsArrow);
                    break;
                case R.id.ranking_user_report:
                    // Opens the "user" screen for route 2232 with the friend's did.
                    Bundle bundle = new Bundle();
                    bundle.putString("did", friend.getDid());
                    ActivityLauncher.getInstance(appContext).showActivity("user", 2232, bundle);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Setup order matters here. Views and listeners are bound first, then initHandler swaps the
     * handler, then the extras are read, then friend is built and requestUserData is called. The
     * head image loads at the same time, straight from userId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ranking_activity_ranking_user_layout);
        this.setTitle("");
        // On a new instance loadingDialog is null and takes the shared instance. An instance that
        // already has one closes it before showing it again.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.getInstance();
        } else {
            loadingDialog.dismiss();
        }

        loadingDialog.show(this, getString(R.string.loading));
        appContext = (AppContext) this.getApplicationContext();
        friendDao = FriendDao.getInstance(appContext);
        appContextCopy = (AppContext) this.getApplicationContext();
        userCard = (UserCard) findViewById(R.id.login_user_self_card);
        baseDetailLayout = (LinearLayout) findViewById(R.id.ll_base_detail_info);
        recommendItem = (ImageWithText) findViewById(R.id.bloodsugar_recommand);
        recommendItem.setOnClickListener(this);
        sexItem = (ImageWithText) findViewById(R.id.ranking_user_sex);
        ageItem = (ImageWithText) findViewById(R.id.ranking_user_age);
        heightItem = (ImageWithText) findViewById(R.id.ranking_user_height);
        weightItem = (ImageWithText) findViewById(R.id.ranking_user_weight);
        sportsItem = (ImageWithText) findViewById(R.id.ranking_user_sports);
        diseaseTypeItem = (ImageWithText) findViewById(R.id.ranking_user_dtype);
        reportItem = (ImageWithText) this.findViewById(R.id.ranking_user_report);
        reportItem.setOnClickListener(this);

        doctorTypeLayout = (LinearLayout) findViewById(R.id.ranking_user_doctor_type_layout);
        bottomButtonsLayout = (LinearLayout) findViewById(R.id.ll_bottom_btns);

        contentEdit = (EditText) this.findViewById(R.id.message_friend_operation_content);
        addPatientDoctorLayout = (LinearLayout) this.findViewById(R.id.add_patient_doctor);
        contentEdit.setOnEditorActionListener(this);
        // The cursor starts hidden. CursorVisibleTouchListener receives touches on the field.
        contentEdit.setCursorVisible(false);//隐藏光标
        contentEdit.addTextChangedListener(new MaxLengthTextWatcher(this));
        contentEdit.setOnTouchListener(new CursorVisibleTouchListener(this));

        doctorHospitalItem = (ImageWithText) findViewById(R.id.ranking_user_doctor_hospital);
        doctorDepartmentItem = (ImageWithText) findViewById(R.id.ranking_user_doctor_department);
        doctorTitleItem = (ImageWithText) findViewById(R.id.ranking_user_doctor_title);
        goodFieldText = (TextView) findViewById(R.id.tv_good_field);
        medicalBackgroundText = (TextView) findViewById(R.id.tv_medical_background);
        researchResultsText = (TextView) findViewById(R.id.tv_research_results);

        goodFieldArrow = (IconTextView) findViewById(R.id.tv_good_field_arrow);
        medicalBackgroundArrow = (IconTextView) findViewById(R.id.tv_medical_background_arrow);
        researchResultsArrow = (IconTextView) findViewById(R.id.tv_research_results_arrow);

        goodFieldLayout = (LinearLayout) findViewById(R.id.ll_good_field_arrow);
        medicalBackgroundLayout = (LinearLayout) findViewById(R.id.ll_medical_background_arrow);
        researchResultsLayout = (LinearLayout) findViewById(R.id.ll_research_results_arrow);


        goodFieldText.setOnClickListener(this);
        goodFieldArrow.setOnClickListener(this);
        medicalBackgroundText.setOnClickListener(this);
        medicalBackgroundArrow.setOnClickListener(this);
        researchResultsText.setOnClickListener(this);
        researchResultsArrow.setOnClickListener(this);

        nameItem = (ImageWithText) findViewById(R.id.ranking_user_name);
        complicationItem = (ImageWithText) findViewById(R.id.ranking_user_complication);
        diagnosisItem = (ImageWithText) findViewById(R.id.ranking_user_diagnosis);
        hospitalItem = (ImageWithText) findViewById(R.id.ranking_user_hospital);
        treatItem = (ImageWithText) findViewById(R.id.ranking_user_treat);
        addButton = (IconTextView) findViewById(R.id.ranking_user_add);
        refuseButton = (IconTextView) findViewById(R.id.ranking_user_refuse);

        addButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);

        initHandler();
        // The extras must be present. getExtras returns null otherwise, and the next line would
        // throw.
        Bundle b = this.getIntent().getExtras();

        userId = b.getString("uid");
        fromAction = b.getString(DMessageAction.ACTION_FROM.getActionName());
        fromPage = b.getString("from");
        userName = b.getString("name");
        // Computed once here, so the button choice in showUserInfo and the chat branch in onClick
        // agree on it.
        fromQuestionDetail = QuestionDetailActivity.TAG.equals(fromAction);
        isPatientFlag = b.getBoolean("is");
        isMine = b.getBoolean("isMy");
        if (!StringUtils.isEmpty(userName)) {
            this.setTitle(userName, false);
        }


        // Needs an active user, since getSn is called on it without a check. The cached row is
        // keyed by the current user's sn and the target id, and a new model is used when there is
        // none.
        friend = friendDao.queryFriend(appContext.getActiveUser().getSn(), userId);
        if (friend == null) {
            friend = new ModelFriend();
        }
        // The did is set even on a cached model, so the request always uses the intent's uid.
        friend.setDid(userId);
        requestUserData();

        CircleHeadImageView head = userCard.getImageView();

        VolleyNetClient.getClient(this).loadImage(head, RankingApi.getBaseHeadUrl(userId));
    }

    /**
     * Returning false leaves the editor action unhandled, so the system's default handling for the
     * key or IME action still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

}
