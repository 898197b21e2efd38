/*
 * Wraps one Android ContentResolver behind a process-wide instance to read and write the user,
 * profile, glucose, picture, safety, experience, third-party login and behavior tables through
 * their UserContract URIs. Most reads build a selection, bind values as arguments, take the first
 * or all cursor rows through each bean's cursor factory, log any exception and close the cursor in
 * finally. The add methods query by key first and then update or insert, so a second add with the
 * same key changes the row rather than adding another. Behavior tracking shares state across
 * calls: insertUserBehavior saves the open row id in AppSettings and updateUserBehavior reads it
 * back, both after overwriting currentSn from the active user held by AppContext. It also derives
 * basal metabolic rate and daily intake from profile fields.
 */
package com.mirelor.user.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.user.db.bean.ExperienceBean;
import com.mirelor.user.db.bean.GlycoBeanInfo;
import com.mirelor.user.db.bean.PicBeanInfo;
import com.mirelor.user.db.bean.SafeInfo;
import com.mirelor.user.db.bean.ThirdLoginInfoBean;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserBehavior;
import com.mirelor.user.db.bean.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户数据库操作类（静态单例模式，对外开放，使用时需注意）
 */
public class UserDbManager {
	/**
	 * Kept from the first getInstance call; every query and write goes through its
	 * ContentResolver.
	 */
	private Context context;
	/**
	 * Assigned from the active user at the start of insertUserBehavior, updateUserBehavior,
	 * queryUserBehaviors and updateTitleID, and read only after that assignment within the same
	 * call.
	 */
	private String currentSn;
	/**
	 * The application object; it supplies the active user to the behavior methods and receives the
	 * newly activated user in switchActivedUser.
	 */
	private AppContext appContext;
	private static UserDbManager sSingleton = null;

	private UserDbManager(Context context) {
		this.context = context;
		// The cast requires the application class to be AppContext; any other application type
		// throws ClassCastException here.
		appContext = (AppContext) this.context.getApplicationContext();
	}

	/**
	 * Creates the instance on the first call with a non-null context, using double-checked
	 * locking; later calls ignore their argument and return the same object. A null context before
	 * the first creation returns null.
	 */
	public static UserDbManager getInstance(Context context) {
		if (sSingleton == null) {
			synchronized (UserDbManager.class) {
				if (sSingleton == null && context != null) {
					sSingleton = new UserDbManager(context);
				}
			}
		}
		return sSingleton;
	}

