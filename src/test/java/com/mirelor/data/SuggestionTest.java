package com.mirelor.data;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.main.StartSupport;
import com.mirelor.main.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The Record tab shows the server's suggestion for the newest reading, judged against the user's targets. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {
    @Test
    public void highReadingGetsTheServersSuggestion() throws Exception {
        StubServer server = StartSupport.fresh();
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setVersionCode(7);
        settings.setUserAgreePrivacyPolicy("", true);
        StartSupport.open(StartSupport.boot());
        String sn = DataTestSupport.signIn("Sue").getString("sn");
        // The targets the user set (kept on the server): 4.4 to 7.0 mmol/L, 10.0 after meals.
        JSONObject target = new JSONObject();
        for (String point : new String[]{"es", "bm", "am", "n", "bd"}) {
            target.put("l" + point, 4.4).put("h" + point, point.equals("am") ? 10.0 : 7.0);
        }
        server.store.insert("targets", new JSONObject().put("uid", sn).put("target", target));

        StartSupport.record(sn, "270");
        // The tab screen as the signed-in user opens it next.
        MainActivity main = (MainActivity) StartSupport.open(new android.content.Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TextView suggest = main.findViewById(R.id.tv_suggest);
        StartSupport.run(main, a -> suggest.getText().toString().contains("target"));
        assertTrue(suggest.getText().toString(), suggest.getText().toString().contains("15.0 mmol/L is above the target of 4.4 to"));
    }
}
