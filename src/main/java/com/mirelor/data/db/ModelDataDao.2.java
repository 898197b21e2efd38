package com.mirelor.data.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.bean.DataTypeBean;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.db.bean.ModelGuess;
import com.mirelor.data.db.bean.ModelInterval;
import com.mirelor.data.db.bean.ModelStatistic;
import com.mirelor.foodsport.db.bean.ModelFood;
import com.mirelor.foodsport.db.bean.ModelSport;
import com.mirelor.foodsport.db.model.FoodType;
import com.mirelor.foodsport.db.model.TimePoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Reads and deletes data rows through the ContentResolver of context, so context must be set
 * before any method here is called.
 */
public class ModelDataDao {

	private Context context;

	public long deleteSport(final ModelSport sport) {
		return deleteModelDataBase(DataContract.SportTable.AUTHORITY_URI,
				null, sport);
	}

	public long deleteFood(final ModelFood food) {
		return deleteModelDataBase(DataContract.FoodTable.AUTHORITY_URI, null,
				food);
	}

	/**
	 * Returns -1 for null data, otherwise the number of rows deleted. With an id of 0 or less no
	 * _id filter is added, so every row matched by the buildWhere clause is deleted.
	 */
	public long deleteModelDataBase(final Uri uri,
			final StringBuilder buildWhere, final ModelDataBase data) {
		if (data == null) {
			return -1;
		}
		StringBuilder where = buildWhere(buildWhere, data);

		if (data.getId() > 0) {
			where.append(" AND ");
			where.append("_id");
			where.append(" = ");
			where.append(data.getId());
		}

		int count = context.getContentResolver().delete(uri, where.toString(),
				null);
		return count;
	}

	// query data from database
	public Cursor getCursorByModelData(final Uri uri, final StringBuilder buildWhere,
			final ModelData data, boolean includeDeleted) {

		// The caller owns the returned cursor and must close it. With includeDeleted false,
		// soft-deleted rows are filtered out.
		StringBuilder where = buildWhere(buildWhere, data);

		if (!includeDeleted) {
			where.append(" AND ");
			where.append("deleted");
			where.append(" = ");
			where.append(0);
		}

		Cursor modelCursor = context.getContentResolver().query(uri, null,
				where.toString(), null, null);

		return modelCursor;
	}

	// query data from database
	public Cursor getCursorByModelData(final Uri uri, final StringBuilder buildWhere,
			final List<ModelData> dataes, boolean includeDeleted) {

		StringBuilder where = buildWhere(buildWhere, dataes);

		if (!includeDeleted) {
			where.append(" AND ");
			where.append("deleted");
			where.append(" = ");
			where.append(0);
		}

		Cursor modelCursor = context.getContentResolver().query(uri, null,
				where.toString(), null, null);

		return modelCursor;
	}

	/**
	 * This is a soft delete: it sets the deleted flag and saves the row through updateGuess. It
	 * returns -1 when data is null or has no positive id.
	 */
	public long deleteGuess(ModelGuess data) {
		long did = -1;
		if (data != null && data.getId() > 0) {
			data.setDeleted(true);
			did = updateGuess(data);
		}
		return did;
	}

