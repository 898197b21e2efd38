package com.mirelor.start;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The phone's SystemClock.sleep for the start: a worker thread that sleeps waits until the
 * start's clock (which moves as the start lets time pass) has moved on that far, as a phone's
 * thread waits; Robolectric's own moves the clock at once instead. On the main thread it stays
 * Robolectric's.
 */
@Implements(SystemClock.class)
public class PhoneClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long ms) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ShadowPausedSystemClock.sleep(ms);
            return;
        }
        long until = SystemClock.uptimeMillis() + ms;
        boolean interrupted = false;
        while (SystemClock.uptimeMillis() < until) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // As on a phone, an interrupt doesn't end the sleep; it stays set afterwards.
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
