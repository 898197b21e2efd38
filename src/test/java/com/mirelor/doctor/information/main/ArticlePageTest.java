/*
 * Tests the article and meeting web screens through Robolectric's web view shadows, calling page
 * and alert callbacks by hand. An article opens its content URL and returns its read count raised
 * by one. The "dnuApp" JsBridge gives the user's token and a toApp alert places a call on the
 * article page, while on a meeting hosted elsewhere the token reads "null" and neither a bridge
 * call nor an alert starts an activity.
 */
package com.mirelor.doctor.information.main;

import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebViewClient;

import com.mirelor.app.AppContext;
import com.mirelor.doctor.information.bean.Article;
import com.mirelor.doctor.meeting.main.DocMeetingActivity;
import com.mirelor.doctor.meeting.bean.MeetingModel;
import com.mirelor.user.db.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArticlePageTest {

    @Test
    public void opensTheArticleAndCountsTheRead() throws Exception {
        StubServer.start();
        Article article = new Article();
        article.setId("42");
        article.setReadNum("12");
        DocInfo_ArticleActivity a = Robolectric.buildActivity(DocInfo_ArticleActivity.class,
                new Intent().putExtra("bean", article)).setup().get();
        // The article id is appended straight after the path with no separator, so id "42" gives
        // "get_article_content42".
        assertTrue(Shadows.shadowOf(a.webView).getLastLoadedUrl().endsWith("doc_info/get_article_content42"));
        Article returned = Shadows.shadowOf(a).getResultIntent().getParcelableExtra("bean");
        // The read count is a string raised by one, "12" to "13", and comes back through the
        // activity's result intent under "bean".
        assertEquals("13", returned.getReadNum());
    }

    @Test
    public void bridgeServesTheArticleButNotAMeetingSitesPage() throws Exception {
        StubServer.start();
        User user = new User();
        user.setSn("doc-web");
        user.setAccessToken("tok-9");
        ((AppContext) RuntimeEnvironment.getApplication()).setActiveUser(user);
        Article article = new Article();
        article.setId("42");
        DocInfo_ArticleActivity a = Robolectric.buildActivity(DocInfo_ArticleActivity.class,
                new Intent().putExtra("bean", article)).setup().get();
        WebViewClient client = Shadows.shadowOf(a.webView).getWebViewClient();
        // The shadow web view loads no page, so onPageStarted is called by hand with the loaded
        // URL.
        client.onPageStarted(a.webView, Shadows.shadowOf(a.webView).getLastLoadedUrl(), null);
        // The bridge is looked up by the name "dnuApp" under which it was added to the web view.
        assertEquals("tok-9", ((WebBaseActivity.JsBridge) Shadows.shadowOf(a.webView).getJavascriptInterface("dnuApp")).getToken());

        // A meeting held on another site: its page starts in the meeting screen's web view.
        MeetingModel meeting = MeetingModel.fromJSONArray("[{\"url\":\"https://www.example.com/meetings/congress\"}]").get(0);
        DocMeetingActivity m = Robolectric.buildActivity(DocMeetingActivity.class,
                new Intent().putExtra("bean", meeting)).setup().get();
        client = Shadows.shadowOf(m.webView).getWebViewClient();
        client.onPageStarted(m.webView, meeting.getUrl(), null);
        WebBaseActivity.JsBridge bridge = (WebBaseActivity.JsBridge) Shadows.shadowOf(m.webView).getJavascriptInterface("dnuApp");
        // This is the four-letter string "null", not a Java null.
        assertEquals("null", bridge.getToken());
        bridge.callPhone("4000000000");
        // Idling runs any posted work, so a call started through the main thread would already be
        // queued before the check.
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void meetingSitesAlertPlacesNoCall() throws Exception {
        StubServer.start();
        Article article = new Article();
        article.setId("42");
        DocInfo_ArticleActivity a = Robolectric.buildActivity(DocInfo_ArticleActivity.class,
                new Intent().putExtra("bean", article)).setup().get();
        String page = Shadows.shadowOf(a.webView).getLastLoadedUrl();
        Shadows.shadowOf(a.webView).getWebViewClient().onPageStarted(a.webView, page, null);
        // The alert text is "toApp:" followed by JSON with "call". The JsResult takes a receiver
        // that ignores the outcome.
        Shadows.shadowOf(a.webView).getWebChromeClient().onJsAlert(a.webView, page,
                "toApp:{\"call\":\"4000000000\"}", new JsResult(result -> { }));
        // The started intent's data is "tel:" followed by the number from the alert.
        assertEquals("tel:4000000000", Shadows.shadowOf(a).getNextStartedActivity().getDataString());

        MeetingModel meeting = MeetingModel.fromJSONArray("[{\"url\":\"https://www.example.com/meetings/congress\"}]").get(0);
        DocMeetingActivity m = Robolectric.buildActivity(DocMeetingActivity.class,
                new Intent().putExtra("bean", meeting)).setup().get();
        Shadows.shadowOf(m.webView).getWebViewClient().onPageStarted(m.webView, meeting.getUrl(), null);
        Shadows.shadowOf(m.webView).getWebChromeClient().onJsAlert(m.webView, meeting.getUrl(),
                "toApp:{\"call\":\"4000000000\"}", new JsResult(result -> { }));
        // The same alert on the meeting page must start no activity.
        assertNull(Shadows.shadowOf(m).getNextStartedActivity());
    }
}
