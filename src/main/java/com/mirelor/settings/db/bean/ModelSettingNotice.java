/*
 * Maps one notification contact row between a SQLite table, Android Parcels and a JSON sync
 * format. It holds a name, mobile, email, on/off flag and a NoticeType on top of the base model's
 * uid, did and deleted fields. getCreateSql builds the table without an email column and
 * addEmailColumnSql adds it later, so the cursor reads tolerate a missing column. jsonFormat and
 * getValuesFromJson map the same keys (cid, name, state, deleted, class, value) in opposite
 * directions, and equals picks its comparison key by type.
 */
package com.mirelor.settings.db.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 监护人表数据对象
 */
public class ModelSettingNotice extends ModelDataBase {
    private String name;
    private String mobile;
    private String email;
    private boolean isNotice;
    /**
     * Defaults to NONE so getValues, writeToParcel and jsonFormat can call getTypeId before any
     * type has been set.
     */
    private NoticeType type = NoticeType.NONE;
    public static final String TABLE = "notice_table";

    public ModelSettingNotice() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them after the base fields: name,
     * mobile, notice flag as 1 or 0, type id, email. Changing one side without the other shifts
     * every later value.
     */
    ModelSettingNotice(Parcel in) {
        super(in);
        this.name = in.readString();
        this.mobile = in.readString();
        this.isNotice = in.readInt() == 1 ? true : false;
        this.type = NoticeType.getNoticeTypeById(in.readInt());
        this.email = in.readString();
    }

    @Override
    public ContentValues getValues() {

    	ContentValues values = super.getValues();

        values.put("name", this.name);
        values.put("mobile", this.mobile);
        // Stored as a boolean value; both cursor readers use getInt(...) > 0, so a stored true
        // comes back as true.
        values.put("notice", this.isNotice);
        values.put("type", this.type.getTypeId());
        values.put("email", this.email);

        return values;
    }


    /**
     * Fills the given object by looking up each column by name; a missing column (index -1) leaves
     * that field unchanged, so rows from a table created before the email column load with email
     * untouched. Base fields are read last here, while the instance method reads them first.
     */
    public static void getValuesFromCursor(ModelSettingNotice memberInfo, Cursor cursor) {
        int index = cursor.getColumnIndex("name");
        if (index > -1) {
            memberInfo.setName(cursor.getString(index));
        }
        index = cursor.getColumnIndex("mobile");
        if (index > -1) {
            memberInfo.setMobile(cursor.getString(index));
        }
        index = cursor.getColumnIndex("notice");
        if (index > -1) {
            memberInfo.setNotice(cursor.getInt(index) > 0);
        }
        index = cursor.getColumnIndex("type");
        if (index > -1) {
            memberInfo.setType(NoticeType.getNoticeTypeById(cursor.getInt(index)));
        }


        index = cursor.getColumnIndex("email");
        if (index > -1) {
            memberInfo.setEmail(cursor.getString(index));
        }
        ModelDataBase.getValuesFromCursor(memberInfo, cursor);
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        super.getValuesFromCursor(cursor);
        int index = cursor.getColumnIndex("name");
        if (index > -1) {
            this.setName(cursor.getString(index));
        }
        index = cursor.getColumnIndex("mobile");
        if (index > -1) {
            this.setMobile(cursor.getString(index));
        }

        index = cursor.getColumnIndex("notice");
        if (index > -1) {
            this.setNotice(cursor.getInt(index) > 0);
        }

        index = cursor.getColumnIndex("type");
        if (index > -1) {
            this.setType(NoticeType.getNoticeTypeById(cursor.getInt(index)));
        }


        index = cursor.getColumnIndex("email");
        if (index > -1) {
            this.setEmail(cursor.getString(index));
        }
    }

    /**
     * The common columns from getCommSql come first; email is not part of this statement and is
     * added by addEmailColumnSql.
     */
    public static String getCreateSql() {
        StringBuffer sb = new StringBuffer();
        sb.append(" CREATE TABLE IF NOT EXISTS ");
        sb.append(TABLE);
        sb.append("(");
        sb.append(ModelSettingNotice.getCommSql());
        sb.append("name VARCHAR ,");
        sb.append("mobile VARCHAR ,");
        sb.append("type SMALLINT ,");
        sb.append("notice SMALLINT");
        sb.append(")");
        return sb.toString();

    }

    /**
     * Produces ALTER TABLE notice_table ADD email TEXT; for tables created by getCreateSql.
     */
    public static String addEmailColumnSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("ALTER TABLE ");


        sb.append(ModelSettingNotice.TABLE);
        sb.append(" ADD ");
        sb.append("email");
        sb.append(" TEXT;");
        return sb.toString();

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isNotice() {
        return isNotice;
    }

    public void setNotice(boolean isNotice) {
        this.isNotice = isNotice;
    }

    public NoticeType getType() {
        return type;
    }

    public void setType(NoticeType type) {
        this.type = type;
    }

