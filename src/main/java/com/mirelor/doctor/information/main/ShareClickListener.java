/*
 * Shares the article shown in DocInfo_ArticleActivity through a ShareManager built on its web
 * view, and shows a toast instead when there is no network. The image falls back from the article
 * picture to the carousel picture, and then to a text-only overload.
 */
package com.mirelor.doctor.information.main;

import android.text.TextUtils;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.third.share.ShareManager;

class ShareClickListener implements View.OnClickListener{
    final DocInfo_ArticleActivity activity;

    ShareClickListener(DocInfo_ArticleActivity self){
        activity = self;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkConnected(activity.getBaseContext())) {
            ShareManager shareMgr = new ShareManager(activity,activity.webView);
            // The literal text "null" counts as missing, like an empty string. Example: pic "null"
            // with carousel_pic "a.jpg" shares with "a.jpg".
            if (!TextUtils.isEmpty(activity.article.getPic()) && !activity.article.getPic().equals("null")) {
                shareMgr.setShareContent(null, activity.article.getPic(),  activity.article.getSubject(), activity.initWebView(), "");
            } else {
                if (!TextUtils.isEmpty(activity.article.getCarousel_pic()) && !activity.article.getCarousel_pic().equals("null")) {
                    shareMgr.setShareContent(null,
                            activity.article.getCarousel_pic(),
                            activity.article.getSubject(),
                            activity.initWebView(), "");
                } else {
                    shareMgr.setShareContent(null, activity.article.getSubject(), activity.initWebView(), "");
                }
            }
        } else {
            ToastUtils.ToastMessage(activity.getBaseContext(), activity.getString(R.string.invitefriends_computer_exception));
        }
    }
}
