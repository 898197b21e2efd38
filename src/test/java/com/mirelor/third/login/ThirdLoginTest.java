/*
 * Tests the QQ login handler and the QQ binding on the account page against ShareSDK's Platform.
 * Platform.setSignInAccount decides which QQ account, if any, a sign-in finds. Without one,
 * dologin is expected to report onCancel. With one, the account page's QQ button must show the
 * bound toast and store the openid under third.QQ in the signed-in user's record.
 */
package com.mirelor.third.login;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.common.login.db.LoginEnum;
import com.mirelor.third.login.platform.callback.LoginCallback;
import com.mirelor.user.UserTestSupport;
import com.mirelor.user.main.UserAccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    /**
     * Clearing the QQ sign-in account after each test keeps one test's account from being found by
     * the next.
     */
    @After
    public void tearDown() {
        Platform.setSignInAccount(QQ.NAME, null, null);
    }

    @Test
    public void qqLoginThatTheUserLeavesEndsAsCancelled() throws Exception {
        server.StubServer.start();
        AtomicReference<String> outcome = new AtomicReference<>();
        // Each callback stores its own word, so the assertion below tells which single outcome
        // arrived first.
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
        // waitFor returns once any callback has fired, and the assert then needs that callback to
        // have been onCancel.
        AskTestSupport.waitFor(() -> outcome.get() != null);
        assertEquals("cancel", outcome.get());
    }

    /** The account page's QQ button signs in at QQ and binds that QQ account on the server. */
    @Test
    public void qqAccountSignedInAtQqIsBoundToTheUser() throws Exception {
        UserTestSupport.start();
        JSONObject me = UserTestSupport.signIn("quinn", "secret1");
        // The openid and nickname set here are what the QQ sign-in started by the button will
        // return.
        Platform.setSignInAccount(QQ.NAME, "qq-openid-7", "Quinn Q");
        UserAccountManager page = Robolectric.buildActivity(UserAccountManager.class).setup().get();
        page.findViewById(R.id.user_bound_qq_button).performClick();
        String bound = page.getString(R.string.user_bound_success);
        UserTestSupport.waitFor(() -> bound.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The record returned by signIn is read after the binding, so the test expects it to be
        // the server's stored copy of the user.
        assertEquals("qq-openid-7", me.getJSONObject("third").getString("QQ"));
    }
}
