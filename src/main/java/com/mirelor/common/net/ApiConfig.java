package com.mirelor.common.net;

import android.net.Uri;

/**
 * 服务器地址配置. HOST_URL is a setting: the system property "mirelor.host", else the local
 * default; every other base URL is built on it.
 */
public class ApiConfig {

    /** The property HOST_URL is read from. */
    public static final String HOST_PROPERTY = "mirelor.host";

    public static final String HOST_URL = withSlash(System.getProperty(HOST_PROPERTY, "http://localhost:8080/"));

    /** The older PHP interface (system.php?act=...). */
    public static final String HOST_URL_OLD_1 = HOST_URL + "old/";

    /** Activity pages (web pages opened in the app). */
    public static final String ACT_BASE_URL = HOST_URL + "act/";

    /** Web pages (shop, articles). */
    public static final String WEB_HOST = HOST_URL + "web/";

    /** A user's head photo. */
    public static String getBaseHeadUrl(String sn) {
        return HOST_URL + "user/head_photo?sn=" + sn;
    }

    /** The app's own sites, on which the app builds its article pages' addresses. */
    private static final String[] OWN_SITES = {"healthapp.example", "glucoapp.example", "health-portal.example", "sugarcare.example"};

    /** Whether the page at url is one of the app's own: served from HOST_URL's host or one of OWN_SITES. */
    public static boolean isOwnPage(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        for (String site : OWN_SITES) {
            if (host.equals(site) || host.endsWith("." + site)) {
                return true;
            }
        }
        return host.equals(Uri.parse(HOST_URL).getHost().toLowerCase());
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
