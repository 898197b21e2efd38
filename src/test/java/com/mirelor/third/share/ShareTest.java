/*
 * Checks that the share panel's WeChat item completes a share and that the stub server records it.
 * A signed-in user and a MessageWebViewActivity on about:blank are set up first.
 * ShareManager.setShareContent is expected to open the panel as the latest popup window; clicking
 * its WeChat item must produce the completed toast and one "shares" row for the URL.
 */
package com.mirelor.third.share;

import android.content.Intent;
import android.widget.PopupWindow;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.message.main.MessageWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * Native graphics mode makes Robolectric draw views into real bitmaps, which a capture of the page
 * needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        AskTestSupport.signIn("sharer");
    }

    /** The share panel's WeChat item captures the page and hands it on as a link card; the server records the share. */
    @Test
    public void pageSharedToWeChatFromTheSharePanelReportsCompletion() throws Exception {
        MessageWebViewActivity page = Robolectric.buildActivity(MessageWebViewActivity.class,
                new Intent().putExtra("url", "about:blank").putExtra("title", "My week")).setup().get();
        android.view.View screen = page.findViewById(android.R.id.content);
        ShareManager share = new ShareManager(page, screen);
        share.setShareContent(screen, "My week",
                "http://example.org/week", "Seven days in range");
        // The panel is found as the application's latest popup window, so setShareContent must
        // have shown it before this line.
        PopupWindow panel = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        panel.getContentView().findViewById(R.id.mirelor_share_wechat).performClick();
        String done = page.getString(R.string.share_completed);
        AskTestSupport.waitFor(() -> done.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        AskTestSupport.waitFor(() -> server.store.where("shares", "url", "http://example.org/week").length() == 1);
    }
}
