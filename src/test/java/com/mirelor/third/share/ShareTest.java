package com.mirelor.third.share;

import android.app.Application;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AskTestSupport.signIn("sharer");
    }

    @Test
    public void pageSharedToWeChatReportsCompletion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShareClient.getInstance(app).share(MirelorShareEnum.SHARE_WECHAT, null, "My week",
                "http://example.org/week", "Seven days in range");
        String done = app.getString(R.string.share_completed);
        AskTestSupport.waitFor(() -> done.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
