/*
 * Shows one article in the web view inherited from WebBaseActivity, loading the content URL plus
 * the article id. The Article comes in under the "bean" extra. Its read count is bumped by one and
 * sent back at once as the activity result, so the list that opened it can update its row. The
 * title comes from the optional "from" extra, with a share icon on the right.
 */
package com.mirelor.doctor.information.main;

import android.content.Intent;
import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.doctor.information.api.ApiUrls;
import com.mirelor.doctor.information.bean.Article;

public class DocInfo_ArticleActivity extends WebBaseActivity {

    Article article;
    private Bundle extras;
    private String sourceFrom;


    /**
     * Builds the same URL that onCreate loads: the content base followed by the article id.
     */
    final String initWebView() {
        return ApiUrls.INFOKNOW_CONTENT + article.getId();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        extras = getIntent().getExtras();
        article = extras.getParcelable("bean");

        //有时候文章对象的阅读数可能为空
        if (article != null) {
            if (article.getReadNum() != null) {
                // Parses the count as a decimal string, so "41" is sent back as "42"; a
                // non-numeric count would throw NumberFormatException here.
                int tmp = Integer.parseInt(article.getReadNum());
                article.setReadNum(String.valueOf(tmp + 1));
            }

        }

        // The changed article goes back into the same extras bundle, so the result carries every
        // original extra plus the new count.
        extras.putParcelable("bean", article);

        //返回要更新的数据
        Intent data = new Intent();
        data.putExtras(extras);
        // The result is set in onCreate, not on exit, so the caller gets the new count however the
        // user leaves.
        setResult(RESULT_OK, data);

        sourceFrom = extras.getString("from");

        // An empty "from" string falls back to the default title just like a missing one.
        if (sourceFrom != null && !"".equals(sourceFrom)) {
            setTitle(sourceFrom);
        } else {

            setTitle(R.string.doc_doc_info);
        }


        webView.loadUrl(ApiUrls.INFOKNOW_CONTENT + article.getId());
        //更新标题栏
        updateTitleBar();
    }


    //更新标题，添加分享按钮
    public void updateTitleBar() {
        setRightIcon(R.string.icon_string_share, new ShareClickListener(this), true);
    }


}