    public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
    public JSONObject jsonFormat() {
		JSONObject j = new JSONObject();
		try {
            // A did that already contains a dash or a C is sent unchanged as the cid; otherwise
            // the uid is prefixed, e.g. uid 7 and did 42 give 7-42, which getValuesFromJson splits
            // back to 42.
            String cid;
            if(getDid().contains("-") || getDid().contains("C")){
                if (getDid().contains("C")) {
                    cid = getDid();
                } else {
                    cid = getDid();
                }
            }  else {
                cid = getUid() + "-" + getDid();
            }
			j.put("cid", cid);
			j.put("name", name);
			// Booleans go out as 1 or 0, matching the > 0 checks in getValuesFromJson.
			j.put("state", isNotice ? 1: 0);
			j.put("deleted", isDeleted()?1:0);
			j.put("class", type.getTypeId());
			// For EMAIL the email is sent; for other types the mobile is sent, or the did when
			// mobile is null.
			j.put("value", type.getTypeId() == NoticeType.EMAIL.getTypeId() ?  email :(
                    null == mobile? getDid():mobile));

		} catch (JSONException e) {
			Logger.printThrowable(e);
		}
    	return j;
    }

    public void getValuesFromJson(JSONObject jsonObject) {
        if (jsonObject.has("cid")) {
            String d = jsonObject.optString("cid");
            // An absent or empty cid skips the whole mapping, so no other key is applied.
            if (d.length() > 0) {

                // Undoes jsonFormat's uid prefix: 7-42 yields did 42, while a cid containing C is
                // stored whole. A dashed cid with nothing after the dash, such as 7-, splits to
                // one part and leaves did unchanged.
                if (d.contains("-") && !d.contains("C")) {
                    String[] str = d.split("-");
                    if (str.length > 1) {
                        d = str[1];
                        this.setDid(d);
                    }
                } else {
                    this.setDid(d);
                }


                if (jsonObject.has("name")) {
                    this.setName(jsonObject.optString("name"));
                }

                if (jsonObject.has("state")) {
                    int state = jsonObject.optInt("state");
                    this.setNotice(state > 0);
                }

                // class must be applied before value, because the value branch reads the type set
                // here to decide whether value also becomes the did or the email.
                if (jsonObject.has("class")) {
                    this.setType(NoticeType.getNoticeTypeById(jsonObject.optInt("class")));
                }

                if (jsonObject.has("value")) {
                    String v = jsonObject.optString("value");
                    // value always becomes the mobile, even for EMAIL and FRIEND entries.
                    this.setMobile(v);
                    if(type == NoticeType.FRIEND ){
                        this.setDid(v);
                    }
                    if(type == NoticeType.EMAIL){
                        this.setEmail(v);
                    }
                }

                if (jsonObject.has("deleted")) {
                    int deleted = jsonObject.optInt("deleted");
                    this.setDeleted(deleted > 0);
                }

                // An explicit email key is applied last and overrides an email taken from value.
                if (jsonObject.has("email")) {
                    this.setEmail(jsonObject.optString("email"));
                }
            }
        }
    }


	@Override
	public void writeToParcel(android.os.Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(name);
		dest.writeString(mobile);
		dest.writeInt(isNotice ? 1 : 0);
		dest.writeInt(type.getTypeId());
		dest.writeString(email);
	}

	/** 实现Parcelable接口必须提供这样一个名为CREATOR的字段 */
    public static final Parcelable.Creator<ModelSettingNotice> CREATOR = new ModelSettingNoticeCreator();


	/**
	 *	 判断对象是否相同
	 */
	@Override
	public boolean equals(Object o) {
		if(super.equals(o)){
			return true;
		} else {
			// Reached only when the base equality fails; the other object needs a non-null uid and
			// the same type. The key is then chosen by type: CONTACTS compares did, else mobile;
			// FRIEND compares only did; EMAIL compares did, else email; NONE is never equal. The
			// did is used only when both sides have one.
			ModelSettingNotice notice = (ModelSettingNotice) o;
			if(notice.getUid() != null && notice.getType() == this.getType()) {
				String otherKey,ownKey;
				if(notice.getType() == NoticeType.CONTACTS){
					if(notice.getDid() != null && this.getDid() != null) {
						otherKey = notice.getDid();
						ownKey = this.getDid();
					} else if(notice.getMobile() != null && this.getMobile() != null) {
						otherKey = notice.getMobile();
						ownKey = this.getMobile();
					} else {
						return false;
					}

				} else if(notice.getType() == NoticeType.FRIEND){
					
					if(notice.getDid() != null && this.getDid() != null) {
						otherKey = notice.getDid();
						ownKey = this.getDid();
					} else {
						return false;
					}
				} else if(notice.getType() == NoticeType.EMAIL) {
					
					if(notice.getDid() != null && this.getDid() != null) {
						otherKey = notice.getDid();
						ownKey = this.getDid();
					} else if(notice.getEmail() != null && this.getEmail() != null) {
						otherKey = notice.getEmail();
						ownKey = this.getEmail();
					} else {
						return false;
					}
				}else {
					return false;
				}

				return otherKey.equals(ownKey);
			} else {
				return false;
			}
		}
	}

	@Override
	public int hashCode() {
		return NetworkUtils.getHashCode(this.getType(),this.getUid(), this.getDid(), this.getMobile(),this.getEmail());
	}
}
