package com.mirelor.data.main;

import com.mirelor.R;
import com.mirelor.common.utils.PhotoChooserDialog;

/**
 * Maps the dialog's choices to speed labels. The order is first fast, second slow, third normal.
 * glycemicIndex holds the localized string, not a code.
 */
class CustomStorageSpeedListener implements PhotoChooserDialog.ChoiceListener {

    final CustomStorageActivity activity;

    CustomStorageSpeedListener(CustomStorageActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFirstClick() {

        // The label is kept in glycemicIndex and shown in the same colour for every choice.
        activity.glycemicIndex = activity.getResources().getString(R.string.fast);
        activity.speedView.setRightText(activity.glycemicIndex, activity.getResources().getColor(R.color.RGB_4A89DC));
    }

    @Override
    public void onSecondClick() {

        activity.glycemicIndex = activity.getResources().getString(R.string.slow);
        activity.speedView.setRightText(activity.glycemicIndex, activity.getResources().getColor(R.color.RGB_4A89DC));
    }

    @Override
    public void onThirdClick() {

        activity.glycemicIndex = activity.getResources().getString(R.string.normal);
        activity.speedView.setRightText(activity.glycemicIndex, activity.getResources().getColor(R.color.RGB_4A89DC));
    }
}
