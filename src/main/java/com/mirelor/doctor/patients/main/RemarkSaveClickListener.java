/*
 * Saves the remark typed on the remark screen. A non-empty remark that differs from patientName is
 * saved, and so is an emptied remark where the patient had one. The remark is written to the
 * patient, stored through patientManager, returned to the caller as result 16005 and sent to the
 * server with a PatientRemarkRequester. The activity then finishes.
 */
package com.mirelor.doctor.patients.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mirelor.doctor.patients.DMessageAction;
import com.mirelor.doctor.patients.requester.PatientRemarkRequester;

/**
 * 点击保存按钮事件
 */
class RemarkSaveClickListener implements View.OnClickListener {
	final DoctorPatientsRemarkActivity activity;

	RemarkSaveClickListener(DoctorPatientsRemarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// With no patient, nothing is saved and the screen just closes.
		if (null != activity.patient) {
			String remark = activity.remarkEdit.getText().toString();

			if (!TextUtils.isEmpty(remark)) {
				// 和原来名字不相同，并且是输入内容，才提交给服务器
				if (!remark.equals(activity.patientName)) {
					activity.patient.setRemarks(remark);
					activity.patientManager.updatePatient(activity.patient);
					Intent result = new Intent();
					result.putExtra(DMessageAction.ACTION_REMARK.getActionName(), remark);
					// The result extra is keyed by ACTION_REMARK's action name, so the caller
					// reads the new remark from that key.
					activity.setResult(16005, result);
					activity.remarkTask = new PatientRemarkRequester(activity, activity.loadingDialog, activity.handler);
					activity.remarkTask.execute(activity.patientId, remark);
				}

			} else if (TextUtils.isEmpty(remark) && !TextUtils.isEmpty(activity.patient.getRemarks())) {
				// 清空了原有备注，同样提交给服务器
				activity.patient.setRemarks(remark);
				activity.patientManager.updatePatient(activity.patient);
				Intent result = new Intent();
				result.putExtra(DMessageAction.ACTION_REMARK.getActionName(), remark);
				activity.setResult(16005, result);
				activity.remarkTask = new PatientRemarkRequester(activity, activity.loadingDialog, activity.handler);
				activity.remarkTask.execute(activity.patientId, remark);
			}
		}
		// Runs in every case, right after execute, without waiting for handler.
		activity.finish();
	}
}
