/*
 * Holds the counts for one entry keyed by sn, parsed from a server JSON object. num and sn sit at
 * the top level, while blood, normal, hig and low sit in a nested data object.
 * ModelPatient.getValueFromData reads num, hig and low from it to update a stored patient.
 */
package com.mirelor.doctor.patients.bean;

import com.mirelor.common.database.model.ModelBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 医生的病人数据
 *
 */

public class ModelPatientsData extends ModelBase {

    //Table
    public static final String TABLE = "patients_data_table";

    private String sn;
    private String blood;

    private int normal;

    private int hig;

    private int low;

    private int num;

    public String getBlood() {
        return blood;
    }

    public int getHig() {
        return hig;
    }

    public int getLow() {
        return low;
    }

    public int getNormal() {
        return normal;
    }

    public int getNum() {
        return num;
    }

    public String getSn() {
        return sn;
    }

    /**
     * Absent keys leave fields at their current values, which is 0 for the ints on a new object.
     * getJSONObject throws when data is not an object. The exception is only printed, and no
     * nested field is set.
     */
    public void getValueFromJson(JSONObject jObject) {
        if (jObject == null) {
            return;
        }
        if (jObject.has("num")) {
            setNum(jObject.optInt("num"));
        }
        if (jObject.has("sn")) {
            setSn(jObject.optString("sn"));
        }
        if (jObject.has("data")) {
            try {
                JSONObject data = jObject.getJSONObject("data");
                if (data.has("blood")) {
                    setBlood(data.optString("blood"));
                }
                if (data.has("normal")) {
                    setNormal(data.optInt("normal"));
                }
                if (data.has("hig")) {
                    setHig(data.optInt("hig"));
                }
                if (data.has("low")) {
                    setLow(data.optInt("low"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setBlood(String blood) {
        this.blood = blood;
    }

    public void setHig(int hig) {
        this.hig = hig;
    }

    public void setLow(int low) {
        this.low = low;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

}
