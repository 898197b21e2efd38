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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StubServer;

/**
 * Job 1 end to end: the meter, plugged into the headset jack, sends its frames as sound; the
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

    /** What the meter has sent and the recorder not yet read (44.1 kHz mono PCM). */
    private final ArrayDeque<Short> line = new ArrayDeque<>();
    /** Whether the decoder has yet to read and decode some of what the meter sent. */
    private volatile boolean unheard;

    @Before
    public void setUp() throws Exception {
        // The test screen's ripples animate for ever; frames wait for the clock the test moves.
        ShadowChoreographer.setPaused(true);
        StubServer.start();
        DataTestSupport.signIn("Meter");
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Like a microphone, a read always fills the buffer: what the meter sent, then silence.
                boolean empty;
                synchronized (line) {
                    empty = line.isEmpty();
                    // The decoder reads again only once it has decoded the last read.
                    unheard &= !empty;
                    for (int n = 0; n < size; n++) {
                        data[offset + n] = line.isEmpty() ? 0 : line.poll();
                    }
                }
                if (empty) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void plugStripBloodShowsReading() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        DeviceService service = Robolectric.buildService(DeviceService.class).create().get();
        // Voice prompts on: the test screen hands the setting to the service.
        AppSettings.getInstance(app).setTestVoiceNotifySetting(true);
        Robolectric.buildActivity(TestActivity.class).setup();

        // Plugged in: the service wakes the meter and starts listening.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        waitUntil(() -> service.state != DeviceService.DeviceState.NOT_INSERTED);
        assertEquals(DeviceService.DeviceState.COMMUNICATING, service.state);

        // The meter answers: silence the recorder drops, sync, header, its device frame (type 0:
        // version 5, protocol 0), a strip (type 2: 3.30 V, 25.0 degrees), blood taken (type 3).
        send(new short[4096]);
        for (int i = 0; i < 16; i++) {
            period(true);
        }
        bytes(0x80, 0x08, 0x88, 0x00);
        bytes(frame(0, 5, 0, 0));
        bytes(frame(2, 0, 230, 125));
        bytes(frame(3, 0, 0, 0));
        period(false);
        Intent result = waitForStart();
        assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
        TestResultActivity screen = Robolectric.buildActivity(TestResultActivity.class, result).setup().get();

        // The result frame (type 1): 62 tenths, 6.2 mmol/L.
        bytes(frame(1, 62, 0, 0));
        period(false);
        String finished = screen.getString(R.string.data_test_finished);
        android.widget.TextView status = screen.findViewById(R.id.data_test_result_status);
        waitUntil(() -> finished.contentEquals(status.getText()));
        DataValueView value = screen.findViewById(R.id.data_test_result_value);
        assertEquals(6.2f, value.getValue(), 0.001f);
        // Shown in the default unit, mg/dL: 6.2 x 18 = 112.
        assertEquals("112", value.getValueView().getText().toString());
        // Read out as "the result is one hundred one ten two" and the scaled unit.
        waitUntil(() -> Speaker.played.contains(ScaledUnitVoiceEnd.samples));
        List<short[]> clips = Speaker.played.subList(Speaker.played.size() - 9, Speaker.played.size());
        assertEquals(Arrays.asList(ResultIntroStart.samples, ResultIntroEnd.samples, VoiceOne.samples,
                VoiceHundred.samples, VoiceOne.samples, VoiceTen.samples, VoiceTwo.samples,
                ScaledUnitVoiceStart.samples, ScaledUnitVoiceEnd.samples), clips);

        // Voice prompts off: the next strip is not announced.
        AppSettings.getInstance(app).setTestVoiceNotifySetting(false);
        Robolectric.buildActivity(TestActivity.class).setup();
        int spoken = Speaker.played.size();
        bytes(frame(2, 0, 230, 125));
        period(false);
        waitUntil(() -> service.state == DeviceService.DeviceState.TEST_PAPER_INSERTED);
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(spoken, Speaker.played.size());
    }

    /**
     * Lets the clock run on in 50 ms steps until the condition holds; fails after 100 steps. The
     * clock stands still while the decoder, which runs at the machine's pace, has not yet decoded
     * all the meter sent: the service's timeouts run by the clock.
     */
    private void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; ) {
            if (unheard) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            } else {
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(50);
                i++;
            }
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the screen the test screen opens. */
    private Intent waitForStart() throws InterruptedException {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /**
     * An 8-byte frame: 0xFF, sum, type, xor, b4, b5, b6, 0xFF; bytes 1, 2 and 4 to 6 add up to 0
     * (mod 256) and all eight XOR to 0.
     */
    private static int[] frame(int type, int b4, int b5, int b6) {
        int sum = -(type + b4 + b5 + b6) & 0xFF;
        return new int[] {0xFF, sum, type, sum ^ type ^ b4 ^ b5 ^ b6, b4, b5, b6, 0xFF};
    }

    /** Each byte: two short symbols and a long one start it, then 8 bits LSB first and even parity. */
    private void bytes(int... values) {
        for (int v : values) {
            period(false);
            period(false);
            period(true);
            int parity = 0;
            for (int b = 0; b < 8; b++) {
                boolean one = (v >> b & 1) != 0;
                parity ^= one ? 1 : 0;
                period(one);
            }
            period(parity == 1);
        }
    }

    /** One symbol: a long (1) or short (0) square period, each decoder sample given twice. */
    private void period(boolean one) {
        int high = one ? 8 : 5;
        int low = one ? 7 : 5;
        short[] s = new short[2 * (high + low)];
        for (int i = 0; i < s.length; i++) {
            s[i] = (short) (i < 2 * high ? 8000 : -8000);
        }
        send(s);
    }

    private void send(short[] samples) {
        synchronized (line) {
            unheard = true;
            for (short s : samples) {
                line.add(s);
            }
        }
    }
}
