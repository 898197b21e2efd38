package com.mirelor.doctor.information.main;

import android.content.Intent;

import com.mirelor.doctor.information.bean.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.StubServer;

import static org.junit.Assert.assertEquals;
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
        assertTrue(Shadows.shadowOf(a.webView).getLastLoadedUrl().endsWith("doc_info/get_article_content42"));
        Article returned = Shadows.shadowOf(a).getResultIntent().getParcelableExtra("bean");
        assertEquals("13", returned.getReadNum());
    }
}
