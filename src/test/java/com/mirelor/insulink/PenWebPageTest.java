/*
 * Opens InsulinkActivity's web view with different start URLs and checks what it loads and what
 * its dnuApp JavaScript bridge does. A page on the app's own host gets i=1, source=app and the
 * user's access token appended. On such a page the bridge returns the token, shows a toast, sets
 * the title and closes the screen. Once the web view has moved to another site, the bridge returns
 * the string "null", and neither a call request nor a toApp alert starts an activity. A page that
 * starts on another site gets the query without the token.
 */
package com.mirelor.insulink;

import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.settings.SettingsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pen's web page opens with the user's token, and its JS bridge answers the page. */
@RunWith(RobolectricTestRunner.class)
public class PenWebPageTest {

    @Before
    public void setUp() throws Exception {
        SettingsTestSupport.bootAndSignIn("pia");
    }

    @Test
    public void pageLoadsWithTokenAndBridgeWorks() {
        // Read from the active user, so the expected URL and the bridge's answer use the same
        // token the activity sees.
        String token = ((AppContext) RuntimeEnvironment.getApplication()).getActiveUser().getAccessToken();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsulinkActivity.class)
                .putExtra("url", "http://127.0.0.1/pen/guide.html").putExtra("title", R.string.app_name);
        InsulinkActivity a = Robolectric.buildActivity(InsulinkActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.shop_main_web);
        // The whole URL is compared, so both the parameters and their order are checked.
        assertEquals("http://127.0.0.1/pen/guide.html?i=1&source=app&token=" + token, shadowOf(web).getLastLoadedUrl());

        InsulinkActivity.JsBridge bridge = (InsulinkActivity.JsBridge) shadowOf(web).getJavascriptInterface("dnuApp");
        assertEquals(token, bridge.getToken());
        bridge.showMessage("Dose saved");
        bridge.updateTitleAndIcon("Pen guide", "", "");
        // The main looper is idled before the toast and title are checked, so any work the bridge
        // posted there has run.
        ShadowLooper.idleMainLooper();
        assertEquals("Dose saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Pen guide", a.getTitle().toString());
        bridge.closeWindow();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }

    @Test
    public void linkedStoresScriptGetsNoTokenNorCall() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsulinkActivity.class)
                .putExtra("url", "http://127.0.0.1/pen/guide.html").putExtra("title", R.string.app_name);
        InsulinkActivity a = Robolectric.buildActivity(InsulinkActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.shop_main_web);
        // The guide links to a store, whose page the web view then starts.
        String store = "http://item.jd.com/1.html";
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, store);
        // Both client callbacks are called by hand, as a web view does when a link is followed;
        // afterwards the store's URL is the last one loaded.
        client.onPageStarted(web, store, null);
        assertEquals(store, shadowOf(web).getLastLoadedUrl());

        InsulinkActivity.JsBridge bridge = (InsulinkActivity.JsBridge) shadowOf(web).getJavascriptInterface("dnuApp");
        // On the other site the token comes back as the four-letter string "null", not a Java
        // null.
        assertEquals("null", bridge.getToken());
        bridge.callPhone("10086");
        // Both call paths are tried, the bridge's callPhone and an alert carrying a toApp JSON
        // call; neither may start any activity.
        shadowOf(web).getWebChromeClient().onJsAlert(web, store, "toApp:{\"call\":\"4000000000\"}", new JsResult(result -> { }));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void anotherSitesPageOpensWithoutTheToken() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsulinkActivity.class)
                .putExtra("url", "http://item.jd.com/1.html").putExtra("title", R.string.app_name);
        InsulinkActivity a = Robolectric.buildActivity(InsulinkActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.shop_main_web);
        // No token is added for another site's page, but i and source are still appended.
        assertEquals("http://item.jd.com/1.html?i=1&source=app", shadowOf(web).getLastLoadedUrl());
    }
}
