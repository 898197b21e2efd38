/*
 * Holds a user's account-security state: reset flags, email and mobile binding and verification,
 * four third-party bindings, the email address and the mobile number. It converts this state
 * between server JSON, a safe_info SQLite row and the table's DDL. fromJSON turns each server
 * integer into a boolean by testing for exactly 1. getContentValues writes each boolean back as 1
 * or 0, and fromCursor reads it with the same test, so every flag survives a round trip through
 * the database. sn never comes from JSON; it arrives only through fromCursor or setSn.
 */
package com.mirelor.user.db.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全中心-安全级别-实体
 */
public class SafeInfo {

	/** 表名 */
	public final static String TABLE = "safe_info";

    /**
     * These are column names, not JSON keys; fromJSON reads different keys such as pass_exp,
     * username_exp, email_exist and mobile_check. getCreateSQL, fromCursor and getContentValues
     * all use every name here, so a change must suit all three.
     */
    public static class SafeInfoColumns {
		
		/** 密码找回情况 */
		public static String PASS_RESET = "pass_reset";

		/** 用户名修改情况 */
		public static String NAME_RESET = "name_reset";

		/** 邮箱绑定情况 */
		public static String EMAIL_EXP = "email_exp";

		/** 邮箱地址 */
		public static String EMAIL_ADDRESS = "email_address";

		/** 邮箱是否已验证 */
		public static String EMAIL_CHECKED = "email_checked";

		/** 手机绑定情况 */
		public static String MOBILE_EXP = "mobile_exp";

		/** 手机号码 */
		public static String MOBILE_NUMBER = "mobile_number";

		/** 手机是否已验证 */
		public static String MOBILE_CHECKED = "mobile_checked";

		/** 是否绑定QQ */
		public static String BOUND_QQ = "bound_qq";

		/** 是否绑定新浪微博 */
		public static String BOUND_SINA = "bound_sina";

		/** 是否绑定MIAO账号 */
		public static String BOUND_MIAO = "bound_miao";
		
		/** 是否绑定京东账号 */
		public static String BOUND_JD = "bound_jd";

		/** 序列号 */
		public static String SN = "sn";
	}

    /**
     * Each flag is true only when its source integer was exactly 1, and stays false when the key
     * or column is absent.
     */
    public boolean nameReset;

    public boolean passReset;

    public boolean emailExp;

    public boolean mobileExp;

    public boolean boundQq;

    public boolean boundSina;

    public boolean boundMiao;
    
    public boolean boundJd;

    public boolean emailChecked;

    public boolean mobileChecked;

    public String emailAddress;

    public String mobileNumber;

    public String sn;

	/**
	 * 从json中获取数据对象
	 * @param json
	 *            json对象
	 * @return SafeInfo对象
	 */
	public static SafeInfo fromJSON(JSONObject json) {
		// Null input yields null rather than a SafeInfo with every flag false.
		if (json == null)
			return null;
		SafeInfo account = new SafeInfo();
		/** 基本安全信息 */
		int pass_exp = json.optInt("pass_exp");
		// Absent integer keys read as 0, which maps to false below.
		int username_exp = json.optInt("username_exp");
		/** 邮箱相关 */
		int email_exp = json.optInt("email_exp");
		// The address comes from email_exist and is an empty string when missing; getContentValues
		// skips an empty email address but writes an empty mobile number, because that field is
		// checked only for null.
		String email_exist = json.optString("email_exist");
		int email_check = json.optInt("email_check");
		/** 手机相关 */
		int mobile_exp = json.optInt("mobile_exp");
		String mobile_exist = json.optString("mobile_exist");
		int mobile_check = json.optInt("mobile_check");
		/** 第三方账户信息 */
		String thirdLoinName = json.optString("3user");
		// optString returns the value's text, so 3user parses whether it holds a string containing
		// an object or a nested object. When the key is missing, parsing an empty string throws;
		// the exception is logged and all four bindings stay false. Example: 3user holding QQ 1
		// and WEIBO 2 gives boundQq true and boundSina false, since 2 is not 1, while MIAO and JD,
		// being absent, give false.
		JSONObject jsonObj;
		int qq=0,weibo=0,miao=0,jd=0;
		try {
			jsonObj = new JSONObject(thirdLoinName);
			if (jsonObj == null) {
			} else {
				qq = jsonObj.optInt("QQ");
				weibo = jsonObj.optInt("WEIBO");
				miao = jsonObj.optInt("MIAO");
				jd = jsonObj.optInt("JD");
			}
		} catch (JSONException e) {
			Logger.printThrowable(e);
		}
		// Only the value 1 sets a flag, so for example pass_exp of 0, 2 or a missing key all leave
		// passReset false.
		account.setPass_reset((pass_exp == 1));
		account.setName_reset((username_exp == 1));
		account.setEmail_exp(email_exp == 1);
		account.setEmail_address(email_exist);
		account.setEmail_checked(email_check == 1);
		account.setMobile_exp(mobile_exp == 1);
		account.setMobile_number(mobile_exist);
		account.setMobile_checked((mobile_check == 1));
		account.setBound_qq((qq == 1));
		account.setBound_sina((weibo == 1));
		account.setBound_miao((miao == 1));
		account.setBound_jd((jd == 1));
		return account;
	}

