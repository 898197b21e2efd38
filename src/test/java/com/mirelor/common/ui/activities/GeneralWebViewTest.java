/*
 * Drives GeneralWebViewActivity under Robolectric with a signed-in user whose token is tok-123, on
 * a mobile network. Each test builds the activity with a "url" extra. It then reaches the page's
 * hooks through the shadowed WebView: the JavaScript interface registered as dnuApp, the chrome
 * client's onJsAlert and openFileChooser, and the web view client's URL hooks. Results are read
 * from the last loaded URL, the activities started through ShadowActivity, and the latest dialog
 * or popup. The first test covers a page on the app's own host; the other two check that another
 * site's page gets the query parameters but neither the token nor a phone call.
 */
package com.mirelor.common.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.AskDoctorMainActivity;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.net.ApiConfig;
import com.mirelor.data.test.NEVideoPlayerActivity;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web page loads with the user's token and serves its JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class GeneralWebViewTest {
    /**
     * Set anew in setUp before each test, and cast to AppContext so the user calls below can be
     * made on it.
     */
    private AppContext app;
    private User user;

    @Before
    public void setUp() {
        // Started before the broadcast below, which starts the app's modules.
        StubServer.start();
        app = (AppContext) RuntimeEnvironment.getApplication();
        // The splash's permission step: the app's modules start once the phone permission is given.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // idleMainLooper then runs the receivers queued by this broadcast, so the modules have
        // started before the user is added.
        app.sendBroadcast(new android.content.Intent("READ_PHONE_STATE_PERMISSION_SUCCESS"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        user = new User();
        user.setSn("web-user");
        user.setName("web");
        user.setAccessToken("tok-123");
        user.setActived(true);
        // The user is both stored and made active; the token set above is what the page URL and
        // the bridge's getToken give back.
        UserDbManager.getInstance(app).addUser(user);
        app.setActiveUser(user);
        // On a mobile network (not Wi-Fi), so a video asks before it plays.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected mobile one, not Wi-Fi; this is what makes the video
        // link below ask for confirmation first.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void pageGetsTokenAndBridgeSharesCallsPaysPlaysAndPicksPhotos() throws Exception {
        // The url lies on ApiConfig.WEB_HOST, so the page counts as the app's own and gets the
        // token; compare the last test, where another host gets none.
        Intent intent = new Intent(app, GeneralWebViewActivity.class).putExtra("url", ApiConfig.WEB_HOST + "shop");
        ActivityController<GeneralWebViewActivity> controller =
                Robolectric.buildActivity(GeneralWebViewActivity.class, intent).setup();
        GeneralWebViewActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.shop_main_web);
        ShadowActivity screen = shadowOf(activity);
        // Traced: WEB_HOST + "shop" becomes WEB_HOST + "shop?i=1&source=app&token=tok-123", with
        // the two fixed parameters first and the active user's token last.
        assertEquals(ApiConfig.WEB_HOST + "shop?i=1&source=app&token=tok-123", shadowOf(web).getLastLoadedUrl());

        // The bridge is fetched under the name dnuApp, under which the page script sees it.
        GeneralWebViewActivity.JsInterface bridge =
                (GeneralWebViewActivity.JsInterface) shadowOf(web).getJavascriptInterface("dnuApp");
        assertEquals("tok-123", bridge.getToken());

        // The share call takes a JSON string of title, url and content; idling the looper lets the
        // posted UI work run, after which a popup window is showing.
        bridge.ShareCommunity("{\"title\":\"Week\",\"url\":\"http://example.org/w\",\"content\":\"in range\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

        // callPhone yields ACTION_CALL, which calls at once, with a tel: URI built from the number
        // as given.
        bridge.callPhone("10086");
        ShadowLooper.idleMainLooper();
        Intent call = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        // WeChat pay goes to the WeChat SDK, which never pays without WeChat: the page is not told of a payment.
        GeneralWebChromeClient chrome = (GeneralWebChromeClient) shadowOf(web).getWebChromeClient();
        // An alert whose message starts with "toApp:" carries a JSON object; one holding appid,
        // partnerid and prepayid is taken as a pay request, and the JsResult's callback does
        // nothing.
        chrome.onJsAlert(web, "", "toApp:{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\"}",
                new JsResult(result -> { }));
        // Pausing and resuming runs the resume path. With no payment made, the stored pay state
        // stays false and the page is not sent Res('pre1').
        controller.pause().resume();
        assertFalse(AppSettings.getInstance(app).getWxPayState(user.getSn()));
        assertNotEquals("javascript:Res('pre1')", shadowOf(web).getLastLoadedUrl());

        // The page's alerts: a number to call opens the dialler, an app action opens its screen.
        chrome.onJsAlert(web, "", "toApp:{\"call\":\"4000000000\"}", new JsResult(result -> { }));
        // The "call" key gives ACTION_DIAL, which only opens the dialler, unlike the bridge's
        // callPhone.
        assertEquals(Intent.ACTION_DIAL, screen.getNextStartedActivity().getAction());
        chrome.onJsAlert(web, "", "toApp:{\"act\":\"dnurseapp://com.mirelor/openwith?act=ASKDOCTOR\"}",
                new JsResult(result -> { }));
        assertEquals(AskDoctorMainActivity.class.getName(),
                screen.getNextStartedActivity().getComponent().getClassName());

        // The guide video, on a mobile network: plays once the user confirms.
        GeneralWebViewClient client = (GeneralWebViewClient) shadowOf(web).getWebViewClient();
        // An .mp4 link, its file name URL-encoded in UTF-8, opens a dialog on this mobile network;
        // its OK button starts NEVideoPlayerActivity with a videoPath extra.
        client.shouldOverrideUrlLoading(web, "http://example.org/" + URLEncoder.encode("糖护士猜一猜.mp4", "UTF-8"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent video = screen.getNextStartedActivity();
        assertEquals(NEVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertNotNull(video.getStringExtra("videoPath"));

        // A file input: album, or cancel, which tells the page no file was picked.
        List<Uri> picked = new ArrayList<>();
        // picked::add serves as the value callback that receives the chosen Uri.
        chrome.openFileChooser(picked::add);
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The top button picks from the album: an ACTION_PICK started for result with request code
        // 881.
        chooser.findViewById(R.id.two_button_dialog_top_button).performClick();
        ShadowActivity.IntentForResult album = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals(881, album.requestCode);
        // A second chooser is opened and cancelled with the other button. No result is delivered
        // for the first one, so the list ends up with exactly one entry, the cancel's null Uri.
        chrome.openFileChooser(picked::add);
        ShadowDialog.getLatestDialog().findViewById(R.id.two_button_dialog_blood_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, picked.size());
        assertNull(picked.get(0));
    }

    /**
     * A video site reached from the shop: the token is withheld and no call of either kind starts
     * an activity.
     */
    @Test
    public void linkedVideoSitesScriptGetsNoTokenNorCall() throws Exception {
        Intent intent = new Intent(app, GeneralWebViewActivity.class).putExtra("url", ApiConfig.WEB_HOST + "shop");
        GeneralWebViewActivity activity = Robolectric.buildActivity(GeneralWebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.shop_main_web);
        // The shop links to a video site, whose page the web view then starts.
        String video = "http://v.youku.com/v_show/id_1.html";
        GeneralWebViewClient client = (GeneralWebViewClient) shadowOf(web).getWebViewClient();
        // The link goes through both hooks in the order a navigation calls them; afterwards the
        // last loaded URL is the video page with no query added.
        client.shouldOverrideUrlLoading(web, video);
        client.onPageStarted(web, video, null);
        assertEquals(video, shadowOf(web).getLastLoadedUrl());

        GeneralWebViewActivity.JsInterface bridge =
                (GeneralWebViewActivity.JsInterface) shadowOf(web).getJavascriptInterface("dnuApp");
        // The text "null", not a Java null: the bridge hands the page a string.
        assertEquals("null", bridge.getToken());
        bridge.callPhone("10086");
        GeneralWebChromeClient chrome = (GeneralWebChromeClient) shadowOf(web).getWebChromeClient();
        chrome.onJsAlert(web, video, "toApp:{\"call\":\"4000000000\"}", new JsResult(result -> { }));
        // The looper is idled so any posted start would have run; a null next activity shows
        // neither callPhone nor the call alert went through.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Opened directly with another host's page as the url extra.
     */
    @Test
    public void anotherSitesPageOpensWithoutTheToken() {
        // A doctor article's link to another site opens here.
        Intent intent = new Intent(app, GeneralWebViewActivity.class).putExtra("url", "http://v.youku.com/v_show/id_1.html");
        GeneralWebViewActivity activity = Robolectric.buildActivity(GeneralWebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.shop_main_web);
        // The host is not WEB_HOST, so only i=1&source=app is appended and no token parameter.
        assertEquals("http://v.youku.com/v_show/id_1.html?i=1&source=app", shadowOf(web).getLastLoadedUrl());
    }
}
