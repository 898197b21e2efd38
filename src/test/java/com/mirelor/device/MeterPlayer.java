package com.mirelor.device;

import android.content.Intent;
import android.media.AudioRecord;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The glucose meter on the headset jack, shared by the meter tests and the start: what it sends
 * reaches the app's own decoder through the microphone (ShadowAudioRecord's source) as 44.1 kHz
 * mono PCM; with nothing sent the microphone hears silence. What one call sends reaches the line
 * whole, as the meter sends it without a break: a read in between would hear silence inside a byte.
 */
public final class MeterPlayer {
    /** Its device frame (type 0): version 5, protocol 0. */
    public static final int[] DEVICE = frame(0, 5, 0, 0);
    /** A strip put in (type 2): 3.30 V, 25.0 degrees. */
    public static final int[] STRIP = frame(2, 0, 230, 125);
    /** Blood taken, the test starts (type 3). */
    public static final int[] BLOOD = frame(3, 0, 0, 0);

    /** What the meter has sent and the recorder not yet read. */
    private final ArrayDeque<Short> line = new ArrayDeque<>();
    /** Whether the decoder has yet to read and decode some of what the meter sent. */
    private volatile boolean unheard;
    /** The recorder that read last. */
    private volatile AudioRecord record;

    /** The meter's line on the microphone, from now until the next test or stop(). */
    public MeterPlayer() {
        ShadowAudioRecord.AudioRecordSource microphone = new ShadowAudioRecord.AudioRecordSource() {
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
        };
        ShadowAudioRecord.setSourceProvider(r -> {
            record = r;
            return microphone;
        });
    }

    public void stop() {
        ShadowAudioRecord.clearSource();
    }

    /** The phone's broadcast for a jack plugged in (true) or pulled out. */
    public static void plug(boolean in) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", in ? 1 : 0));
    }

    /**
     * The meter answers the service's wake-up: silence the recorder drops, sync, header, its
     * device frame.
     */
    public void answer() {
        synchronized (line) {
            send(new short[4096]);
            for (int i = 0; i < 16; i++) {
                period(true);
            }
            bytes(0x80, 0x08, 0x88, 0x00);
            bytes(DEVICE);
        }
    }

    /** Sends the frames, then a short symbol after the last. */
    public void play(int[]... frames) {
        synchronized (line) {
            for (int[] f : frames) {
                bytes(f);
            }
            period(false);
        }
    }

    /** The result frame (type 1) of a reading in mmol/L, in tenths as protocol 0 sends it. */
    public static int[] result(float mmol) {
        int tenths = Math.round(mmol * 10);
        return frame(1, tenths & 0xFF, tenths >> 8, 0);
    }

    /** A hardware error frame (type 6): 0 unknown, 1 asleep, 2 battery low, 3 temperature. */
    public static int[] error(int code) {
        return frame(6, code, 0, 0);
    }

    /**
     * Lets the clock run on in 50 ms steps until the condition holds; fails after 100 steps. The
     * clock stands still while the decoder, which runs at the machine's pace, has not yet decoded
     * all the meter sent: the service's timeouts run by the clock.
     */
    public void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; ) {
            if (unheard()) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            } else {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
                i++;
            }
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Waits, the clock standing still, until the decoder has decoded all the meter sent. */
    public void settle() throws InterruptedException {
        while (unheard()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Whether the decoder has yet to decode some of it; what the meter sends while its recorder stops is lost. */
    private boolean unheard() {
        AudioRecord r = record;
        if (r != null && r.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            synchronized (line) {
                line.clear();
                unheard = false;
            }
            record = null;
        }
        return unheard;
    }

    /**
     * An 8-byte frame: 0xFF, sum, type, xor, b4, b5, b6, 0xFF; bytes 1, 2 and 4 to 6 add up to 0
     * (mod 256) and all eight XOR to 0.
     */
    public static int[] frame(int type, int b4, int b5, int b6) {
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
