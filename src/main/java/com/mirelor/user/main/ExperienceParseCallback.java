/*
 * Second stage of the experience request. It parses the reply body into an ExperienceBean, tags it
 * with the active user's sn, saves it to the local user database and shows it. Error codes change
 * nothing, and malformed JSON is only logged.
 */
package com.mirelor.user.main;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.ExperienceBean;

import org.json.JSONException;
import org.json.JSONObject;

class ExperienceParseCallback implements ResponseDispatcher.ResponseCallback {
    private final ExperienceFetchCallback owner;

    ExperienceParseCallback(ExperienceFetchCallback owner) {
        this.owner = owner;
    }

    @Override
    public void error(int errorCode, String msg) {
    }

    @Override
    public void success(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            ExperienceBean experience = ExperienceBean.fromJSON(jsonObject);
            if (experience != null) {
                owner.activity.experience = experience;
                // The sn is what ExperienceLayoutListener queries by when it reloads the cached
                // experience on a later visit.
                owner.activity.experience.setSn(owner.activity.appContext.getActiveUser().getSn());
                //更新本地的用户经验数据
                UserDbManager.getInstance(owner.activity.context).addUserExperience(owner.activity.experience);
                owner.activity.showExperience(owner.activity.experience);
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }
}
