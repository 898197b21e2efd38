package com.mirelor.data.db;
import android.content.Context;
import android.database.Cursor;
import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.foodsport.db.model.TimePoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Every read goes through the ContentResolver with the DataContract URIs, so context must be set
 * before any method here is called.
 */
public class ModelDataDao {

	private Context context;
	
	/**
	 * 根据时间范围获取所有打点的最后一条数据（每天每个打点时间状态对应的最新数据）
	 * @param uid 用户ID
	 * @return 数据列表
	 */
	public ArrayList<ModelData> getUserAllData(String uid, long start_time, long end_time) {
		ArrayList<ModelData> list = new ArrayList<>();
		// An empty uid returns an empty list without querying.
		if (StringUtils.isEmpty(uid))
			return list;

		StringBuffer sql = new StringBuffer();
		ArrayList<String> sqlArgs = new ArrayList<>();
		// data_time is stored in seconds, so the millisecond bounds are divided by 1000 here, e.g.
		// 1700000000000 becomes 1700000000.
		genGetLatestSql(sql,sqlArgs,uid, start_time / 1000, end_time / 1000);

		String[] args = new String[sqlArgs.size()];
		sqlArgs.toArray(args);

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataContract.DataTable.AUTHORITY_URI,null,sql.toString(),args,"data_time ASC ");
			while(cursor != null && cursor.moveToNext()) {
				ModelData data = new ModelData();
				ModelData.getValuesFromCursor(data, cursor);
				list.add(data);
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			// The cursor is closed in finally, so it is released even after a logged exception.
			if (cursor != null) cursor.close();
		}

