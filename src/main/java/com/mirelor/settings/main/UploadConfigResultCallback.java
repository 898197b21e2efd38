/*
 * Applies the outcome of the unit upload once ResponseDispatcher has judged the reply. An error
 * shows its message; success stores the new unit in the activity state and the app settings and
 * shows the unit's name on the unit row.
 */
package com.mirelor.settings.main;

import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.foodsport.db.model.GlucoseUnit;

/**
 * 数据返回
 *
 */
class UploadConfigResultCallback implements ResponseDispatcher.ResponseCallback {

    final UploadConfigCallback parent;

    UploadConfigResultCallback(UploadConfigCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(int errorCode, String errorMessage) {
        ToastUtils.ToastMessage(parent.activity, errorMessage);
    }

    @Override
    public void success(String message) {
        // unitState is updated so that a later choice of the same unit is skipped by the
        // unit-choice listeners instead of being uploaded again.
        parent.activity.unitState = parent.type;
        parent.activity.appSettings.setGlucoseUnit(parent.type);
        GlucoseUnit unit = GlucoseUnit.getGlucoseUnitById(parent.type);
        parent.activity.glucoseUnitItem.setRightText(unit.getName());
    }
}