    /**
     * Returns the first row that is active, non-temporary and has migrate set to 1, or null when
     * no row matches or the query throws.
     */
    public User getActiveUserNotTemp() {
        Cursor cursor = null;
        User user = null;
        StringBuilder where = new StringBuilder();
        where.append("actived").append(" = 1 AND ");
        where.append("temp").append(" = 0 AND ");
        where.append("migrate").append(" = 1");

        try {
            cursor = context.getContentResolver().query(UserContract.UserTable.AUTHORITY_URI, null, where.toString(), null,null);

            // Only the first row is read; with several matches the provider's default order
            // decides which user comes back.
            if (cursor!=null && cursor.moveToNext()) {
                user = User.getFromCusor(cursor);
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            // The cursor is closed on every path, including after an exception; the same close
            // pattern recurs in the queries below.
            if (cursor!=null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return user;
    }

	/**
	 * 查询当前激活的用户
	 *
	 * @return
	 */
	public User getActivedUser() {
		// Filters only on actived = 1, so an active temporary user such as one made by genTempUser
		// is returned here as well.
		Cursor cursor = null;
		User user = null;
		StringBuilder where = new StringBuilder();
		where.append("actived").append(" = 1");

		try {
			cursor = context.getContentResolver().query(
					UserContract.UserTable.AUTHORITY_URI, null, where.toString(), null,null);

			if (cursor!=null && cursor.moveToNext()) {
				user = User.getFromCusor(cursor);
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return user;
	}

	/**
	 * 查询所有非激活用户，出错时返回null
	 * 
	 * @return
	 */
	public List<User> getAllNotActiveUser() {
		// Returns users that are neither temporary, deleted nor active, latest login first; an
		// empty list means none matched, while null means the query threw, so callers must tell
		// the two apart.
		List<User> users = new ArrayList<User>();
		StringBuilder where = new StringBuilder();
		where.append("temp").append(" =0 AND ");
		where.append("deleted").append(" =0 AND ");
		where.append("actived").append(" =0 ");

		StringBuilder orderBy = new StringBuilder();
		orderBy.append("logintime").append(" DESC ");
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(UserContract.UserTable.AUTHORITY_URI, null, where.toString(), null, orderBy.toString());

			// Rows for which User.getFromCusor yields null are skipped rather than added.
			while (cursor!=null && cursor.moveToNext()) {
				User user = User.getFromCusor(cursor);
				if (user != null) {
					users.add(user);
				}
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
			// Returning inside catch still runs finally, so the cursor is closed before null
			// reaches the caller.
			return null;
		} finally {
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return users;
	}

	/**
	 * 查询所有非临时用户，出错时返回null
	 * 
	 * @return
	 */
	public List<User> getAllUsers() {
		// Same as getAllNotActiveUser without the actived filter or an ordering, so the active
		// user is included and row order is left to the provider.
		List<User> users = new ArrayList<User>();
		StringBuilder where = new StringBuilder();
		where.append("temp").append("=0 AND ");
		where.append("deleted").append("=0");
		Cursor cursor = null;
		try {

			cursor = context.getContentResolver().query(UserContract.UserTable.AUTHORITY_URI, null,
					where.toString(), null,null);

			while (cursor!=null && cursor.moveToNext()) {
				User user = User.getFromCusor(cursor);
				if (user != null) {
					users.add(user);
				}
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
			return null;
		} finally {
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return users;
	}

	/**
	 * 计算基础代谢率
	 *
	 * @param age    年龄
	 * @param gender 性别，2为女性
	 * @param height 身高
	 * @param weight 体重
	 * @return 基础代谢率
	 */
	public float getBMR(int age, int gender, int height, int weight) {
		// Gender 2 takes the lower base and age factor, any other gender value the higher set.
		// Example for gender 2, age 30, 160 cm, 55 kg: 55*9.6 + 655 + 160*1.7 = 1455, minus 30*4.7
		// = 141, gives 1314.
		float base;
		float ageFactor;
		if (gender == 2) {
			base = weight * 9.6F + 655.0F + height * 1.7F;
			ageFactor = 4.7F;
		} else {
			base = weight * 13.7F + 66.0F + height * 5.0F;
			ageFactor = 6.8F;
		}
		// Age lowers the result linearly and no clamping is applied, so the value can reach zero
		// or below for large ages.
		return base - age * ageFactor;
	}

	/**
	 * 根据用户个人信息计算基础代谢率，信息为空时使用默认值
	 */
	public float getBMR(UserInfo userInfo) {
		if (userInfo == null) {
			// Defaults are age 45, gender 1, 170 cm, 65 kg: 65*13.7 + 66 + 170*5 = 1806.5, minus
			// 45*6.8 = 306, giving 1500.5.
			return getBMR(45, 1, 170, 65);
		}
		// Birth is held in milliseconds and turned into whole years by DateUtils.millis2Age before
		// the formula.
		int age = DateUtils.millis2Age(userInfo.getBirth());
		int height = userInfo.getHeight();
		int weight = userInfo.getWeight();
		return getBMR(age, userInfo.getGender(), height, weight);
	}

	/**
	 * 计算每日摄入热量及摄入与基础代谢的差值
	 *
	 * @return [摄入热量, 摄入热量 - 基础代谢率]
	 */
	public float[] getIntakeAndConsume(int age, int height, int weight, int gender, int sport) {
		// Height arrives in centimetres and becomes metres, so 170 gives 1.7 and a square of 2.89;
		// BMI is weight over that square, 65 / 2.89 ≈ 22.5.
		float heightM = height / 100.0F;
		float heightSquare = heightM * heightM;
		double bmi = weight / heightSquare;
		// 按BMI和运动量取每公斤标准体重所需热量
		int calorie = 35;
		// Three BMI bands pick a per-kilogram calorie value by sport level 1 to 3; any other sport
		// value gets the top rate in the low and middle bands, while in the high band it keeps the
		// initial 35.
		if (bmi < 18.5) {
			if (sport == 1) {
				calorie = 25;
			} else if (sport == 2) {
				calorie = 35;
			} else if (sport == 3) {
				calorie = 40;
			} else {
				calorie = 45;
			}
		} else if (bmi >= 18.5 && bmi <= 23.9) {
			if (sport == 1) {
				calorie = 20;
			} else if (sport == 2) {
				calorie = 30;
			} else if (sport == 3) {
				calorie = 35;
			} else {
				calorie = 40;
			}
		} else {
			// Reached for BMI above 23.9, including values such as 23.95, and also for the
			// infinite or NaN BMI a zero height produces, since every comparison with NaN is
			// false.
			if (sport == 1) {
				calorie = 15;
			} else if (sport == 2) {
				calorie = 25;
			} else if (sport == 3) {
				calorie = 30;
			}
		}
		// heightSquare times 22 for gender 1, else 20, serves as the standard weight and is
		// multiplied by the per-kilogram rate. With 170 cm, gender 1 and sport 1 in the middle
		// band: 2.89*22*20 = 1271.6.
		float intake = heightSquare * (gender == 1 ? 22.0F : 20.0F) * calorie;
		// The second element is intake minus BMR; for the default profile 1271.6 - 1500.5 =
		// -228.9, so it can be negative.
		return new float[]{intake, intake - getBMR(age, gender, height, weight)};
	}

	/**
	 * 根据用户个人信息计算摄入热量，信息为空时使用默认值
	 */
	public float[] getIntakeAndConsume(UserInfo userInfo) {
		if (userInfo == null) {
			// Uses the same defaults as getBMR(UserInfo) plus sport level 1, giving the pair
			// [1271.6, -228.9].
			return getIntakeAndConsume(45, 170, 65, 1, 1);
		}
		return getIntakeAndConsume(DateUtils.millis2Age(userInfo.getBirth()), userInfo.getHeight(), userInfo.getWeight(),
				userInfo.getGender(), userInfo.getSport());
	}

	/**
	 * 查询开始时间最晚的用户行为
	 */
	public UserBehavior getLastBehavior() {
		// Sorts behavior rows of every user by start_time descending and takes the first, so the
		// result may belong to a user other than the active one; null when the table is empty or
		// the query throws.
		Cursor cursor = null;
		UserBehavior userBehavior = null;
		try {
			cursor = context.getContentResolver().query(UserContract.UserBehaviorTable.AUTHORITY_URI, null, null, null,
					"start_time DESC");
			if (cursor != null && cursor.moveToNext()) {
				userBehavior = UserBehavior.fromCursor(cursor);
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return userBehavior;
	}

	/**
	 * 查询临时用户
	 * 
	 * @return
	 */
	public User getTempUser() {
		// Returns the first row with temp = 1 regardless of its actived or deleted flags;
		// genTempUser relies on this to reuse an existing temporary user.
		Cursor cursor = null;
		User user = null;
		StringBuilder where = new StringBuilder();
		where.append("temp").append(" = 1");

		try {

			cursor = context.getContentResolver().query(UserContract.UserTable.AUTHORITY_URI, null,
					where.toString(), null,null);

			if (cursor!=null && cursor.moveToNext()) {
				user = User.getFromCusor(cursor);
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return user;
	}

	/**
	 * 查询用户
	 * 
	 * @return
	 */
	public User queryUserBySn(String sn) {
		// An empty or null sn returns null without querying; the sn is bound as a selection
		// argument rather than concatenated into the SQL.
		if(StringUtils.isEmpty(sn)){
			return null;
		}
		
		Cursor cursor = null;
		User user = null;
		StringBuilder where = new StringBuilder();
		where.append("sn").append("= ?");
		 String[] selectionArgs = new String[]{ sn };
		try {

			cursor = context.getContentResolver().query(UserContract.UserTable.AUTHORITY_URI, null,
					where.toString(), selectionArgs,null);

			// The loop exits after the first row, so it acts like an if; with duplicate sn values
			// only one user comes back.
			while (cursor!=null && cursor.moveToNext()) {
				user = User.getFromCusor(cursor);
				break;
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return user;
	}

    /**
     * 根据sn查询用户,没有返回null
     *
     * @param sn
     * @return user
     *
     */
    public User getUserBySn(String sn) {
        // Only null is rejected here, unlike queryUserBySn, so an empty string is still sent to
        // the provider and matches rows whose sn is empty.
        if(sn==null){
            return null;
        }

        Cursor cursor = null;
        User user = null;
        StringBuilder where = new StringBuilder();
        where.append("sn").append(" = ?");
        String[] selectionArgs = new String[]{sn};
        try {

            cursor = context.getContentResolver().query(UserContract.UserTable.AUTHORITY_URI, null,
                    where.toString(), selectionArgs, null);

            while (cursor != null && cursor.moveToNext()) {
                user = User.getFromCusor(cursor);
                break;
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            if (cursor!=null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return user;
    }

    /**
     * 根据sn删除用户
     *
     * @param sn 用户sn
     * @return 删除成功返回true
     */
    public boolean deleteUserBySn(String sn) {
        // Removes rows from the user table only; profile, glucose, picture and other rows keyed by
        // the same sn stay. Exceptions from the resolver are not caught and reach the caller.
        if (StringUtils.isEmpty(sn)) {
            return false;
        }
        String where = "sn" + " = ?";
        String[] selectionArgs = new String[]{sn};
        int delete = context.getContentResolver().delete(UserContract.UserTable.AUTHORITY_URI, where, selectionArgs);
        return delete > 0;
    }

    /**
     * 根据sn查询用户个人信息
     *
     * @param sn 用户sn
     * @return 用户个人信息
     *
     */
    public UserInfo getUserInfoBySn(String sn) {
        // Returns the first profile row for the sn, or null for an empty sn, no match or a query
        // error.
        if (StringUtils.isEmpty(sn)) {
            return null;
        }

        Cursor cursor = null;
        UserInfo userInfo = null;
        String where = "sn" + "= ? ";
        String[] selectionArgs = new String[]{sn};
        try {
            cursor = context.getContentResolver().query(UserContract.UserInfoTable.AUTHORITY_URI, null, where, selectionArgs, null);
            while (cursor != null && cursor.moveToNext()) {
                userInfo = UserInfo.fromCursor(cursor);
                break;
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            if (cursor!=null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return userInfo;
    }

    /**
     * 检查用户个人信息是否完整
     *
     * @return 个人信息完整返回true，否则返回false
     */
    public boolean isEnoughUserInfo(UserInfo userInfo) {
        // A zero in any of gender, height, weight, sport or birth counts as missing; the checks
        // stop at the first zero found.
        if (userInfo == null) {
            return false;
        }

        if (userInfo.getGender() == 0) {
            return false;
        }

        if (userInfo.getHeight() == 0) {
            return false;
        }

        if (userInfo.getWeight() == 0) {
            return false;
        }

        if (userInfo.getSport() == 0) {
            return false;
        }

        if (userInfo.getBirth() == 0) {
            return false;
        }

        return true;
    }

    /**
     * 根据sn查询用户个人信息，检查用户个人信息是否完整
     *
     * @param sn 用户sn
     * @return true-用户个人信息完整，false-用户个人信息不完整
     */
    public boolean isEnoughUserInfo(String sn) {
        // Combines getUserInfoBySn with the field check; an empty sn and an absent profile both
        // give false.
        if (StringUtils.isEmpty(sn)) {
            return false;
        }

        UserInfo userInfo = getUserInfoBySn(sn);

        if (userInfo != null) {
            return isEnoughUserInfo(userInfo);
        }

        return false;
    }

    /**
     * 保存用户个人信息，已存在则更新
     *
     * @param userInfo
     */
    public void addUserInfo(UserInfo userInfo) {

        // Profiles without an sn are dropped silently because the sn keys both the existence check
        // and the later update.
        if (userInfo == null) {
            return;
        }

        String sn = userInfo.getSn();
        if (StringUtils.isEmpty(sn)) {
            return;
        }

        // An existing row is overwritten through updateUserInfo, which can also fire change
        // broadcasts; a new row is inserted directly and fires none.
        UserInfo localUserInfo = getUserInfoBySn(sn);
        if (localUserInfo != null) {
            // 存在，更新
            updateUserInfo(userInfo);
        } else {
            // 不存在，add
            context.getContentResolver().insert(UserContract.UserInfoTable.AUTHORITY_URI, userInfo.getContentValues());
        }
    }

    /**
     * 根据用户sn更新个人信息
     *
     * @param userInfo
     */
    public boolean updateUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return false;
        }
        // The old row is read before the update so birth, complication and dmType can be compared
        // once the write succeeds.
        UserInfo old = getUserInfoBySn(userInfo.getSn());
        String where = "sn" + "=?";
        String[] selectionArgs = new String[]{userInfo.getSn()};
        // All columns from getContentValues are written to every row with this sn; true is
        // returned only when at least one row changed.
        int count = context.getContentResolver().update(UserContract.UserInfoTable.AUTHORITY_URI, userInfo.getContentValues(),where, selectionArgs);
        // Broadcasts follow only a successful update with an existing old row: code 17 when birth
        // differs, 60 when the old complication is non-null and unequal, 61 when dmType differs.
        // Several can fire for one call.
        if (count > 0) {
            if(old != null && old.getBirth()!= userInfo.getBirth()){
                UIBroadcastReceiver.sendBroadcast(context, 17, null);
            }
            if(old != null && old.getComplication() != null && !old.getComplication().equals(userInfo.getComplication())){
                UIBroadcastReceiver.sendBroadcast(context, 60, null);
            }
            if(old != null && old.getDmType() != userInfo.getDmType()){
                UIBroadcastReceiver.sendBroadcast(context, 61, null);
            }
            return true;
        }
        return false;
    }

    /**
     * 根据用户sn更新个人健康信息
     *
     * @param userInfo
     */
    public boolean updateUserInfoHeal(UserInfo userInfo) {
        if (userInfo == null) {
            return false;
        }
        String where = "sn" + "=?";
        String[] selectionArgs = new String[]{userInfo.getSn()};
        // Only the Health column is written, so other fields in the bean are ignored and no
        // broadcast is sent.
        ContentValues cv = new ContentValues();
        cv.put("Health", userInfo.getHealth());
        int count = context.getContentResolver().update(UserContract.UserInfoTable.AUTHORITY_URI, cv, where, selectionArgs);
        return count > 0;
    }

	/**
	 * 保存采血信息，已存在则更新
	 *
	 */
	public void addGlycoInfo(String sn, GlycoBeanInfo glycoBeanInfo) {
		// Existence is decided by did alone, since queryGlycoBysn does not filter on sn; an
		// existing did is overwritten through updateGloy, which also matches by did only.
		if (glycoBeanInfo != null) {
			GlycoBeanInfo glycoBySn = queryGlycoBysn(glycoBeanInfo.getDid(), sn);
			if (glycoBySn != null) {
				// 存在,更新
				updateGloy(glycoBeanInfo);
			} else {
				context.getContentResolver().insert(UserContract.GlycoInfoTable.AUTHORITY_URI, glycoBeanInfo.getValues());
			}
		}
	}

	/**
     * 保存图片信息，did已存在时不保存
     * 
     * @param picInfo
     */
    public void addPicInfo(PicBeanInfo picInfo) {
        // Never updates: a picture whose did already exists is left as it is, and one without a
        // did is not stored.
        if (picInfo != null) {
            String did = picInfo.getDid();
            if (!StringUtils.isEmpty(did)) {
                PicBeanInfo picBySn = queryPicInfoByDid(did);
                if (picBySn == null) {
                    context.getContentResolver().insert(UserContract.PicInfoTable.AUTHORITY_URI, picInfo.getValues());
                }
            }
        }
    }

	/**
	 * 根据用户删除血糖
	 * 
	 * @param sn
	 * @param glycoBeanInfo
	 * @return
	 */
	public boolean deleteClycoInfo(String sn, GlycoBeanInfo glycoBeanInfo) {
		boolean result = false;
		if (glycoBeanInfo == null){
			return result;
		}
		// Matches on the bean's own did and sn; the method's sn parameter takes no part in the
		// filter.
		String where = "did" +"= ? and "+"SN" +"= ? ";
		String[] selectionArgs = new String[] { glycoBeanInfo.getDid(),glycoBeanInfo.getSn()};
		Log.d("==========",glycoBeanInfo.getDid()+"====="+glycoBeanInfo.getSn());
		int delete = context.getContentResolver().delete(UserContract.GlycoInfoTable.AUTHORITY_URI, where, selectionArgs);
		if (delete > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * 根据用户删除图片
	 * @param picBeanInfo
	 * @return
	 */
	public boolean deletePicInfo(PicBeanInfo picBeanInfo) {
		boolean result = false;
		if (picBeanInfo == null){
			return result;
		}
		// The picture row is matched by did only.
		String where = "did" +" = ?";
		String[] selectionArgs = new String[] { picBeanInfo.getDid()};
		int delete = context.getContentResolver().delete(UserContract.PicInfoTable.AUTHORITY_URI, where, selectionArgs);
		if (delete > 0) {
			result = true;
		}
		// The local file is removed whatever the row delete returned. The result reflects only the
		// row. A null or empty local path skips the file step.
		if (!TextUtils.isEmpty(picBeanInfo.getLocalPath())) {
		File file = new File(picBeanInfo.getLocalPath());
	    // isFile excludes directories, so a path naming a folder is left in place; the boolean
	    // from delete is ignored.
	    if(file.isFile()&&file.exists()){    //判断文件是否存在  
	        file.delete();                //删除文件  
	    }
		}
	    
		return result;
	}

    /**
     * 删除用户的图片信息和本地文件
     *
     * @param user
     * @return
     */
    public boolean deletePicInfoByUser(ModelFriend user) {
        // The friend's did is used as the value of the SN column, so that id selects both the
        // files and the rows.
        boolean result = false;
        if (user == null) {
            return result;
        }

        if(TextUtils.isEmpty(user.getDid())){
            return  false;
        }

        String sn = user.getDid();
        // Files are deleted first, from the rows read here, and the rows afterwards; the returned
        // value reflects only the row delete, not whether any file was removed.
        ArrayList<PicBeanInfo> picBeanInfos = queryPicBySn(sn);
        if (picBeanInfos != null) {
            for (PicBeanInfo picBeanInfo : picBeanInfos) {
                if (picBeanInfo != null) {
                    if(!TextUtils.isEmpty(picBeanInfo.getLocalPath())){
                        File file = new File(picBeanInfo.getLocalPath());
                        if (file != null && file.isFile() && file.exists()) {
                            file.delete();                //删除文件
                        }
                    }
                }
            }
        }

        String where = "SN" +" = ?";
        String[] selectionArgs = new String[]{sn};
        int delete = context.getContentResolver().delete(UserContract.PicInfoTable.AUTHORITY_URI, where, selectionArgs);
        if (delete > 0) {
            result = true;
        }
        return result;
    }

	/**
	 * 删除某一个用户的所有采血数据
	 *
	 * @param sn
	 * @return
	 */

	public boolean deleteClycoBySN(String sn) {
		// Removes all glucose rows with this SN; only null is rejected, so an empty string still
		// runs the delete.
		if (sn == null) {
			return false;
		}
		boolean result = false;
		String where = "SN" +"= ?";
		String[] selectionArgs = new String[] { sn };
		int delete = context.getContentResolver().delete(UserContract.GlycoInfoTable.AUTHORITY_URI, where,
				selectionArgs);
		if (delete > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * 新增用户，只保存id为0的用户
	 *
	 * @return 新用户的id，未保存时返回0
	 *
	 */
	public long addUser(User user) {

		// A user with a nonzero id is taken as already stored and returns 0 without writing.
		if (user == null) {
			return 0;
		}

        long id = user.getId();

		if (id != 0) {
            return 0;
		}

        // The new row id is parsed from the last path segment of the returned URI; if the URI is
        // null or that segment is not numeric, id keeps its value 0.
        Uri resultUri = context.getContentResolver().insert(UserContract.UserTable.AUTHORITY_URI, user.getValues());

        if (resultUri!=null) {
            try{
                id = ContentUris.parseId(resultUri);
            }catch (Exception e){
                Logger.printThrowable(e);
            }
        }

        return id;
	}

	/**
	 * Writes every column of the user to the rows whose sn matches; the count of changed rows is
	 * discarded, so the caller learns nothing about whether any row matched.
	 */
	public void updateUser(User user) {
		if (user == null) {
			return ;
		}

        String where = "sn"+"=?";
        String[] selectionArgs = new String[] { user.getSn() };
        ContentValues values = user.getValues();

        context.getContentResolver().update(UserContract.UserTable.AUTHORITY_URI, values, where, selectionArgs);
	}


	/**
     * 获取临时用户的id，不存在时创建一个临时用户
     * @param sn
     * @return 该临时用户的id
     */
	public long genTempUser(String sn) {
		// Reuses any existing temporary user, so the sn only takes effect when a new one has to be
		// created.
		User user = getTempUser();
        if(user == null) {
        	user = User.newInstance();
        	user.setName(sn);
        	user.setSn(sn);
        	// The new user is marked active directly; other rows keep their actived flag, unlike
        	// switchActivedUser, which clears them first.
        	user.setTemp(true);//设置为临时用户
        	user.setActived(true);
        	// The token is the literal prefix TEMP: followed by the sn, for example TEMP:abc for
        	// sn abc.
        	user.setAccessToken("TEMP:"+sn);
        	// Returns the id from addUser, which is 0 when the insert yields no usable URI.
        	return addUser(user);
        }
        return user.getId();
	}

	/**
	 * 查询用户的所有图片
	 *
	 * @return
	 */

	public ArrayList<PicBeanInfo> queryPicBySn(String sn) {
		// Returns every picture row for the sn in provider order, or an empty list on no match or
		// error.
		ArrayList<PicBeanInfo> list = new ArrayList<PicBeanInfo>();
		Cursor cursor = null;
		String where = "SN" +"= ? ";
		String[] selectionArgs = new String[] { sn };
		try {
			cursor = context.getContentResolver().query(UserContract.PicInfoTable.AUTHORITY_URI, null,
					where, selectionArgs, null);
			while (cursor != null && cursor.moveToNext()) {
				PicBeanInfo netPicBeanInfo = PicBeanInfo.fromCursor(cursor);
				list.add(netPicBeanInfo);
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/**
	 * 根据did查询图片
	 *
	 * @return
	 */

	public PicBeanInfo queryPicInfoByDid(String did) {

		// Null for an empty did, no match or an error; otherwise the first matching row.
		if (StringUtils.isEmpty(did)) {
			return null;
		}
		Cursor cursor = null;
		PicBeanInfo picBeanInfo = null;
		String where = "did" + "= ? ";
		String[] selectionArgs = new String[] { did };
		try {
			cursor = context.getContentResolver().query(UserContract.PicInfoTable.AUTHORITY_URI, null,
					where, selectionArgs, null);
			while (cursor != null && cursor.moveToNext()) {
				picBeanInfo = PicBeanInfo.fromCursor(cursor);
				break;
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return picBeanInfo;
	}

	/**
	 * 根据网络路径查询图片
	 *
	 * @return
	 */

	public PicBeanInfo queryPicInfoByNetworkPath(String networkPath) {

		// Looks a picture up by its networkPath; an empty path returns null before any query.
		if (StringUtils.isEmpty(networkPath)) {
			return null;
		}
		Cursor cursor = null;
		PicBeanInfo picBeanInfo = null;
		String where = "networkPath" + "= ? ";
		String[] selectionArgs = new String[] { networkPath };
		try {
			cursor = context.getContentResolver().query(UserContract.PicInfoTable.AUTHORITY_URI, null,
					where, selectionArgs, null);
			while (cursor != null && cursor.moveToNext()) {
				picBeanInfo = PicBeanInfo.fromCursor(cursor);
				break;
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return picBeanInfo;
	}

    /**
     * 根据sn,flag查询所有的图片,返回 <包含网络路径的图片>
     *
     * @return
     */

    public ArrayList<PicBeanInfo> queryPicInfoBySNAndFlag(String sn, String flag) {

        // Null for an empty sn or flag and when the cursor is null; otherwise a list, possibly
        // empty, newest date first. If reading throws midway, the rows gathered so far are
        // returned.
        if (StringUtils.isEmpty(sn)) {
            return null;
        }
        if (StringUtils.isEmpty(flag)) {
            return null;
        }
        Cursor cursor = null;
        ArrayList<PicBeanInfo> list = null;
        String order = "date" + " desc";
        String where = "SN" + "= ? and " + "flag" + "= ? ";
        String[] selectionArgs = new String[]{sn, flag};
        try {
            cursor = context.getContentResolver().query(UserContract.PicInfoTable.AUTHORITY_URI, null,
                    where, selectionArgs, order);
            if (cursor != null) {
                list = new ArrayList<PicBeanInfo>();
                while (cursor.moveToNext()) {
                    PicBeanInfo picInfo = PicBeanInfo.fromCursor(cursor);
                    // 排除没有网络路径的图片
                    if (!TextUtils.isEmpty(picInfo.getNetworkPath())) {
                        list.add(picInfo);
                    }
                }
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            if (cursor!=null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return list;
    }

	/**
	 * 查询所有的采血数据
	 *
	 * @return
	 */

	public ArrayList<GlycoBeanInfo> queryAllGlyco(String sn) {
		// Newest date first; an empty list comes back for no rows, a null cursor or an exception.
		ArrayList<GlycoBeanInfo> list = new ArrayList<GlycoBeanInfo>();
		Cursor cursor = null;
		String orderBy = "date" + " desc";
		String where = "SN"+"= ? ";
		String[] selectionArgs = new String[] { sn };
		try {
			cursor = context.getContentResolver().query(UserContract.GlycoInfoTable.AUTHORITY_URI, null,
					where, selectionArgs, orderBy);
			if(cursor == null){
				return list;
			}
			while (cursor.moveToNext()) {
				GlycoBeanInfo bloodGlucoseInfo = GlycoBeanInfo.fromCursor(cursor);
				list.add(bloodGlucoseInfo);
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/**
	 * 根据did查询血糖数据,有多条时返回最后一条
	 *
	 * @param did
	 *            数据did
	 * @param sn
	 *            用户sn（未使用）
	 * @return
	 */
	public GlycoBeanInfo queryGlycoBysn(String did, String sn) {
		// Every matching row is read and the last one kept; no ordering is requested, so with
		// duplicate dids the provider's order decides which row wins.
		String where = "did" + "= ? ";
		String[] selectionArgs = new String[] { did };
		Cursor cursor = null;
		GlycoBeanInfo bloodGlucoseInfo = null;
		try {
			cursor = context.getContentResolver().query(UserContract.GlycoInfoTable.AUTHORITY_URI, null,
					where, selectionArgs, null);
			if (cursor == null) {
				return null;
			}
			while (cursor.moveToNext()) {
				bloodGlucoseInfo = GlycoBeanInfo.fromCursor(cursor);
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}

		return bloodGlucoseInfo;
	}

	/**
	 * 更新血糖信息表[修改血糖信息表后，及时更新数据]
	 *
	 * @param glycoBeanInfo
	 */
	public boolean updateGloy(GlycoBeanInfo glycoBeanInfo) {
		if (glycoBeanInfo == null) {
			return false;
		}
		// Matches by did only and overwrites all columns in getValues; true when any row changed.
		String where = "did" + "=?";
		String[] selectionArgs = new String[] { glycoBeanInfo.getDid() };
		int count = context.getContentResolver().update(
				UserContract.GlycoInfoTable.AUTHORITY_URI,
				glycoBeanInfo.getValues(), where, selectionArgs);
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 更新图片信息表
	 *
	 * @param picBeanInfo
	 */
	public boolean updatePicInfo(PicBeanInfo picBeanInfo) {
		if (picBeanInfo == null) {
			return false;
		}
		// Every column from getValues is written to the rows with the picture's did; true when any
		// row changed.
		String where = "did" + "=?";
		String[] selectionArgs = new String[] { picBeanInfo.getDid() };
		int count = context.getContentResolver().update(
				UserContract.PicInfoTable.AUTHORITY_URI,
				picBeanInfo.getValues(), where, selectionArgs);
		if (count > 0) {
			return true;
		}
		return false;
	}

    /**
     * 保存安全选项，已存在则更新
     *
     * @param safeInfo
     */
    public void addSafeInfo(SafeInfo safeInfo) {
        // Keyed by sn: an existing row is overwritten via updateSafeInfo, otherwise a row is
        // inserted; an empty sn stores nothing.
        if (safeInfo != null) {
            String sn = safeInfo.getSn();
            if (!StringUtils.isEmpty(sn)) {
                SafeInfo safeInfoBySn = getSafeInfoBySn(sn);
                if (safeInfoBySn != null) {
                    // 更新
                    updateSafeInfo(safeInfo);
                } else {
                    // 创建
                    Uri resultUri = context.getContentResolver().insert(UserContract.SafeInfoTable.AUTHORITY_URI, safeInfo.getContentValues());
                    if (resultUri != null) {
                        try {
                            long id = ContentUris.parseId(resultUri);
                        } catch (Exception e) {
                            // A non-numeric URI is only logged; the method returns nothing on
                            // either path.
                            Logger.printThrowable(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据用户sn更新安全选项
     *
     * @param safeInfo
     */
    public boolean updateSafeInfo(SafeInfo safeInfo) {
        if (safeInfo == null) {
            return false;
        }

        // Uses the column constant from SafeInfoColumns rather than a literal column name.
        String where = SafeInfo.SafeInfoColumns.SN + "=?";
        String[] selectionArgs = new String[]{safeInfo.getSn()};
        int update = context.getContentResolver().update(UserContract.SafeInfoTable.AUTHORITY_URI, safeInfo.getContentValues(), where, selectionArgs);
        return update > 0 ? true : false;
    }

    /**
     * 通过用户sn查询安全选项
     *
     * @param sn 用户sn
     * @return safeInfo
     */
    public SafeInfo getSafeInfoBySn(String sn) {
        // Null for an empty sn, no match or an error; only the first row is read.
        if (StringUtils.isEmpty(sn)) {
            return null;
        }

        String where = SafeInfo.SafeInfoColumns.SN + "=?";
        String[] selectionArgs = new String[]{sn};
        Cursor cursor = null;
        SafeInfo safeInfo = null;
        try {
            cursor = context.getContentResolver().query(UserContract.SafeInfoTable.AUTHORITY_URI, null, where, selectionArgs, null);
            while (cursor != null && cursor.moveToNext()) {
                safeInfo = SafeInfo.fromCursor(cursor);
                break;
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            if (cursor!=null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return safeInfo;
    }

	/**
	 * Opens a new behavior row for the active user starting now. The bId is saved under the key sn
	 * and the row id under sn followed by bId, so for sn u1 and bId d3 the keys are u1 and u1d3;
	 * updateUserBehavior reads both back.
	 */
	public long insertUserBehavior(String bId) {
		Log.e("UserBehavior", "insertUserBehavior = " + bId);

        // currentSn is read from the active user before validation; an empty sn or bId returns -1
        // without writing anything.
        currentSn = appContext.getActiveUser().getSn();
        
        if (TextUtils.isEmpty(currentSn)) {
			return -1;
		}

		if (TextUtils.isEmpty(bId)) {
			return -1;
		}

		UserBehavior userBehavior = new UserBehavior();
		userBehavior.setSn(currentSn);
		userBehavior.setbId(bId);
		userBehavior.setStartTime(System.currentTimeMillis());// 设置开始时间

        Uri resultUri = context.getContentResolver().insert(UserContract.UserBehaviorTable.AUTHORITY_URI, userBehavior.getValues());
		// Stays -1 when the insert yields no URI or a non-numeric one, and that -1 is still saved
		// below.
		long then = -1;
		if (resultUri!=null) {
            try{
                then = ContentUris.parseId(resultUri);
            }catch (Exception e){
                Logger.printThrowable(e);
            }
		}

		// Written even when the insert failed, so a later updateUserBehavior then finds id -1 and
		// queryBehavior returns null for it.
		AppSettings.getInstance(context).saveStringValue(currentSn, bId);
		AppSettings.getInstance(context).saveLongValue(currentSn+bId, then);

		return then;
	}

	/**
	 * Closes the behavior opened by insertUserBehavior and returns the rows updated, the id of a
	 * newly opened row, or -1 when no open behavior is found.
	 */
	public long updateUserBehavior(String bId) {
		Log.e("UserBehavior", "updateUserBehavior = " + bId);
        currentSn = appContext.getActiveUser().getSn();

		// An empty bId falls back to the one last saved for this sn, which is already empty if an
		// update ran since the last insert.
		if (StringUtils.isEmpty(bId)) {
			bId = AppSettings.getInstance(context).getStringValue(currentSn);
		}

		// The row id saved under sn plus bId; whatever getLongValue yields for an unsaved key is
		// passed on, and any value of 0 or less makes queryBehavior return null.
		long id = AppSettings.getInstance(context).getLongValue(currentSn+bId);
		UserBehavior userBehavior = queryBehavior(id);
		long then = -1;
		if (userBehavior != null) {
			userBehavior.setEndTime(System.currentTimeMillis());// 更新结束时间
			// Both times are reduced to the start of their day to test whether the behavior began
			// and ended on the same day.
			Date startTime = DateUtils.getDateZero(userBehavior.getStartTime());
			Date endTime = DateUtils.getDateZero(userBehavior.getEndTime());
			// Same day: the end time is written to the existing row by _id. Different days: the
			// old row is not written; insertUserBehavior opens a fresh row with the same bId
			// starting now, re-saving both keys, and its id is returned.
			if (startTime.getTime() == endTime.getTime()) {
                then = context.getContentResolver().update(UserContract.UserBehaviorTable.AUTHORITY_URI, userBehavior.getValues(), "_id = " + id, null);
			} else {
				userBehavior.setStartTime(0);
				then = insertUserBehavior(userBehavior.getbId());
			}
		}

		// Clears the saved bId for this sn on every path, including after the re-save done by
		// insertUserBehavior above.
		AppSettings.getInstance(context).saveStringValue(currentSn, "");

		return then;
	}

	/**
	 * Ids of 0 or less return null without querying; the long id is concatenated into the
	 * selection.
	 */
	public UserBehavior queryBehavior(long id) {
		Cursor cursor = null;
		if (id <= 0) {
			return null;
		}

		try {
			cursor = context.getContentResolver().query(UserContract.UserBehaviorTable.AUTHORITY_URI, null, "_id = " + id, null,
					null);
			// Returning from inside the loop still runs finally, so the cursor closes.
			while (cursor != null && cursor.moveToNext()) {
				UserBehavior userBehavior = UserBehavior.fromCursor(cursor);
				return userBehavior;
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}

		return null;
	}

	/**
	 * Returns the active user's rows for bId whose modifyTime is below deadline; sn and bId are
	 * bound, the deadline is appended as a number. An empty list comes back on no match, a null
	 * cursor or an error.
	 */
	public ArrayList<UserBehavior> queryUserBehaviors(String bId, long deadline) {

		currentSn = appContext.getActiveUser().getSn();

		ArrayList<UserBehavior> results = new ArrayList<UserBehavior>();
		StringBuffer buffer = new StringBuffer();
		buffer.append("sn").append(" = ?").append(" AND ").append("b_id")
				.append(" = ?").append(" AND ").append("modifyTime").append(" < ").append(deadline);
		String[] selectionArgs = new String[] { currentSn, bId };

		Cursor cursor = null;
		try {

			cursor = context.getContentResolver().query(UserContract.UserBehaviorTable.AUTHORITY_URI, null, buffer.toString(), selectionArgs, null);
			if (cursor == null) {
				return results;
			}
			while (cursor.moveToNext()) {
				UserBehavior userBehavior = UserBehavior.fromCursor(cursor);
				results.add(userBehavior);
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return results;
	}

	public int deleteDeprecatedUserBehaviors(long key) {
		// Deletes rows of every user whose modifyTime is below key and returns the count; sn plays
		// no part.
		return context.getContentResolver().delete(UserContract.UserBehaviorTable.AUTHORITY_URI, "modifyTime <" + key, null);
	}

	/**
	 * First experience row for the sn, or null for an empty sn, no row, a null bean from
	 * fromCursor or an error.
	 */
	public ExperienceBean queryUserExperienceBySn(String sn) {
		if (StringUtils.isEmpty(sn)) {
			return null;
		}
		StringBuilder where = new StringBuilder();
		where.append("sn").append("=?");
		String[] selectionArgs = new String[] { sn };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(UserContract.UserExperienceTable.AUTHORITY_URI, null,
					where.toString(), selectionArgs, null);
			if (cursor != null && cursor.moveToNext()) {
				ExperienceBean experienceBean = ExperienceBean.fromCursor(cursor);
				if (experienceBean != null) {
					return experienceBean;
				}
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor!=null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return null;
	}

	/**
	 * Keyed by sn: an existing row is updated, otherwise one is inserted; the values come from the
	 * static ExperienceBean.getContentValue in both branches.
	 */
	public void addUserExperience(ExperienceBean experienceBean) {
		if (experienceBean != null) {
			String sn = experienceBean.getSn();
			if (!StringUtils.isEmpty(sn)) {
				ExperienceBean userExperienceBySn = queryUserExperienceBySn(sn);
				if (userExperienceBySn != null) {
					// 更新
					updateUserExperience(experienceBean);
				} else {
					// 创建
                    context.getContentResolver().insert(UserContract.UserExperienceTable.AUTHORITY_URI,ExperienceBean.getContentValue(experienceBean));
				}
			}
		}

	}

	/**
	 * Overwrites the rows with the bean's sn; the count of changed rows is discarded.
	 */
	public void updateUserExperience(ExperienceBean experienceBean) {
		if (experienceBean == null) {
			return;
		}

        String where = "sn" + "=?";
        String[] selectionArgs = new String[] { experienceBean.getSn() };

        context.getContentResolver().update(UserContract.UserExperienceTable.AUTHORITY_URI, ExperienceBean.getContentValue(experienceBean), where,
                selectionArgs);
	}

    /**
     * 根据openid查询第三方登录信息
     *
     * @param openid openid
     * @return
     */
    public ThirdLoginInfoBean queryThirdLoginInfo(String openid) {
        // Null for an empty openid, no match or an error; only the first row is read.
        if (StringUtils.isEmpty(openid)) {
            return null;
        }
        ThirdLoginInfoBean bean = null;
        Cursor cursor = null;
        String where = "openid" + "= ? ";
        String[] selectionArgs = new String[] { openid };

        try {

            cursor = context.getContentResolver().query(UserContract.ThirdLoginInfoTable.AUTHORITY_URI, null,
                    where, selectionArgs, null);

            while (cursor!=null && cursor.moveToNext()) {
                bean = ThirdLoginInfoBean.fromCursor(cursor);
                break;
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            if (cursor!=null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return bean;
    }

    /**
     * 根据openid更新第三方登录信息
     *
     * @param bean
     */
    public boolean updateThirdLoginInfo(ThirdLoginInfoBean bean) {
        // Matches by openid and writes all columns from getValues; true when at least one row
        // changed.
        if (bean == null) {
            return false;
        }

        String where = "openid" + "=?";
        String[] selectionArgs = new String[] { bean.getOpenid() };

        int update = context.getContentResolver().update(
                UserContract.ThirdLoginInfoTable.AUTHORITY_URI, bean.getValues(), where, selectionArgs);
        if (update > 0){
            return true;
        }

        return false;
    }

    /**
     * 保存或者绑定第三方账号的openid，如果已经存在，则更新，否则插入
     *
     * @param bean
     */
    public void addThirdLoginInfo(ThirdLoginInfoBean bean) {
        // An openid already present is updated in place, otherwise inserted; a bean without an
        // openid is dropped.
        if (bean != null) {
            String openid = bean.getOpenid();
            if (!StringUtils.isEmpty(openid)) {
                // openid 存在
                ThirdLoginInfoBean thirdLoginInfoBean = queryThirdLoginInfo(openid);
                if (thirdLoginInfoBean != null) {
                    // 该openid存在，更新
                    updateThirdLoginInfo(bean);
                } else {
                    context.getContentResolver().insert(UserContract.ThirdLoginInfoTable.AUTHORITY_URI, bean.getValues());
                }
            }
        }
    }

	/**
	 * 在当天的"d6"行为记录中追加titleID，没有记录时新建
	 * @param titleID 
	 * @return 更新的条数或新记录的id
	 */
    public long updateTitleID(String titleID) {
        currentSn = appContext.getActiveUser().getSn();

        // Today's row is found by matching start_time exactly against this day-start value, the
        // same value the insert path below stores, so rows opened by insertUserBehavior with a
        // full timestamp do not match.
        long date = DateUtils.getDateZero(System.currentTimeMillis()).getTime();

        long then = 0;
        StringBuffer buffer = new StringBuffer();
        buffer.append("sn").append(" = ?").append(" AND ").append("b_id")
                .append(" = ? ").append(" AND ").append("start_time").append(" = ? ");
        String[] selectionArgs = new String[] { currentSn, "d6", String.valueOf(date) };
        // This query runs outside try/finally: the cursor is closed explicitly on both branches
        // below, and exceptions propagate to the caller.
        Cursor cursor = context.getContentResolver().query(UserContract.UserBehaviorTable.AUTHORITY_URI, null,
                buffer.toString(), selectionArgs, null);
        if (cursor != null && cursor.moveToNext()) {
            UserBehavior userBehavior = new UserBehavior();
            userBehavior.getValuesFromCursor(cursor);
            cursor.close();
            // New ids are appended after a comma, so existing a plus new b becomes a,b; repeats
            // are not filtered.
            userBehavior.setTitleID(userBehavior.getTitleID() + ","+ titleID);
            then = context.getContentResolver().update(UserContract.UserBehaviorTable.AUTHORITY_URI, userBehavior.getValues(),
                    "_id" + " = " + userBehavior.getId(), null);
            // The update path returns a row count, while the insert path below returns the new row
            // id, or 0 when no id could be parsed.
            return then;
        }
        if (cursor != null) {
            cursor.close();
        }

        UserBehavior userBehavior = new UserBehavior();
        userBehavior.setSn(currentSn);
        userBehavior.setbId("d6");
        userBehavior.setStartTime(date);
        userBehavior.setTitleID(titleID);

        Uri resultUri = context.getContentResolver().insert(UserContract.UserBehaviorTable.AUTHORITY_URI, userBehavior.getValues());
        then = 0;
        if (resultUri!=null) {
            try{
                then = ContentUris.parseId(resultUri);
            }catch (Exception e){
                Logger.printThrowable(e);
            }
        }

        return then;
	}

    /**
     * 将指定sn的用户激活，未加入事务
     *
     * @param sn     用户sn
     * @param notify 是否需要发送广播通知界面重新刷新
     * @return
     */
    public boolean switchActivedUser(String sn, boolean notify) {
        // An empty sn returns false before any write.
        if (StringUtils.isEmpty(sn)) {
            return false;
        }
        StringBuilder where = new StringBuilder();
        where.append("actived").append(" = 1");
        // Clears actived on every active row, then sets it on the target; the two updates are
        // separate, so if no row has this sn every user ends up inactive and false is returned.
        ContentValues cv = new ContentValues();
        cv.put("actived", 0);

        // 先将所有用户设置为非激活
        context.getContentResolver().update(UserContract.UserTable.AUTHORITY_URI, cv, where.toString(),
                null);

        // 再将目标用户设置为激活
        cv = new ContentValues();
        cv.put("actived", 1);
        where = new StringBuilder();
        where.append("sn").append(" = ?");
        String[] whereArgs = new String[] { sn };
        int update = context.getContentResolver().update(UserContract.UserTable.AUTHORITY_URI, cv,
                where.toString(), whereArgs);
        // Success means at least one row with this sn was set active.
        if (update > 0) {
            // Re-reads the active user from the table so AppContext holds the row just activated.
            appContext.setActiveUser(getActivedUser());

            // 通知界面刷新
            if (notify) {
                // Broadcast code 2 is sent only when notify is true.
                UIBroadcastReceiver.sendBroadcast(context, 2, null);
            }
            return true;
        }

        return false;
    }

    /**
     * 将当前用户切换到临时用户，未加入事务
     *
     * @return
     */
    public boolean switchToTempUser() {
        // Fails when no temporary user exists or its sn is empty; otherwise it activates that user
        // with notify set, so the refresh broadcast is sent on every success.
        User tempUser = getTempUser();
        if (tempUser == null) {
            return false;
        }
        if (StringUtils.isEmpty(tempUser.getSn())) {
            return false;
        }

        return switchActivedUser(tempUser.getSn(), true);
    }
}
