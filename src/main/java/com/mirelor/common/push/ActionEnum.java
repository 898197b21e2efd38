/*
 * Ties each push action name to a numeric id and the screen class opened for it; callers pass the
 * part of a push's action string before the first colon. getActionByName resolves a name to a
 * constant, and callers read the target class through getClazz. Two constants share the name
 * REFRESH_LIST and are told apart only inside that lookup.
 */
package com.mirelor.common.push;

import com.mirelor.askdoctor.main.AskDoctorMainActivity;
import com.mirelor.common.ui.activities.GeneralWebViewActivity;
import com.mirelor.data.main.DataOperationActivity;
import com.mirelor.data.test.TestActivity;
import com.mirelor.doctor.account.main.DoctorAccountQRCapture;
import com.mirelor.doctor.information.main.DocInfoMainFragment;
import com.mirelor.doctor.main.ui.DoctorMainActivity;
import com.mirelor.doctor.message.main.DoctorMessageMainFragment;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.rankinglist.main.RankingMainActivity;
import com.mirelor.rankinglist.main.RankingUser;
import com.mirelor.treasure.main.CommonSenseMain;
import com.mirelor.user.main.UserHealthInfo;
import com.mirelor.user.main.UserMessageFrendsActivity;

/**
 * 读血糖，常识百科等类型定义
 */
public enum ActionEnum {

    ACTION_SHOP(1, "SHOP", GeneralWebViewActivity.class),// 进入商城
    ACTION_HOME(2, "HOME", MainActivity.class), // 进入首页
    ACTION_KL(3, "KL", MainActivity.class),
    ACTION_MASTER(4, "MASTER", RankingMainActivity.class),
    ACTION_MIGR(5, "MIGR", MainActivity.class),
    ACTION_SYNC(6, "SYNC", MainActivity.class),
    ACTION_GUESS(7, "GUESS", TestActivity.class),
    ACTION_TEST_BLOOD(8, "TEST_BLOOD", TestActivity.class),// 读血糖
    ACTION_ADD_DATA(9, "ADD_DATA", DataOperationActivity.class),// 录入数据
    ACTION_ASKDOCTOR(10, "ASKDOCTOR", AskDoctorMainActivity.class),// 立即咨询
    ACTION_KLN(11, "KLN", CommonSenseMain.class),// 常识百科首页
    ACTION_USER_INFO(12, "USER_INFO", UserHealthInfo.class),// 健康档案资料页
    ACTION_INFO(13, "INFO", RankingUser.class),// 用户详细页
    ACTION_APRICOT(14, "APRICOT", GeneralWebViewActivity.class),// 去我的杏树
    ACTION_FREEPAPER(15, "FREEPAPER", GeneralWebViewActivity.class),// 去凡卡网页
    ACTION_URL(16, "URL", GeneralWebViewActivity.class),//打开url网页
    ACTION_TL(17, "TL", DocInfoMainFragment.class),
    ACTION_INFOKNOW(18, "TLD", DocInfoMainFragment.class),
    ACTION_TLD(19, "INFOKNOW", GeneralWebViewActivity.class),
    ACTION_MEETING(20, "MEETING", DoctorMessageMainFragment.class),
    ACTION_REFRESH_LIST(21, "REFRESH_LIST", UserMessageFrendsActivity.class),
    ACTION_REFRESH_LIST_DOCTOR(22, "REFRESH_LIST", DoctorMainActivity.class),
    ACTION_SCAN(23, "SCAN", DoctorAccountQRCapture.class);

    /**
     * Values start from the constructor but have public setters, so a change made through a
     * constant is seen by every later caller of that constant in the process.
     */
    private int actionId;
    private String actionName;
    private Class actionClass;


    ActionEnum(int Id, String actionName , Class actionClass) {
        this.actionId = Id;
        this.actionName = actionName;
        this.actionClass = actionClass;
    }

    /**
     * Checks names in declaration order and returns the first match; every check is case-sensitive
     * except URL. ADD_DATA has no branch, so it resolves to ACTION_HOME, as do a null name and any
     * unknown name such as "FOO".
     */
    public static ActionEnum getActionByName(String actionName) {

        if (ACTION_SHOP.getName().equals(actionName)) {
            return ACTION_SHOP;
        } else if (ACTION_HOME.getName().equals(actionName)) {
            return ACTION_HOME;
        } else if (ACTION_KL.getName().equals(actionName)) {
            return ACTION_KL;
        } else if (ACTION_MASTER.getName().equals(actionName)) {
            return ACTION_MASTER;
        } else if (ACTION_MIGR.getName().equals(actionName)) {
            return ACTION_MIGR;
        } else if (ACTION_SYNC.getName().equals(actionName)) {
            return ACTION_SYNC;
        } else if (ACTION_GUESS.getName().equals(actionName)) {
            return ACTION_GUESS;
        } else if (ACTION_TEST_BLOOD.getName().equals(actionName)) {
            return ACTION_TEST_BLOOD;
        } else if (ACTION_ASKDOCTOR.getName().equals(actionName)) {
            return ACTION_ASKDOCTOR;
        } else if (ACTION_KLN.getName().equals(actionName)) {
            return ACTION_KLN;
        } else if (ACTION_USER_INFO.getName().equals(actionName)) {
            return ACTION_USER_INFO;
        } else if (ACTION_INFO.getName().equals(actionName)) {
            return ACTION_INFO;
        } else if (ACTION_APRICOT.getName().equals(actionName)) {
            return ACTION_APRICOT;
        } else if (ACTION_FREEPAPER.getName().equals(actionName)) {
            return ACTION_FREEPAPER;
        } else if(ACTION_URL.getName().equalsIgnoreCase(actionName)){
        	return ACTION_URL;
        } else if(ACTION_TL.getName().equals(actionName)){
        	return ACTION_TL;
        } else if(ACTION_INFOKNOW.getName().equals(actionName)){
        	return ACTION_INFOKNOW;
        } else if(ACTION_TLD.getName().equals(actionName)){
        	return ACTION_TLD;
        } else if(ACTION_MEETING.getName().equals(actionName)){
        	return ACTION_MEETING;
        }else if(ACTION_REFRESH_LIST.getName().equals(actionName)){
        	// These two string literals are never equal, so the name REFRESH_LIST always returns
        	// ACTION_REFRESH_LIST, and ACTION_REFRESH_LIST_DOCTOR is never returned from here.
        	if("healthapp".equals("doctor")){
                return ACTION_REFRESH_LIST_DOCTOR;
            }
        	return ACTION_REFRESH_LIST;
        }
        // Default for anything unmatched, so callers always receive a non-null constant.
        return ACTION_HOME;
    }

    public Class getClazz() {
        return actionClass;
    }

    public int getId() {
        return actionId;
    }

    public String getName() {
        return actionName;
    }


    /**
     * Setters change enum constants, which are shared instances, so an edit here affects every
     * later lookup and every screen launch that uses them.
     */
    public void setClazz(Class clazz) {
        this.actionClass = clazz;
    }


    public void setId(int id) {
        this.actionId = id;
    }


    public void setName(String name) {
        this.actionName = name;
    }

}
