/*
 * Stores tip records in tips_table through an SQLiteDatabase, opened once through DatabaseOpener
 * when the singleton is built. Reads turn each cursor row into a TipBean through
 * getValuesFromCursor. insertBean looks the identifier up with queryTipsBeanById and then inserts
 * or updates, and getMaxVersion reports the highest value of the version column.
 */
package com.mirelor.study.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirelor.app.AppContext;
import com.mirelor.common.utils.DatabaseOpener;
import com.mirelor.study.bean.TipBean;

import java.util.ArrayList;

/**
 * 贴士信息处理类
 */
public class TipsDao 
{
	private Context      context;
	private AppContext   appContext;
	private DatabaseOpener  dbHelper;
	private SQLiteDatabase  database;
	private static TipsDao sSingleton =null;
	private final String tableName = "tips_table";
	
	/**
	 * The database is opened once here and kept for the singleton's lifetime; each method uses it
	 * without reopening.
	 */
	private TipsDao(Context context){
		this.context = context;
		dbHelper = new DatabaseOpener();
		database = dbHelper.openDatabase(context);
		this.appContext = (AppContext) context.getApplicationContext();
	}
	
	/**
	 * Double-checked lazy creation, locking on the RecommandDao class object; later calls ignore
	 * their context argument.
	 */
	public static TipsDao getInstance(Context context){
		if (sSingleton==null) {
			synchronized (RecommandDao.class) {
				if(sSingleton == null){
					sSingleton = new TipsDao(context.getApplicationContext());
				}
			}
		}
		return sSingleton;
	}
	
	/**
	 * 查询数据库中的所有数据
	 * 
	 * @return 数据list
	 */
	public ArrayList<TipBean> getBeansAll() 
	{
		// Returns an empty list, never null, when the table is empty or the cursor is null.
		ArrayList<TipBean> list = new ArrayList<TipBean>();

		Cursor cursor =	database.query(tableName,null,null,null,null,null,null);

		if (cursor != null) 
		{
			while (cursor.moveToNext()) 
			{
				TipBean bean = new TipBean();
				bean.getValuesFromCursor(cursor);
				
				list.add(bean);
			}
			cursor.close();
		}

		return list;
	}
	
	/**
	 * 获取表中最大的版本号
	 * 
	 * @return 版本号
	 */
	public int getMaxVersion() {
		// An aggregate query returns one row holding the largest version; 0 is returned when no
		// row is read.
		String[]columns = new String[1];
		columns[0] = "MAX( version )";

		int version = 0;

		Cursor cursor =	database.query(tableName,columns,null,null,null,null,null);

		if (cursor != null) 
		{
			if (cursor.moveToNext()) 
			{
				version = cursor.getInt(0);
				cursor.close();
			}
		}

		return version;
	}
	
	/**
	 * 插入一条数据
	 * @param theBean 贴士信息
	 * @return 新增数据返回插入的行id，已存在则更新数据并返回更新的行数
	 */
	public long insertBean(TipBean theBean) {

		// Returns the new row id from insert (-1 if the insert fails), or the count of updated
		// rows when the identifier already exists. A null bean returns 0 without touching the
		// table.
		long result = 0;
		
		if (theBean == null) 
		{
			return 0;
		}

		TipBean db_bean = queryTipsBeanById(theBean.getIdentifier());
		if (db_bean == null) 
		{
			result = database.insert(tableName, null, theBean.getValues());
		} 
		else 
		{
			String whereClause = "identifier = ?";
			String[]  whereArgs = new String[] {String.valueOf(theBean.getIdentifier())};
			result = database.update(tableName, theBean.getValues(), whereClause, whereArgs);
		}

		return result;
	}
	
	/**
	 * 根据Id查询Tip贴士信息
	 * 
	 * @param tipId Tip贴士id
	 * @return  Tip贴士信息
	 */
	public TipBean queryTipsBeanById(int tipId) {
		TipBean tipBean = null;

		// Only the first matching row is read; the result is null when no row has this identifier.
		String selection = "identifier = ?";
		String[] selectionArgs = new String[] { String.valueOf(tipId) };

		Cursor cursor =	database.query(tableName,null,selection,selectionArgs,null,null,null);
		if (cursor != null) 
		{
			if (cursor.moveToNext()) 
			{
				tipBean = new TipBean();

				tipBean.getValuesFromCursor(cursor);
			}
			cursor.close();
		}
		
		return tipBean;
	}
}
