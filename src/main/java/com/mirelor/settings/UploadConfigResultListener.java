/*
 * Applies the result of a glucose unit upload to the fragment. On success it records unitId as the
 * current state, saves it in app settings and shows the unit's name on the unit item. On error it
 * shows the server message as a toast.
 */
package com.mirelor.settings;

import com.mirelor.common.utils.ToastUtils;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.foodsport.db.model.GlucoseUnit;

class UploadConfigResultListener implements ResponseDispatcher.ResponseCallback {
    final UploadConfigCallback owner;

	UploadConfigResultListener(UploadConfigCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public void success(String msg) {
		// Later unit selections compare against glucoseUnitState, so picking this unit again
		// uploads nothing.
		owner.fragment.glucoseUnitState = owner.unitId;
		owner.fragment.appSettings.setGlucoseUnit(owner.unitId);
		GlucoseUnit config = GlucoseUnit.getGlucoseUnitById(owner.unitId);
		owner.fragment.glucoseUnitItem.setRightText(config.getName());
	}

	/* (non-Javadoc)
	 * @see com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback#error(int, java.lang.String)
	 */
	@Override
	public void error(int responseCode, String msg) {
		ToastUtils.ToastMessage(owner.fragment.getActivity(), msg);
	}
	
}
