/*
 * Switches the facade's tab on each check change, but does nothing while either modelDataCache or
 * settings is still null.
 */
package com.mirelor.data.facade;

import android.widget.RadioGroup;

class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    final DataFacadeView facadeView;

    RadioCheckListener(DataFacadeView facadeView) {
        this.facadeView = facadeView;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        if (facadeView.modelDataCache == null || facadeView.settings == null) {
            return;
        }
        facadeView.switchTab(checkId);
    }
}