    /**
     * 从数据库中加载数据到SafeInfo对象
     * @param cursor cursor对象。
     * @return SafeInfo对象。
     */
    public static SafeInfo fromCursor(Cursor cursor) {
        // Null cursor yields null, matching fromJSON's handling of null input.
        if (cursor == null) return null;
        SafeInfo safeInfo = new SafeInfo();
        int idx = 0;
        // Columns missing from the projection leave their fields at false or null. Each flag is
        // read as an integer and compared with 1, which is the inverse of the 1/0 written by
        // getContentValues.
        idx = cursor.getColumnIndex(SafeInfoColumns.PASS_RESET);
        if (idx > -1) {
            int value = cursor.getInt(idx);
            safeInfo.setPass_reset(value == 1);
        }
        idx = cursor.getColumnIndex(SafeInfoColumns.NAME_RESET);
        if (idx > -1) {
            int value = cursor.getInt(idx);
            safeInfo.setName_reset(value == 1);
        }
        idx = cursor.getColumnIndex(SafeInfoColumns.EMAIL_EXP);
        if (idx > -1) {
            int value = cursor.getInt(idx);
            safeInfo.setEmail_exp(value == 1);
        }
        idx = cursor.getColumnIndex(SafeInfoColumns.EMAIL_ADDRESS);
        if (idx > -1) {
            String value = cursor.getString(idx);
            safeInfo.setEmail_address(value);
        }
        idx = cursor.getColumnIndex(SafeInfoColumns.EMAIL_CHECKED);
        if (idx > -1) {
            int value = cursor.getInt(idx);
            safeInfo.setEmail_checked(value == 1);
        }
        idx = cursor.getColumnIndex(SafeInfoColumns.MOBILE_EXP);
        if (idx > -1) {
            int value = cursor.getInt(idx);
            safeInfo.setMobile_exp(value == 1);
        }
        idx = cursor.getColumnIndex(SafeInfoColumns.MOBILE_NUMBER);
        if (idx > -1) {
            String value = cursor.getString(idx);
            safeInfo.setMobile_number(value);
        }
        idx = cursor.getColumnIndex(SafeInfoColumns.MOBILE_CHECKED);
        if (idx > -1) {
            int value = cursor.getInt(idx);
            safeInfo.setMobile_checked(value == 1);
        }
        idx = cursor.getColumnIndex(SafeInfoColumns.BOUND_JD);
        if (idx > -1) {
        	safeInfo.setBound_jd(cursor.getInt(idx) == 1);
        }
        idx = cursor.getColumnIndex(SafeInfoColumns.BOUND_MIAO);
        if (idx > -1) {
        	safeInfo.setBound_miao(cursor.getInt(idx) == 1);
        }
        idx = cursor.getColumnIndex(SafeInfoColumns.BOUND_QQ);
        if (idx > -1) {
        	safeInfo.setBound_qq(cursor.getInt(idx) == 1);
        }
        idx = cursor.getColumnIndex(SafeInfoColumns.BOUND_SINA);
        if (idx > -1) {
        	safeInfo.setBound_sina(cursor.getInt(idx) == 1);
        }
        idx = cursor.getColumnIndex(SafeInfoColumns.SN);
        if (idx > -1) {
            String sn = cursor.getString(idx);
            safeInfo.setSn(sn);
        }
        return safeInfo;
    }

