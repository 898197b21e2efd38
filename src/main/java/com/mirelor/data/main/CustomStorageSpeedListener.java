package com.mirelor.data.main;

import com.mirelor.R;
import com.mirelor.common.utils.PhotoChooserDialog;

/**
 * Maps the dialog's choices to speed labels. The order is first fast, second slow, third normal.
 * speedLabel holds the localized string, not a code.
 */
class CustomStorageSpeedListener implements PhotoChooserDialog.ChoiceListener {

    final CustomStorageActivity activity;

    CustomStorageSpeedListener(CustomStorageActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFirstClick() {

        // The label is kept in speedLabel and shown in the same colour for every choice.
        activity.speedLabel = activity.getResources().getString(R.string.fast);
        activity.speedView.setRightText(activity.speedLabel, activity.getResources().getColor(R.color.RGB_4A89DC));
    }

    @Override
    public void onSecondClick() {

        activity.speedLabel = activity.getResources().getString(R.string.slow);
        activity.speedView.setRightText(activity.speedLabel, activity.getResources().getColor(R.color.RGB_4A89DC));
    }

    @Override
    public void onThirdClick() {

        activity.speedLabel = activity.getResources().getString(R.string.normal);
        activity.speedView.setRightText(activity.speedLabel, activity.getResources().getColor(R.color.RGB_4A89DC));
    }
}
