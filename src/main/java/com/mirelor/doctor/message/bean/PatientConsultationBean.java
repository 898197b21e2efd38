/*
 * Holds one patient consultation record that is built from server JSON, compared by id, and passed
 * between Android components as a Parcelable. fromJSONArray parses a JSON array string and hands
 * each element to fromJSON, which copies nine fields in through the setters. writeToParcel and the
 * Parcel constructor must write and read the same fields in the same order, with the boolean
 * carried as an int.
 */
package com.mirelor.doctor.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病人咨询实体
 */
public class PatientConsultationBean implements Parcelable {
	private String id;
	private String subject;
	private String brief;
	private String sn;
	private String user;
	private boolean isAnswer;
	private String pdate;
	private String doctorAnswer;
	private int redNum;

	public PatientConsultationBean() {

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: seven strings, then isAnswer as
	 * an int (any value above 0 means true), then redNum. Reordering either side shifts every
	 * later field.
	 */
	PatientConsultationBean(Parcel source) {
		id = source.readString();
		subject = source.readString();
		brief = source.readString();
		sn = source.readString();
		user = source.readString();
		pdate = source.readString();
		doctorAnswer = source.readString();
		isAnswer = source.readInt()>0;
		redNum = source.readInt();
	}

	/**
	 * Uses the opt* getters, so a missing key gives the org.json default (empty string, false or
	 * 0) rather than throwing.
	 */
	public static PatientConsultationBean fromJSON(JSONObject obj) {
		PatientConsultationBean bea = new PatientConsultationBean();
		String id = obj.optString("id");
		String subject = obj.optString("subject");
		String brief = obj.optString("brief");
		String sn = obj.optString("sn");
		String user = obj.optString("user");
		String pdate = obj.optString("pdate");
		String doctorAnswer = obj.optString("doctorAnswer");
		boolean isAnswer = obj.optBoolean("isAnswer");
		int redNum = obj.optInt("redNum");
		bea.setId(id);
		bea.setSubject(subject);
		bea.setBrief(brief);
		bea.setSn(sn);
		bea.setUser(user);
		bea.setPdate(pdate);
		bea.setDoctorAnswer(doctorAnswer);
		bea.setIsAnswer(isAnswer);
		bea.setRedNum(redNum);
		return bea;
	}

	/**
	 * Returns an empty list, not null, when json is malformed or not an array. Parsing stops at
	 * the first element that is not an object, and beans added before the failure are kept: for
	 * "[{...},5]" the first bean is added, getJSONObject(1) throws, the exception is logged and a
	 * one-element list comes back.
	 */
	public static ArrayList<PatientConsultationBean> fromJSONArray(String json) {
		ArrayList<PatientConsultationBean> list = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(json);
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					PatientConsultationBean bea = fromJSON(object);
					list.add(bea);
				}
			}

		} catch (JSONException e) {
			Logger.printThrowable(e);
		}
		return list;
	}

	@Override
	public boolean equals(Object obj) {
		// The same reference is equal outright. Otherwise two beans are equal when their ids are
		// equal or both null, whatever their other fields hold.
		if(super.equals(obj))return true;
		
		if (!(obj instanceof PatientConsultationBean))return false;
		PatientConsultationBean bean = (PatientConsultationBean) obj;
		if (id == null ? bean.id != null : !id.equals(bean.id))return false;
		return true;
	}

	@Override
	public int hashCode() {
		// The hash depends on id only, the one field equals compares.
		return NetworkUtils.getHashCode(null, new String[]{id});
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(subject);
		dest.writeString(brief);
		dest.writeString(sn);
		dest.writeString(user);
		dest.writeString(pdate);
		dest.writeString(doctorAnswer);
		// Booleans are written as 1 or 0; the Parcel constructor treats any positive int as true.
		dest.writeInt(isAnswer?1:0);
		dest.writeInt(redNum);
	}

	/**
	 * Android looks up this field by the name CREATOR when it rebuilds a bean from a Parcel.
	 */
	public static final Parcelable.Creator<PatientConsultationBean> CREATOR = new PatientConsultationCreator();

	public String getBrief() {
		return brief;
	}

	public String getDoctorAnswer() {
		return doctorAnswer;
	}

	public String getId() {
		return id;
	}

	public String getPdate() {
		return pdate;
	}

	public int getRedNum() {
		return redNum;
	}

	public String getSn() {
		return sn;
	}

	public String getSubject() {
		return subject;
	}

	public String getUser() {
		return user;
	}

	public boolean isAnswer() {
		return isAnswer;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setDoctorAnswer(String doctorAnswer) {
		this.doctorAnswer = doctorAnswer;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsAnswer(boolean isAnswer) {
		this.isAnswer = isAnswer;
	}

	public void setPdate(String pdate) {
		this.pdate = pdate;
	}

	public void setRedNum(int redNum) {
		this.redNum = redNum;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setUser(String user) {
		this.user = user;
	}

}
