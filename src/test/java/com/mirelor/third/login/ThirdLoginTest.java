package com.mirelor.third.login;

import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.common.login.db.LoginEnum;
import com.mirelor.third.login.platform.callback.LoginCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    @Test
    public void qqLoginThatTheUserLeavesEndsAsCancelled() throws Exception {
        server.StubServer.start();
        AtomicReference<String> outcome = new AtomicReference<>();
        new PlatformLoginHandler(RuntimeEnvironment.getApplication()).dologin(LoginEnum.QQ, new LoginCallback() {
            @Override
            public void onComplete(HashMap<String, Object> data) {
                outcome.set("complete");
            }

            @Override
            public void onError(int action, Throwable throwable) {
                outcome.set("error");
            }

            @Override
            public void onCancel(int action) {
                outcome.set("cancel");
            }
        });
        AskTestSupport.waitFor(() -> outcome.get() != null);
        org.junit.Assert.assertEquals("cancel", outcome.get());
    }
}
