/*
 * Parses the glyco list that reaches GlycoSyncCallback and replaces the stored records for userSn
 * on AddAssaySheetActivity. A reply with a "list" array clears that user's rows in userDb and
 * inserts each parsed item. It then re-reads the table to show the first record's number in
 * glycoTimeItem, and advances pageIndex. An error goes first to NetworkUtils.broadcastLoginOther
 * and becomes a toast only when that call returns false.
 */
package com.mirelor.user.main;

import com.mirelor.user.db.bean.GlycoBeanInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;

class GlycoListParser implements ResponseDispatcher.ResponseCallback {
    final GlycoSyncCallback parent;

    GlycoListParser(GlycoSyncCallback glycoSyncCallback) {
        parent = glycoSyncCallback;
    }

    @Override
    public void error(int httpCode, String errorMsg) {
        if (!NetworkUtils.broadcastLoginOther(parent.owner, errorMsg))
            ToastUtils.ToastMessage(parent.owner.context32, errorMsg);
    }

    @Override
    public void success(String result) {
        try {
            JSONObject response = new JSONObject(result);
            if (response != null) {
                JSONArray list = response.optJSONArray("list");
                // Without a "list" array the stored rows are left as they are and pageIndex does
                // not advance.
                if (list == null) return;
                // Deletion happens before any item is parsed. A reply with an empty array
                // therefore leaves the user with no stored records and an empty sub-label.
                parent.owner.userDb.deleteClycoBySN(parent.owner.userSn);

                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    new GlycoBeanInfo();
                    if (item != null) {
                        GlycoBeanInfo info = GlycoBeanInfo.fromJSONObject(item, parent.owner.context32);
                        info.setSn(parent.owner.userSn);
                        if (info != null) {
                            parent.owner.userDb.addGlycoInfo(parent.owner.userSn, info);
                        }
                    }
                }
                if (parent.owner.userDb != null) {
                    ArrayList glycoList = parent.owner.userDb.queryAllGlyco(parent.owner.userSn);
                    if (glycoList.size() > 0) {
                        parent.owner.glycoTimeItem.setSubViewStr("(" + ((GlycoBeanInfo) glycoList.get(0)).getNumber() + ")");
                    } else {
                        parent.owner.glycoTimeItem.setSubViewStr("");
                    }
                }
                parent.owner.pageIndex++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
