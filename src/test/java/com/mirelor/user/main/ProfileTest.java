/*
 * Checks the health profile screens one at a time: the BMI result, the health state form, the
 * health info form with its name dialog and activity level picker, the complication list and the
 * signature editor. setUp starts the server and signs in, keeping the signed-in record for the
 * test that waits on a server-side field. Most tests build the activity from a hand-made Intent
 * and click a view. They then read, through Robolectric shadows, the next started intent, the
 * latest toast or dialog, or the result the activity set.
 */
package com.mirelor.user.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.views.CountEdit;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.user.UserTestSupport;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Its sn keys the local UserInfo row, and its signature field shows what the server stored.
     */
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        UserTestSupport.start();
        me = UserTestSupport.signIn("amy", "secret1");
    }

    @Test
    public void bmiOverThirtyIsShownAsObeseAndLeadsToHealthState() throws Exception {
        // Height 170 and weight 90 give 90 / (1.70 × 1.70) = 90 / 2.89 ≈ 31.14, so the value text
        // holds "31.1" and the result is the obese string.
        Intent intent = new Intent().putExtra("height", 170).putExtra("weight", 90).putExtra("gender", 1);
        UserShowBMI a = Robolectric.buildActivity(UserShowBMI.class, intent).setup().get();
        assertEquals(a.getString(R.string.weight_fat), ((TextView) a.findViewById(R.id.tv_bmi_result)).getText().toString());
        assertEquals(true, ((TextView) a.findViewById(R.id.tv_bmi_value)).getText().toString().contains("31.1"));
        // The next step must carry the weight on unchanged to the health state screen.
        a.findViewById(R.id.btn_next_step).performClick();
        Intent next = UserTestSupport.nextStarted(a);
        assertEquals(UserSelectHealthState.class.getName(), next.getComponent().getClassName());
        assertEquals(90, next.getIntExtra("weight", 0));
    }

    @Test
    public void healthStateAsksForTheDiabetesTypeFirst() throws Exception {
        Intent intent = new Intent().putExtra("height", 170).putExtra("weight", 65);
        UserSelectHealthState a = Robolectric.buildActivity(UserSelectHealthState.class, intent).setup().get();
        // Finishing with no diabetes type chosen is refused with a toast naming the missing input.
        a.findViewById(R.id.btn_finish).performClick();
        assertEquals(a.getString(R.string.register_input_type), String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The year wheel belongs to the closed time section, not over the type choices.
        assertEquals(false, a.findViewById(R.id.common_wheel_id).isShown());
    }

    @Test
    public void openTypeChoicesAreDividedFromTheDiagnosisRow() throws Exception {
        Intent intent = new Intent().putExtra("height", 170).putExtra("weight", 65);
        UserSelectHealthState a = Robolectric.buildActivity(UserSelectHealthState.class, intent).setup().get();
        a.findViewById(R.id.btn_finish).performClick();
        // Collects the paint color of every line the layout draws, so the divider can be found by
        // color without knowing which view draws it.
        List<Integer> lineColors = new ArrayList<>();
        ((ViewGroup) a.findViewById(R.id.ivt_health_qzsj).getParent()).draw(
                new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lineColors.add(paint.getColor());
            }
        });
        // Passes when at least one drawn line uses RGB_CCD1D9.
        assertTrue(lineColors.contains(a.getResources().getColor(R.color.RGB_CCD1D9)));
    }

    @Test
    public void nameDialogStartsEmptyWhileNoNameIsFilledIn() throws Exception {
        UserInfo info = new UserInfo();
        info.setSn(me.getString("sn"));
        // A local UserInfo row under the signed-in sn with no name set, so the health info screen
        // opens without a name.
        UserDbManager.getInstance(RuntimeEnvironment.getApplication()).addUserInfo(info);
        UserHealthInfo a = Robolectric.buildActivity(UserHealthInfo.class).setup().get();
        a.findViewById(R.id.user_info_edit_name).performClick();
        // The dialog's edit field must hold the empty string.
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_edit_nickname)).getText().toString());
    }

    @Test
    public void pickedActivityLevelShowsItsName() throws Exception {
        UserHealthInfo a = Robolectric.buildActivity(UserHealthInfo.class).setup().get();
        a.findViewById(R.id.user_info_choice_sports_layout).performClick();
        Intent pick = Shadows.shadowOf(a).getNextStartedActivity();
        // Plays the picker's part: the level comes back as the int extra "sport", and the row must
        // show its name.
        Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("sport", 2));
        assertEquals("Moderate", ((ImageWithText) a.findViewById(R.id.user_info_choice_sports_layout)).getRightText());
    }

    @Test
    public void complicationChoiceStaysOpenUntilBackAndReturnsTheCheckedRow() throws Exception {
        UserChoiceComplication a = Robolectric.buildActivity(UserChoiceComplication.class).setup().get();
        // The screen must not close on its own after setup; only the back view finishes it.
        assertEquals(false, a.isFinishing());
        a.findViewById(R.id.rl_icon_bg).performClick();
        a.findViewById(R.id.back).performClick();
        assertEquals(true, a.isFinishing());
        // The result intent carries the checked row's text under UserChoiceComplication.CONTENT.
        assertEquals("Retinopathy", Shadows.shadowOf(a).getResultIntent().getStringExtra(UserChoiceComplication.CONTENT));
    }

    @Test
    public void registeringAsksForTheActivityLevel() throws Exception {
        // These are the extras of a phone registration in progress; with them, the activity level
        // row opens UserPhysicalActivity.
        Intent intent = new Intent().putExtra("registerType", "typePhone").putExtra("registerName", "ann")
                .putExtra("registerPass", "secret12").putExtra("phoneNumber", "13800138000").putExtra("phoneCode", "1234");
        UserHealthInfo a = Robolectric.buildActivity(UserHealthInfo.class, intent).setup().get();
        a.findViewById(R.id.user_info_choice_sports_layout).performClick();
        assertEquals(UserPhysicalActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signatureReachesTheServer() throws Exception {
        UserSignature a = Robolectric.buildActivity(UserSignature.class).setup().get();
        ((CountEdit) a.findViewById(R.id.user_signature_input_edit)).setEditText("Walk every day");
        ((ViewGroup) a.findViewById(R.id.action_bar_right_icons)).getChildAt(0).performClick();
        // Clicking the first icon in the action bar's right group sends the text, and this wait
        // shows that it reached the signed-in record.
        UserTestSupport.waitFor(() -> "Walk every day".equals(me.optString("signature")));
    }
}
