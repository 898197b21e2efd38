package com.mirelor.askdoctor.main;

import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.common.utils.ResultCallback;

import java.util.Map;

/**
 * An {@link com.mirelor.common.utils.ResultCallback}'s implementation, it will receive all the result
 * of be upload pictures' server urls.
 */
class UploadResultListener implements ResultCallback {

    private final AskQuestionActivity activity;
    private final String[] urls;

    /**
     * The constructor, to make the {@link com.mirelor.askdoctor.main.AskQuestionActivity}'s
     * instance synchronous
     *
     * @param activity_ the {@link com.mirelor.askdoctor.main.AskQuestionActivity}'s instance
     * @param urls_     the upload pictures' server urls
     */
    UploadResultListener(AskQuestionActivity activity_, String[] urls_) {
        this.activity = activity_;
        this.urls = urls_;
    }

    @Override
    public void onResult(Map<String, String> urlsmap) {
        boolean isCan = true;

        // check the map data and set the urls
        for (int i = 0; i < ImageUtils.drr.size(); i++) {
            // urls needs at least as many slots as ImageUtils.drr and is filled in the same order.
            // A mapped value equal to the local path marks that picture as not uploaded. Message 2
            // is sent for each such picture.
            urls[i] = urlsmap.get(ImageUtils.drr.get(i));

            if (ImageUtils.drr.get(i).equals(urls[i])) {
                activity.uploadHandler.sendEmptyMessage(2);
                isCan = false;
            }
        }

        // The question is submitted only when every picture got a value different from its path.
        if (isCan) {// all pictures uploaded, submit the question
            activity.submitQuestion(urls);
        }

    }
}
