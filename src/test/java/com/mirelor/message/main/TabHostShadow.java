package com.mirelor.message.main;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The phone's own TabHost, in place of Robolectric's stand-in: that one looks the TabWidget up in
 * the Activity's views (so a tab host that a fragment inflates has none) and lays the tabs'
 * indicators over the host's content instead of into its android:id/tabs.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {

    /** The phone's own TabSpec, which the real TabHost reads. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
