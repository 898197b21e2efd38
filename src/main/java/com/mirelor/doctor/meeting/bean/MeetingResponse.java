/*
 * Holds one page of the meeting-list reply: a flag, a max version string, the regular meeting list
 * and the carousel list. fromObject fills it from the reply's data object and hands both list
 * fields to MeetingModel.fromJSONArray.
 */
package com.mirelor.doctor.meeting.bean;

import com.mirelor.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeetingResponse {

    // 状态
    private int flag = 0;
    // 最大版本号
    private String maxVersion = "0";
    // 记录列表
    private List<MeetingModel> meetingList;
    // 轮播列表
    private List<MeetingModel> carouselList;

    /**
     * Both lists start empty, so a reply without list or carousel still yields non-null, empty
     * lists.
     */
    public MeetingResponse() {
    	meetingList = new ArrayList<MeetingModel>();
    	carouselList = new ArrayList<MeetingModel>();
    	flag = 0;
    	maxVersion = "0";
    }

    public List<MeetingModel> getCarouselMeetingList() {
		return carouselList;
	}

	public int getFlag() {
		return flag;
	}

	public String getMaxVersion() {
		return maxVersion;
	}

	public List<MeetingModel> getMeetingList() {
		return meetingList;
	}

	public void setCarouselMeetingList(List<MeetingModel> carouselList) {
		this.carouselList = carouselList;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setMaxVersion(String maxVersion) {
		this.maxVersion = maxVersion;
	}

	public void setMeetingList(List<MeetingModel> meetingList) {
		this.meetingList = meetingList;
	}

	/**
     * 从HTTP返回的JSON对象创建MeetingResponse对象
     */
    public static MeetingResponse fromObject(JSONObject jObject) {
    	MeetingResponse mtr = new MeetingResponse();
    	
        // optInt returns 0 when flag is missing or not a number.
        mtr.setFlag(jObject.optInt("flag"));
        mtr.setMaxVersion(jObject.optString("maxVersion"));
        
        // optString returns a JSON array as its text, which fromJSONArray then parses again.
        String meetingListStr = jObject.optString("list");
        // An empty text keeps the constructor's empty list.
        if(!StringUtils.isEmpty(meetingListStr)){
        	mtr.setMeetingList(MeetingModel.fromJSONArray(meetingListStr));
        }
        
        String carouselListStr = jObject.optString("carousel");
        if(!StringUtils.isEmpty(carouselListStr)){
           	mtr.setCarouselMeetingList(MeetingModel.fromJSONArray(carouselListStr));
        }
        
        return mtr;
    }
}
