/*
 * Contract a data fragment uses to reach its host: it reads settings and the current and logged-in
 * users, registers itself through putFragment, and asks for loads through queryData by tab,
 * action, date, user id and sync flag.
 */
package com.mirelor.data.main;

import com.mirelor.data.common.DataAction;
import com.mirelor.data.common.DataFragmentBase;
import com.mirelor.data.db.bean.ModelDataSettings;

public interface DataFragmentHost {
    boolean isLoginSyncData();
    boolean isReadyLoadData();
    ModelDataSettings getSetting();
    ModelDataSettings getOwnSetting();
    boolean isShowFriend();
    int getShowIndex();
    String getCurUser();
    String getOwnUser();    //登录用户
    void putFragment(DataFragmentBase fragment);
    void queryData(int tabIndex, DataAction dataAction, long date, long userId, boolean isSync);
}
