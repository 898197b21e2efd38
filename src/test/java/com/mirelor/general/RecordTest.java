/*
 * Starts the general app fresh with settings stored ahead of boot, opens the main screen and
 * drives the Record tab. It adds a reading through the data operation screen and opens the meter
 * test screen. StartSupport.run drives the app from a screen until a condition holds, so each step
 * waits on the previous screen's result.
 */
package com.mirelor.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.data.main.DataOperationActivity;
import com.mirelor.data.test.TestActivity;
import com.mirelor.data.views.DataValueView;
import com.mirelor.main.StartSupport;
import com.mirelor.main.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Record tab shows the latest reading against its target and offers the ways to add data. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StartSupport.fresh();
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // Both settings are stored before StartSupport.boot, so the app starts with them already
        // in place.
        settings.setVersionCode(7);
        settings.setUserAgreePrivacyPolicy("", true);
        main = (MainActivity) StartSupport.open(StartSupport.boot());
    }

    @Test
    public void recordedReadingShowsWithItsTargetAndSuggestion() throws Exception {
        main.findViewById(R.id.tv_add_data).performClick();
        // Clicking add data starts the data operation screen; run returns it once it appears.
        Activity add = StartSupport.run(main, a -> a instanceof DataOperationActivity);
        ((EditText) add.findViewById(R.id.data_oper_value).findViewById(R.id.data_value)).setText("270");
        // The value 270 was typed into the nested data_value field of the value view before
        // saving.
        add.findViewById(R.id.data_operation_save).performClick();
        // After saving, the main screen's record view updates later, so the test waits for a
        // positive value there.
        StartSupport.run(add, a -> main.findViewById(R.id.record_havedata_guess_datavalueview) != null
                && ((DataValueView) main.findViewById(R.id.record_havedata_guess_datavalueview)).getValue() > 0);
        // The typed 270 is displayed as 15.0 within 0.05, so the view converts the entry rather
        // than echoing it.
        assertEquals(15.0f, ((DataValueView) main.findViewById(R.id.record_havedata_guess_datavalueview)).getValue(), 0.05f);
        String target = ((TextView) main.findViewById(R.id.tv_sugar_target)).getText().toString();
        // The target is checked only for the shape digit~digit, not for its values.
        assertTrue(target, target.matches(".*\\d~\\d.*"));
        // The suggestion for the reading follows (a guest's reading this high is told it is too high).
        StartSupport.run(main, a -> ((TextView) main.findViewById(R.id.tv_suggest)).getText().length() > 0);
    }

    /**
     * Checks only the intent that is started, without building the test screen. manual_test must
     * be true.
     */
    @Test
    public void meterTestOpensTheTestScreen() throws Exception {
        main.findViewById(R.id.ll_device_test).performClick();
        Intent test = StartSupport.nextScreen();
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        assertTrue(test.getBooleanExtra("manual_test", false));
    }
}
