package com.mirelor.start;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import static org.robolectric.Shadows.shadowOf;

/**
 * A web page's part for the start, whose WebView runs no script: what the page's script or a tap
 * in it does reaches the app through the hooks the app registered on the WebView.
 */
final class WebPage {
    private WebPage() {
    }

    /**
     * The script calls a method of the object given to addJavascriptInterface ("name.method(a,b)"),
     * on the WebView's own thread for it, as a phone does.
     */
    static void call(View top, String call) throws Exception {
        WebView web = webView(top);
        int dot = call.indexOf('.');
        int paren = call.indexOf('(');
        Object bridge = shadowOf(web).getJavascriptInterface(call.substring(0, dot));
        String name = call.substring(dot + 1, paren < 0 ? call.length() : paren);
        String inside = paren < 0 ? "" : call.substring(paren + 1, call.lastIndexOf(')'));
        String[] args = inside.isEmpty() ? new String[0] : inside.split(",", -1);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = m.getParameterTypes()[i];
                    String a = args[i].trim();
                    values[i] = type == int.class ? Integer.valueOf(a) : type == boolean.class ? Boolean.valueOf(a)
                            : type == long.class ? Long.valueOf(a) : type == double.class ? Double.valueOf(a) : a;
                }
                Thread bridgeThread = new Thread(() -> {
                    try {
                        System.out.println("page calls: " + call + " -> " + m.invoke(bridge, values));
                    } catch (Exception e) {
                        System.out.println("page call failed: " + e.getCause());
                    }
                }, "JavaBridge");
                bridgeThread.start();
                bridgeThread.join();
                return;
            }
        }
        throw new IllegalArgumentException("no method " + name + " with " + args.length + " arguments");
    }

    /** The page's script shows an alert (prompt false) or asks a prompt with the message. */
    static void dialog(View top, String message, boolean prompt) throws Exception {
        WebView web = webView(top);
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType},
                (proxy, method, args) -> null);
        String url = web.getUrl();
        android.webkit.WebChromeClient client = shadowOf(web).getWebChromeClient();
        boolean handled = false;
        if (client != null && prompt) {
            JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class, ClassParameter.from(receiverType, receiver));
            handled = client.onJsPrompt(web, url, message, "", result);
        } else if (client != null) {
            JsResult result = ReflectionHelpers.callConstructor(JsResult.class, ClassParameter.from(receiverType, receiver));
            handled = client.onJsAlert(web, url, message, result);
        }
        System.out.println("page " + (prompt ? "prompt" : "alert") + (handled ? " handled by the app" : " not handled by the app"));
    }

    /** A tap on a link of the page: the app's WebViewClient may take it, else the WebView loads it. */
    static void link(View top, String url) {
        WebView web = webView(top);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
    }

    /** What the page shows: its address and, for a page of the app's assets, its text. */
    static String shown(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        String asset = "file:///android_asset/";
        if (url == null || !url.startsWith(asset)) {
            return url == null ? "" : " <" + url + ">";
        }
        try (java.io.InputStream in = web.getContext().getAssets().open(url.substring(asset.length()))) {
            String page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            return " <" + url + "> \"" + page.replaceAll("(?s)<head>.*</head>|<[^>]*>", " ").replaceAll("\\s+", " ").trim() + "\"";
        } catch (java.io.IOException e) {
            return " <" + url + "> (no such page)";
        }
    }

    private static WebView webView(View top) {
        WebView web = (WebView) StartRun.first((ViewGroup) top, WebView.class);
        if (web == null) {
            throw new IllegalArgumentException("no web page on the screen");
        }
        return web;
    }
}
