/*
 * Signs a user in, opens the main screen and clicks the first left action-bar icon, then expects a
 * camera permission request and, once it is granted, the QR capture screen. The allow helper
 * answers the screen's last permission request the way the platform would. It grants the
 * permissions to the app's shadow and delivers the result through Activity's hidden dispatch
 * method.
 */
package com.mirelor.general;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.mirelor.R;
import com.mirelor.doctor.account.main.DoctorAccountQRCapture;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.settings.SettingsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The Record tab's scan icon: once the camera is allowed, the scanner opens. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void allowingTheCameraOpensTheScanner() throws Exception {
        SettingsTestSupport.bootAndSignIn("sam");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets start-up finish. The screen has already asked for a permission by then, and
        // allow answers it so that the next request seen is the icon's.
        ShadowLooper.idleMainLooper();
        allow(main);
        ((ViewGroup) main.findViewById(R.id.action_bar_left_icons)).getChildAt(0).performClick();
        // The icon's request must name the camera first; answering it lets the screen start the
        // scanner.
        assertEquals(Manifest.permission.CAMERA, allow(main)[0]);
        assertEquals(DoctorAccountQRCapture.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The person allows what the screen asks for; the answer comes back as the platform sends it. */
    private static String[] allow(MainActivity main) {
        // Takes the latest request the shadow recorded; it must exist, or the next line throws.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED for each
        // permission asked.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.requestedPermissions.length]);
        // dispatchRequestPermissionsResult is not public, so it is called by reflection with the
        // request code and the built intent.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, asked.requestCode), ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        // Returns what was asked, so the caller can check which permission it was.
        return asked.requestedPermissions;
    }
}