		// completeDataList also runs after a failed query, on whatever rows were read before the
		// exception was logged.
		completeDataList(list);
		return list;
	}

    /**
     * 获取时间段范围的所有数据
     * @param uid 用户ID
     * @return uid用户返回所有的有效的打点数据列表
     */
    public ArrayList<ModelData> getUserData(String uid, long startTime, long endTime) {
        return getUserData(uid, startTime, endTime, 0, false);
    }
	
	/**
	 * 获取时间段范围的所有数据
	 * @param uid 用户ID
	 * @param maxCount 数量超过该值时停止读取
	 * @param isUploadWeb 为true时按时间倒序排列
	 * @return uid用户返回所有的有效的打点数据列表
	 */
	public ArrayList<ModelData> getUserData(String uid, long minTime,long maxTime, long maxCount, boolean isUploadWeb) {
		ArrayList<ModelData> list = new ArrayList<>();

		StringBuilder where = new StringBuilder();
		where.append("uid");
		where.append(" = ? AND ");
		where.append("deleted");
		where.append(" = 0 AND ");

		where.append("data_time").append(" >= ? AND ");
		where.append("data_time").append(" <= ?");

		String[] selectionArgs = new String[]{uid,String.valueOf(minTime),String.valueOf(maxTime)};
		// isUploadWeb only reverses the order, so the newest record comes first.
		String sortOrder = "data_time" + (isUploadWeb?" DESC ":" ASC " );

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataContract.DataTable.AUTHORITY_URI, null, where.toString(), selectionArgs, sortOrder);
			while (cursor != null && cursor.moveToNext()) {
				ModelData data = new ModelData();
				ModelData.getValuesFromCursor(data, cursor);
				list.add(data);
				if (list.size() > maxCount)
					break;
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null) cursor.close();
		}

		// completeDataList runs on the rows that were read, including after a logged exception.
		completeDataList(list);
		return list;
	}
	
	/**
	 * 获取单个用户每天每个打点的平均值
	 * 
	 * @param uid 用户ID
	 * @param type 打点分类
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @return 平均值，没有数据时为0
	 */
	public float getUserAverageValueAtTimePoint(String uid, TimePoint type, long startTime, long endTime) {

		if (StringUtils.isEmpty(uid))
			return 0.0f;
		float result = 0.0f;

		ArrayList<String> argsList = new ArrayList<>();

		StringBuffer sql = new StringBuffer();
		StringBuilder columns = new StringBuilder();

		columns.append(" AVG( ").append("value").append(" )").append(" as c ");
		String[] projection = new String[]{columns.toString()};

		genGetLatestSql(sql,argsList,uid,startTime,endTime);

		sql.append(" AND ");
		sql.append("time_point").append(" = ?");
		// The point id is added after the arguments from genGetLatestSql because its placeholder
		// is appended after that text. The argument list must follow placeholder order.
		argsList.add(String.valueOf(type.getPointId()));
		String[] args = new String[argsList.size()];
		argsList.toArray(args);

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection, sql.toString(), args, null);
			if (cursor.moveToNext()) {
				// AVG over no rows yields NULL, and getFloat reads that as 0, which matches the
				// documented result when there is no data.
				result = cursor.getFloat(0);
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return result;
	}
	
	/**
	 * 获取单个用户在某个指定打点时间下的所有数据列表
	 * @param uid 用户ID
	 * @param type 打点分类
	 * @param startDate 开始时间
	 * @param endData 结束时间
	 * @return 数据列表
	 */
	public ArrayList<ModelData> getUserDataAtTimePoint(String uid, TimePoint type,long startDate, long endData) {
		ArrayList<ModelData> list = new ArrayList<>();
		if (StringUtils.isEmpty(uid))
			return list;

		ArrayList<String> argsList = new ArrayList<>();
		StringBuffer sql = new StringBuffer();
		genGetLatestSql(sql,argsList,uid,startDate,endData);
		sql.append(" AND ").append("time_point").append( " = ?" );
		argsList.add(String.valueOf(type.getPointId()));
		String[] args = new String[argsList.size()];
		argsList.toArray(args);

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI,null,sql.toString(),args,null);
			while(cursor.moveToNext()) {
				ModelData data = new ModelData();
				// Each row is copied into a new ModelData before it is added, so the list never
				// shares one instance between rows.
				if (data == null) break;
				ModelData.getValuesFromCursor(data, cursor);
				list.add(data);
			}
		} finally {
			if (cursor != null) cursor.close();
		}

		return list;
	}
	
	/**
	 * 获取单个用户在某个指定打点时间指定的时间内打点的数据总量
	 * @param uid 用户ID
	 * @param type 打点分类
	 * @param startDate 开始记录时间
	 * @param lastDate 结束记录时间
	 */
	public long getUserDataCountAtTimePoint(String uid, TimePoint type, long startDate, long lastDate) {
		if (StringUtils.isEmpty(uid))
			return 0;

		long result = 0;
		ArrayList<String> argsList = new ArrayList<>();
		StringBuffer sql = new StringBuffer();
		// COUNT(*) returns a single row, so only the first cursor row is read.
		String[] projection = new String[]{"COUNT(*) as c"};
		genGetLatestSql(sql,argsList, uid, startDate, lastDate);
		sql.append(" AND ").append("time_point").append( " = ?" );
		argsList.add(String.valueOf(type.getPointId()));
		String[] args = new String[argsList.size()];
		argsList.toArray(args);

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI,projection, sql.toString(),args,null);
			if (cursor.moveToNext()) {
				result = cursor.getLong(0);
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return result;
	}
	
	/**
	 * 获取单个用户在指定的时间内除凌晨以外打点的数据总量
	 * @param uid 用户ID
	 * @param startDate 开始记录时间
	 * @param lastDate 结束记录时间
	 */
	public long getUserDataCountOtherTimes(String uid, long startDate, long lastDate) {
		if (StringUtils.isEmpty(uid))
			return 0;

		long result = 0;
		ArrayList<String> argsList = new ArrayList<>();
		StringBuffer sql = new StringBuffer();
		String[] projection = new String[]{"COUNT(*) as c"};
		genGetLatestSql(sql,argsList, uid, startDate, lastDate);
		// The Dawn id is written straight into the text, so no argument is added and args stay as
		// genGetLatestSql left them.
		sql.append(" AND ").append("time_point").append( " <> ").append(TimePoint.Time_Dawn.getPointId());
		String[] args = new String[argsList.size()];
		argsList.toArray(args);

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI,projection, sql.toString(),args,null);
			if (cursor.moveToNext()) {
				result = cursor.getLong(0);
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return result;
	}
	
	/**
	 * 获取单个用户在某个指定打点时间下低于下限或高于上限的数据列表
	 * 
	 * @param uid 用户ID
	 * @param type 打点分类
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param isLow 为true时查询低于下限的数据，否则查询高于上限的数据
	 * @return 数据列表
	 */
	public ArrayList<ModelData> getTimePointDataState(String uid, TimePoint type,long startTime, long endTime,ModelDataSettings modelDataSettings,boolean isLow) {
		ArrayList<ModelData> list = new ArrayList<>();
		if (StringUtils.isEmpty(uid))
			return list;

		StringBuilder where = new StringBuilder();
		where.append("uid");
		where.append(" = ? AND ");
		where.append("deleted");
		where.append(" = 0 AND ");

		where.append("data_time");
		where.append(" >= ");
		where.append(startTime + " AND ");
		where.append("data_time");
		where.append(" <= ");
		where.append(endTime + " AND ");

		where.append("time_point");
		where.append(" = ");
		where.append(type.getPointId());
		where.append(" AND ");
		where.append("value");

		// The three before-meal points share one pair of limits, and the three after-meal points
		// share another. isLow chooses a strict "<" against the low limit or a strict ">" against
		// the high limit, so a value equal to a limit appears in neither list.
		if (type == TimePoint.Time_Breakfast_Before
				|| type == TimePoint.Time_Lunch_Before
				|| type == TimePoint.Time_Supper_Before) {

			if(isLow){
				where.append(" < ");
				where.append(modelDataSettings.getLowBeforeMeal());
			}else{
				where.append(" > ");
				where.append(modelDataSettings.getHighBeforeMeal());
			}

		} else if (type == TimePoint.Time_Breakfast_After
				|| type == TimePoint.Time_Lunch_After
				|| type == TimePoint.Time_Supper_After) {

			if(isLow){
				where.append(" < ");
				where.append(modelDataSettings.getLowAfterMeal());
			}else{
				where.append(" > ");
				where.append(modelDataSettings.getHighAfterMeal());
			}
			
		} else if (type == TimePoint.Time_Night) {

			if(isLow){
				where.append(" < ");
				where.append(modelDataSettings.getLowNight());
			}else{
				where.append(" > ");
				where.append(modelDataSettings.getHighNight());
			}
			
		} else if (type == TimePoint.Time_Dawn) {

			if(isLow){
				where.append(" < ");
				where.append(modelDataSettings.getLowDawn());
			}else{
				where.append(" > ");
				where.append(modelDataSettings.getHighDawn());
			}
			
		}

		// Only uid is bound. The time range, point id and threshold are written into the text, so
		// this array has exactly one element.
		String[] selectionArgs = new String[]{uid};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataContract.DataTable.AUTHORITY_URI,null,where.toString(),selectionArgs,null);
			while(cursor != null && cursor.moveToNext()) {
				ModelData data = new ModelData();
				ModelData.getValuesFromCursor(data, cursor);
				list.add(data);
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return list;
	}
	
	/**
	 * 获取单个用户的胰岛素注入量
	 * 
	 * @param uid 用户ID
	 * @param startTime 开始时间
	 * @param lastTime 结束时间
	 */
	public ArrayList<ModelData> getUserInsulin(String uid, long startTime, long lastTime) {
		ArrayList<ModelData> list = new ArrayList<>();
		if (StringUtils.isEmpty(uid))
			return list;

		String order = "data_time" + " ASC";
		StringBuilder where = buildDrugSelection(uid,startTime, lastTime);

		// The selection from buildDrugSelection must contain exactly one placeholder, and it is
		// filled by uid.
		String[] args = {uid};
		Cursor cursor = null;
		try {
            cursor = context.getContentResolver().query(DataContract.DrugViewTable.AUTHORITY_URI, null, where.toString(), args, order);
            while (cursor != null && cursor.moveToNext()) {
                ModelData data = new ModelData();
                ModelData.getValuesFromCursor(data, cursor);
                list.add(data);
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            if (cursor != null) cursor.close();
        }

		// Each record gets the list stored under its did. A did with no entry in the map gets null
		// from HashMap.get.
		HashMap<String,ArrayList<ModelDataBase>> mapDrug = queryDrug(list,false);
		for (ModelData data : list){
			data.setDrugList(mapDrug.get(data.getDid()));
		}
		return list;
	}

	/**
	 * 获取指定时间点之前的最近一条数据
	 *
	 * @param uid 用户ID
	 * @param endTime 指定时间
	 */
	public ModelData getUserLatestDataBeforeDatetime(String uid, long endTime) {

		if (StringUtils.isEmpty(uid)) return null;

		StringBuilder sql = new StringBuilder();
		sql.append("uid");
		sql.append("= ?");
		// The subquery takes the latest data_time for each local calendar day and time_point among
		// rows before endTime. Because 'unixepoch' reads data_time as seconds, endTime must be in
		// seconds as well.
		sql.append(" AND ")
				.append("data_time")
				.append(" < ?")
				.append(" AND ")
				.append("data_time")
				.append(" = (")
				.append(" SELECT MAX( ")
				.append("data_time")
				.append(" ) FROM ")
				.append("data_view")
				.append(" WHERE ")
				.append("uid")
				.append(" = ? ")
				.append(" AND ")
				.append("data_time")
				.append(" < ? ")
				.append(" GROUP BY datetime(")
				.append("data_time")
				.append(", 'unixepoch', 'localtime','start of day') ,").append("time_point")
				.append(")");

		// The four arguments fill the placeholders in text order: uid and endTime for the outer
		// condition, then uid and endTime again for the subquery.
		ArrayList<String> argsList = new ArrayList<>();
		argsList.add(uid);
		argsList.add(String.valueOf(endTime));
		argsList.add(String.valueOf(uid));
		argsList.add(String.valueOf(endTime));

		String[] args = new String[argsList.size()];
		argsList.toArray(args);

		Cursor cursor = null;
		try {
			// Sorting newest first and reading only the first row gives the most recent match.
			// When no row matches, the method returns null.
			cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, null, sql.toString(), args, "data_time DESC ");
			if (!cursor.moveToNext()) {
				return null;
			}
			ModelData data = new ModelData();
			data.getValuesFromCursor(cursor);
			return data;
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	/**
	 * 获取指定时间点之前的最近一条数据，排除掉某个打点时间
	 *
	 * @param type 打点类型
	 * @param uid 用户ID
	 * @param endTime 指定时间
	 */
	public ModelData getUserLatestDataExceptTypeBeforeDatetime(TimePoint type, String uid, long endTime) {

		if (StringUtils.isEmpty(uid)) return null;

		StringBuilder typeQuery = new StringBuilder();
		typeQuery.append(" (");
		typeQuery.append("time_point");
		typeQuery.append(" <> ");
		typeQuery.append(type.getPointId());
		typeQuery.append(")");

		StringBuilder sql = new StringBuilder();
		sql.append("uid");
		sql.append("= ?");
		// The time_point filter is repeated inside the subquery so the maximum is taken only over
		// rows that pass it. The point id is written into the text, so the bound arguments stay at
		// four.
		sql.append("AND")
				.append(typeQuery.toString())
				.append(" AND ")
				.append("data_time")
				.append(" < ?")
				.append(" AND ")
				.append("data_time")
				.append(" = (")
				.append(" SELECT MAX( ")
				.append("data_time")
				.append(" ) FROM ")
				.append("data_view")
				.append(" WHERE ")
				.append("uid")
				.append(" = ? ")
				.append(" AND ")
				.append("data_time")
				.append(" < ? ").append("AND").append(typeQuery.toString())
				.append(" GROUP BY datetime(")
				.append("data_time")
				.append(", 'unixepoch', 'localtime','start of day') ,").append("time_point")
				.append(")");

		ArrayList<String> argsList = new ArrayList<>();
		argsList.add(uid);
		argsList.add(String.valueOf(endTime));
		argsList.add(String.valueOf(uid));
		argsList.add(String.valueOf(endTime));
		String[] args = new String[argsList.size()];
		argsList.toArray(args);

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, null, sql.toString(), args, "data_time DESC ");
			if (!cursor.moveToNext()) {
				return null;
			}
			ModelData data = new ModelData();
			data.getValuesFromCursor(cursor);
			return data;
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	/**
	 * 获取指定时间点之前的最近一条数据，必须是某个打点时间
	 *
	 * @param type 打点类型
	 * @param uid 用户ID
	 * @param endTime 指定时间
	 */
	public ModelData getUserLatestDataWithTypeBeforeDatetime(TimePoint type, String uid, long endTime) {

		if (StringUtils.isEmpty(uid)) return null;

		StringBuilder typeQuery = new StringBuilder();
		typeQuery.append(" (");
		typeQuery.append("time_point");
		typeQuery.append(" = ");
		typeQuery.append(type.getPointId());
		typeQuery.append(")");

		StringBuilder sql = new StringBuilder();
		sql.append("uid");
		sql.append("= ?");
		// The equality filter is repeated inside the subquery so the maximum comes from the same
		// time point. The point id is inlined, so there are still four bound arguments.
		sql.append("AND")
				.append(typeQuery.toString())
				.append(" AND ")
				.append("data_time")
				.append(" < ?")
				.append(" AND ")
				.append("data_time")
				.append(" = (")
				.append(" SELECT MAX( ")
				.append("data_time")
				.append(" ) FROM ")
				.append("data_view")
				.append(" WHERE ")
				.append("uid")
				.append(" = ? ")
				.append(" AND ")
				.append("data_time")
				.append(" < ? ").append("AND").append(typeQuery.toString())
				.append(" GROUP BY datetime(")
				.append("data_time")
				.append(", 'unixepoch', 'localtime','start of day') ,").append("time_point")
				.append(")");

		ArrayList<String> argsList = new ArrayList<>();
		argsList.add(uid);
		argsList.add(String.valueOf(endTime));
		argsList.add(String.valueOf(uid));
		argsList.add(String.valueOf(endTime));
		String[] args = new String[argsList.size()];
		argsList.toArray(args);

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, null, sql.toString(), args, "data_time DESC ");
			if (!cursor.moveToNext()) {
				return null;
			}
			ModelData data = new ModelData();
			data.getValuesFromCursor(cursor);
			return data;
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	/**
	 * 判断最近一个月内来自设备的数据是否多于5条
	 * @param uid 用户ID
	 */
	public boolean hasDevieceDataLastedMonth(String uid){
		boolean result = false;
		StringBuilder where = new StringBuilder();
		long currentTime = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTime);
		// Calendar clamps the day to the end of a shorter month, e.g. going back one month from
		// the 31st lands on the 30th, or on the last day of February.
		calendar.add(Calendar.MONTH, -1);
		// Both bounds are divided by 1000 below because data_time is compared in seconds.
		long oneMonthBeforeTime = calendar.getTime().getTime();
		where.append("uid").append(" = ? AND ");
		where.append("data_from").append(" = ? AND ");
		where.append("data_time").append(" >= ").append(oneMonthBeforeTime/1000);
		where.append(" AND ");
		where.append("data_time").append(" <= ").append(currentTime/1000);
		String[] selectionArgs = new String[]{uid,"2"};
		String sortOrder = "data_time" + " DESC ";
		String[] projection = new String[]{" COUNT( * ) AS c"};
		Cursor cursor = null;
		try {
			int total = 0;
			cursor = context.getContentResolver().query(DataContract.DataTable.AUTHORITY_URI, projection, where.toString(), selectionArgs, sortOrder);
			if (cursor != null && cursor.moveToNext()){
				// The column is found by the alias "c" given in the projection, so renaming one
				// requires renaming the other.
				total = cursor.getInt(cursor.getColumnIndex("c"));
			}
			// The test is strictly more than five, so exactly five device records still returns
			// false.
			if(total > 5){
				result = true;
			}
		}finally {
			if (cursor != null) cursor.close();
		}
		return result;
	}

	public interface CursorParser {

		void parserCursor(Cursor cursor);
	}
}
