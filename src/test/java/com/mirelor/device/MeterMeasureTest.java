package com.mirelor.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioTrack;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.data.DataTestSupport;
import com.mirelor.data.test.TestActivity;
import com.mirelor.data.test.TestResultActivity;
import com.mirelor.data.views.DataValueView;
import com.mirelor.voice.ResultIntroEnd;
import com.mirelor.voice.ResultIntroStart;
import com.mirelor.voice.ScaledUnitVoiceEnd;
import com.mirelor.voice.ScaledUnitVoiceStart;
import com.mirelor.voice.VoiceHundred;
import com.mirelor.voice.VoiceOne;
import com.mirelor.voice.VoiceTen;
import com.mirelor.voice.VoiceTwo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StubServer;

/**
 * End to end: the meter, plugged into the headset jack, sends its frames as sound; the
 * service's own decoder reads them from the microphone and the result screen shows the reading,
 * which the voice prompts read out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MeterMeasureTest.Speaker.class)
public class MeterMeasureTest {
    /** The voice prompts' track (16 kHz): the clips written to it, in order. */
    @Implements(AudioTrack.class)
    public static class Speaker extends ShadowAudioTrack {
        static final List<short[]> played = new CopyOnWriteArrayList<>();
        @RealObject
        AudioTrack track;

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            if (track.getSampleRate() == 16000) {
                played.add(data);
            }
            return size;
        }
    }

    private MeterPlayer meter;

    @Before
    public void setUp() throws Exception {
        // The test screen's ripples animate for ever; frames wait for the clock the test moves.
        ShadowChoreographer.setPaused(true);
        StubServer.start();
        DataTestSupport.signIn("Meter");
        meter = new MeterPlayer();
    }

    @After
    public void tearDown() {
        meter.stop();
    }

    @Test
    public void plugStripBloodShowsReading() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        DeviceService service = Robolectric.buildService(DeviceService.class).create().get();
        // Voice prompts on: the test screen hands the setting to the service.
        AppSettings.getInstance(app).setTestVoiceNotifySetting(true);
        Robolectric.buildActivity(TestActivity.class).setup();

        // Plugged in: the service wakes the meter and starts listening.
        MeterPlayer.plug(true);
        meter.waitUntil(() -> service.state != DeviceService.DeviceState.NOT_INSERTED);
        assertEquals(DeviceService.DeviceState.COMMUNICATING, service.state);

        // The meter answers: silence the recorder drops, sync, header, its device frame (type 0:
        // version 5, protocol 0), a strip (type 2: 3.30 V, 25.0 degrees), blood taken (type 3).
        meter.answer();
        meter.play(MeterPlayer.STRIP, MeterPlayer.BLOOD);
        Intent result = waitForStart();
        assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
        TestResultActivity screen = Robolectric.buildActivity(TestResultActivity.class, result).setup().get();

        // The result frame (type 1): 62 tenths, 6.2 mmol/L.
        meter.play(MeterPlayer.result(6.2f));
        String finished = screen.getString(R.string.data_test_finished);
        android.widget.TextView status = screen.findViewById(R.id.data_test_result_status);
        meter.waitUntil(() -> finished.contentEquals(status.getText()));
        DataValueView value = screen.findViewById(R.id.data_test_result_value);
        assertEquals(6.2f, value.getValue(), 0.001f);
        // Shown in the default unit, mg/dL: 6.2 x 18 = 112.
        assertEquals("112", value.getValueView().getText().toString());
        // Read out as "the result is one hundred one ten two" and the scaled unit.
        meter.waitUntil(() -> Speaker.played.contains(ScaledUnitVoiceEnd.samples));
        List<short[]> clips = Speaker.played.subList(Speaker.played.size() - 9, Speaker.played.size());
        assertEquals(Arrays.asList(ResultIntroStart.samples, ResultIntroEnd.samples, VoiceOne.samples,
                VoiceHundred.samples, VoiceOne.samples, VoiceTen.samples, VoiceTwo.samples,
                ScaledUnitVoiceStart.samples, ScaledUnitVoiceEnd.samples), clips);

        // Voice prompts off: the next strip is not announced.
        AppSettings.getInstance(app).setTestVoiceNotifySetting(false);
        Robolectric.buildActivity(TestActivity.class).setup();
        int spoken = Speaker.played.size();
        meter.play(MeterPlayer.STRIP);
        meter.waitUntil(() -> service.state == DeviceService.DeviceState.TEST_PAPER_INSERTED);
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(spoken, Speaker.played.size());
    }

    /** Waits for the screen the test screen opens. */
    private Intent waitForStart() throws InterruptedException {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        meter.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }
}
