package com.mirelor.data.db;
import android.content.Context;
import android.database.Cursor;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.db.bean.ModelStatistic;
import com.mirelor.foodsport.db.model.TimePoint;

import java.util.ArrayList;

/**
 *
 * 数据模块数据访问类
 *
 */
public class ModelDataDao {
    private Context context;

    public interface CursorParser {
        void parserCursor(Cursor cursor);
    }

	/**
	 * 查询运动热量值
	 * <p>
	 *     当point为null时，查询当前时间段全部运动的热量值总和
	 *     非null时，查询当前时间段point点运动热量值的总和
	 * </p>
	 * 
	 * @param uid 用户id
	 * @param start 日期
	 * @param end 日期
	 * @param point TimePoint
	 * 
	 * @return 当前时间段运动热量
	 */
	public float getSportCalorie(String uid, long start, long end,
			TimePoint point) {
		// An empty uid returns 0 without querying, so a caller cannot tell "no user" apart from
		// "no calories".
		if (StringUtils.isEmpty(uid))
			return 0f;
		Cursor cursor = null;
		StringBuilder selection = new StringBuilder();
		// Only uid is a bound argument. The time bounds and point id are written into the SQL
		// text, so they must stay numeric.
		selection.append("uid");
		selection.append(" = ? AND ");
		selection.append("data_time");
		selection.append(" >= ");
		// data_time is compared in seconds, so the millisecond bounds are divided by 1000. Integer
		// division truncates: 1999 ms becomes 1 s, and a row at second 1 still matches because
		// both ends are inclusive.
		selection.append(start / 1000);
		selection.append(" AND ");
		selection.append("data_time");
		selection.append(" <= ");
		selection.append(end / 1000);
		// A null point sums every time point in the range. Otherwise only rows with that point id
		// are summed.
		if (point != null) {
			selection.append(" AND ");
			selection.append("time_point");
			selection.append(" = ");
			selection.append(point.getPointId());
		}
		
		String[] args = new String[] { uid };
		// The sum is read back under the alias "s", so this projection must produce a column with
		// that name.
		String[] projection = new String[] { buildSumColumn("caloric") };

        try {
            cursor = context.getContentResolver().query(DataContract.SportViewTable.AUTHORITY_URI, projection, selection.toString(), args, null);
            // An aggregate query gives one row even when nothing matches, so the else branch is
            // reached mainly for a null cursor.
            if (cursor != null && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("s");
                return cursor.getFloat(columnIndex);
            } else {
                return 0;
            }
        } catch (Exception e) {
            // Query or read errors are only logged. Control then falls through to the final return
            // of 0 after the cursor is closed.
            Logger.printThrowable(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0f;
	}
	
	/**
	 * 查询运动次数
	 * 
	 * @param uid 用户id
	 * @param start 日期
	 * @param end 日期
	 * @return 运动次
	 */
	public int getSportCount(String uid, long start, long end) {
		// Same contract as getSportCalorie: an empty uid gives 0 and errors are logged and give 0.
		if (StringUtils.isEmpty(uid))
			return 0;
		Cursor cursor = null;
		StringBuilder selection = new StringBuilder();
		selection.append("uid");
		selection.append("= ? AND ");
		selection.append("data_time" + " >= ");
		selection.append(start / 1000);
		selection.append(" AND ");
		selection.append("data_time" + " <= ");
		selection.append(end / 1000);
		String[] args = new String[] { uid };
		// COUNT always yields one row, so no matching rows reads back as 0 rather than taking the
		// else branch.
		String[] projection = new String[] { " COUNT ( * ) AS c" };
        try {
            cursor = context.getContentResolver().query(DataContract.SportViewTable.AUTHORITY_URI, projection, selection.toString(), args, null);

            if (cursor != null && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("c");
                return cursor.getInt(columnIndex);
            } else {
                return 0;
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
	
	/**
	 * 查询时间段内数据统计
	 * 
	 * @param uid 用户id
	 * @param settings 模块数据，配置信息
	 * @param sc 当前时间段内统计信息
	 * @param start 日期
	 * @param end 日期
	 */
	public ModelStatistic getStatistic(String uid, ModelDataSettings settings, ModelStatistic sc, long start, long end){
		StringBuilder selection = new StringBuilder();
		String[] projection;
		
		Cursor cursor;
		
		// Returns null for an empty uid. Otherwise it fills in and returns the sc passed in, so sc
		// and settings must be non-null.
		if(StringUtils.isEmpty(uid))
			return null;
		
		String[] args = new String[] { uid };
		// This base filter keeps only non-deleted rows of this user that are not Time_Random
		// readings, inside the range in seconds. Every query below appends to it, so a change here
		// shifts all the statistics together.
		selection.append("uid");
		selection.append(" = ? AND ");
		selection.append("deleted");
		selection.append(" = 0 AND ");
		selection.append("time_point");
		selection.append(" <>" + TimePoint.Time_Random.getPointId() + " AND ");
		selection.append("data_time");
		selection.append(" >= ");
		selection.append(start/1000);
		selection.append(" AND ");
		selection.append("data_time");
		selection.append(" <= ");
		selection.append(end/1000);
		
		projection = new String[]{ " COUNT( * ) AS c" };
		cursor =  context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				selection.toString(), args, null);
		if (cursor != null && cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("c");
			// This is the denominator for the in-range share computed at the end.
			sc.count = cursor.getInt(columnIndex);
		}
		cursor.close();

		// 饭前高血糖次数
		StringBuilder low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND (");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Breakfast_Before.getPointId());
		low.append(" OR ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Lunch_Before.getPointId());
		low.append(" OR ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Supper_Before.getPointId());
		low.append(") AND ");
		low.append("value");
		// The comparison is strict, so a value equal to the high threshold is not counted as high.
		low.append(" > ");
		low.append(settings.getHighBeforeMeal());
		cursor = context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("c");
			// The first high query assigns with "=" and the later ones add with "+=". This one
			// must stay first, or a stale highCount from sc would be added to.
			sc.highCount = cursor.getInt(columnIndex);
		}
		cursor.close();

		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND (");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Breakfast_After.getPointId());
		low.append(" OR ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Lunch_After.getPointId());
		low.append(" OR ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Supper_After.getPointId());
		low.append(") AND ");
		low.append("value");
		low.append(" > ");
		low.append(settings.getHighAfterMeal());
		cursor = context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("c");
			sc.highCount += cursor.getInt(columnIndex);
		}
		cursor.close();

		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Night.getPointId());
		low.append(" AND ");
		low.append("value");
		low.append(" > ");
		low.append(settings.getHighNight());
		cursor = context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("c");
			sc.highCount += cursor.getInt(columnIndex);
		}
		cursor.close();

		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Dawn.getPointId());
		low.append(" AND ");
		low.append("value");
		low.append(" > ");
		low.append(settings.getHighDawn());
		cursor = context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("c");
			sc.highCount += cursor.getInt(columnIndex);
		}
		cursor.close();

		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND (");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Breakfast_Before.getPointId());
		low.append(" OR ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Lunch_Before.getPointId());
		low.append(" OR ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Supper_Before.getPointId());
		low.append(") AND ");
		low.append("value");
		// The comparison is strict, so a value equal to the low threshold is not counted as low.
		low.append(" < ");
		low.append(settings.getLowBeforeMeal());
		cursor = context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("c");
			// Assigning here resets lowCount before the three following queries add to it. Keep
			// this query first among the low counts.
			sc.lowCount = cursor.getInt(columnIndex);
		}
		cursor.close();

		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND (");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Breakfast_After.getPointId());
		low.append(" OR ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Lunch_After.getPointId());
		low.append(" OR ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Supper_After.getPointId());
		low.append(") AND ");
		low.append("value");
		low.append(" < ");
		low.append(settings.getLowAfterMeal());
		cursor = context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int col = cursor.getColumnIndex("c");
			sc.lowCount += cursor.getInt(col);
		}
		cursor.close();

		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Night.getPointId());
		low.append(" AND ");
		low.append("value");
		low.append(" < ");
		low.append(settings.getLowNight());
		cursor = context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int col = cursor.getColumnIndex("c");
			sc.lowCount += cursor.getInt(col);
		}
		cursor.close();

		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Dawn.getPointId());
		low.append(" AND ");
		low.append("value");
		low.append(" < ");
		low.append(settings.getLowDawn());
		cursor = context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int col = cursor.getColumnIndex("c");
			sc.lowCount += cursor.getInt(col);
		}
		cursor.close();
		
		// 最大值
		projection = new String[]{ " MAX ( value ) AS m" };
		cursor =  context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				selection.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("m");
			// The maximum is stored in sc.standardDeviation. The minimum below goes to sc.sum and
			// the average to sc.minimum.
			sc.standardDeviation = cursor.getFloat(columnIndex);
		}
		cursor.close();
		// 最小值
		projection = new String[]{ " MIN ( value ) AS m" };
		cursor =  context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				selection.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("m");
			sc.sum = cursor.getFloat(columnIndex);
		}
		cursor.close();
		// 平均数
		projection = new String[]{ " AVG ( value ) AS a" };
		cursor =  context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				selection.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("a");
			// sc.minimum now holds the overall average. The final step reads it from this field.
			sc.minimum = cursor.getFloat(columnIndex);
		}
		cursor.close();

		// 饭前平均值
		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND (time_point = ");
		low.append(TimePoint.Time_Breakfast_Before.getPointId());
		low.append(" OR time_point = ");
		low.append(TimePoint.Time_Lunch_Before.getPointId());
		low.append(" OR time_point = ");
		low.append(TimePoint.Time_Supper_Before.getPointId());
		low.append(")");
		cursor =  context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("a");
			sc.beforeMealAverage = cursor.getFloat(columnIndex);
		}
		cursor.close();

		// 饭后平均值
		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND (time_point = ");
		low.append(TimePoint.Time_Breakfast_After.getPointId());
		low.append(" OR time_point = ");
		low.append(TimePoint.Time_Lunch_After.getPointId());
		low.append(" OR time_point = ");
		low.append(TimePoint.Time_Supper_After.getPointId());
		low.append(")");
		cursor =  context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("a");
			sc.afterMealAverage = cursor.getFloat(columnIndex);
		}
		cursor.close();

		// 黎明平均值
		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND time_point = ");
		low.append(TimePoint.Time_Dawn.getPointId());
		cursor =  context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("a");
			sc.dawnAverage = cursor.getFloat(columnIndex);
		}
		cursor.close();

		//早餐前平均值
		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND time_point = ");
		low.append(TimePoint.Time_Breakfast_Before.getPointId());
		cursor =  context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("a");
			sc.beforeBreakfastAverage = cursor.getFloat(columnIndex);
		}
		cursor.close();