	/**
	 * 表创建语句。
	 * 
	 * @return 表创建语句。
	 */
	public static String getCreateSQL() {
		StringBuffer sql = new StringBuffer();
		// Booleans live in INTEGER columns holding the 1 or 0 that getContentValues writes, and
		// the strings live in TEXT columns.
		sql.append("CREATE TABLE " + SafeInfo.TABLE + " (")
				.append(SafeInfoColumns.PASS_RESET).append(" INTEGER,")
				.append(SafeInfoColumns.NAME_RESET).append(" INTEGER,")
				.append(SafeInfoColumns.EMAIL_EXP).append(" INTEGER,")
				.append(SafeInfoColumns.EMAIL_ADDRESS).append(" TEXT,")
				.append(SafeInfoColumns.EMAIL_CHECKED).append(" INTEGER,")
				.append(SafeInfoColumns.MOBILE_EXP).append(" INTEGER,")
				.append(SafeInfoColumns.MOBILE_NUMBER).append(" TEXT,")
				.append(SafeInfoColumns.MOBILE_CHECKED).append(" INTEGER,")
				.append(SafeInfoColumns.BOUND_QQ).append(" INTEGER,")
				.append(SafeInfoColumns.BOUND_SINA).append(" INTEGER,")
				.append(SafeInfoColumns.BOUND_MIAO).append(" INTEGER,")
				.append(SafeInfoColumns.BOUND_JD).append(" INTEGER,")
		.append(SafeInfoColumns.SN).append(" TEXT");
		sql.append(")");
		return sql.toString();
	}

	/**
	 * Gives the same name as the TABLE constant for callers that prefer a method.
	 */
	public static String getTable() {
		return TABLE;
	}

	/**
	 * Every call writes all ten flags. emailAddress and sn are added only when StringUtils.isEmpty
	 * rejects them, so an update leaves those stored cells unchanged when the fields are blank.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(SafeInfoColumns.NAME_RESET, nameReset ? 1 : 0);
		values.put(SafeInfoColumns.PASS_RESET, passReset ? 1 : 0);
		values.put(SafeInfoColumns.EMAIL_EXP, emailExp ? 1 : 0);
		if(!StringUtils.isEmpty(emailAddress)){
			values.put(SafeInfoColumns.EMAIL_ADDRESS, emailAddress);
		}
		values.put(SafeInfoColumns.EMAIL_CHECKED, emailChecked ? 1:0);
		values.put(SafeInfoColumns.MOBILE_EXP, mobileExp ? 1 : 0);
		// Only null is skipped: an empty mobile number, as fromJSON produces when mobile_exist is
		// missing, is written and replaces a stored number on update.
		if(mobileNumber!=null){ 
			values.put(SafeInfoColumns.MOBILE_NUMBER, mobileNumber);
		}
		values.put(SafeInfoColumns.MOBILE_CHECKED, mobileChecked ? 1:0);
		values.put(SafeInfoColumns.BOUND_JD, boundJd ? 1 : 0);
		values.put(SafeInfoColumns.BOUND_MIAO, boundMiao ? 1 : 0);
		values.put(SafeInfoColumns.BOUND_QQ, boundQq ? 1 : 0);
		values.put(SafeInfoColumns.BOUND_SINA, boundSina ? 1 : 0);
		// Skipping an empty sn lets an update keep the serial number already stored in the row.
		if(!StringUtils.isEmpty(sn)){ 
			values.put(SafeInfoColumns.SN, sn);
		}
		return values;	
	}

	/**
	 * @return the email_address
	 */
	public String getEmail_address() {
		return emailAddress;
	}

