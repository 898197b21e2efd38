/*
 * Handles a failed Volley image request by showing the default avatar drawable in the target
 * ImageView instead of the requested picture.
 */
package com.mirelor.common.ui.views;

import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirelor.R;

class AvatarErrorListener implements Response.ErrorListener {

    final MultiUserIconsView view;
    final ImageView imageView;

    AvatarErrorListener(MultiUserIconsView view, ImageView imageView) {
        this.view = view;
        this.imageView = imageView;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every error type gets the same fallback image.
        imageView.setImageDrawable(view.getResources().getDrawable(R.drawable.more_default_avatar));
    }
}
