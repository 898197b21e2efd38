/*
 * Provides one shared SQLiteOpenHelper over a prebuilt database that ships as a raw resource. The
 * first getInstance call copies that resource into the app's database path when no file exists
 * there yet, and only then builds the helper with the application context. onCreate and onUpgrade
 * do nothing, so the tables and rows come from the copied file.
 */
package com.mirelor.foodsport.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *<strong>描述:数据库</strong><br>
 */
public class DefaultDatabaseHelper extends SQLiteOpenHelper {
	//---------------------------------------------------常量--------------------------------------------------------------
	
	/* 数据库名字 */
	private static final String DB_NAME = "mirelor2default.db";
	
	
	//---------------------------------------------------成员--------------------------------------------------------------
	
	private static DefaultDatabaseHelper sSingleton = null;
	
	private Context context;
	
	//----------------------------------------------------构造----------------------------------------------------------------

	private DefaultDatabaseHelper(Context context, int version) {
		// A null factory gives the default cursor factory; the version is recorded by
		// SQLiteOpenHelper when the file is first opened.
		super(context, DB_NAME, null, version);
		this.context = context;
	}

	//----------------------------------------------------声明周期函数----------------------------------------------------------------
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * No migration runs on a version bump, and copyDatabase skips files that already exist, so an
	 * installed database keeps its old contents.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	//----------------------------------------------------私有函数--------------------------------------------------------------
	
	/* 数据库文件不存在时从raw资源中拷贝 */
	private static void copyDatabase(Context context){
		String databaseFilename = context.getDatabasePath(DB_NAME).getPath(); 
		File dbFile = new File(databaseFilename);
		// An existing file is never overwritten, so user rows added later survive restarts.
		if(!dbFile.exists()){
			try {
				// The databases directory may not exist on a fresh install, and FileOutputStream
				// would fail without it.
				dbFile.getParentFile().mkdirs();
				InputStream sqliteDatabaseStream = context.getResources().openRawResource(R.raw.mirelor2default);   
				FileOutputStream fos = new FileOutputStream(databaseFilename);   
	            byte[] buf = new byte[1024];   
	            int i = 0;   
	            // read returns -1 at end of stream, and the data is copied in 1024-byte chunks; a
	            // 2500-byte resource is written as 1024, 1024 and 452 bytes.
	            while ((i = sqliteDatabaseStream.read(buf)) > 0) {   
	                fos.write(buf, 0, i);   
	            }   
	            fos.close();   
	            sqliteDatabaseStream.close();
	            Log.d(DefaultDatabaseHelper.class.getName(), "写入数据库成功");
			} catch (IOException e) {
				// A failed copy is only logged; getInstance still builds the helper.
				Logger.printThrowable(e);
				Log.e(DefaultDatabaseHelper.class.getName(), "写入数据库错误 - " + e.toString());
			}
			
		}
	}
	
	//----------------------------------------------------公共函数----------------------------------------------------------------
	
	/**
	 * 获取单例
	 * @param context
	 * @param version 数据库版本
	 * @return
	 */
	public static DefaultDatabaseHelper getInstance(Context context, int version){
		if(sSingleton == null){
			synchronized (DefaultDatabaseHelper.class) {
				if(sSingleton == null){
					// The copy has to come before the helper first opens the database, or SQLite
					// would create an empty file at that path and later copies would be skipped.
					copyDatabase(context);
					// The version is only used on the first call; later callers get this instance
					// whatever version they pass.
					sSingleton = new DefaultDatabaseHelper(context.getApplicationContext(), version);
				}
			}
		}
		return sSingleton;
	}
}
