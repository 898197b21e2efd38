package com.mirelor.user.zz;
import com.mirelor.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class ZzDebugTest {
    @Test
    public void t() throws Exception {
        server.StubServer s = server.StubServer.start();
        s.store.insert("users", new org.json.JSONObject().put("sn", "c1").put("name", "cat").put("email", "cat@example.com"));
        com.mirelor.user.main.ENUserFindPassActivity a = Robolectric.buildActivity(com.mirelor.user.main.ENUserFindPassActivity.class).setup().get();
        ((com.mirelor.common.ui.views.EditWithIcon) a.findViewById(R.id.user_phone_register_edit)).setText("cat@example.com");
        System.out.println("BTN=" + ((android.widget.Button) a.findViewById(R.id.user_register_button)).getText() + " next=" + a.getString(R.string.next));
        a.findViewById(R.id.user_register_button).performClick();
        for (int i = 0; i < 40; i++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        System.out.println("MAILS=" + s.store.table("mails") + " TOAST=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " tipvis=" + a.findViewById(R.id.tip).getVisibility());
    }
}