	public float getDataAverage(final String uid,final DataTypeBean dataType, final long start,
			final long end) {
		if (StringUtils.isEmpty(uid)) {
			return 0;
		}
		float data = 0;

		// Only uid is bound below, so the clause from buildTypeWhere must hold exactly one "?"
		// placeholder.
		StringBuilder where = buildTypeWhere(dataType, start, end);

		String[] selection = null;
		selection = new String[] { uid };

		// aggregate columns
		String[] column = new String[1];
		column[0] = " AVG(value) AS a";

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					DataContract.DataViewTable.AUTHORITY_URI, column, where.toString(),
					selection, null);
			// A query failure is logged and the method returns 0, so callers cannot tell an error
			// apart from an average of 0.
			if (cursor != null && cursor.moveToNext()) {
				data = cursor.getFloat(cursor.getColumnIndex("a"));
				return data;
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	public float getFoodCalorie(final String uid, final long start, final long end, final FoodType foodType) {
		if (StringUtils.isEmpty(uid)) {
			return 0;
		}
		float calorie = 0;

		// Both bounds are inclusive and divided by 1000 to match the seconds stored in the view.
		// For example, 1500000000999 ms becomes 1500000000.
		StringBuilder where = new StringBuilder();
		where.append("uid");
		where.append(" = ? AND ");
		where.append("data_time");
		where.append(" >= ");
		// 食物数据类型数据库存储时的单位为秒
		where.append(start / 1000);
		where.append(" AND ");
		where.append("data_time");
		where.append(" <= ");
		// 食物数据类型数据库存储时的单位为秒
		where.append(end / 1000);

		// A null foodType sums the calories of every type.
		if(foodType!=null){
			where.append(" AND ");
			where.append("type");
			where.append(" = ");
			where.append(foodType.getResId());
		}


		String[] selection = null;
		selection = new String[] { uid };

		// aggregate column, read back as "s"
		String[] column = new String[1];
		column[0] = aggregateColumn("caloric");
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					DataContract.FoodViewTable.AUTHORITY_URI, column, where.toString(),
					selection, null);
			if (cursor != null && cursor.moveToNext()) {
				calorie = cursor.getFloat(cursor.getColumnIndex("s"));
				return calorie;
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	public int getDataCount(final String uid, final long stationLastTime, final long currentTime) {
		if (StringUtils.isEmpty(uid)) {
			return 0;
		}
		int count = 0;

		// Unlike the food queries, these bounds are bound as-is and not divided by 1000, so they
		// must be in the unit data_time uses in this table. BETWEEN includes both ends.
		StringBuilder where = new StringBuilder();
		where.append("uid");
		where.append("= ? AND ");
		where.append("deleted");
		where.append(" = 0");

		where.append(" AND ");
		where.append("data_time");
		where.append(" BETWEEN ");
		where.append("? AND ?");

		String[] selection = null;
		selection = new String[] { uid, String.valueOf(stationLastTime),
				String.valueOf(currentTime) };

		// aggregate columns
		String[] column = new String[1];
		column[0] = " COUNT ( * ) AS c";

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					DataContract.DataTable.AUTHORITY_URI, column,
					where.toString(), selection, null);
			if (cursor != null && cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndex("c"));
				return count;
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	public int getDataCount(final String uid, final DataTypeBean dataType,
			final long stationLastTime, final long currentTime) {
		if (StringUtils.isEmpty(uid)) {
			return 0;
		}
		int count = 0;

		// Only uid is bound, so the type clause must use a single "?" for it.
		StringBuilder where = buildTypeWhere(dataType, stationLastTime,
				currentTime);

		String[] selection = null;
		selection = new String[] { uid };

		// aggregate columns
		String[] column = new String[1];
		column[0] = " COUNT ( * ) AS c";

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					DataContract.DataTable.AUTHORITY_URI, column,
					where.toString(), selection, null);
			if (cursor != null && cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndex("c"));
				return count;
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	public int getFoodCount(final String uid, final long start, final long end) {
		if (StringUtils.isEmpty(uid)) {
			return 0;
		}
		int count = 0;

		StringBuilder where = new StringBuilder();
		where.append("uid");
		where.append("= ? AND ");
		where.append("data_time");
		where.append(" >= ");
		// 食物数据类型数据库存储时的单位为秒
		where.append(start / 1000);
		where.append(" AND ");
		where.append("data_time");
		where.append(" <= ");
		// 食物数据类型数据库存储时的单位为秒
		where.append(end / 1000);

		String[] selection = null;
		selection = new String[] { uid };

		// aggregate columns
		String[] column = new String[1];
		column[0] = " COUNT ( * ) AS c";

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					DataContract.FoodViewTable.AUTHORITY_URI, column,
					where.toString(), selection, null);
			if (cursor != null && cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndex("c"));
				return count;
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	public HashMap<String, ModelData> getDatasByIDs(
			final String uid,
			List<ModelData> dataes) {

		HashMap<String, ModelData> datasMap = new HashMap<String, ModelData>();
		Uri uri = DataContract.DataTable.AUTHORITY_URI;
		// This includes soft-deleted rows. Results are keyed by did, so if two rows share a did,
		// the later one replaces the earlier.
		Cursor modelCursor = getCursorByModelData(uri, null, dataes, true);
		if (modelCursor != null) {
			while (modelCursor.moveToNext()) {
				ModelData data = new ModelData();
				data.getValuesFromCursor(modelCursor);
				datasMap.put(data.getDid(), data);
			}
			modelCursor.close();
		}
		return datasMap;
	}

	/**
	 * Returns null when uid or did is null or no row matches. Deleted rows are not filtered out,
	 * and unlike the other readers, exceptions are not caught here.
	 */
	public ModelData getDataWithDeleted(final String uid, String did) {
		Cursor cursor = null;
		if (uid == null || did == null) {
			return null;
		}
		try {
			Uri uri = DataContract.DataTable.AUTHORITY_URI;

			cursor = context.getContentResolver().query(uri, null,
					buildWhere(null, uid, did).toString(), null, null);

			boolean move = cursor.moveToNext();
			if (!move) {
				return null;
			}

			ModelData modelData = ModelData.fromCursor(cursor);

			return modelData;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public ArrayList<ModelData> getDataByDate(final String uid,final long start, final long end) {

		ArrayList<ModelData> data = new ArrayList<ModelData>();

		if (StringUtils.isEmpty(uid)) {
			return data;
		}

		StringBuilder where = buildTimeWhere(start, end);

		String[] selection = null;
		selection = new String[] { uid };

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					DataContract.DataTable.AUTHORITY_URI, null, where.toString(),
					selection, null);
			while (cursor != null && cursor.moveToNext()) {
				ModelData tmp = new ModelData();
				tmp.getValuesFromCursor(cursor);
				data.add(tmp);
			}

			// attachFoods runs inside the try, so if it throws, the error is logged and the rows
			// read so far are still returned.
			attachFoods(data);

		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return data;
	}

	/**
	 * 按时间点升序获取时间段内的数据
	 * @param uid 用户的UID
	 * @param startTimestamp 开始时间的时间戳，精确到毫秒
	 * @param endTimestamp 结束时间的时间戳，精确到毫秒
	 */
	public ArrayList<ModelData> getDayDataByPointASC(final String uid,final long startTimestamp,
			final long endTimestamp){

			ArrayList<ModelData> data = new ArrayList<ModelData>();

			// 参数错误
			if (StringUtils.isEmpty(uid)) {
				return data;
			}

			StringBuffer bufferWhere = new StringBuffer();
			ArrayList<String> selections = new ArrayList<String>();

			/**
			 * data取得[startTimestamp, endTimestamp]时间段内的数据
			 */
			genGetLatestSql(bufferWhere, selections, uid, startTimestamp / 1000,
					endTimestamp / 1000);

			// selection
			String[] strSelection = new String[selections.size()];
			selections.toArray(strSelection);

			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(
						DataContract.DataTable.AUTHORITY_URI, null, bufferWhere.toString(),
						strSelection, "time_point ASC ");

				while (cursor != null && cursor.moveToNext()) {
					ModelData tmp = new ModelData();
					ModelData.getValuesFromCursor(tmp, cursor);

					data.add(tmp);
				}

			} catch (Exception e) {
				Logger.printThrowable(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// attachFoods runs outside the try, so exceptions from it reach the caller.
			attachFoods(data);

			return data;


	}

	/**
	 * This is a fixed window, not a calendar month: 2419200000 = 28 × 86,400,000 ms. It always
	 * passes newSetting false.
	 */
	public ModelStatistic getLast28DayStatistic(final String uid,final ModelDataSettings setting,final long timeStamp) {
		ModelStatistic statistic = new ModelStatistic();
		statistic.timeLength = ModelStatistic.StatisticTimeLength.STATISTIC_TIME_LENGTH_ONE_MONTH;

		// 28 days in milliseconds
		getStatisticLasted(uid, setting, statistic, timeStamp
				- 2419200000L, timeStamp,
				false);
		return statistic;
	}

	/**
	 * Same as the four-argument form with newSetting true.
	 */
	public ModelStatistic getLastMonthStatistic(final String uid,final ModelDataSettings setting,
			final long timeStamp) {
		return getLastMonthStatistic(uid, setting, timeStamp, true);
	}

	public ModelStatistic getLastMonthStatistic(final String uid,final ModelDataSettings setting,
			final long timeStamp, boolean newSetting) {
		ModelStatistic statistic = new ModelStatistic();
		statistic.timeLength = ModelStatistic.StatisticTimeLength.STATISTIC_TIME_LENGTH_ONE_MONTH;

		Calendar calendar = Calendar.getInstance();
		// timeStamp
		calendar.setTime(new Date(timeStamp));
		// before one month
		calendar.add(Calendar.MONTH, -1);

		getStatisticLasted(uid, setting, statistic, calendar.getTime()
				.getTime(), timeStamp, newSetting);

		return statistic;
	}

	public ArrayList<ModelData> getFoodData(final String uid,final FoodType foodType,
			final long startTimestamp, final long endTimestamp) {


		ArrayList<ModelData> data = new ArrayList<ModelData>();

		// 参数错误
		if (StringUtils.isEmpty(uid)) {
			return data;
		}

		StringBuilder bufferWhere = new StringBuilder();
		bufferWhere.append("uid");
		bufferWhere.append(" = ? AND ");
		bufferWhere.append("deleted");
		bufferWhere.append(" = ");
		bufferWhere.append(0);
		bufferWhere.append(" AND ");
		bufferWhere.append("data_time");
		bufferWhere.append(" >= ");
		bufferWhere.append(startTimestamp / 1000);
		bufferWhere.append(" AND ");
		bufferWhere.append("data_time");
		bufferWhere.append(" <= ");
		bufferWhere.append(endTimestamp / 1000);

		// 餐次
		bufferWhere.append(" AND ");
		bufferWhere.append("food_type");
		bufferWhere.append(" = ?");

		// foodType is dereferenced here, so it must not be null. This filters food_type by
		// getTypeId, while getFoodCalorie filters the type column by getResId.
		String[] strSelection = new String[]{uid,String.valueOf(foodType.getTypeId())};

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					DataContract.DataTable.AUTHORITY_URI, null, bufferWhere.toString(),
					strSelection, null);

			// No catch block, so a query failure reaches the caller.
			while (cursor.moveToNext()) {
				ModelData tmp = new ModelData();
				ModelData.getValuesFromCursor(tmp, cursor);

				data.add(tmp);
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		HashMap<String, ArrayList<ModelDataBase>> mapFoods = queryFood(data,false);

		for (ModelData hd : data) {
			// A record with no foods in the map gets a null food list.
			hd.setFoodList(mapFoods.get(hd.getDid()));
		}

		return data;
	}

	public ArrayList<ModelData> getFoodData(final String uid,final TimePoint foodType,
			final long startTimestamp, final long endTimestamp) {


		ArrayList<ModelData> data = new ArrayList<ModelData>();

		// 参数错误
		if (StringUtils.isEmpty(uid)) {
			return data;
		}

		StringBuilder bufferWhere = new StringBuilder();
		bufferWhere.append("uid");
		bufferWhere.append(" = ? AND ");
		bufferWhere.append("deleted");
		bufferWhere.append(" = ");
		bufferWhere.append(0);

		bufferWhere.append(" AND ");
		bufferWhere.append("data_time");
		bufferWhere.append(" >= ");
		bufferWhere.append(startTimestamp / 1000);
		bufferWhere.append(" AND ");
		bufferWhere.append("data_time");
		bufferWhere.append(" <= ");
		bufferWhere.append(endTimestamp / 1000);

		// 餐次
		bufferWhere.append(" AND ");
		bufferWhere.append("time_point");
		bufferWhere.append(" = ?");

		// foodType must not be null. The meal is matched on the time_point column by point id.
		String[] strSelection = new String[]{uid,String.valueOf(foodType.getPointId())};

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					DataContract.DataTable.AUTHORITY_URI, null, bufferWhere.toString(),
					strSelection, null);
			while (cursor.moveToNext()) {
				ModelData tmp = new ModelData();
				ModelData.getValuesFromCursor(tmp, cursor);

				data.add(tmp);
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		HashMap<String, ArrayList<ModelDataBase>> mapFoods = queryFood(data,false);

		for (ModelData hd : data) {
			hd.setFoodList(mapFoods.get(hd.getDid()));
		}

		return data;
	}

	/**
	 * There is no empty-uid check here: the uid is bound as given, and the cursor is closed only
	 * after the whole loop finishes without error.
	 */
	public List<ModelInterval> getIntervalList(final String uid) {
		List<ModelInterval> listInterval = new ArrayList<ModelInterval>();

		Cursor cursor = null;
		Uri uri = DataContract.IntervalTable.AUTHORITY_URI;
		cursor = context.getContentResolver().query(uri, null,
				"uid = ?", new String[] { uid }, null);
		while (cursor != null && cursor.moveToNext()) {
			ModelInterval interval = new ModelInterval();
			interval.getValuesFromCursor(cursor);
			listInterval.add(interval);
		}
		cursor.close();

		return listInterval;
	}

	public interface CursorParser {
		void parserCursor(Cursor cursor);
	}
}
