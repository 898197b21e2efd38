/*
 * Tests the start-up picture the splash can show before the tab screen. Each case clears shared
 * singletons and stores an agreed policy and a version code, as StartTest's later run does. A
 * server row in boot_items is fetched while the app runs and kept as one comma-joined record under
 * START_UP0, and its picture file is saved under FlashActivity.IMG_DATA_PATH. A later boot reads
 * that record and file and opens DynamicDisplayActivity, which lowers the record's count and
 * passes on to MainActivity when tapped.
 */
package com.mirelor.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.main.StartSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

/** The start-up advertisement the server names is kept, shown on a later start and can be passed. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDisplayTest {
    private StubServer server;
    private AppSettings settings;

    @Before
    public void setUp() {
        server = StartSupport.fresh();
        settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // Version code 7 together with the agreed policy is the pairing StartTest uses for a later
        // run, so boot goes past the first-run guide.
        settings.setVersionCode(7);
        settings.setUserAgreePrivacyPolicy("", true);
    }

    @Test
    public void serversPictureIsKeptForTheNextStart() throws Exception {
        settings.setDynamicDisplayVersion(1); // the seed's picture (version 1) was seen before
        // Version 3 is above the stored 1, so this row counts as newer; the assertion below
        // expects 3 afterwards.
        server.store.insert("boot_items", new JSONObject().put("id", 5).put("start_time", "2020-01-01 00:00:00")
                .put("end_time", "2099-01-01 00:00:00").put("pic", server.baseUrl + "boot/pic5.png").put("title", "Hello")
                .put("action", "SHOP").put("version", "3").put("frequency", 2));
        // The null check comes first because the record is absent until the fetch has run; without
        // it the isEmpty call would throw.
        StartSupport.run(StartSupport.open(StartSupport.boot()), a -> settings.getGuardShowTypeData("START_UP0") != null
                && !settings.getGuardShowTypeData("START_UP0").isEmpty());
        // The kept record reads, in order: id 5, frequency 2, start time, end time, picture
        // address, title and action; the version is not in it but is stored apart, as the next
        // assertion shows.
        assertEquals("5,2,2020-01-01 00:00:00,2099-01-01 00:00:00," + server.baseUrl + "boot/pic5.png,Hello,SHOP",
                settings.getGuardShowTypeData("START_UP0"));
        assertEquals(3, settings.getDynamicDisplayVersion());
    }

    @Test
    public void publishedPictureIsFetchedAndShowsOnTheNextStart() throws Exception {
        // No boot_items row is added here, so the picture fetched is one the server already holds;
        // the run stops once the file has bytes.
        File picture = new File(NetworkUtils.getSDCardPath() + FlashActivity.IMG_DATA_PATH + "splash.png");
        StartSupport.run(StartSupport.open(StartSupport.boot()), a -> picture.length() > 0);
        // This second boot runs in the same process with no fresh() in between, so it sees the
        // record and file that the first run kept.
        assertEquals(DynamicDisplayActivity.class.getName(), StartSupport.boot().getComponent().getClassName());
    }

    @Test
    public void keptPictureShowsAndATapPassesOn() throws Exception {
        // The record is written directly in the kept form with frequency 2; after one showing it
        // should read 1.
        settings.setGuardShowTypeData("START_UP0", "5,2,2020-01-01 00:00:00,2099-01-01 00:00:00,http://host/pic5.png,Hello,SHOP");
        // The file name matches the last segment of the record's picture address, so the splash
        // finds a local file for it.
        File picture = new File(NetworkUtils.getSDCardPath() + FlashActivity.IMG_DATA_PATH + "pic5.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40 by 30 PNG, so the image view gets a decodable drawable and the assertion
            // below can see it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // No run() is needed: the record and the picture are already local.
        Intent next = StartSupport.boot();
        assertEquals(DynamicDisplayActivity.class.getName(), next.getComponent().getClassName());
        DynamicDisplayActivity ad = (DynamicDisplayActivity) StartSupport.open(next);
        ImageView image = (ImageView) ad.findViewById(R.id.iv_guard_image);
        assertNotNull(image.getDrawable());
        // A showing lowers the frequency from 2 to 1 and leaves the id 5 at the front.
        assertTrue(settings.getGuardShowTypeData("START_UP0").startsWith("5,1,"));

        image.performClick();
        // nextScreen skips started intents that have no component, so it returns the screen that
        // the tap opened.
        Intent main = StartSupport.nextScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }
}
