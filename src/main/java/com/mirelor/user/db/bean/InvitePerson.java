/*
 * Holds one invitee's sn and name, parsed from the invite list response.
 */
package com.mirelor.user.db.bean;

import com.mirelor.common.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 邀请人（邀请列表中的一项）
 */
public class InvitePerson {
    private String sn;
    private String name;

    /**
     * 从邀请人列表接口返回的数组构造
     */
    public static ArrayList<InvitePerson> fromJsonArray(String data) {
        // An empty list is returned when the text is not a JSON array.
        ArrayList<InvitePerson> persons = new ArrayList<InvitePerson>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object throws and ends parsing; the persons parsed
                // before it are still returned.
                JSONObject json = array.getJSONObject(i);
                InvitePerson person = new InvitePerson();
                // Missing keys read as empty strings through optString.
                person.sn = json.optString("sn");
                person.name = json.optString("name");
                persons.add(person);
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        return persons;
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }
}
