/*
 * Registers the settings screens under integer codes in the inherited activityMap, so a code from
 * 1000 to 1009 resolves to an activity class. For example, code 1007 maps to
 * SettingsFriendsActivity. getInstance lazily creates a single shared instance with double-checked
 * locking.
 */
package com.mirelor.settings.module;

import android.content.Context;

import com.mirelor.common.module.ActivityRouter;
import com.mirelor.settings.main.SettingCompatibilityTest;
import com.mirelor.settings.main.SettingsAboutMirelor;
import com.mirelor.settings.main.SettingsAddContact;
import com.mirelor.settings.main.SettingsAddEmial;
import com.mirelor.settings.main.SettingsFriendsActivity;
import com.mirelor.settings.main.SettingsMainActivity;
import com.mirelor.settings.main.SettingsQuestion;
import com.mirelor.settings.main.SettingsService;
import com.mirelor.settings.main.SettingsTestInfrom;
import com.mirelor.settings.main.SettingsUseGuide;

public class SettingsActivityRegistry extends ActivityRouter {
    private static SettingsActivityRegistry singleton = null;

    /**
     * Only the first caller's context builds the instance. Contexts passed on later calls are
     * ignored.
     */
    public static SettingsActivityRegistry getInstance(Context context) {
        if (singleton == null) {
            synchronized (SettingsActivityRegistry.class) {
                if (singleton == null) {
                    singleton = new SettingsActivityRegistry(context);
                }
            }
        }
        return singleton;
    }

    /**
     * The constructor is public, so calling it directly creates a separate registry outside the
     * shared instance.
     */
    public SettingsActivityRegistry(Context context) {
        super(context);
        // Each code is boxed with Integer.valueOf to match the map's Integer keys.
        this.activityMap.put(Integer.valueOf(1000), SettingsMainActivity.class);
        this.activityMap.put(Integer.valueOf(1001), SettingsTestInfrom.class);
        this.activityMap.put(Integer.valueOf(1002), SettingsAddContact.class);
        this.activityMap.put(Integer.valueOf(1003), SettingsUseGuide.class);
        this.activityMap.put(Integer.valueOf(1004), SettingsAboutMirelor.class);
        this.activityMap.put(Integer.valueOf(1005), SettingsService.class);
        this.activityMap.put(Integer.valueOf(1006), SettingCompatibilityTest.class);
        this.activityMap.put(Integer.valueOf(1007), SettingsFriendsActivity.class);
        this.activityMap.put(Integer.valueOf(1008), SettingsQuestion.class);
        this.activityMap.put(Integer.valueOf(1009), SettingsAddEmial.class);
    }
}
