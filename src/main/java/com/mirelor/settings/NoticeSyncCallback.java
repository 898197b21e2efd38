/*
 * Handles the server's reply to a notice-recipient sync for one user. The reply's "upid" is first
 * saved in the owner module's preferences under the user's sn. Each entry of the "get" array is
 * then parsed into a ModelSettingNotice and written through the owner's notice database. Failed
 * requests are ignored, and malformed JSON is only logged.
 */
package com.mirelor.settings;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.settings.db.bean.NoticeType;
import com.mirelor.user.db.bean.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NoticeSyncCallback implements ResponseCallback {
    final SettingsModule owner;

    final User user;

    NoticeSyncCallback(SettingsModule settingsModule, User user) {
        this.owner = settingsModule;
        this.user = user;
    }

    @Override // com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback
    public void error(int errorCode, String error) {
    }

    @Override // com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback
    public void success(String data) {
        try {
            // This is computed before any writes, so it reflects whether the user had stored
            // notices before this reply arrived.
            boolean null_data = this.owner.noticeDatabase.queryNotice(this.user.getSn()).isEmpty();//判断是否没有消息同事通知人
            JSONObject object = new JSONObject(data);
            long upid = object.optLong("upid");//上一次更新的updateid
            // The update id is stored before any entry is processed, so it is saved even when the
            // "get" array is missing.
            this.owner.preferences.setNoticeUpId(this.user.getSn(), "notify_contacts_upid", upid);
            JSONArray array = object.optJSONArray("get");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    // A deleted entry (deleted == 1) is skipped only when the user had no stored
                    // notices. For example, with an empty store a deleted entry is dropped, while
                    // with one existing notice it still goes on to be stored.
                    if (json.optInt("deleted") != 1 || !null_data) {
                        NetworkUtils.writeToSd("363 - ");
                        ModelSettingNotice notice = new ModelSettingNotice();
                        notice.setUid(this.user.getSn());
                        notice.getValuesFromJson(json);
                        notice.setModified(false);
                        // store only notices that carry the address their type needs
                        if (notice.getUid() != null && (notice.getType() == NoticeType.CONTACTS
                                && notice.getMobile() != null
                                || notice.getType() == NoticeType.FRIEND && notice.getDid() != null
                                || notice.getType() == NoticeType.EMAIL && notice.getEmail() != null)) {
                            this.owner.noticeDatabase.updateNotice(notice);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Only a JSONException is caught here, and nothing else is done with it.
            Logger.printThrowable(e);
        }
    }
}
