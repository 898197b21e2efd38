/*
 * Subclassing TypeToken captures the generic type List<DoctorRelyItem>, which Gson needs to parse
 * a JSON array of doctor replies.
 */
package com.mirelor.doctor.patients.main;

import java.util.List;

import com.mirelor.askdoctor.main.bean.DoctorRelyItem;
import com.google.gson.reflect.TypeToken;

class QuestionListTypeToken extends TypeToken<List<DoctorRelyItem>>{
	final QuestionListCallback parentCallback;
	
	QuestionListTypeToken(QuestionListCallback parentCallback){
		this.parentCallback = parentCallback;
	}
}