	/**
	 * @return the mobile_number
	 */
	public String getMobile_number() {
		return mobileNumber;
	}

	/**
	 * @return the sn
	 */
	public String getSn() {
		return sn;
	}

	/**
	 * @return the bound_jd
	 */
	public boolean isBound_jd() {
		return boundJd;
	}

	/**
	 * @return the bound_miao
	 */
	public boolean isBound_miao() {
		return boundMiao;
	}

	/**
	 * @return the bound_qq
	 */
	public boolean isBound_qq() {
		return boundQq;
	}

	/**
	 * @return the bound_sina
	 */
	public boolean isBound_sina() {
		return boundSina;
	}

	/**
	 * @return the email_checked
	 */
	public boolean isEmail_checked() {
		return emailChecked;
	}

	/**
	 * @return the email_exp
	 */
	public boolean isEmail_exp() {
		return emailExp;
	}

	/**
	 * @return the mobile_checked
	 */
	public boolean isMobile_checked() {
		return mobileChecked;
	}

	/**
	 * @return the mobile_exp
	 */
	public boolean isMobile_exp() {
		return mobileExp;
	}

	/**
	 * @return the name_reset
	 */
	public boolean isName_reset() {
		return nameReset;
	}

	/**
	 * @return the pass_reset
	 */
	public boolean isPass_reset() {
		return passReset;
	}

	/**
	 * @param bound_jd
	 *            the bound_jd to set
	 */
	public void setBound_jd(boolean bound_jd) {
		this.boundJd = bound_jd;
	}

	/**
	 * @param bound_miao
	 *            the bound_miao to set
	 */
	public void setBound_miao(boolean bound_miao) {
		this.boundMiao = bound_miao;
	}

	/**
	 * @param bound_qq
	 *            the bound_qq to set
	 */
	public void setBound_qq(boolean bound_qq) {
		this.boundQq = bound_qq;
	}

	/**
	 * @param bound_sina
	 *            the bound_sina to set
	 */
	public void setBound_sina(boolean bound_sina) {
		this.boundSina = bound_sina;
	}

	/**
	 * @param email_address
	 *            the email_address to set
	 */
	public void setEmail_address(String email_address) {
		this.emailAddress = email_address;
	}

	/**
	 * @param email_checked
	 *            the email_checked to set
	 */
	public void setEmail_checked(boolean email_checked) {
		this.emailChecked = email_checked;
	}

	/**
	 * @param email_exp
	 *            the email_exp to set
	 */
	public void setEmail_exp(boolean email_exp) {
		this.emailExp = email_exp;
	}

	/**
	 * @param mobile_checked
	 *            the mobile_checked to set
	 */
	public void setMobile_checked(boolean mobile_checked) {
		this.mobileChecked = mobile_checked;
	}

	/**
	 * @param mobile_exp
	 *            the mobile_exp to set
	 */
	public void setMobile_exp(boolean mobile_exp) {
		this.mobileExp = mobile_exp;
	}

	/**
	 * @param mobile_number
	 *            the mobile_number to set
	 */
	public void setMobile_number(String mobile_number) {
		this.mobileNumber = mobile_number;
	}

	/**
	 * @param name_reset
	 *            the name_reset to set
	 */
	public void setName_reset(boolean name_reset) {
		this.nameReset = name_reset;
	}

	/**
	 * @param pass_reset
	 *            the pass_reset to set
	 */
	public void setPass_reset(boolean pass_reset) {
		this.passReset = pass_reset;
	}

	/**
	 * @param sn
	 *            the sn to set
	 */
	public void setSn(String sn) {
		this.sn = sn;
	}

    /**
     * Starts with every flag false and every string null; fromJSON and fromCursor fill the
     * instance from there.
     */
    public SafeInfo() {
    }
}
