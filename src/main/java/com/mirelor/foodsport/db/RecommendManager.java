/*
 * Supplies inputs for diet and exercise recommendations for the device identified by sn, using the
 * user and reminder stores. The calorie and profile-completeness checks look up the user by sn in
 * UserDbManager and hand the result to it. getTimePoint picks the monitor plan whose clock time
 * lies closest to the time of day of a given timestamp.
 */
package com.mirelor.foodsport.db;

import android.content.Context;

import com.mirelor.common.utils.DateUtils;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.reminder.db.ReminderManager;
import com.mirelor.reminder.db.bean.ModelMonitorPlan;
import com.mirelor.user.db.UserDbManager;

import java.util.ArrayList;
import java.util.Date;

/**计算饮食运动推荐数据
 */
public class RecommendManager {

    private static RecommendManager instance;
    private Context context;

    private RecommendManager(Context context){
        this.context = context;
    }

    public static RecommendManager getInstance(Context context){
        if(instance == null){
            synchronized (RecommendManager.class){
                if(instance == null && context != null){
                    instance = new RecommendManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 获取指定设备推荐数据
     * @param sn sn
     * @return float[0]=推荐摄入  float[1]=推荐消耗
     */
    public float[] getRecommendCalorie(String sn){
        UserDbManager dbManager = UserDbManager.getInstance(context);
        return dbManager.getIntakeAndConsume(dbManager != null ? dbManager.getUserInfoBySn(sn) : null);
    }

    /**
     * 获取指定设备距指定时间最近的监测计划时刻点
     * @param sn sn
     * @param time 当前时间戳
     * @return 时刻点
     *
     */
    public TimePoint getTimePoint(String sn, long time){
        ReminderManager mManager = ReminderManager.getInstance(context);
        ArrayList<ModelMonitorPlan> data = null;
        if(mManager != null){
            data = mManager.queryMonitorPlan(sn);
        }
        // With no plan list, this defaults to before breakfast; an empty list reaches the same
        // default below because the loop never sets target.
        if(data == null){
            return TimePoint.Time_Breakfast_Before;
        }
        // The starting bound is 24 h, or 86,400,000 ms, so any plan within a day replaces it; on
        // ties the earlier plan in the list wins because of the strict comparison.
        long cha, minOffset = 24 * 3600 * 1000L;
        ModelMonitorPlan target = null;
        // This value is compared with plan clock times in milliseconds after midnight, so it is
        // used as the timestamp's offset into its day.
        long diffDate = DateUtils.getDateDistanceZero(new Date(time));
        for (ModelMonitorPlan d : data){
            // 7:30 gives 450 minutes, or 27,000,000 ms. The distance does not wrap at midnight, so
            // 23:50 against a 00:10 plan counts as 23 h 40 min.
            long planClock = d.getHour() * 60 + d.getMinute();
            cha = Math.abs(diffDate - planClock * 60 * 1000);
            if(cha < minOffset){
                minOffset = cha;
                target = d;
            }
        }
        if(target != null){
            return target.getTimePoint();
        }
        return TimePoint.Time_Breakfast_Before;
    }

    /**
     * 判断用户信息是否已经完善
     * @param sn sn
     * @return 是否已经完善
     */
    public boolean isEnoughUserInfo(String sn){
        UserDbManager dbManager = UserDbManager.getInstance(context);
        return dbManager.isEnoughUserInfo(dbManager != null ? dbManager.getUserInfoBySn(sn) : null);
    }

}
