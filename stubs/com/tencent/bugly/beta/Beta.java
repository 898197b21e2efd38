package com.tencent.bugly.beta;

import android.util.Log;

/**
 * Stand-in for Tencent Bugly's upgrade check (com.tencent.bugly.beta.Beta, not served by any
 * registry here): there is no upgrade server to ask, so a check finds no upgrade.
 */
public class Beta {

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        Log.i("Beta", "upgrade check: no upgrade");
    }
}
