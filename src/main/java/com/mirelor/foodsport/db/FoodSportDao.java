/*
 * Reads and writes food, sport, drug and recommended-sport rows in the bundled database through
 * the DefaultDatabaseHelper singleton. Every logical table name goes through
 * StringUtils.getTableByLanguage with the AppSettings language, so each call reaches the table for
 * the current language. Queries build SQL either by concatenating enum ids or with bound ?
 * parameters, turn each row into a DefaultFood, DefaultSport or DefaultDrug through
 * getValuesFromCursor, and return lists. updateDefaultData refreshes modifyTime for a row matched
 * by name and falls back to insertDefaultData, which only adds user-entered items.
 */
package com.mirelor.foodsport.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.foodsport.db.bean.DefaultDrug;
import com.mirelor.foodsport.db.bean.DefaultFood;
import com.mirelor.foodsport.db.bean.DefaultSport;
import com.mirelor.foodsport.db.model.DefaultModel;
import com.mirelor.foodsport.db.model.DrugType;
import com.mirelor.foodsport.db.model.FromType;

import java.util.ArrayList;

/**
 * <strong>描述:默认数据表操作</strong><br>
 */
public class FoodSportDao {
	// ---------------------------------------------------成员--------------------------------------------------------------

	private static FoodSportDao sSingleton = null;
	
	private Context context;

	private DefaultDatabaseHelper dbHelper = null;
	
	private AppSettings languageConfig = null;

	// ----------------------------------------------------构造----------------------------------------------------------------

	private FoodSportDao(Context context) {
		this.context = context;
		// The version is fixed at 1; if the helper already exists, this value is ignored.
		this.dbHelper = DefaultDatabaseHelper.getInstance(this.context, 1);
		this.languageConfig = AppSettings.getInstance(this.context);
	}

	// ----------------------------------------------------公共函数----------------------------------------------------------------

	/**
	 * 获取单例
	 * 
	 * @param context
	 *            上下文
	 * @return 返回FoodSportDao单例
	 */
	public static FoodSportDao getInstance(Context context) {
		if (sSingleton == null) {
			synchronized (FoodSportDao.class) {
				// With a null context and no instance yet, this returns null, so callers must
				// handle a null DAO.
				if (sSingleton == null && context != null) {
					sSingleton = new FoodSportDao(context.getApplicationContext());
				}
			}
		}
		return sSingleton;
	}
	
	/**
	 * 查询标记为被选择的运动
	 * @return 被标记的运动
	 */
	public DefaultSport getMarkedSport(){
		StringBuffer strWhere = new StringBuffer();
		strWhere.append("mark").append("=1");
		
		// A writable handle is opened even though the method only reads.
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		Cursor cursor = null;
		
		try{
			cursor = db.query(StringUtils.getTableByLanguage("recommend_sport", languageConfig.getSupportLanguage()), 
					null, strWhere.toString(), null, null, null, null);
			
			DefaultSport sport = null;
			// Only the first matching row is used, even when several rows are marked.
			if (cursor != null && cursor.moveToNext()) {
				sport = new DefaultSport();
				DefaultSport.getValuesFromCursor(sport, cursor);
			}
			return sport;
		}catch(Exception e){
			Logger.printThrowable(e);
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		// Reached only when the query throws, so a failure looks the same to callers as no marked
		// sport.
		return null;
	}
	
	// ----------------------------------------------------基础增改----------------------------------------------------------------

	/**
	 * <strong>描述:添加一个外部数据</strong><br>
	 * 
	 * @param data 需要添加的默认数据
	 * 
	 * @return -1：错误 >0：行ID
	 */
	public long insertDefaultData(DefaultModel data) {
		// Only user-sourced items are inserted; any other source returns -1 without touching the
		// database, the same value SQLiteDatabase.insert returns on failure.
		if (data.getFrom() == FromType.User) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("name", data.getName());
			values.put("from_type", data.getFrom().getTypeId());
			values.put("modifyTime", data.getModifyTime());
			// Only drug rows carry the type column; food and sport rows get name, from_type and
			// modifyTime.
			if (data instanceof DefaultDrug) {
				values.put("type", ((DefaultDrug) data).getType().getTypeId());
			}
			long result = db.insert(StringUtils.getTableByLanguage(data.getDefaultTableName(), languageConfig.getSupportLanguage()), null, values);
			// The id is assigned even when the insert fails, in which case it becomes -1.
			data.setId(result);
			return result;
		}
		return -1;
	}
	