		//夜间平均值
		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND time_point = ");
		low.append(TimePoint.Time_Night.getPointId());
		cursor =  context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("a");
			sc.nightAverage = cursor.getFloat(columnIndex);
		}
		cursor.close();
		
		// average receives the share of readings that are neither high nor low. Example: 20
		// readings with 3 high and 1 low give (20 - 4) / 20 = 0.8. With no readings it stays 0
		// instead of dividing by zero.
		int bad = sc.highCount + sc.lowCount;
		sc.average = (sc.count == 0 ? 0 :((float)(sc.count-bad))/sc.count) ;
		
		// The value is derived from the overall average held in sc.minimum, and only when that
		// average is positive. Example: an average of 7.0 gives (126 + 46.7) / 28.7 ≈ 6.02.
		if(sc.minimum > 0){
			sc.maximum = (float) ((18*sc.minimum+46.7d)/28.7);
		}
		else
			sc.maximum = 0f;
		return sc;
	}
	
	/**
	 * This variant builds its filter and bind arguments through genGetLatestSql and writes results
	 * into sc through handler objects. It returns null for an empty uid. When detail is false,
	 * only count, the high and low queries and the average run, and the other fields of sc keep
	 * whatever the caller passed in.
	 */
	public ModelStatistic getStatisticLasted(String uid, ModelDataSettings settings, ModelStatistic sc, 
							long start, long end, boolean detail){
		if(StringUtils.isEmpty(uid))
			return null;
		Cursor cursor = null;
		StringBuffer selection = new StringBuffer();
		ArrayList<String> args = new ArrayList<String>();
		
		String[] projection;
		String currentPoint;
		// Bounds are passed in seconds, matching the division used elsewhere in this class.
		genGetLatestSql(selection, args, uid, start/1000, end/1000);

		StringBuilder order = new StringBuilder();
		order.append("data_time");
		order.append(" ASC");
		
		// argv holds the bind values for the placeholders in selection. Every query that reuses
		// selection must pass argv along with it.
		String[] argv = new String[args.size()];
		args.toArray(argv);
		
		projection = new String[]{ "COUNT( * ) as c" };
		
		try {
            cursor = context.getContentResolver().query(DataContract.DataTable.AUTHORITY_URI, projection, selection.toString(),
                    argv, order.toString());
            // COUNT returns a single row, so the loop assigns once.
            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("c");
                sc.count = cursor.getInt(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

		// 高血糖次数
		StringBuilder low = new StringBuilder();
		// The high block builds its five point conditions with true and the low block with false.
		// Both join the conditions with OR inside one parenthesized group after the base filter.
		currentPoint = currentPointCondition(settings, true);
		String time_1 = firstPointCondition(settings, true);
		String time_2 = secondPointCondition(settings, true);
		String time_4 = fourthPointCondition(settings, true);
		String time_5 = fifthPointCondition(settings, true);
		low.append(selection.toString() + " AND (" + currentPoint + " OR " + time_1
				+ " OR " + time_2 + " OR " + time_4 + " OR " + time_5 + " ) ");

		cursor = context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				low.toString(), argv, null);
		parseCursor(cursor, new LowCountHandler(this, sc));

		// 低血糖次数
		low = new StringBuilder();
		currentPoint = currentPointCondition(settings, false);
		time_1 = firstPointCondition(settings, false);
		time_2 = secondPointCondition(settings, false);
		time_4 = fourthPointCondition(settings, false);
		time_5 = fifthPointCondition(settings, false);
		low.append(selection.toString() + " AND (" + currentPoint + " OR " + time_1
				+ " OR " + time_2 + " OR " + time_4 + " OR " + time_5 + " ) ");

		cursor = context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				low.toString(), argv, null);
		parseCursor(cursor, new HighCountHandler(this, sc));

		// 平均数
		projection = new String[]{ " AVG ( value ) AS a" };
		cursor =  context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
				selection.toString(), argv, null);
		parseCursor(cursor, new AverageValueHandler(this, sc));
		
		if(detail){
			
			// 最大值
			projection = new String[]{ " MAX ( value ) AS m" };
			cursor =  context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
					selection.toString(), argv, null);
			parseCursor(cursor, new MaxValueHandler(this, sc));
			
			// 最小值
			projection = new String[]{ " MIN ( value ) AS m" };
			cursor =  context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
					selection.toString(), argv, null);
			parseCursor(cursor, new MinValueHandler(this, sc));
			
			// 午餐前、晚餐前平均值
			projection = new String[]{ " AVG ( value ) AS a" };
			low = new StringBuilder();
			// Only lunch and supper are included here. The before-breakfast average is queried
			// separately below.
			time_1 = selection.toString();
			time_2 = " AND (time_point = " + TimePoint.Time_Lunch_Before.getPointId();
			time_4 = " OR time_point = " + TimePoint.Time_Supper_Before.getPointId() + ")";
			low.append(time_1 + time_2 + time_4);
			
			cursor =  context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
					low.toString(), argv, null);
			parseCursor(cursor, new BeforeLunchSupperAverageHandler(this, sc));
			
			// 饭后平均值
			low = new StringBuilder();
			time_1 = selection.toString();
			time_2 = " AND (time_point = " + TimePoint.Time_Breakfast_After.getPointId();
			time_4 = " OR time_point = " + TimePoint.Time_Lunch_After.getPointId();
			time_5 = " OR time_point = " + TimePoint.Time_Supper_After.getPointId() + ")";
			low.append(time_1 + time_2 + time_4 + time_5);
			
			cursor =  context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
					low.toString(), argv, null);
			parseCursor(cursor, new AfterMealAverageHandler(this, sc));
			
			// 黎明平均值
			low = new StringBuilder();
			time_1 = selection.toString();
			time_2 = " AND time_point = " + TimePoint.Time_Dawn.getPointId();
			low.append(time_1 + time_2);
			
			cursor =  context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
					low.toString(), argv, null);
			parseCursor(cursor, new DawnAverageHandler(this, sc));
			
			//早餐前平均值
			low = new StringBuilder();
			time_1 = selection.toString();
			time_2 = " AND time_point = " + TimePoint.Time_Breakfast_Before.getPointId();
			low.append(time_1 + time_2);
			
			cursor =  context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
					low.toString(), argv, null);
			parseCursor(cursor, new BeforeBreakfastAverageHandler(this, sc));
			
			//夜间平均值
			low = new StringBuilder();
			time_1 = selection.toString();
			time_2 = " AND time_point = " + TimePoint.Time_Night.getPointId();
			low.append(time_1 + time_2);
			
			cursor =  context.getContentResolver().query(DataContract.ChartViewTable.AUTHORITY_URI, projection,
					low.toString(), argv, null);
			parseCursor(cursor, new NightAverageHandler(this, sc));
		}
		
		// The same in-range share and derived value as in getStatistic. They are computed from
		// whatever count, highCount, lowCount and minimum hold in sc after the handlers ran.
		int bad = sc.highCount + sc.lowCount;
		sc.average = (sc.count == 0 ? 0 :((float)(sc.count-bad))/sc.count) ;
		
		if(sc.minimum > 0){
			sc.maximum = (float) ((18*sc.minimum+46.7d)/28.7);
		}
		else
			sc.maximum = 0f;
		return sc;
	}
}
