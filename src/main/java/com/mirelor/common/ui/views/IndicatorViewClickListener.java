/*
 * Click listener held for an IndicatorView; its onClick body is empty, so clicks have no effect.
 */
package com.mirelor.common.ui.views;

import android.view.View;

class IndicatorViewClickListener implements View.OnClickListener {

    final IndicatorView indicatorView;
    IndicatorViewClickListener(IndicatorView indicatorView) {

        this.indicatorView = indicatorView;
    }
    @Override
    public void onClick(View v) {

    }
}