	// ----------------------------------------------------常用操作----------------------------------------------------------------

	/**
	 * <strong>描述:查询药品数据</strong><br>
	 * 
	 * @param from 指定来源，Max：所有来源 User：用户输入（最多返回3条）
	 * @param drugType 指定药品类型，Max：所有类型
	 * 
	 * @return 默认数据集合
	 */
	public ArrayList<DefaultModel> queryDefaultDrug(FromType from, DrugType drugType) {
		ArrayList<DefaultModel> resultList = new ArrayList<DefaultModel>();
		String sql = appendWhereDrug(from, drugType);
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			DefaultDrug data = new DefaultDrug();
			data.getValuesFromCursor(cursor);
			resultList.add(data);
			// For User the list stops at three rows; they are the newest only when a drug type is
			// also given, because appendWhereDrug adds ORDER BY modifyTime only in that case.
			if (from == FromType.User && resultList.size() == 3) {
				break;
			}
		}
		cursor.close();
		return resultList;
	}

	/**
	 * <strong>描述:查询食物数据</strong><br>
	 * 
	 * @param from 指定来源，Max：除Main以外的所有来源 User：用户输入
	 * 
	 * @return 默认数据集合
	 */
	public ArrayList<DefaultModel> queryDefaultFood(FromType from) {
		ArrayList<DefaultModel> resultList = new ArrayList<DefaultModel>();
		String sql = "SELECT * FROM " + StringUtils.getTableByLanguage("default_food", languageConfig.getSupportLanguage());
		// Max excludes Main rows and sorts by from_type descending; User sorts newest modifyTime
		// first; any other single source is returned in table order.
		if (from != FromType.Max) {
			if (from == FromType.User) {
				sql += " WHERE from_type = " + from.getTypeId() + " ORDER BY " + "modifyTime" + " DESC ";
			} else {
				sql += " WHERE from_type = " + from.getTypeId();
			}
		} else {
			sql += " WHERE from_type != " + FromType.Main.getTypeId() + " ORDER BY from_type DESC ";
		}
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			DefaultFood data = new DefaultFood();
			data.getValuesFromCursor(cursor);
			resultList.add(data);
		}
		cursor.close();
		return resultList;
	}

	/**
	 * <strong>描述:根据关键字查询默认食物数据</strong><br>
	 * 
	 * @param from 指定来源，为Max则全部来源
	 * @param key 检索关键字
	 * 
	 * @return 默认数据食物集合
	 */
	public ArrayList<DefaultModel> queryDefaultFood(FromType from, String key) {
		ArrayList<DefaultModel> resultList = new ArrayList<DefaultModel>();

		StringBuilder builder = new StringBuilder();
		// Here Max means every source including Main, unlike the one-argument overload. The key is
		// wrapped for a substring match, so "rice" becomes "%rice%"; a null key becomes "%null%"
		// through string concatenation.
		if (from != FromType.Max) {
			builder.append("from_type").append(" = ? AND ");
		}
		builder.append("name").append(" LIKE ? ");

		String[] params = null;
		// The parameter order must match the placeholders: from_type first, then the LIKE pattern.
		if (from != FromType.Max) {
			params = new String[] { String.valueOf(from.getTypeId()), "%" + key + "%" };
		} else {
			params = new String[] { "%" + key + "%" };
		}
		Cursor cursor = null;
		try {
			// Any exception is logged and the rows read so far are returned, so a failure can
			// yield an empty or partial list.
			cursor = dbHelper.getReadableDatabase().query(StringUtils.getTableByLanguage("default_food", languageConfig.getSupportLanguage()), null, builder.toString(), params, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				DefaultFood data = new DefaultFood();
				data.getValuesFromCursor(cursor);
				resultList.add(data);
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return resultList;
	}

	/**
	 * <strong>描述:查询运动数据</strong><br>
	 * 
	 * @param from 指定来源，Max：除Main以外的所有来源 User：用户输入
	 * 
	 * @return 默认数据集合
	 */
	public ArrayList<DefaultModel> queryDefaultSport(FromType from) {
		ArrayList<DefaultModel> resultList = new ArrayList<DefaultModel>();
		// Builds its WHERE and ORDER BY the same way as queryDefaultFood(FromType), but on the
		// sport table.
		String sql = "SELECT * FROM " + StringUtils.getTableByLanguage("default_sport", languageConfig.getSupportLanguage());
		if (from != FromType.Max) {
			if (from == FromType.User) {
				sql += " WHERE from_type = " + from.getTypeId() + " ORDER BY " + "modifyTime" + " DESC ";
			} else {
				sql += " WHERE from_type = " + from.getTypeId();
			}
		} else {
			sql += " WHERE from_type != " + FromType.Main.getTypeId() + " ORDER BY from_type DESC ";
		}
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			DefaultSport data = new DefaultSport();
			data.getValuesFromCursor(cursor);
			resultList.add(data);
		}
		cursor.close();
		return resultList;
	}

	/**
	 * <strong>描述:根据关键字查询默认运动数据</strong><br>
	 * 
	 * @param from 指定来源，为Max则全部来源
	 * @param key 检索关键字
	 * 
	 * @return 默认数据运动集合
	 */
	public ArrayList<DefaultModel> queryDefaultSport(FromType from, String key) {
		ArrayList<DefaultModel> resultList = new ArrayList<DefaultModel>();

		// Filters and binds exactly as the keyword food query does, but against the sport table.
		StringBuilder builder = new StringBuilder();
		if (from != FromType.Max) {
			builder.append("from_type").append(" = ? AND ");
		}
		builder.append("name").append(" LIKE ? ");

		String[] params = null;
		if (from != FromType.Max) {
			params = new String[] { String.valueOf(from.getTypeId()), "%" + key + "%" };
		} else {
			params = new String[] { "%" + key + "%" };
		}
		Cursor cursor = null;
		try {
			cursor = dbHelper.getReadableDatabase().query(StringUtils.getTableByLanguage("default_sport", languageConfig.getSupportLanguage()), null, builder.toString(), params, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				DefaultSport data = new DefaultSport();
				data.getValuesFromCursor(cursor);
				resultList.add(data);
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return resultList;
	}

	/**
	 * <strong>描述:更新一个默认数据</strong><br>
	 * 
	 * @param data 需要更新的默认数据
	 * 
	 * @return 成功更新条数，未更新时为插入结果
	 */
	public long updateDefaultData(DefaultModel data) {
		StringBuilder builder = new StringBuilder();
		// Rows are matched by name alone across every source, and only modifyTime is changed.
		builder.append("name").append(" = ? ");
		ContentValues values = new ContentValues();
		values.put("modifyTime", data.getModifyTime());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long result = db.update(StringUtils.getTableByLanguage(data.getDefaultTableName(), languageConfig.getSupportLanguage()), values, builder.toString(), new String[] { data.getName() });
		// If no row has this name, the item is inserted. For example, a new user item "apple"
		// updates 0 rows and then returns the new row id, while an existing one returns 1. A new
		// item from a non-User source returns -1.
		if (result <= 0) {
			result = insertDefaultData(data);
		}
		return result;
	}

	// ----------------------------------------------------查询语句拼接函数--------------------------------------------------------------------

	/**
	 * <strong>描述:拼接查询将药品条件</strong><br>
	 * 
	 * @param from 指定来源，为Max则全部来源
	 * @param drugType 指定药品类型，为Max则全部类型
	 * 
	 * @return 拼接完成的sql
	 */
	private String appendWhereDrug(FromType from, DrugType drugType) {
		String sql = "SELECT * FROM " + StringUtils.getTableByLanguage("default_drug", languageConfig.getSupportLanguage());
		// Both Max gives a plain SELECT over every drug. User with Max type gives "WHERE from_type
		// = id" with no ordering. User with a type adds "AND type = id ORDER BY modifyTime DESC".
		// Max with a type gives "WHERE type = id ORDER BY from_type DESC, modifyTime DESC".
		if (drugType != DrugType.Max || from != FromType.Max) {
			sql += " WHERE ";
			if (from != FromType.Max) {// 添加来源限制条件
				sql += "from_type" + " = " + from.getTypeId();
			}
			if (from != FromType.Max && drugType != DrugType.Max) {
				sql += " AND " + "type" + " = " + drugType.getTypeId() + " ORDER BY " + "modifyTime" + " DESC ";
			} else if (from == FromType.Max && drugType != DrugType.Max) {
				sql += "type" + " = " + drugType.getTypeId() + " ORDER BY " + "from_type" + " DESC ," + "modifyTime" + " DESC ";
			}
		}
		return sql;
	}
	

}
