/*
 * Starts the app from a fresh state with version code 7 and the privacy policy accepted, opens the
 * main screen, then broadcasts a push message with action SHOP to PushReceiver. StartSupport.run
 * advances the app until a GeneralWebViewActivity appears. The test finds its WebView by walking
 * the view tree and checks that the loaded address begins with the shop path and a token.
 */
package com.mirelor.shop;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.net.ApiConfig;
import com.mirelor.common.push.PushReceiver;
import com.mirelor.common.ui.activities.GeneralWebViewActivity;
import com.mirelor.main.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The shop message opens the points shop's page. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Test
    public void shopMessageOpensTheShopPage() throws Exception {
        StartSupport.fresh();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app).setVersionCode(7);
        // The policy is accepted beforehand, so the start does not stop at it.
        AppSettings.getInstance(app).setUserAgreePrivacyPolicy("", true);
        Activity main = StartSupport.open(StartSupport.boot());

        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("pushMessage", "{\"action\":\"SHOP\"}"));
        Activity shop = StartSupport.run(main, a -> a instanceof GeneralWebViewActivity);
        WebView page = findWebView(shop.getWindow().getDecorView());
        String url = Shadows.shadowOf(page).getLastLoadedUrl();
        // The url doubles as the failure message, so a mismatch shows the actual address.
        assertTrue(url, url.startsWith(ApiConfig.WEB_HOST + "shop?token="));
    }

    /**
     * A depth-first search: the first WebView found in child order wins, and null is returned when
     * the tree holds none.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
