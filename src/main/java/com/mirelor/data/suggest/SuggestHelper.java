/*
 * Turns a user's stored glucose readings, range settings, profile and food and sport records into
 * advice: numbered suggestion cards, a weekly score, weekly comment strings, a predicted glucose
 * value and a text shown after each test. Every method is static and the class keeps no fields, so
 * each call reads what it needs from the DAO and manager singletons. Most public methods take an
 * sn or read the active user from AppContext, query a time window and compare the results with the
 * ModelDataSettings bounds. Most text comes from string resources filled by String.format, so
 * argument order must match each resource's placeholders. Results can vary between calls because
 * randomFluctuate and getRandomKnowledge draw from Random and getRecommendText branches on the
 * current time.
 */
package com.mirelor.data.suggest;

import android.content.Context;
import android.content.res.Resources;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.common.DataCommon.DataValueStatus;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataCache;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.db.bean.SuggestItem;
import com.mirelor.foodsport.db.FoodSportDao;
import com.mirelor.foodsport.db.RecommendManager;
import com.mirelor.foodsport.db.bean.DefaultSport;
import com.mirelor.foodsport.db.bean.ModelFood;
import com.mirelor.foodsport.db.bean.ModelSport;
import com.mirelor.foodsport.db.model.FoodType;
import com.mirelor.foodsport.db.model.GlucoseUnit;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.reminder.db.ReminderManager;
import com.mirelor.settings.db.NoticeDao;
import com.mirelor.settings.db.bean.NoticeType;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 数据建议获取工具类
 */
public class SuggestHelper {

    /**
     * 随机波动
     *
     * @param maxFluctuate  最大波动值
     * @return  返回 -maxFluctuate ~ maxFluctuate 之间取整后的波动值
     */
    private static float randomFluctuate(float maxFluctuate) {
        // Draws an integer from 0 to 99 as the position within the fluctuation range; a new Random
        // is created on each call, so no generator state is shared between callers.
        int total100 = new Random().nextInt(100);
        // The range is handled in tenths: maxFluctuate 0.5 gives 5 and 1.0 gives 10, and the cast
        // drops anything beyond one decimal place.
        int minAndMax = (int) (maxFluctuate * 10);
        // Every operand is an int, so the draw is scaled onto -minAndMax to minAndMax - 1 tenths
        // and the final division by 10 truncates toward zero, giving a whole number. For
        // maxFluctuate 1.0, a draw of 0 gives (0 - 10) / 10 = -1 and a draw of 50 gives (10 - 10)
        // / 10 = 0; the int becomes a float only on return.
        return ((((total100) * (minAndMax * 2) / (100) - (minAndMax)) / 10));
    }

    /**
     * 获取星期
     * @return int 星期（星期一为1，星期天为7）
     */
    private static int getWeekdayIndex() {
        Calendar calendar = Calendar.getInstance(); // 获取日历的时间
        int day = calendar.get(Calendar.DAY_OF_WEEK); // 得到当前日期的星期数(1-7)，星期天为1
        // Shifts Calendar's Sunday-first numbering to Monday-first: Sunday (1) becomes 7 and every
        // other day drops by one, so Monday (2) becomes 1. The result is always 1 to 7, which lets
        // getTestScroe and getWeekSuggestContent divide weekly counts by it.
        return (day == 1) ? 7 : (day - 1);
    }

    /**
     * 从raw中获取随机知识
     *
     * @param resources
     *            resource
     * @return 随机语句
     */
    private static String getRandomKnowledge(Resources resources) {
        // Reads the raw knowledge resource as UTF-8 text, one entry per line; any exception inside
        // the try block, while decoding, reading or picking, is logged and the method falls back
        // to an empty string.
        InputStream in = resources.openRawResource(R.raw.knowledge);
        try {
            InputStreamReader ird = new InputStreamReader(in, "utf-8");
            BufferedReader read = new BufferedReader(ird);

            // 每行一条知识，以 | 连接后再拆分
            String line;
            // Each line is followed by a | so the later split restores the lines; a line that
            // itself contains | becomes several entries, and a blank line between other lines
            // becomes an empty entry that can be picked.
            StringBuffer buffer = new StringBuffer("");
            while ((line = read.readLine()) != null) {
                buffer.append(line);
                buffer.append("|");
            }

            String subStrig = buffer.toString();
            // String.split drops trailing empty strings, so the final separator adds no empty
            // entry. An empty resource leaves the buffer empty and split returns one empty string,
            // so the pick below returns "".
            String[] messList = subStrig.split("\\|");
            // Picks one entry uniformly with a fresh Random. If every line is blank, split returns
            // no elements, nextInt(0) throws IllegalArgumentException and the catch below turns
            // that into the empty-string result.
            return messList[new Random().nextInt(messList.length)];
        } catch (Exception e) {
            Logger.printThrowable(e);
        }

        // Reached only after an exception; callers append this result directly, so a failed read
        // leaves just the recommendation prefix in the sentence.
        return "";
    }

    /**
     * The user's marked sport. With no marked sport, a fallback with a fixed name, 30 minutes and
     * 300 calories is built, so the sentence always has all three parts.
     */
    private static DefaultSport getMarkedSport(Resources resources, FoodSportDao dao) {
        DefaultSport defaultSport = dao.getMarkedSport();
        if (defaultSport == null) {
            defaultSport = new DefaultSport();
            defaultSport.setName(resources
                    .getString(R.string.default_sport_name));
            // The fallback's 300 calories per 30 minutes is the rate testResultSuggest divides by
            // in its minutes figure: an excess of 60 calories gives 60 * 30 / 300 = 6 minutes.
            defaultSport.setCalorie(300);
            defaultSport.setDuration(30);
        }
        return defaultSport;
    }

    /**
     * 随机获取推荐运动（默认运动或用户标记的运动）或饮食知识
     *
     * @param resources resources
     * @param dao       运动数据库管理类
     * @return 推荐运动或饮食知识
     */
    private static String getRecommendText(Resources resources,
                                           FoodSportDao dao) {
        // The cast applies to the millisecond count before the remainder, so the low 32 bits
        // decide: an even value gives the sport sentence, and an odd one gives 1 or -1, fails the
        // test and gives the knowledge sentence. Two calls in the same millisecond pick the same
        // branch.
        boolean random = (int) System.currentTimeMillis() % 2 == 0;
        if (random) {
            StringBuilder builder = new StringBuilder();
            DefaultSport defaultSport = getMarkedSport(resources, dao);
            // The sentence is plain concatenation of resource strings with nothing added between
            // them, so any spacing or punctuation around the sport name, minutes and calories has
            // to be inside the resources.
            builder.append(resources.getString(R.string.recommend_user_sport));
            builder.append(defaultSport.getName());
            builder.append(String.format(Locale.US, "%d",
                    defaultSport.getDuration()));
            builder.append(resources.getString(R.string.sport_min));
            builder.append(resources.getString(R.string.consume));
            // The %.0f pattern rounds the calorie value to a whole number, and Locale.US keeps the
            // number format independent of the device locale.
            builder.append(String.format(Locale.US, "%.0f",
                    defaultSport.getCalorie()));
            builder.append(resources.getString(R.string.calorie_name));
            return builder.toString();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(resources.getString(R.string.recommend_user_food));
            // getRandomKnowledge returns an empty string on any read failure, in which case the
            // result is only the food prefix.
            builder.append(getRandomKnowledge(resources));
            return builder.toString();
        }
    }

    /**
     * 获取用户本次测试结果的饮食和运动情况
     *
     * @param context   context
     * @param sn        sn
     * @param time      time
     * @param startTime startTime
     * @param endTime   endTime
     * @return 用户本次测试结果的饮食和运动情况
     */
    private static float[] getFoodAndSportCalorie(Context context, String sn,
                                                  TimePoint time, long startTime, long endTime) {
        // The caller passes today's start and end; the food type is derived from the after-meal
        // time point so the food total matches the meal just measured.
        ModelDataDao modelDataDao = ModelDataDao.getInstance(context);
        FoodType type;
        // Only breakfast-after and lunch-after map to their own meals; every other point,
        // including supper-after and any before-meal or night point, is counted as supper.
        if (time.getPointId() == TimePoint.Time_Breakfast_After.getPointId()) {
            type = FoodType.FOOD_TYPE_BREAKFAST;
        } else if (time.getPointId() == TimePoint.Time_Lunch_After.getPointId()) {
            type = FoodType.FOOD_TYPE_LUNCH;
        } else {
            type = FoodType.FOOD_TYPE_SUPPER;
        }
        if (modelDataDao != null) {
            // Index 0 holds the food calories and index 1 the sport calories. testResultSuggest
            // reads a negative entry as not filled in and zero as nothing recorded, so a change in
            // what these DAO calls return for missing data changes which advice branch is chosen.
            return new float[]{
                    modelDataDao.getFoodCalorie(sn, startTime, endTime, type), // 食物热量
                    modelDataDao.getSportCalorie(sn, startTime, endTime, time)}; // 运动热量
        }
        // Null when ModelDataDao.getInstance returns null.
        return null;
    }

    /**
     * 获取用户摄入和消耗的热量，如果用户信息未设置或没有设置完整用户信息，那么使用默认数据获取热量
     *
     * @param manager  database manager
     * @param userInfo 用户信息
     * @return 默认数据或用户数据
     */
    private static float[] getIntakeAndConsumeOrDefault(UserDbManager manager, UserInfo userInfo) {
        float[] calorie;
        // 注意：有些字段可以为空，使用用户信息之前必须先判断用户信息是否完整
        if (manager.isEnoughUserInfo(userInfo)) {
            // With a complete profile the user's own data gives the pair: index 0 is daily intake
            // and index 1 daily consumption, as compared by testResultSuggest.
            calorie = manager.getIntakeAndConsume(userInfo);
        } else {
            // A missing or incomplete profile falls back to a fixed set of arguments, so every
            // such user gets the same calorie pair and the calorie comparisons still have numbers
            // to work with.
            calorie = manager.getIntakeAndConsume(45, 170, 65, 1, 1);
        }
        return calorie;
    }

    /**
     * 判断最近几天餐后是否有高值
     *
     * @param context context
     * @param sn      sn
     * @return true:最近几天早、中、晚餐后有高值 false:没有高值或数据库初始化失败
     */
    public static boolean afterMealHigh(Context context, String sn) {
        boolean needGuess = false;
        Calendar calendar = Calendar.getInstance();
        // The window end is now, in seconds, matching the seconds-based start below.
        long endTime = calendar.getTimeInMillis() / 1000;

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The start is midnight four days back, so the window covers the four previous calendar
        // days plus today so far; at 10:00 on the 10th it runs from 00:00 on the 6th to 10:00 on
        // the 10th.
        calendar.add(Calendar.DATE, -4);
        long startTime = calendar.getTimeInMillis() / 1000;

        ModelDataDao dao = ModelDataDao.getInstance(context.getApplicationContext());
        // Without a DAO no check can run, and the method reports false.
        if (dao == null) {
            return false;
        }

        // The user's range settings go into each query so the DAO can classify readings against
        // them; the final false is the same flag getAfterMealHighSuggest passes for its after-meal
        // high check, while the low-value checks in getSuggestList pass true.
        ModelDataSettings settings = dao.querySettings(sn);
        ArrayList<ModelData> lst = dao.getTimePointDataState(sn, TimePoint.Time_Breakfast_After, startTime, endTime, settings, false);

        ArrayList<ModelData> lst2 = dao.getTimePointDataState(sn, TimePoint.Time_Lunch_After, startTime, endTime, settings, false);
        ArrayList<ModelData> lst3 = dao.getTimePointDataState(sn, TimePoint.Time_Supper_After, startTime, endTime, settings, false);

        // A single flagged reading at any of the three after-meal points is enough for true.
        if (lst.size() + lst2.size() + lst3.size() > 0) {
            needGuess = true;
        }
        return needGuess;
    }

    /**
     * 判断是否可以预测用户血糖值（参考最近2天内的数据）
     *
     * @param context context
     * @param sn      sn
     * @param time    time
     * @return -3:数据库初始化失败  1:可以预测  -1:清晨时，2天内既没有清晨值也没有夜间值  -2:其它时间点，2天内没有值
     */
    public static int canGuessGlucose(Context context, String sn, TimePoint time) {
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis() / 1000;

        // Unlike the midnight-aligned windows elsewhere, this one reaches exactly 48 hours back:
        // at 10:00 on the 10th it starts at 10:00 on the 8th.
        calendar.add(Calendar.DATE, -2);
        long startTime = calendar.getTimeInMillis() / 1000;

        ModelDataDao dao = ModelDataDao.getInstance(context.getApplicationContext());
        if (dao == null) {
            // Distinct negative codes let the caller tell a missing DAO (-3) apart from a lack of
            // data (-1 or -2).
            return -3;
        }

        // Dawn is the only point with a fallback: a dawn reading or a night reading in the window
        // is enough, in line with guessUserValue, which uses the latest night value when no dawn
        // value exists.
        if (time == TimePoint.Time_Dawn) { // 如果没有清晨值，且没有夜间值，那么返回-1
            if (dao.getUserDataCountAtTimePoint(sn, time, startTime, endTime) == 0) {
                if (dao.getUserDataCountAtTimePoint(sn, TimePoint.Time_Night, startTime, endTime) != 0) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                return 1;
            }
        }

        // Other points are decided by one count from getUserDataCountOtherTimes over the same 48
        // hours, not by a count at the requested point; guessUserValue likewise falls back to the
        // latest non-dawn reading.
        if (dao.getUserDataCountOtherTimes(sn, startTime, endTime) != 0) {
            return 1;
        } else {
            return -2;
        }
    }

    /**
     * 饭后高时的建议
     *
     * @param context context
     * @return 建议列表，没有当前用户时为null
     */
    public static ArrayList<SuggestItem> getAfterMealHighSuggest(Context context) {
        ArrayList<SuggestItem> items = new ArrayList<SuggestItem>();

        // The application context must be the app's AppContext; the cast throws ClassCastException
        // otherwise.
        AppContext appContext = ((AppContext) context.getApplicationContext());
        User user = appContext.getActiveUser();

        // Without an active user the method returns null rather than an empty list, so callers
        // must tell the two apart.
        if (user != null) {
            String sn = user.getSn();
            ModelDataDao dao = ModelDataDao.getInstance(context);
            UserDbManager userManager = UserDbManager.getInstance(context);
            // The settings are read once and reused by the three after-meal queries below.
            ModelDataSettings settings = dao.querySettings(sn);

            Calendar calendar = Calendar.getInstance();
            long endTime = calendar.getTimeInMillis() / 1000;

            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.DATE, -4);
            // Same window as afterMealHigh, midnight four days back until now in seconds, so the
            // cards agree with that method's yes-or-no answer.
            long startTime = calendar.getTimeInMillis() / 1000;

            // Today's start from DateUtils bounds the calorie sums below, which cover only today,
            // not the five-day window.
            long todayStartTime = DateUtils.getTodayStartTime();

            // Default food card, tag 14; it is replaced by the tag 16 card only when today's
            // exercise and intake are both within the targets.
            SuggestItem eatItem = new SuggestItem();
            eatItem.setTitle(context.getString(R.string.data_suggest_after_high_title));
            eatItem.setContent(context.getString(R.string.data_suggest_after_high_content2));
            eatItem.setInfo(context.getString(R.string.data_suggest_fat_info));
            eatItem.setTag(14);

            // Sport card, tag 15, added whenever exercise has not been shown to exceed the daily
            // consumption figure.
            SuggestItem sportItem = new SuggestItem();
            sportItem.setTitle(context.getString(R.string.data_suggest_after_high_title));
            sportItem.setContent(context.getString(R.string.data_suggest_after_high_content1));
            sportItem.setInfo(context.getString(R.string.data_suggest_sport_recommend));
            sportItem.setTag(15);

            ArrayList<ModelData> lst = dao.getTimePointDataState(sn, TimePoint.Time_Breakfast_After, startTime, endTime, settings, false);
            ArrayList<ModelData> lst2 = dao.getTimePointDataState(sn, TimePoint.Time_Lunch_After, startTime, endTime, settings, false);
            ArrayList<ModelData> lst3 = dao.getTimePointDataState(sn, TimePoint.Time_Supper_After, startTime, endTime, settings, false);
            // With no flagged after-meal reading in the window the list stays empty and is
            // returned empty.
            if (lst.size() + lst2.size() + lst3.size() > 0) {

                UserInfo info = userManager.getUserInfoBySn(appContext.getActiveUser().getSn());
                // Calorie targets need a complete profile; without one the food card is added and
                // the sport card follows, since no exercise comparison is possible.
                if (userManager.isEnoughUserInfo(info)) {
                    // 获取用户摄入和消耗的热量
                    float[] calorie = userManager.getIntakeAndConsume(info);

                    // 先判断运动是否达标
                    float sportCalorie = dao.getSportCalorie(sn, todayStartTime, Calendar.getInstance().getTimeInMillis(), null); // 运动热量
                    // calorie[1] is the daily consumption target, and null as the time point asks
                    // for all of today's sport. Example: a target of 400 and 450 logged means
                    // exercise is done and only food advice follows.
                    if (sportCalorie > calorie[1]) {  // 运动已达标，只给出饮食建议

                        float intakeCalorie = dao.getFoodCalorie(sn, todayStartTime, Calendar.getInstance().getTimeInMillis(), null); // 食物摄入
                        // Intake below the daily intake target while exercise is met points to the
                        // foods themselves, so the tag 16 card replaces the default food card;
                        // otherwise the tag 14 card stays.
                        if (intakeCalorie < calorie[0]) { // 饮食不过量，运动达标，那么属于食物升血糖指数偏高
                            eatItem = new SuggestItem();
                            eatItem.setTitle(context.getString(R.string.data_suggest_after_high_title));
                            eatItem.setContent(context.getString(R.string.data_suggest_after_high_content3));
                            eatItem.setInfo("");
                            eatItem.setTag(16);
                        }
                        // Early return with exactly one card; the sport card is never added on
                        // this path.
                        items.add(eatItem);
                        return items;
                    } else {
                        items.add(eatItem);  // 饮食过量
                    }
                } else {
                    items.add(eatItem);  // 饮食过量
                }
                // Reached when the profile is incomplete or exercise did not exceed the target, so
                // the result is the food card followed by the sport card.
                items.add(sportItem);  // 没有记录运动，或者运动没有达标
            }
            return items;
        }

        return null;
    }

    /**
     * 获取最后同步日期
     *
     * @param context context
     * @param sn      sn
     * @return yyyy-MM-dd 格式的日期，没有同步记录时为空字符串
     */
    public static String getLastSyncTime(Context context, String sn) {
        ModelDataDao dao = ModelDataDao.getInstance(context.getApplicationContext());
        if (dao != null) {
            long lastSyncTime = dao.getLastSyncTime(sn);
            // A stored value of zero or less means no sync record and yields the empty string, as
            // does a missing DAO.
            if (lastSyncTime > 0) {
                // new Date reads the stored value as milliseconds, and %tF prints it as yyyy-MM-dd
                // in the default time zone.
                return String.format(Locale.US, "%tF", new Date(lastSyncTime));
            }
        }
        return "";
    }

    /**
     * 获取所有设置范围中的最小下限与最大上限
     *
     * @param settings 血糖范围设置
     * @return float[]{最小值, 最大值}
     */
    public static float[] getSettingBounds(ModelDataSettings settings) {
        // Collects the low and high bound of each of the four ranges (before meal, after meal,
        // night, dawn) into one array so a single scan finds the extremes.
        float[] bounds = {settings.getLowBeforeMeal(), settings.getHighBeforeMeal(), settings.getLowAfterMeal(),
                settings.getHighAfterMeal(), settings.getLowNight(), settings.getHighNight(), settings.getLowDawn(),
                settings.getHighDawn()};
        // Seeding min and max with the first bound lets the loop start from a real value; checking
        // index 0 again changes nothing. Example: bounds 4.4, 7.0, 4.4, 10.0, 5.0, 8.0, 4.0, 7.0
        // give {4.0, 10.0}.
        float min = bounds[0];
        float max = min;
        for (int i = 0; i < bounds.length; i++) {
            float value = bounds[i];
            if (min > value) {
                min = value;
            }
            if (max < value) {
                max = value;
            }
        }
        return new float[]{min, max};
    }

    /**
     * 获取建议内容列表
     *
     * @param context context
     * @return 建议内容列表，没有当前用户时为null
     */
    public static ArrayList<SuggestItem> getSuggestList(Context context) {

        AppContext appContext = ((AppContext) context.getApplicationContext());
        ArrayList<SuggestItem> items = new ArrayList<SuggestItem>();
        User user = appContext.getActiveUser();

        // With a user present, cards are appended in a fixed order and each carries a tag from 1
        // to 12 that identifies it.
        if (user != null) {
            String sn = user.getSn();
            SuggestItem temp;
            /** 用户是否登录 */
            if (user == null || user.isTemp()) {  // 没有登录用户
                temp = new SuggestItem();
                temp.setTitle(context.getString(R.string.data_suggest_register_title));
                temp.setContent(context.getString(R.string.data_suggest_register_content));
                temp.setInfo(context.getString(R.string.data_suggest_register_info));
                temp.setTag(1);
                items.add(temp);
                return items;
            }

            /** 用户是否登录，且信息是否以设置完善 */
            UserDbManager userManager = UserDbManager.getInstance(context);
            // isEnoughUserInfo decides whether the profile card (tag 2) is shown or the BMI check
            // runs; the two never both happen.
            UserInfo info = userManager.getUserInfoBySn(sn);

            // 判断用户信息是否完备
            if (!userManager.isEnoughUserInfo(info)) {
                // 如果用户信息未设置或没有设置完，那么就建议用户完善用户信息
                temp = new SuggestItem();
                temp.setTitle(context.getString(R.string.data_suggest_user_info_title));
                temp.setContent(context.getString(R.string.data_suggest_user_info_content));
                temp.setInfo(context
                        .getString(R.string.data_suggest_user_info_info));
                temp.setTag(2);
                items.add(temp);
            } else {
                // 判断是否肥胖
                int weight = info.getWeight();
                // Height is treated as centimetres, and dividing by 100f turns it into metres for
                // the BMI.
                float height = info.getHeight() / 100f;
                // BMI is weight over height squared in float: weight 70 at height 170 gives 70 /
                // 2.89 ≈ 24.2, which passes the threshold and adds the tag 3 card.
                float bmi = weight / (height * height);
                // The test is strict, so a BMI of exactly 24.0 adds no card.
                if (bmi > 24.0F) {
                    temp = new SuggestItem();
                    temp.setTitle(context.getString(R.string.data_suggest_fat_title));
                    temp.setContent(context.getString(R.string.data_suggest_fat_content));
                    temp.setInfo(context.getString(R.string.data_suggest_fat_info));
                    temp.setTag(3);
                    items.add(temp);
                }
            }

            // 用户是否没有测试计划
            ReminderManager manager = ReminderManager.getInstance(context);
            // Tag 4 is added when the reminder manager reports no test reminder for this sn.
            if (!manager.haveTestReminder(sn)) {
                temp = new SuggestItem();
                temp.setTitle(context.getString(R.string.data_suggest_plan_title));
                temp.setContent(context.getString(R.string.data_suggest_plan_content));
                temp.setInfo(context.getString(R.string.data_suggest_plan_info));
                temp.setTag(4);
                items.add(temp);
            }

            /** 用户是否没有建立家庭 */
            // 直接从数据库中获取数据
            NoticeDao lockDao = NoticeDao.getInstance(context);
            // Tag 5 depends only on the size of the CONTACTS notice list for this sn being zero.
            if (lockDao.queryNoticeByNoticeType(sn, NoticeType.CONTACTS).size() == 0) {
                temp = new SuggestItem();
                temp.setTitle(context.getString(R.string.data_suggest_family_title));
                temp.setContent(context.getString(R.string.data_suggest_family_content));
                temp.setInfo(context.getString(R.string.data_suggest_family_info));
                temp.setTag(5);
                items.add(temp);
            }

            /** 用户是否没有设置目标 */
            AppSettings settings = AppSettings.getInstance(context);
            // Tag 6 comes from the per-sn flag in AppSettings, not from any database record.
            boolean isSetTarget = settings.getIsSetTarget(sn);
            if (!isSetTarget) {
                temp = new SuggestItem();
                temp.setTitle(context.getString(R.string.data_suggest_target_title));
                temp.setContent(context.getString(R.string.data_suggest_target_content));
                temp.setInfo(context.getString(R.string.data_suggest_target_info));
                temp.setTag(6);
                items.add(temp);
            }

            /** 判断用户是否有血糖值过低的 */
            Calendar calendar = Calendar.getInstance();
            long endTime = calendar.getTimeInMillis() / 1000;

            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.DATE, -4);
            // Same midnight-aligned window as afterMealHigh, from 00:00 four days back until now
            // in seconds; the dawn checks below reuse it.
            long startTime = calendar.getTimeInMillis() / 1000;

            ModelDataDao dao = ModelDataDao.getInstance(context);
            // These settings hold the bounds used both by the DAO classification and by the direct
            // dawn comparisons below.
            ModelDataSettings dataSettings = dao.querySettings(sn);

            // All eight time points are queried with true, the flag used where the code looks for
            // low readings; the lists are only counted, never inspected.
            ArrayList<ModelData> lst = dao.getTimePointDataState(sn, TimePoint.Time_Breakfast_Before, startTime, endTime, dataSettings, true);

            ArrayList<ModelData> lst2 = dao.getTimePointDataState(sn, TimePoint.Time_Breakfast_After, startTime, endTime, dataSettings, true);
            ArrayList<ModelData> lst3 = dao.getTimePointDataState(sn, TimePoint.Time_Lunch_Before, startTime, endTime, dataSettings, true);
            ArrayList<ModelData> lst4 = dao.getTimePointDataState(sn, TimePoint.Time_Lunch_After, startTime, endTime, dataSettings, true);
            ArrayList<ModelData> lst5 = dao.getTimePointDataState(sn, TimePoint.Time_Supper_Before, startTime, endTime, dataSettings, true);
            ArrayList<ModelData> lst6 = dao.getTimePointDataState(sn, TimePoint.Time_Supper_After, startTime, endTime, dataSettings, true);
            ArrayList<ModelData> lst7 = dao.getTimePointDataState(sn, TimePoint.Time_Night, startTime, endTime, dataSettings, true);
            ArrayList<ModelData> lst8 = dao.getTimePointDataState(sn, TimePoint.Time_Dawn, startTime, endTime, dataSettings, true);
            // One flagged reading at any point is enough for the tag 8 card.
            if (lst.size() + lst2.size() + lst3.size() + lst4.size() + lst5.size() + lst6.size() + lst7.size() + lst8.size() >= 1) {
                temp = new SuggestItem();
                temp.setTitle(context.getString(R.string.data_suggest_low_title));
                temp.setContent(context.getString(R.string.data_suggest_low_content));
                temp.setInfo("");
                temp.setTag(8);
                items.add(temp);
            }

            // 判断近5天是否有大于14的值
            boolean haveDataLargeThan14 = false;
            // queryTrendData gets the current time in milliseconds, unlike the seconds-based
            // windows above, and each returned reading is compared with 14.
            for (ModelData data : dao.queryTrendData(sn, 5, Calendar.getInstance().getTimeInMillis(), true)) {
                // The stored value is compared with 14 whatever unit is selected for display.
                if (data.getValue() > 14) {
                    haveDataLargeThan14 = true;
                }
            }
            if (haveDataLargeThan14) {
                temp = new SuggestItem();
                temp.setTitle(context.getString(R.string.data_suggest_so_high_title));
                // Only the label inside the card text depends on the display unit: the mmol/L unit
                // shows 14mmol/L and any other unit shows 252mg/dL.
                if (DataCommon.getDataUnit(context).getId() == GlucoseUnit.GLUCOSE_UNIT_MOLE.getId()) {
                    temp.setContent(String.format(Locale.US, context.getString(R.string.data_suggest_so_high_content), "14mmol/L"));
                } else {
                    temp.setContent(String.format(Locale.US, context.getString(R.string.data_suggest_so_high_content), "252mg/dL"));
                }
                temp.setInfo("");
                temp.setTag(9);
                items.add(temp);
            }

            // 清晨是否有过低或过高值
            boolean haveDawnSugarLower = false;
            boolean haveDawnSugarLarge = false;

            // 空腹高值，并查看同一天的清晨值
            ArrayList<ModelData> dawnValue = dao.getTimePointDataState(sn, TimePoint.Time_Breakfast_Before, startTime, endTime, dataSettings, false);
            // dawnValue holds the breakfast-before readings returned with false, the flag used
            // where the code looks for high readings; for each one the dawn readings of the same
            // calendar day are checked.
            for (ModelData modelData : dawnValue) {
                long createTime = modelData.getDataTime();
                // The day bounds from DateUtils are turned from milliseconds into seconds for the
                // query. Two readings on the same day look at the same dawn readings again, which
                // only sets the flags to the same values.
                long startTime2 = DateUtils.getDateZero(createTime).getTime() / 1000;
                long endTime2 = DateUtils.getDate24(createTime).getTime() / 1000;
                ArrayList<ModelData> modelDatas = dao.getUserDataAtTimePoint(sn, TimePoint.Time_Dawn, startTime2, endTime2);
                if (modelDatas != null && modelDatas.size() > 0) {
                    for (ModelData dawnData : modelDatas) {
                        float value = dawnData.getValue();
                        // Dawn readings are compared directly with the dawn bounds in the settings
                        // rather than through the DAO; a value equal to a bound counts as neither
                        // low nor high.
                        if (value < dataSettings.getLowDawn()) { // 清晨有低值
                            haveDawnSugarLower = true;
                        }
                        if (value > dataSettings.getHighDawn()) { // 清晨有高值
                            haveDawnSugarLarge = true;
                        }
                    }
                }
            }
            // The tag 10 card for a low dawn value and the tag 11 card for a high one can both be
            // added when the checked days had each.
            if (haveDawnSugarLower) { // 清晨有低值
                temp = new SuggestItem();
                temp.setTitle(context.getString(R.string.data_suggest_sumujie_title));
                temp.setContent(context.getString(R.string.data_suggest_sumujie_content));
                temp.setInfo("");
                temp.setTag(10);
                items.add(temp);
            }

            // 清晨有高值
            if (haveDawnSugarLarge) {
                temp = new SuggestItem();
                temp.setTitle(context.getString(R.string.data_suggest_liming_title));
                temp.setContent(context.getString(R.string.data_suggest_liming_content));
                temp.setInfo("");
                temp.setTag(11);
                items.add(temp);
            }

            // 空腹有高值，但清晨值没有异常
            if (!haveDawnSugarLower && !haveDawnSugarLarge && dawnValue.size() > 0) {
                // Tag 7 applies only when breakfast-before readings were returned and none of
                // their days had an out-of-range dawn value, which includes days with no dawn
                // reading at all.
                temp = new SuggestItem();
                temp.setTitle(context.getString(R.string.data_suggest_limosis_high_title));
                temp.setContent(context.getString(R.string.data_suggest_limosis_high_content));
                temp.setInfo(context.getString(R.string.data_suggest_limosis_high_info));
                temp.setTag(7);
                items.add(temp);

            }

            // 判断空腹是否有低值
            ArrayList<ModelData> datas = dao.getTimePointDataState(sn, TimePoint.Time_Breakfast_Before, startTime, endTime, dataSettings, true);
            // Tag 12, for low breakfast-before readings in the same window with the true flag,
            // comes last, after the dawn cards.
            if (datas.size() > 0) {
                temp = new SuggestItem();
                temp.setTitle(context.getString(R.string.data_limosis_low_title));
                temp.setContent(context.getString(R.string.data_limosis_low_content));
                temp.setInfo("");
                temp.setTag(12);
                items.add(temp);
            }
            return items;
        }
        return null;
    }

    /**
     * 测试得分，基础分为60
     *
     * @param daily     当前数据
     * @param beforeTwo 两天前的数据
     * @return 测试得分
     */
    public static int getTestScroe(ModelDataCache daily, ModelDataCache beforeTwo, int tooLess, int tooMore, int tooSmallest, ModelDataSettings settings) {
        // day runs from 1 on Monday to 7 on Sunday, so the counts below are averaged over the days
        // elapsed in the current week.
        int day = SuggestHelper.getWeekdayIndex(); // 星期一为1，星期天为7
        // The score starts at 60 and the three parts add at most 20, 5 and 15, so the highest
        // possible total is 100.
        int total = 60; // 基础分为60

        float currentDayAverage = 0f; // 当前日平均值
        float startValue = 0f; // 标准起始值
        float endValue = 0f; // 标准结束值
        // 第一部分 看当前日平均血糖，最高加20，最低0
        // 1、所有数据 2、空腹血糖范围 3、餐前血糖范围 4、餐后血糖范围
        for (int i = 0; i < 4; i++) {
            // Four categories each add 0 to 5 points: the overall average against the overall min
            // and max, fasting and before-meal both against the before-meal range, and after-meal
            // against the after-meal range.
            if (i == 0) { // 所有数据
                currentDayAverage = daily.getAllDataAverage();
                startValue = settings.getMin();
                endValue = settings.getMax();
            } else if (i == 1) { // 空腹值范围
                currentDayAverage = daily.getLimosisDataAverage();
                startValue = settings.getLowBeforeMeal();
                endValue = settings.getHighBeforeMeal();
            } else if (i == 2) {// 餐前值范围
                currentDayAverage = daily.getBeforeMealDataAverage();
                startValue = settings.getLowBeforeMeal();
                endValue = settings.getHighBeforeMeal();
            } else { // 餐后值范围
                currentDayAverage = daily.getAfterMealDataAverage();
                startValue = settings.getLowAfterMeal();
                endValue = settings.getHighAfterMeal();
            }

            // 如果当前日没有值，那么该项无分数
            if (currentDayAverage <= 0) {
                // An average of zero or less means no data for that category and scores nothing,
                // so a day with only after-meal tests earns at most 5 in this part.
                continue;
            }

            // 如果在起始值与结束值之间，那么加5分
            if (currentDayAverage >= startValue && currentDayAverage <= endValue) {
                // An average within the range, bounds included, earns the full 5.
                total += 5;
            } else if (currentDayAverage > endValue) { // 不在区间，且比最大值大
                // Above the range, points drop by one per whole unit over the upper bound: with an
                // upper bound of 10, an average of 10.8 earns 4, 11.5 earns 3, 12.9 earns 2 and
                // anything over 13 earns 1.
                if (currentDayAverage <= endValue + 1) {
                    total += 4;
                } else if (currentDayAverage > (endValue + 1) && currentDayAverage <= (endValue + 2)) {
                    total += 3;
                } else if (currentDayAverage > (endValue + 2) && currentDayAverage <= (endValue + 3)) {
                    total += 2;
                } else {
                    total += 1;
                }
            } else if (currentDayAverage < startValue) {  // 不在区间且比最小值还要小
                // Below the range the steps are 0.4 units wide: with a lower bound of 4.4, an
                // average of 4.1 (shift 0.3) earns 4, 3.8 (shift 0.6) earns 3, 3.3 (shift 1.1)
                // earns 2, and anything more than 1.2 below earns 1.
                double shift = startValue - currentDayAverage;
                if (shift <= 0.4) {
                    total += 4;
                } else if (shift > 0.4 && shift <= 0.8) {
                    total += 3;
                } else if (shift > 0.8 && shift <= 1.2) {
                    total += 2;
                } else {
                    total += 1;
                }
            }
        }


        // 第二部分 当前日与前天进行比较，最高加5
        float twoDaysAgoAverage = beforeTwo.getAllDataAverage(); // 前天平均值
        // Both days are judged against the same overall min and max from the settings, not against
        // bounds stored for the earlier day.
        float twoDaysAgoMin = settings.getMin();
        float twoDaysAgoMax = settings.getMax();

        currentDayAverage = daily.getAllDataAverage();
        // Both averages must be positive; if either day has no data this part adds nothing.
        if (twoDaysAgoAverage > 0 && currentDayAverage > 0) {
            // Earlier day in range: 4 points if today stays in range, otherwise 1.
            if (twoDaysAgoAverage >= twoDaysAgoMin && twoDaysAgoAverage <= twoDaysAgoMax) { // 平均值在正常范围
                if (currentDayAverage >= twoDaysAgoMin && currentDayAverage <= twoDaysAgoMax) { // 这一天平均值也在正常范围
                    total += 4; // 这两天平均值都在正常范围
                } else {
                    total++; // 前一天在正常范围，这一天有偏移
                }
            } else if (twoDaysAgoAverage <= twoDaysAgoMin) { // 前一天平均值比下限低，但还有值
                // Earlier day below the range: coming back into range earns the maximum 5, staying
                // below earns 2, and jumping above the upper bound earns 1.
                if (currentDayAverage >= twoDaysAgoMin && currentDayAverage <= twoDaysAgoMax) { // 这一天平均值在正常范围，进步了
                    total += 5;
                } else {
                    if (currentDayAverage < twoDaysAgoMin) { // 这一天仍低于下限
                        total += 2;
                    } else {
                        total++;
                    }
                }
            } else { // 前一天平均值比上限高，但是还有值
                // Earlier day above the range: back in range earns 5, still above but lower than
                // before earns 4, and any other case earns 1. With an upper bound of 10, 13 two
                // days ago and 12 today earns 4, while 12 then 13 earns 1.
                if (currentDayAverage >= twoDaysAgoMin && currentDayAverage <= twoDaysAgoMax) { // 这一天平均值在正常范围，进步了
                    total += 5;
                } else {
                    if (currentDayAverage > twoDaysAgoMax && twoDaysAgoAverage > currentDayAverage) { //这一天有高值，但是比之前的低
                        total += 4; // 比之前的进步了
                    } else {
                        total++;
                    }
                }
            }
        }


        // 第三部分 按平均每天的次数加分
        if (tooLess > 0) {
            // Each count is averaged over the elapsed weekdays and scored on its own ladder, and a
            // zero count adds nothing. For tooLess, 7 by Wednesday is 7 / 3 ≈ 2.33 per day and
            // earns 4; 1 by Sunday is 1 / 7 ≈ 0.14 and earns 1.
            float count = (float) tooLess / day;
            if (count >= 3) { // 平均每天3次以上加5分
                total += 5;
            } else if (count >= 2 && count < 3) { // 2-3次加4分
                total += 4;
            } else if (count >= 1 && count < 2) { // 1-2次加3分
                total += 3;
            } else if (count >= 0.5 && count < 1) { // 0.5-1次加2分
                total += 2;
            } else { // 0.5次以下加1分
                total += 1;
            }
        }

        // tooSmallest uses the same per-day steps of 3, 2, 1 and 0.5 as tooLess.
        if (tooSmallest > 0) {
            float count = (float) tooSmallest / day;
            if (count >= 3) { // 平均每天3次以上加5分
                total += 5;
            } else if (count >= 2 && count < 3) { // 2-3次加4分
                total += 4;
            } else if (count >= 1 && count < 2) { // 1-2次加3分
                total += 3;
            } else if (count >= 0.5 && count < 1) { // 0.5-1次加2分
                total += 2;
            } else { // 0.5次以下加1分
                total += 1;
            }
        }

        if (tooMore > 0) {
            float count = (float) tooMore / day;
            // tooMore uses lower steps of 1, 0.7, 0.5 and 0.2 per day: 3 by Friday is 3 / 5 = 0.6
            // and earns 3.
            if (count >= 1) { // 平均每天1次以上加5分
                total += 5;
            } else if (count >= 0.7 && count < 1) { // 0.7-1次加4分
                total += 4;
            } else if (count >= 0.5 && count < 0.7) { // 0.5-0.7次加3分
                total += 3;
            } else if (count >= 0.2 && count < 0.5) { // 0.2-0.5次加2分
                total += 2;
            } else { // 0.2次以下加1分
                total += 1;
            }
        }

        return total;
    }

    /**
     * 根据天数得到时间段内数据
     *
     * @param context   context
     * @param sn        sn
     * @param point     point
     * @param dayNumber dayNumber
     * @return ArrayList<ModelData>
     */
    public static ArrayList<ModelData> getUserData(Context context, String sn, TimePoint point, int dayNumber) {
        Calendar calendar = Calendar.getInstance();
        // The window is a rolling dayNumber days back from now, not aligned to midnight, and both
        // ends are in seconds.
        long endTime = calendar.getTimeInMillis() / 1000;

        calendar.add(Calendar.DATE, -dayNumber);
        long startTime = calendar.getTimeInMillis() / 1000;

        ArrayList<ModelData> lst = new ArrayList<ModelData>();
        ModelDataDao dao = ModelDataDao.getInstance(context.getApplicationContext());
        if (dao == null) {
            // A missing DAO yields an empty list instead of null.
            return lst;
        }

        return dao.getUserDataAtTimePoint(sn, point, startTime, endTime);
    }

    /**
     * 根据天数返回当前天数的平均值
     *
     * @param context   context
     * @param sn        sn
     * @param point     point
     * @param dayNumber dayNumber
     * @return float
     */
    public static float getUserDataAverageValue(Context context, String sn, TimePoint point, int dayNumber) {
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis() / 1000;

        calendar.add(Calendar.DATE, -dayNumber);
        // Same rolling window as getUserData, so in guessUserValue the count, the average and the
        // list describe the same readings, apart from the moments between the calls.
        long startTime = calendar.getTimeInMillis() / 1000;

        ModelDataDao dao = ModelDataDao.getInstance(context.getApplicationContext());
        if (dao == null) {
            // Zero stands for no average, the same value that callers in this class treat as no
            // data.
            return 0;
        }

        return dao.getUserAverageValueAtTimePoint(sn, point, startTime, endTime);
    }

    /**
     * 获取某个时间段用户值的条数
     *
     * @param context   context
     * @param sn        sn
     * @param point     point
     * @param dayNumber dayNumber
     * @return long
     */
    public static long getUserDataCount(Context context, String sn, TimePoint point, int dayNumber) {
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis() / 1000;

        calendar.add(Calendar.DATE, -dayNumber);
        long startTime = calendar.getTimeInMillis() / 1000;

        ModelDataDao dao = ModelDataDao.getInstance(context.getApplicationContext());
        if (dao == null) {
            // Zero when the DAO is missing, the same result as having no readings.
            return 0;
        }

        return dao.getUserDataCountAtTimePoint(sn, point, startTime, endTime);
    }

    /**
     * 预测某个时间点血糖值
     * <pre>
     * 1、7天内该时间点有 >= 3个值：平均值加上方差（最近一次值为高值时加，否则减），并进行波动；<br>
     * 2、否则：清晨参考最近一次清晨值或夜间值，其它时间点参考最近一次非清晨值，并进行波动；<br>
     * 3、没有可参考的值，则返回0；
     * </pre>
     *
     * @param context context
     * @param sn      sn
     * @param time    time
     * @return 如果没有预测值，则0
     */
    public static float guessUserValue(Context context, String sn, TimePoint time) {
        ModelDataDao dao = ModelDataDao.getInstance(context.getApplicationContext());
        if (dao == null) {
            // Without a DAO there is nothing to base a guess on, and 0 is the value that means no
            // prediction.
            return 0f;
        }

        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis() / 1000;

        calendar.add(Calendar.DATE, -7);
        long startTime = calendar.getTimeInMillis() / 1000;

        // 计算该阶段用户数据条数
        long dataCount = SuggestHelper.getUserDataCount(context, sn, time, 7);

        // 7天内有3个以上的数据
        if (dataCount >= 3) {
            // 该阶段平均值
            float total = SuggestHelper.getUserDataAverageValue(context, sn, time, 7);
            // 计算该阶段方差
            ArrayList<ModelData> modelDatas = SuggestHelper.getUserData(context, sn, time, 7);
            // Population variance of the seven-day readings at this point: squared distances from
            // the average, divided by the count. Readings 6, 8 and 10 with an average of 8 give (4
            // + 0 + 4) / 3 ≈ 2.67.
            double variance = 0.0d;
            if (modelDatas.size() > 0) {
                for (ModelData model : modelDatas) {
                    variance += Math.pow(model.getValue() - total, 2);
                }
                // The sum is divided by the list size rather than by dataCount, and the size check
                // keeps an empty list from dividing by zero.
                variance = variance / modelDatas.size();
            }

            // value is the sign applied to the variance; it stays -1 unless the latest reading is
            // classified High against the user's settings.
            int value = -1; // 1表示最近一次测试值为高值，方差加在平均值上；-1表示减去方差
            if (dao != null) {
                // The latest reading before now is taken with no time point argument, so a high
                // lunch reading can push a dawn prediction upward.
                ModelData lastModelData = dao.getUserLatestDataBeforeDatetime(sn, System.currentTimeMillis() / 1000);
                if (lastModelData != null) {
                    ModelDataSettings settings = dao.querySettings(sn);
                    if (settings != null) {
                        DataValueStatus status = DataCommon.getValueStatus(lastModelData.getValue(), lastModelData.getTimePoint(), settings);
                        if (status == DataValueStatus.High) {
                            value = 1;
                        }
                    }
                }
            }

            // Average plus or minus the variance, plus a whole-number fluctuation from
            // randomFluctuate(0.5). With the readings above, a High latest value gives 8 + 2.67 ≈
            // 10.67 plus the fluctuation, and any other status gives 8 - 2.67 ≈ 5.33.
            return (float) (SuggestHelper.randomFluctuate(0.5f) + total + variance * value);
        } else { // 参考最近一次测试值
            float value = 0f;

            if (time == TimePoint.Time_Dawn) { // 清晨
                // With fewer than three readings, a dawn prediction copies the most recent dawn
                // reading before now, plus a fluctuation.
                ModelData lastData = dao.getUserLatestDataWithTypeBeforeDatetime(
                        TimePoint.Time_Dawn, sn, System.currentTimeMillis() / 1000);
                if (lastData != null) {  // 用户前一次清晨值
                    value = lastData.getValue();

                    return SuggestHelper.randomFluctuate(0.5f) + value;
                } else {  // 没有数据的话，参考夜间值
                    // With no dawn reading at all, the latest night reading is shifted down by 0.5
                    // plus a fluctuation: a night value of 7.0 gives 6.5 plus the fluctuation.
                    lastData = dao.getUserLatestDataWithTypeBeforeDatetime(TimePoint.Time_Night, sn, System.currentTimeMillis() / 1000);
                    if (lastData != null) { // 判断用户是否有夜间值
                        value = lastData.getValue();

                        return (float) (SuggestHelper.randomFluctuate(0.3f) + value - 0.5);
                    } else {
                        // Neither dawn nor night data gives 0, meaning no prediction.
                        return 0;
                    }
                }
            } else {
                // Any other requested point is predicted from the latest reading at any non-dawn
                // point, so the formula depends on where that reading was taken, not on the
                // requested point.
                ModelData lastData = dao.getUserLatestDataExceptTypeBeforeDatetime(
                        TimePoint.Time_Dawn, sn, System.currentTimeMillis() / 1000);

                if (lastData != null) {
                    TimePoint oldPoint = lastData.getTimePoint(); // 上次时间点
                    float oldValue = lastData.getValue(); // 上次值
                    switch (oldPoint) {
                        case Time_Breakfast_Before: // 早餐前
                            // Breakfast-before: the previous value plus the fluctuation.
                            return randomFluctuate(0.3f) + oldValue;

                        case Time_Breakfast_After: // 早餐后
                            // After any meal: (fluctuation + value + 4) / 2.5; a previous value of
                            // 11 with zero fluctuation gives 15 / 2.5 = 6.
                            return (randomFluctuate(1.0f) + oldValue - 2.0f + 3 * 2.0f) / 2.5f;

                        case Time_Lunch_Before: // 中餐前
                            // Before lunch: (fluctuation + value - 2) / 0.5, which doubles the
                            // difference; a previous value of 6 with zero fluctuation gives 4 /
                            // 0.5 = 8.
                            return (randomFluctuate(0.5f) + oldValue - 2) / 0.5f;

                        case Time_Lunch_After: // 中餐后
                            return (randomFluctuate(1.0f) + oldValue - 2.0f + 3 * 2.0f) / 2.5f;

                        case Time_Supper_Before: // 晚餐前
                            return (randomFluctuate(0.5f) + oldValue - 2) / 0.5f;

                        case Time_Supper_After: // 晚餐后
                            return (randomFluctuate(1.0f) + oldValue - 2.0f + 3 * 2.0f) / 2.5f;

                        case Time_Night: // 夜间
                            // Night uses the same doubling formula as lunch-before and
                            // supper-before.
                            return (randomFluctuate(0.5f) + oldValue - 2) / 0.5f;

                        default: // 其它
                            // Dawn is excluded by the query, so any point that reaches default has
                            // no formula and falls through to 0.
                            break;
                    }
                }
            }
            // Also reached when no non-dawn reading exists.
            return 0;
        }
    }

    /**
     * 判断上次饮食和运动是否超标
     *
     * @param context context
     * @param sn      sn
     * @return tureple结构，boolean[feed, sport]，即第一位表示饮食是否超标，第二位表示运动是否超标
     * tureple = true true     饮食超标，运动超标
     * tureple = true false    饮食超标，运动不超标
     * tureple = false true    饮食不超标，运动超标
     * tureple = false false   饮食不超标，运动不超标
     */
    public static boolean[] lastFoodSportIsUpStandard(Context context, String sn) {
        boolean guessResultFoodIsUpStandard = false;
        boolean guessResultSportIsUpStandard = false;
        // A null DAO skips everything and returns {false, false}.
        ModelDataDao dao = ModelDataDao.getInstance(context);
        if (dao != null) {
            // The most recent reading for this sn; its attached food and sport lists are what gets
            // summed below.
            ModelData modelData = dao.getLatestData(sn, false);
            RecommendManager manager = RecommendManager.getInstance(context);
            UserDbManager userDbManager = UserDbManager.getInstance(context);
            // Without the user manager or a complete profile there are no targets, so both flags
            // report false.
            if (userDbManager == null) {
                return new boolean[]{guessResultFoodIsUpStandard, guessResultSportIsUpStandard};
            }
            UserInfo info = userDbManager.getUserInfoBySn(sn);
            if (info == null || !userDbManager.isEnoughUserInfo(info)) {
                return new boolean[]{guessResultFoodIsUpStandard, guessResultSportIsUpStandard};
            }
            // Daily targets come from RecommendManager here, not from
            // UserDbManager.getIntakeAndConsume as in testResultSuggest; index 0 is the food
            // target and index 1 the sport target.
            float[] calories = manager.getRecommendCalorie(sn);

            float foodCalorie = 0;
            float sportCalorie = 0;
            // Each entry is cast to ModelFood, and below to ModelSport, so the lists must hold
            // only those types; an empty list leaves its sum at 0.
            for (ModelDataBase foods : modelData.getFoodList()) {
                ModelFood food = (ModelFood) foods;
                foodCalorie += food.getCaloric();
            }
            for (ModelDataBase sports : modelData.getSportList()) {
                ModelSport sport = (ModelSport) sports;
                sportCalorie += sport.getCaloric();
            }

            int timePoint = modelData.getTimePoint().getPointId();
            float foodStandard = 0;
            float sportStandard = 0;
            // Breakfast-before, breakfast-after and dawn readings get one fifth of the daily
            // target, and lunch and every other point get two fifths, so the day splits as 1/5 +
            // 2/5 + 2/5.
            if (timePoint == TimePoint.Time_Breakfast_Before.getPointId()
                    || timePoint == TimePoint.Time_Breakfast_After.getPointId()
                    || timePoint == TimePoint.Time_Dawn.getPointId()) {
                // 早餐前、早餐后、清晨时段每餐指标=每日指标/5；
                foodStandard = calories[0] / 5f;
                sportStandard = calories[1] / 5f;
            } else if (timePoint == TimePoint.Time_Lunch_Before.getPointId()
                    || timePoint == TimePoint.Time_Lunch_After.getPointId()) {
                // 午餐前、后每餐指标=每日指标/5*2
                foodStandard = calories[0] / 5f * 2f;
                sportStandard = calories[1] / 5f * 2f;
            } else { // 其它时段每餐指标=每日指标/5*2
                // Example at supper with targets {2000, 500}: the food target is 800 and the sport
                // target 200, so 900 food calories and 150 sport calories give {true, false}.
                foodStandard = calories[0] / 5f * 2f;
                sportStandard = calories[1] / 5f * 2f;
            }

            // Strictly greater: a sum exactly equal to the per-meal target does not count as over
            // the standard.
            guessResultFoodIsUpStandard = (foodCalorie > foodStandard);
            guessResultSportIsUpStandard = (sportCalorie > sportStandard);
        }
        return new boolean[]{guessResultFoodIsUpStandard, guessResultSportIsUpStandard};
    }

    /**
     * 获取监测值表中的周结果
     *
     * @param context      context
     * @param currentDay   当前日数据
     * @param beforeTwoDay 前天数据
     * @param settings     基础配置
     * @return 两个列表：平均值评语与测试次数评语，每个列表依次为全天、空腹、餐前、餐后
     */
    public static ArrayList<ArrayList<String>> getWeekSuggestContent(
            Context context, ModelDataCache currentDay,
            ModelDataCache beforeTwoDay, ModelDataSettings settings) {
        ArrayList<String> contentList = new ArrayList<String>();
        ArrayList<String> countList = new ArrayList<String>();
        ArrayList<ArrayList<String>> resultList = new ArrayList<ArrayList<String>>();
        // day, 1 to 7 from Monday, turns the week's counts into per-day averages for choosing the
        // count comments.
        int day = SuggestHelper.getWeekdayIndex();

        float min;
        float max;

        // Each pass builds one average comment and one count comment for the same category, so
        // both lists end with four entries in the order overall, fasting, before meal, after meal.
        for (int i = 0; i < 4; i++) {
            min = settings.getLowAll();
            max = settings.getHighAll();
            if (i == 0) { // 全天
                min = settings.getLowAll();
                max = settings.getHighAll();
            } else if (i == 1 || i == 2) { // 空腹、餐前值范围
                // Fasting and before-meal share the before-meal bounds; the overall category uses
                // getLowAll and getHighAll, whereas getTestScroe uses getMin and getMax.
                min = settings.getLowBeforeMeal();
                max = settings.getHighBeforeMeal();
            } else if (i == 3) {// 餐后值范围
                min = settings.getLowAfterMeal();
                max = settings.getHighAfterMeal();
            }

            float currentDayAverage = 0f; // 当前日平均值
            float lastDayAverage = 0f; // 前一天平均值
            if (i == 0) {
                currentDayAverage = currentDay.getAllDataAverage(); // 当前日平均值
                lastDayAverage = beforeTwoDay.getAllDataAverage(); // 前一天平均值
            } else if (i == 1) {
                currentDayAverage = currentDay.getLimosisDataAverage(); // 当前日平均值
                lastDayAverage = beforeTwoDay.getLimosisDataAverage(); // 前一天平均值
            } else if (i == 2) {
                currentDayAverage = currentDay.getBeforeMealDataAverage(); // 当前日平均值
                lastDayAverage = beforeTwoDay.getBeforeMealDataAverage(); // 前一天平均值
            } else {
                currentDayAverage = currentDay.getAfterMealDataAverage(); // 当前日平均值
                lastDayAverage = beforeTwoDay.getAfterMealDataAverage(); // 前一天平均值
            }

            // 判断是否有过高或者过低值来修改显示格式
            StringBuilder content = new StringBuilder(); // 内容
            // An average of exactly zero means no tests; the resource receives only the category
            // name, an empty string for the overall category.
            if (currentDayAverage == 0) {
                content.append(context.getResources().getString(R.string.data_week_no_test_data));
                if (i == 0) {
                    content = new StringBuilder(String.format(Locale.US, content.toString(), ""));
                } else if (i == 1) {
                    content = new StringBuilder(String.format(Locale.US, content.toString(), context.getString(R.string.data_facade_radio_empty)));
                } else if (i == 2) {
                    content = new StringBuilder(String.format(Locale.US, content.toString(), context.getString(R.string.data_facade_radio_before)));
                } else {
                    content = new StringBuilder(String.format(Locale.US, content.toString(), context.getString(R.string.data_facade_radio_after)));
                }

                contentList.add(content.toString());
            } else if (currentDayAverage > 0 && lastDayAverage == 0) {
                // 前一天没有值
                String currentDayAverageStr = DataCommon.formatDataValueNoHL(context, currentDayAverage);

                // Without earlier-day data the comment depends only on whether today's average is
                // below, above or within the range, and the resource receives the category name
                // and the average.
                if (currentDayAverage < min) {
                    content.append(context.getResources().getString(R.string.data_week_low_last_empty));
                } else if (currentDayAverage > max) { // 脱离范围（大于范围）
                    content.append(context.getResources().getString(R.string.data_week_high_last_empty));
                } else {
                    content.append(context.getResources().getString(R.string.data_week_normal_last_empty));
                }
                if (i == 0) {
                    // The formatted average is parsed back into a Float, and Float.valueOf throws
                    // NumberFormatException if that text is not a plain number.
                    content = new StringBuilder(String.format(Locale.US, content.toString(), "", Float.valueOf(currentDayAverageStr)));
                } else if (i == 1) {
                    content = new StringBuilder(String.format(Locale.US, content.toString(), context.getString(R.string.data_facade_radio_empty), Float.valueOf(currentDayAverageStr)));
                } else if (i == 2) {
                    content = new StringBuilder(String.format(Locale.US, content.toString(), context.getString(R.string.data_facade_radio_before), Float.valueOf(currentDayAverageStr)));
                } else {
                    content = new StringBuilder(String.format(Locale.US, content.toString(), context.getString(R.string.data_facade_radio_after), Float.valueOf(currentDayAverageStr)));
                }

                contentList.add(content.toString());
            } else {
                // Both days have data, so each average is formatted for display and the relative
                // change is taken against the earlier day.
                String currentDayAverageStr = DataCommon.formatDataValueNoHL(context, currentDayAverage);
                String lastDayAverageStr = DataCommon.formatDataValueNoHL(context, lastDayAverage);
                String compareLast = context.getString(R.string.low_than_last); // 比前天低
                // Equal averages are described with the higher-than-last text.
                if (currentDayAverage >= lastDayAverage) {
                    compareLast = context.getString(R.string.high_than_last); // 比前天高
                }
                // Percentage change relative to the earlier day, without sign because compareLast
                // carries the direction: 8.0 today against 10.0 gives |8 - 10| / 10 * 100 = 20.
                float compare = Math.abs(currentDayAverage - lastDayAverage) / lastDayAverage * 100; // 前天与今日相比的百分比

                // The comment comes from a three-by-three grid of today against the earlier day
                // (low, in range, high), and every variant receives the same five arguments:
                // category name, today's average, earlier average, direction text and percentage.
                if (currentDayAverage < min) { // 低于范围
                    if (lastDayAverage < min) {
                        content.append(context.getResources().getString(R.string.data_week_low_last_low));
                    } else if (lastDayAverage > max) {
                        content.append(context.getResources().getString(R.string.data_week_low_last_high));
                    } else {
                        content.append(context.getResources().getString(R.string.data_week_low_last_normal));
                    }

                    if (i == 0) {
                        content = new StringBuilder(String.format(Locale.US, content.toString(), "", currentDayAverageStr, lastDayAverageStr, compareLast, compare));
                    } else if (i == 1) {
                        content = new StringBuilder(String.format(Locale.US, content.toString(), context.getString(R.string.data_facade_radio_empty), currentDayAverageStr, lastDayAverageStr, compareLast, compare));
                    } else if (i == 2) {
                        content = new StringBuilder(String.format(Locale.US, content.toString(), context.getString(R.string.data_facade_radio_before), currentDayAverageStr, lastDayAverageStr, compareLast, compare));
                    } else {
                        content = new StringBuilder(String.format(Locale.US, content.toString(), context.getString(R.string.data_facade_radio_after), currentDayAverageStr, lastDayAverageStr, compareLast, compare));
                    }
                    contentList.add(content.toString());
                } else if (currentDayAverage > max) { // 脱离范围（大于范围）
                    if (lastDayAverage < min) {
                        content.append(context.getResources().getString(R.string.data_week_high_last_low));
                    } else if (lastDayAverage > max) { // 有血糖值大
                        // When both days are high the grid splits once more on whether today's
                        // average is at or above the earlier one.
                        if (currentDayAverage >= lastDayAverage) { // 血糖值比之前的大
                            content.append(context.getResources().getString(R.string.data_week_high_last_high_up));
                        } else { // 血糖比之前的小
                            content.append(context.getResources().getString(R.string.data_week_high_last_high_down));
                        }
                    } else {
                        content.append(context.getResources().getString(R.string.data_week_high_last_normal));
                    }

                    if (i == 0) {
                        content = new StringBuilder(String.format(Locale.US, content.toString(), "", currentDayAverageStr, lastDayAverageStr, compareLast, compare));
                    } else if (i == 1) {
                        content = new StringBuilder(String.format(Locale.US, content.toString(), context.getString(R.string.data_facade_radio_empty), currentDayAverageStr, lastDayAverageStr, compareLast, compare));
                    } else if (i == 2) {
                        content = new StringBuilder(String.format(Locale.US, content.toString(), context.getString(R.string.data_facade_radio_before), currentDayAverageStr, lastDayAverageStr, compareLast, compare));
                    } else {
                        content = new StringBuilder(String.format(Locale.US, content.toString(), context.getString(R.string.data_facade_radio_after), currentDayAverageStr, lastDayAverageStr, compareLast, compare));
                    }
                    contentList.add(content.toString());
                } else {
                    if (lastDayAverage < min) {
                        content.append(context.getResources().getString(R.string.data_week_normal_last_low));
                    } else if (lastDayAverage > max) { // 有血糖值大
                        content.append(context.getResources().getString(R.string.data_week_normal_last_high));
                    } else {
                        content.append(context.getResources().getString(R.string.data_week_normal_last_normal));
                    }

                    if (i == 0) {
                        content = new StringBuilder(String.format(Locale.US, content.toString(), "", currentDayAverageStr, lastDayAverageStr, compareLast, compare));
                    } else if (i == 1) {
                        content = new StringBuilder(String.format(Locale.US, content.toString(), context.getString(R.string.data_facade_radio_empty), currentDayAverageStr, lastDayAverageStr, compareLast, compare));
                    } else if (i == 2) {
                        content = new StringBuilder(String.format(Locale.US, content.toString(), context.getString(R.string.data_facade_radio_before), currentDayAverageStr, lastDayAverageStr, compareLast, compare));
                    } else {
                        content = new StringBuilder(String.format(Locale.US, content.toString(), context.getString(R.string.data_facade_radio_after), currentDayAverageStr, lastDayAverageStr, compareLast, compare));
                    }
                    contentList.add(content.toString());
                }
            }

            // 测试次数评语
            StringBuilder count = new StringBuilder();
            // Each category uses its own count getters and per-day thresholds, and a zero count
            // gives the no-data text with only the category name.
            if (i == 0) {
                int weekCount = 0;
                int normalWeekCount = 0;
                float average = 0f;
                float percent = 0f;
                int rIndex = 0;

                weekCount = currentDay.getAllDataCount();
                if (weekCount == 0) { // 没有值
                    count.append(context.getString(R.string.data_test_all_count_null));
                    count = new StringBuilder(String.format(Locale.US, count.toString(), ""));
                } else {
                    normalWeekCount = currentDay.getAllDataNormalCount();

                    // 平均每天测试次数
                    average = (float) weekCount / day;
                    // 正常值比例
                    percent = (float) normalWeekCount / weekCount;

                    // Overall thresholds are more than 5 tests a day, 1 to 5, or under 1, each
                    // split by the share of normal readings. 20 tests with 17 normal by Thursday
                    // is 5 a day and 85% normal, which picks the 1 to 5, 80 to 100 text.
                    if (average > 5) { // 一天5次以上
                        // 血糖控制比较好的，有80%的血糖值正常
                        if (percent >= 0.8) {
                            rIndex = R.string.data_test_all_count_more5_80_100;
                            // 有40-80%的血糖值正常
                        } else if (percent > 0.4 && percent < 0.8) {
                            rIndex = R.string.data_test_all_count_more5_40_80;
                        } else {
                            // A share of exactly 0.4 is not above 0.4, so it falls into the lowest
                            // band.
                            rIndex = R.string.data_test_all_count_more5_0_40;
                        }
                    } else if (average >= 1 && average <= 5) { // 一天1-5次
                        // 血糖控制比较好的，有80%的血糖值正常
                        if (percent >= 0.8) {
                            rIndex = R.string.data_test_all_average1_5_80_100;
                            // 有40-80%的血糖值正常
                        } else if (percent > 0.4 && percent < 0.8) {
                            rIndex = R.string.data_test_all_average1_5_40_80;
                        } else {
                            rIndex = R.string.data_test_all_average1_5_0_40;
                        }
                    } else { // 1天1次以下
                        // Under one test a day the split is at 70% normal instead of at 80% and
                        // 40%.
                        if (percent >= 0.7) {
                            rIndex = R.string.data_test_all_average0_1_70_100;
                        } else {
                            rIndex = R.string.data_test_all_average0_1_0_70;
                        }
                    }

                    count.append(context.getString(rIndex));
                    // Every overall resource receives the total count and then the normal count.
                    count = new StringBuilder(String.format(Locale.US, count.toString(), weekCount, normalWeekCount));
                }
            } else if (i == 1) { // 空腹值
                int limosis = currentDay.getLimosisDataCount();
                if (limosis == 0) { // 没有值
                    count.append(context.getString(R.string.data_test_all_count_null));
                    count = new StringBuilder(String.format(Locale.US, count.toString(), context.getString(R.string.data_facade_radio_empty)));
                } else {
                    int limosisNormal = currentDay.getLimosisDataNormalCount();

                    // 空腹值平均次数（天）
                    float average = (float) limosis / day;
                    // 空腹正常值比例
                    float percent = (float) limosisNormal / limosis;

                    int rIndex = 0;
                    // Fasting comments split at 0.6 tests a day and 70% normal: 3 fasting tests by
                    // Wednesday is 1.0 a day, above 0.6.
                    if (average > 0.6) { // 平均每天0.6次以上
                        // 有70%的空腹值正常
                        if (percent >= 0.7) {
                            rIndex = R.string.data_test_empty_average_more06_70_100;
                        } else { // 有70%以下空腹值正常
                            rIndex = R.string.data_test_empty_average_more06_0_70;
                        }
                    } else { // 平均每天0.6次及以下
                        // 有70%的空腹值正常
                        if (percent >= 0.7) {
                            rIndex = R.string.data_test_empty_average_low06_70_100;
                        } else { // 有70%以下空腹值正常
                            rIndex = R.string.data_test_empty_average_low06_0_70;
                        }
                    }

                    count.append(context.getString(rIndex));
                    count = new StringBuilder(String.format(Locale.US, count.toString(), limosis, limosisNormal));
                }
            } else if (i == 2) {// 餐前值
                int beforeMeal = currentDay.getBeforeMealDataCount();
                if (beforeMeal == 0) { // 没有值
                    count.append(context.getString(R.string.data_test_all_count_null));
                    count = new StringBuilder(String.format(Locale.US, count.toString(), context.getString(R.string.data_facade_radio_before)));
                } else {
                    int beforeMealNormal = currentDay.getBeforeMealDataNormalCount();

                    // 餐前值平均次数（天）
                    float average = (float) beforeMeal / day;
                    // 餐前正常值比例
                    float percent = (float) beforeMealNormal / beforeMeal;
                    int rIndex = 0;
                    // Before-meal and after-meal comments both split at 2 tests a day and 70%
                    // normal; exactly 2 a day falls into the lower band.
                    if (average > 2) { // 平均每天2次以上
                        // 有70%的餐前值正常
                        if (percent >= 0.7) {
                            rIndex = R.string.data_test_before_average_more2_70_100;
                        } else { // 有70%以下餐前值正常
                            rIndex = R.string.data_test_before_average_more2_0_70;
                        }
                    } else { // 平均每天2次及以下
                        // 有70%的餐前值正常
                        if (percent >= 0.7) {
                            rIndex = R.string.data_test_before_average_low2_70_100;
                        } else { // 有70%以下餐前值正常
                            rIndex = R.string.data_test_before_average_low2_0_70;
                        }
                    }

                    count.append(context.getString(rIndex));
                    count = new StringBuilder(String.format(Locale.US, count.toString(), beforeMeal, beforeMealNormal));
                }
            } else { // 餐后值
                int afterMeal = currentDay.getAfterMealDataCount();
                if (afterMeal == 0) { // 没有值
                    count.append(context.getString(R.string.data_test_all_count_null));
                    count = new StringBuilder(String.format(Locale.US, count.toString(), context.getString(R.string.data_facade_radio_after)));
                } else {
                    int afterMealNormal = currentDay.getAfterMealDataNormalCount();
                    // 餐后值平均次数（天）
                    float average = (float) afterMeal / day;
                    // 餐后正常值比例
                    float percent = (float) afterMealNormal / afterMeal;

                    int rIndex = 0;
                    if (average > 2) { // 平均每天2次以上
                        // 有70%的餐后值正常
                        if (percent >= 0.7) {
                            rIndex = R.string.data_test_after_average_more2_70_100;
                        } else { // 有70%以下餐后值正常
                            rIndex = R.string.data_test_after_average_more2_0_70;
                        }
                    } else { // 平均每天2次及以下
                        // 有70%的餐后值正常
                        if (percent >= 0.7) {
                            rIndex = R.string.data_test_after_average_low2_70_100;
                        } else { // 有70%以下餐后值正常
                            rIndex = R.string.data_test_after_average_low2_0_70;
                        }
                    }
                    count.append(context.getString(rIndex));
                    count = new StringBuilder(String.format(Locale.US, count.toString(), afterMeal, afterMealNormal));
                }
            }
            // Exactly one count comment is added per pass, which keeps the two lists aligned by
            // index.
            countList.add(count.toString());
        }
        // Index 0 of the result holds the average comments and index 1 the count comments.
        resultList.add(contentList);
        resultList.add(countList);
        return resultList;
    }

    /**
     * 获取测试建议
     *
     * @param context  context
     * @param user     user
     * @param timePoint   测试时间点
     * @param dataValue    测试结果值
     * @param dataStatus   测试结果状态（告警还是正常还是未知）
     * @return String
     */
    public static String testResultSuggest(Context context, User user,
                                           TimePoint timePoint, float dataValue, DataValueStatus dataStatus) {
        StringBuilder builder = new StringBuilder();
        Resources resources = context.getResources();
        // Float.compare lets only values up to and including 13.9 into the tailored advice;
        // anything higher gets the single too-high text. The comparison uses the value as passed,
        // whatever unit is selected.
        if (Float.compare(dataValue, 13.9f) <= 0) { // 高于13.9时只给出过高提示
            // A temporary user gets nothing appended, so the result is the empty string.
            if (!user.isTemp()) {
                UserDbManager manager = UserDbManager.getInstance(context);
                // 获取用户信息
                UserInfo userInfo = manager.getUserInfoBySn(user.getSn());
                boolean hasSetInfo = manager.isEnoughUserInfo(userInfo);
                // 获取用户的摄入与消耗
                String foodTypeName;
                // calorieAssess is the daily intake and consumption pair from the profile or the
                // fixed defaults; hasSetInfo comes from the same completeness check, so the text
                // can say which one was used.
                float[] calorieAssess = getIntakeAndConsumeOrDefault(manager, userInfo);
                String text;
                // Each case picks a meal name, a per-meal share of the daily figures and a status
                // branch: High and Low get tailored text, and any other status gets a random sport
                // or knowledge sentence from getRecommendText.
                switch (timePoint) { // 餐前，餐后，睡前，清晨
                    case Time_Breakfast_Before:
                        // 当前正处于餐前状态,摄入值和消耗值
                        foodTypeName = resources.getString(R.string.food_type_name_breakfast);
                        if (dataStatus == DataValueStatus.High) { // 餐前值高
                            // When daily intake is below consumption a fixed text is used;
                            // otherwise the text receives the meal name, one fifth of the intake
                            // and one fifth of the intake-consumption gap. Intake 2000 and
                            // consumption 1500 give 400 and 100.
                            if (calorieAssess[0] < calorieAssess[1]) {
                                text = resources.getString(R.string.intake_calorie_lesser_consume_calorie_with_high_value);
                            } else {
                                // The with-info and no-info resources receive the same meal name
                                // and two numbers, so both must have matching placeholders.
                                text = String.format(Locale.US, resources.getString(hasSetInfo ? R.string.before_meal_high_value_with_info
                                                : R.string.before_meal_high_value_no_info),
                                        foodTypeName,
                                        calorieAssess[0] / 5,
                                        (calorieAssess[0] - calorieAssess[1]) / 5);
                            }
                        } else if (dataStatus == DataValueStatus.Low) { // 餐前值低
                            if (calorieAssess[0] < calorieAssess[1]) {
                                text = resources.getString(R.string.intake_calorie_lesser_consume_calorie_with_low_value);
                            } else { // 要平衡摄入与消耗，建议多运动或减少饮食热量摄入
                                text = String.format(Locale.US, resources.getString(hasSetInfo ? R.string.before_meal_low_value_with_info
                                                : R.string.before_meal_low_value_no_info),
                                        foodTypeName,
                                        calorieAssess[0] / 5,
                                        (calorieAssess[0] - calorieAssess[1]) / 5);
                            }
                        } else { // 未知正常
                            FoodSportDao foodSportDao = FoodSportDao
                                    .getInstance(context);
                            text = getRecommendText(resources, foodSportDao);
                        }
                        builder.append(text); // 餐前建议
                        break;
                    // Night and dawn advice depends only on the status; no calories are used.
                    case Time_Night:
                        // 当前正处于睡前状态
                        if (dataStatus == DataValueStatus.High) { // 睡前值高
                            text = resources.getString(R.string.before_sleep_high_recommend);
                        } else if (dataStatus == DataValueStatus.Low) { // 睡前值低
                            text = resources.getString(R.string.before_sleep_low_recommend);
                        } else { // 未知状态
                            FoodSportDao foodSportDao = FoodSportDao
                                    .getInstance(context);
                            text = getRecommendText(resources, foodSportDao);
                        }
                        builder.append(text);
                        break;
                    case Time_Dawn:
                        // 当前处于清晨状态
                        if (dataStatus == DataValueStatus.High) { // 清晨值高
                            text = resources.getString(R.string.before_dawn_high_recommend);
                        } else if (dataStatus == DataValueStatus.Low) { // 清晨值低
                            text = resources.getString(R.string.before_dawn_low_recommend);
                        } else { // 未知状态
                            FoodSportDao foodSportDao = FoodSportDao
                                    .getInstance(context);
                            text = getRecommendText(resources, foodSportDao);
                        }
                        builder.append(text);
                        break;
                    // After-meal readings compare today's logged food and sport calories with
                    // per-meal standards derived from the daily figures.
                    case Time_Breakfast_After:
                    case Time_Lunch_After:
                    case Time_Supper_After: {
                        String temp = "";
                        FoodSportDao foodSportDao = FoodSportDao.getInstance(context);
                        // The marked sport, or the 300 calorie, 30 minute fallback, supplies the
                        // name and rate for the minutes-to-burn-off figure in the too-much-food
                        // texts.
                        DefaultSport defaultSport = getMarkedSport(resources, foodSportDao);

                        // 用户摄入的饮食热量和运动消耗的热量（小于0表示没有填写）
                        float[] foodSportCalorie = getFoodAndSportCalorie(context, user.getSn(), timePoint, DateUtils.getTodayStartTime(), DateUtils.getTodayEndTime());

                        // defaultStandardValue is the per-meal food target and
                        // defaultStandardSportValue the per-meal share of intake minus
                        // consumption, which is negative when intake is below consumption.
                        float defaultStandardValue = 0f;
                        float defaultStandardSportValue = 0f;
                        if (timePoint.getPointId() == TimePoint.Time_Breakfast_After.getPointId()) {
                            foodTypeName = resources.getString(R.string.food_type_name_breakfast);
                            // Breakfast takes one fifth and lunch or supper two fifths. Intake
                            // 2000 and consumption 1500 give a breakfast food target of 400 and
                            // sport target of 100, and lunch or supper 800 and 200.
                            defaultStandardValue = calorieAssess[0] / 5;
                            defaultStandardSportValue = (calorieAssess[0] - calorieAssess[1]) / 5;
                        } else if (timePoint.getPointId() == TimePoint.Time_Lunch_After.getPointId()) {
                            foodTypeName = resources.getString(R.string.food_type_name_lunch);
                            defaultStandardValue = calorieAssess[0] / 5f * 2f;
                            defaultStandardSportValue = (calorieAssess[0] - calorieAssess[1]) / 5 * 2f;
                        } else {
                            foodTypeName = resources.getString(R.string.food_type_name_supper);
                            defaultStandardValue = calorieAssess[0] / 5f * 2f;
                            defaultStandardSportValue = (calorieAssess[0] - calorieAssess[1]) / 5 * 2f;
                        }
                        // Logged amounts are classed by sign: negative means not filled in, zero
                        // means filled in with nothing recorded, positive means calories were
                        // logged. A food amount counts as standard within 50 calories of its
                        // target on either side.
                        if (dataStatus == DataValueStatus.High) { // 餐后值高
                            // In this branch only food is compared with a target and logged sport
                            // is only noted as present; the per-meal sport target here would be
                            // negative.
                            if (calorieAssess[0] < calorieAssess[1]) { // 摄入小于消耗
                                // Nothing filled in at all: the text receives the meal name and
                                // the per-meal food target.
                                if (foodSportCalorie[0] < 0 && foodSportCalorie[1] < 0) { // 没填写饮食运动
                                    temp = String.format(resources.getString(R.string.high_value_no_food_and_sport_bmi), foodTypeName, defaultStandardValue);
                                } else if ((foodSportCalorie[0] == 0 && foodSportCalorie[1] == 0)
                                        || (foodSportCalorie[0] < 0 && foodSportCalorie[1] == 0)
                                        || (foodSportCalorie[0] == 0 && foodSportCalorie[1] < 0)) { // 饮食运动值都没记录
                                    temp = resources.getString(R.string.high_value_no_food_and_sport_info1);
                                } else if (foodSportCalorie[0] < 0 && foodSportCalorie[1] > 0) { // 无饮食，有运动
                                    temp = resources.getString(R.string.high_value_no_food_with_large_sport);
                                } else if (foodSportCalorie[0] == 0 && foodSportCalorie[1] > 0) { // 有运动
                                    temp = resources.getString(R.string.high_value_no_food_with_large_sport1);
                                } else if (foodSportCalorie[1] < 0 && foodSportCalorie[0] > 0) { // 无运动 有饮食
                                    // 饮食太多
                                    if (foodSportCalorie[0] > defaultStandardValue + 50) {
                                        String preStr;
                                        // moreTemp is the excess over the food target and the
                                        // minutes figure is moreTemp * 30 / the sport's calories:
                                        // 500 logged against a 400 target is 100 over, which at
                                        // the 300 calorie fallback is 10 minutes. The excess is
                                        // passed twice, so the resource takes five arguments.
                                        float moreTemp = foodSportCalorie[0] - defaultStandardValue;
                                        preStr = resources.getString(R.string.high_value_no_sport_with_large_food);
                                        temp = String.format(Locale.US, preStr,
                                                foodTypeName,
                                                moreTemp,
                                                defaultSport.getName(),
                                                moreTemp * 30f / defaultSport.getCalorie(),
                                                moreTemp);
                                        // 饮食标准
                                    } else if (foodSportCalorie[0] >= defaultStandardValue - 50
                                            && foodSportCalorie[0] <= defaultStandardValue + 50) {
                                        temp = resources.getString(R.string.high_value_no_sport_with_standard_food);
                                        // 饮食太少
                                    } else if (foodSportCalorie[0] < defaultStandardValue - 50) {
                                        temp = resources.getString(R.string.high_value_no_sport_with_less_food);
                                    }
                                } else if (foodSportCalorie[1] == 0 && foodSportCalorie[0] > 0) { //  有饮食
                                    // 饮食太多
                                    if (foodSportCalorie[0] > defaultStandardValue + 50) {
                                        String preStr;
                                        float moreTemp = foodSportCalorie[0] - defaultStandardValue;
                                        preStr = resources.getString(R.string.high_value_no_sport_with_large_food1);
                                        temp = String.format(Locale.US, preStr,
                                                foodTypeName,
                                                moreTemp,
                                                defaultSport.getName(),
                                                moreTemp * 30f / defaultSport.getCalorie(),
                                                moreTemp);
                                        // 饮食标准
                                    } else if (foodSportCalorie[0] >= defaultStandardValue - 50
                                            && foodSportCalorie[0] <= defaultStandardValue + 50) {
                                        temp = resources.getString(R.string.high_value_no_sport_with_standard_food1);
                                        // 饮食太少
                                    } else if (foodSportCalorie[0] < defaultStandardValue - 50) {
                                        temp = resources.getString(R.string.high_value_no_sport_with_less_food1);
                                    }
                                } else if (foodSportCalorie[0] > 0 && foodSportCalorie[1] > 0) { // 有饮食 有运动
                                    // With both food and sport logged, only the food band picks
                                    // the text here, and the too-much case reports the excess over
                                    // the food target.
                                    if (foodSportCalorie[0] >= defaultStandardValue - 50
                                            && foodSportCalorie[0] <= defaultStandardValue + 50) { // 标准饮食
                                        temp = resources.getString(R.string.high_value_standard_food_and_more_sport);
                                    } else if (foodSportCalorie[0] < defaultStandardValue - 50) { // 饮食太少
                                        temp = resources.getString(R.string.high_value_less_food_and_more_sport);
                                    } else if (foodSportCalorie[0] > defaultStandardValue + 50) { // 饮食太多
                                        temp = String.format(Locale.US, resources.getString(R.string.high_value_more_food_and_more_sport),
                                                foodTypeName,
                                                foodSportCalorie[0] - defaultStandardValue);
                                    }
                                }
                            } else { // 要平衡摄入与消耗，建议多运动或减少饮食热量摄入
                                // Intake at or above consumption: food and sport are both judged
                                // against their per-meal targets with the same 50 calorie band,
                                // giving a grid of food and sport outcomes.
                                if (foodSportCalorie[0] < 0 && foodSportCalorie[1] < 0) { // 没填写饮食运动
                                    temp = String.format(resources.getString(R.string.high_value_no_food_and_sport_info), foodTypeName, defaultStandardValue, defaultStandardSportValue);
                                } else if ((foodSportCalorie[0] == 0 && foodSportCalorie[1] == 0)
                                        || (foodSportCalorie[0] < 0 && foodSportCalorie[1] == 0)
                                        || (foodSportCalorie[0] == 0 && foodSportCalorie[1] < 0)) { // 饮食运动值都没记录
                                    temp = resources.getString(R.string.high_value_no_food_and_sport_info1);
                                } else if (foodSportCalorie[0] < 0 && foodSportCalorie[1] > 0) { // 无饮食，有运动
                                    // 运动太多
                                    if (foodSportCalorie[1] > defaultStandardSportValue + 50) {
                                        // Sport more than 50 over its target gives a plain text,
                                        // within 50 gives the meal name and food target, and below
                                        // that gives both targets; an amount between target - 50
                                        // and the target is caught by the standard band first.
                                        temp = resources.getString(R.string.high_value_no_food_with_large_sport);
                                        // 运动标准
                                    } else if (foodSportCalorie[1] <= defaultStandardSportValue + 50
                                            && foodSportCalorie[1] >= defaultStandardSportValue - 50) {
                                        temp = String.format(Locale.US, resources.getString(R.string.high_value_no_food_with_standard_sport),
                                                foodTypeName,
                                                defaultStandardValue);
                                        // 运动太少
                                    } else if (foodSportCalorie[1] < defaultStandardSportValue) {
                                        temp = String.format(Locale.US, resources.getString(R.string.high_value_no_food_with_less_sport),
                                                foodTypeName,
                                                defaultStandardValue,
                                                defaultStandardSportValue);
                                    }
                                } else if (foodSportCalorie[0] == 0 && foodSportCalorie[1] > 0) { // 有运动
                                    // 运动太多
                                    if (foodSportCalorie[1] > defaultStandardSportValue + 50) {
                                        temp = resources.getString(R.string.high_value_no_food_with_large_sport1);
                                        // 运动标准
                                    } else if (foodSportCalorie[1] <= defaultStandardSportValue + 50
                                            && foodSportCalorie[1] >= defaultStandardSportValue - 50) {
                                        temp = String.format(Locale.US, resources.getString(R.string.high_value_no_food_with_standard_sport1),
                                                foodTypeName,
                                                defaultStandardValue);
                                        // 运动太少
                                    } else if (foodSportCalorie[1] < defaultStandardSportValue) {
                                        temp = String.format(Locale.US, resources.getString(R.string.high_value_no_food_with_less_sport1),
                                                foodTypeName,
                                                defaultStandardValue,
                                                defaultStandardSportValue);
                                    }
                                } else if (foodSportCalorie[1] < 0 && foodSportCalorie[0] > 0) { // 无运动 有饮食
                                    // 饮食太多
                                    if (foodSportCalorie[0] > defaultStandardValue + 50) {
                                        float moreTemp = foodSportCalorie[0] - defaultStandardValue;
                                        temp = String.format(Locale.US,
                                                resources.getString(R.string.high_value_no_sport_with_large_food),
                                                foodTypeName,
                                                moreTemp,
                                                defaultSport.getName(),
                                                moreTemp * 30f / defaultSport.getCalorie(),
                                                moreTemp);
                                        // 饮食标准
                                    } else if (foodSportCalorie[0] >= defaultStandardValue - 50
                                            && foodSportCalorie[0] <= defaultStandardValue + 50) {
                                        temp = resources.getString(R.string.high_value_no_sport_with_standard_food);
                                        // 饮食太少
                                    } else if (foodSportCalorie[0] < defaultStandardValue - 50) {
                                        temp = resources.getString(R.string.high_value_no_sport_with_less_food);
                                    }
                                } else if (foodSportCalorie[1] == 0 && foodSportCalorie[0] > 0) { //  有饮食
                                    // 饮食太多
                                    if (foodSportCalorie[0] > defaultStandardValue + 50) {
                                        float moreTemp = foodSportCalorie[0] - defaultStandardValue;
                                        temp = String.format(Locale.US,
                                                resources.getString(R.string.high_value_no_sport_with_large_food1),
                                                foodTypeName,
                                                moreTemp,
                                                defaultSport.getName(),
                                                moreTemp * 30f / defaultSport.getCalorie(),
                                                moreTemp);
                                        // 饮食标准
                                    } else if (foodSportCalorie[0] >= defaultStandardValue - 50
                                            && foodSportCalorie[0] <= defaultStandardValue + 50) {
                                        temp = resources.getString(R.string.high_value_no_sport_with_standard_food1);
                                        // 饮食太少
                                    } else if (foodSportCalorie[0] < defaultStandardValue - 50) {
                                        temp = resources.getString(R.string.high_value_no_sport_with_less_food1);
                                    }
                                } else if (foodSportCalorie[0] > 0 && foodSportCalorie[1] > 0) { // 有饮食 有运动
                                    if (foodSportCalorie[0] >= defaultStandardValue - 50
                                            && foodSportCalorie[0] <= defaultStandardValue + 50) { // 标准饮食
                                        if (foodSportCalorie[1] >= defaultStandardSportValue - 50
                                                && foodSportCalorie[1] <= defaultStandardSportValue + 50) { // 运动标准
                                            temp = resources.getString(R.string.high_value_standard_food_and_standard_sport);
                                        } else if (foodSportCalorie[1] > defaultStandardSportValue) {  // 运动太多
                                            // The standard band is tested first, so this case
                                            // covers sport more than 50 over the target.
                                            temp = resources.getString(R.string.high_value_standard_food_and_more_sport);
                                        } else { // 运动太少
                                            // Too little sport reports the shortfall: a target of
                                            // 200 with 120 logged gives 80.
                                            temp = String.format(Locale.US, resources.getString(R.string.high_value_standard_food_and_less_sport),
                                                    foodTypeName,
                                                    defaultStandardSportValue - foodSportCalorie[1]);
                                        }
                                    } else if (foodSportCalorie[0] < defaultStandardValue - 50) { // 饮食太少
                                        if (foodSportCalorie[1] >= defaultStandardSportValue - 50
                                                && foodSportCalorie[1] <= defaultStandardSportValue + 50) { // 运动标准
                                            temp = resources.getString(R.string.high_value_less_food_and_standard_sport);
                                        } else if (foodSportCalorie[1] > defaultStandardSportValue) {  // 运动太多
                                            temp = resources.getString(R.string.high_value_less_food_and_more_sport);
                                        } else { // 运动太少
                                            temp = String.format(Locale.US, resources.getString(R.string.high_value_less_food_and_less_sport),
                                                    foodTypeName,
                                                    defaultStandardSportValue - foodSportCalorie[1]);
                                        }
                                    } else if (foodSportCalorie[0] > defaultStandardValue + 50) { // 饮食太多
                                        if (foodSportCalorie[1] >= defaultStandardSportValue - 50
                                                && foodSportCalorie[1] <= defaultStandardSportValue + 50) { // 运动标准
                                            temp = String.format(Locale.US, resources.getString(R.string.high_value_more_food_and_standard_sport),
                                                    foodTypeName,
                                                    foodSportCalorie[0] - defaultStandardValue);
                                        } else if (foodSportCalorie[1] > defaultStandardSportValue + 50) {  // 运动太多
                                            temp = String.format(Locale.US, resources.getString(R.string.high_value_more_food_and_more_sport),
                                                    foodTypeName,
                                                    foodSportCalorie[0] - defaultStandardValue);
                                        } else { // 运动太少
                                            // Too much food and too little sport: the second
                                            // number adds the food excess and the sport shortfall.
                                            // A food target of 800 with 900 logged and a sport
                                            // target of 200 with 100 logged give 100 and 100 + 100
                                            // = 200.
                                            temp = String.format(Locale.US, resources.getString(R.string.high_value_more_food_and_less_sport),
                                                    foodTypeName,
                                                    foodSportCalorie[0] - defaultStandardValue,
                                                    foodSportCalorie[0] - defaultStandardValue + (defaultStandardSportValue - foodSportCalorie[1]));
                                        }
                                    }
                                }
                            }
                            // The no-info suffix follows the tailored text when the figures came
                            // from the fixed defaults; if no case matched, temp stays empty and
                            // only the suffix, if any, is appended.
                            builder.append(temp); // 餐后建议
                            if (!hasSetInfo) {
                                builder.append(resources.getString(R.string.no_set_user_infomation_str));
                            }
                        } else if (dataStatus == DataValueStatus.Low) { // 餐后低值
                            // Low readings get their own set of texts; temp is reset so that an
                            // unmatched case appends nothing.
                            temp = "";
                            // When intake is below consumption only food is compared with a
                            // target, and logged sport is passed as the logged total.
                            if (calorieAssess[0] < calorieAssess[1]) { // 摄入小于消耗
                                if (foodSportCalorie[0] < 0 && foodSportCalorie[1] < 0) { // 没填写饮食运动
                                    temp = resources.getString(R.string.low_value_no_food_and_no_sport_bmi);
                                    temp = String.format(Locale.US, temp, foodTypeName, defaultStandardValue);
                                } else if (foodSportCalorie[0] == 0 && foodSportCalorie[1] == 0) { // 饮食运动值都没记录
                                    temp = resources.getString(R.string.low_value_no_food_and_no_sport1);
                                } else if (foodSportCalorie[0] < 0 && foodSportCalorie[1] == 0) { // 饮食运动值都没记录
                                    temp = resources.getString(R.string.low_value_no_food_and_no_sport1);
                                } else if (foodSportCalorie[0] == 0 && foodSportCalorie[1] < 0) { // 饮食运动值都没记录
                                    temp = resources.getString(R.string.low_value_no_food_and_no_sport1);
                                } else if (foodSportCalorie[0] < 0 && foodSportCalorie[1] > 0) { // 无饮食，有运动
                                    temp = resources.getString(R.string.low_value_no_food_and_large_sport);
                                    temp = String.format(Locale.US, temp, foodSportCalorie[1]);
                                } else if (foodSportCalorie[0] == 0 && foodSportCalorie[1] > 0) { // 有运动
                                    temp = resources.getString(R.string.low_value_no_food_and_large_sport1);
                                    temp = String.format(Locale.US, temp, foodSportCalorie[1]);
                                } else if (foodSportCalorie[1] < 0 && foodSportCalorie[0] > 0) { // 无运动 有饮食
                                    // 饮食太多
                                    if (foodSportCalorie[0] > defaultStandardValue + 50) {
                                        String preStr;
                                        preStr = resources.getString(R.string.low_value_no_sport_with_large_food);
                                        temp = String.format(Locale.US, preStr,
                                                foodTypeName,
                                                foodSportCalorie[0] - defaultStandardValue);
                                        // 饮食标准
                                    } else if (foodSportCalorie[0] >= defaultStandardValue - 50
                                            && foodSportCalorie[0] <= defaultStandardValue + 50) {
                                        temp = resources.getString(R.string.low_value_no_sport_with_standard_food);
                                        // 饮食太少
                                    } else if (foodSportCalorie[0] < defaultStandardValue - 50) {
                                        String preStr;
                                        preStr = resources.getString(R.string.low_value_no_sport_with_less_food);
                                        temp = String.format(Locale.US, preStr,
                                                foodTypeName,
                                                Math.abs(defaultStandardValue - foodSportCalorie[0]));
                                    }
                                } else if (foodSportCalorie[1] == 0 && foodSportCalorie[0] > 0) { //  有饮食
                                    // 饮食太多
                                    if (foodSportCalorie[0] > defaultStandardValue + 50) {
                                        String preStr;
                                        float moreTemp = foodSportCalorie[0] - defaultStandardValue;
                                        preStr = resources.getString(R.string.low_value_no_sport_with_large_food1);
                                        temp = String.format(Locale.US, preStr,
                                                foodTypeName,
                                                moreTemp,
                                                defaultSport.getName(),
                                                moreTemp * 30f / defaultSport.getCalorie(),
                                                moreTemp);
                                        // 饮食标准
                                    } else if (foodSportCalorie[0] >= defaultStandardValue - 50
                                            && foodSportCalorie[0] <= defaultStandardValue + 50) {
                                        temp = resources.getString(R.string.low_value_no_sport_with_standard_food1);
                                        // 饮食太少
                                    } else if (foodSportCalorie[0] < defaultStandardValue - 50) {
                                        String preStr;
                                        preStr = resources.getString(R.string.low_value_no_sport_with_less_food1);
                                        temp = String.format(Locale.US, preStr,
                                                foodTypeName,
                                                defaultStandardValue - foodSportCalorie[0]);
                                    }
                                } else if (foodSportCalorie[0] > 0 && foodSportCalorie[1] > 0) { // 有饮食 有运动
                                    // The order differs from the high branch: too much food is
                                    // tested first, and every case below the standard band is
                                    // treated as too little.
                                    if (foodSportCalorie[0] > defaultStandardValue + 50) { // 饮食太多
                                        temp = resources.getString(R.string.low_value_more_food_and_more_sport);
                                        temp = String.format(Locale.US, temp, foodTypeName,
                                                foodSportCalorie[0] - defaultStandardValue,
                                                foodSportCalorie[1]);
                                    } else if (foodSportCalorie[0] >= defaultStandardValue - 50
                                            && foodSportCalorie[0] <= defaultStandardValue + 50) { // 标准饮食
                                        temp = resources.getString(R.string.low_value_standard_food_and_more_sport);
                                        temp = String.format(Locale.US, temp, foodSportCalorie[1]);
                                    } else { // 饮食太少
                                        temp = resources.getString(R.string.low_value_low_food_and_more_sport);
                                        temp = String.format(Locale.US, temp, foodTypeName,
                                                Math.abs(defaultStandardValue - foodSportCalorie[0]),
                                                foodSportCalorie[1]);
                                    }
                                }
                            } else { // 要平衡摄入与消耗，建议多运动或减少饮食热量摄入
                                if (foodSportCalorie[0] < 0 && foodSportCalorie[1] < 0) { // 没填写饮食运动
                                    temp = resources.getString(R.string.low_value_no_food_and_no_sport);
                                    temp = String.format(Locale.US, temp,
                                            foodTypeName,
                                            defaultStandardValue,
                                            defaultStandardSportValue);
                                } else if (foodSportCalorie[0] == 0 && foodSportCalorie[1] == 0) { // 饮食运动值都没记录
                                    temp = resources.getString(R.string.low_value_no_food_and_no_sport1);
                                } else if (foodSportCalorie[0] < 0 && foodSportCalorie[1] == 0) { // 饮食运动值都没记录
                                    temp = resources.getString(R.string.low_value_no_food_and_no_sport1);
                                } else if (foodSportCalorie[0] == 0 && foodSportCalorie[1] < 0) { // 饮食运动值都没记录
                                    temp = resources.getString(R.string.low_value_no_food_and_no_sport1);
                                } else if (foodSportCalorie[0] < 0 && foodSportCalorie[1] > 0) { // 无饮食，有运动
                                    // 运动太多
                                    if (foodSportCalorie[1] > defaultStandardSportValue + 50) {
                                        temp = resources.getString(R.string.low_value_no_food_and_large_sport);
                                        // Unlike the branch above, sport is reported as the excess
                                        // over its target rather than the logged total: 350 logged
                                        // against a 200 target gives 150.
                                        temp = String.format(Locale.US, temp, foodSportCalorie[1] - defaultStandardSportValue);
                                        // 运动标准
                                    } else if (foodSportCalorie[1] >= defaultStandardSportValue - 50
                                            && foodSportCalorie[1] <= defaultStandardSportValue + 50) {
                                        temp = resources.getString(R.string.low_value_no_food_and_standard_sport);
                                        temp = String.format(Locale.US, temp, foodTypeName, defaultStandardValue);
                                        // 运动太少
                                    } else if (foodSportCalorie[1] < defaultStandardSportValue) {
                                        temp = resources.getString(R.string.low_value_no_food_and_less_sport);
                                        temp = String.format(Locale.US, temp,
                                                foodTypeName,
                                                defaultStandardValue);
                                    }
                                } else if (foodSportCalorie[0] == 0 && foodSportCalorie[1] > 0) { // 有运动
                                    // 运动太多
                                    if (foodSportCalorie[1] > defaultStandardSportValue + 50) {
                                        temp = resources.getString(R.string.low_value_no_food_and_large_sport1);
                                        temp = String.format(Locale.US, temp, foodSportCalorie[1] - defaultStandardSportValue);
                                        // 运动标准
                                    } else if (foodSportCalorie[1] >= defaultStandardSportValue - 50
                                            && foodSportCalorie[1] <= defaultStandardSportValue + 50) {
                                        temp = resources.getString(R.string.low_value_no_food_and_standard_sport1);
                                        temp = String.format(Locale.US, temp, foodTypeName, defaultStandardValue);
                                        // 运动太少
                                    } else if (foodSportCalorie[1] < defaultStandardSportValue) {
                                        temp = resources.getString(R.string.low_value_no_food_and_less_sport1);
                                        temp = String.format(Locale.US, temp, foodTypeName, defaultStandardValue);
                                    }
                                } else if (foodSportCalorie[1] < 0 && foodSportCalorie[0] > 0) { // 无运动 有饮食
                                    // 饮食太多
                                    if (foodSportCalorie[0] > defaultStandardValue + 50) {
                                        temp = resources.getString(R.string.low_value_no_sport_with_large_food);
                                        temp = String.format(Locale.US, temp,
                                                foodTypeName,
                                                foodSportCalorie[0] - defaultStandardValue);
                                        // 饮食标准
                                    } else if (foodSportCalorie[0] >= defaultStandardValue - 50
                                            && foodSportCalorie[0] <= defaultStandardValue + 50) {
                                        temp = resources.getString(R.string.low_value_no_sport_with_standard_food);
                                        // 饮食太少
                                    } else if (foodSportCalorie[0] < defaultStandardValue - 50) {
                                        temp = resources.getString(R.string.low_value_no_sport_with_less_food);
                                        temp = String.format(Locale.US, temp,
                                                foodTypeName,
                                                Math.abs(foodSportCalorie[0] - defaultStandardValue));
                                    }
                                } else if (foodSportCalorie[1] == 0 && foodSportCalorie[0] > 0) { //  有饮食
                                    // 饮食太多
                                    if (foodSportCalorie[0] > defaultStandardValue + 50) {
                                        temp = resources.getString(R.string.low_value_no_sport_with_large_food1);
                                        float moreTemp = foodSportCalorie[0] - defaultStandardValue;
                                        temp = String.format(Locale.US, temp,
                                                foodTypeName,
                                                moreTemp,
                                                defaultSport.getName(),
                                                moreTemp * 30f / defaultSport.getCalorie(),
                                                moreTemp);
                                        // 饮食标准
                                    } else if (foodSportCalorie[0] >= defaultStandardValue - 50
                                            && foodSportCalorie[0] <= defaultStandardValue + 50) {
                                        temp = resources.getString(R.string.low_value_no_sport_with_standard_food1);
                                        // 饮食太少
                                    } else if (foodSportCalorie[0] < defaultStandardValue - 50) {
                                        temp = resources.getString(R.string.low_value_no_sport_with_less_food1);
                                        temp = String.format(Locale.US, temp,
                                                foodTypeName,
                                                Math.abs(defaultStandardValue - foodSportCalorie[0]));
                                    }
                                } else if (foodSportCalorie[0] > 0 && foodSportCalorie[1] > 0) { // 有饮食 有运动
                                    if (foodSportCalorie[0] >= defaultStandardValue - 50
                                            && foodSportCalorie[0] <= defaultStandardValue + 50) { // 标准饮食
                                        if (foodSportCalorie[1] >= defaultStandardSportValue - 50
                                                && foodSportCalorie[1] <= defaultStandardSportValue + 50) { // 运动标准
                                            temp = resources.getString(R.string.low_value_standard_food_and_standard_sport);
                                        } else if (foodSportCalorie[1] > defaultStandardSportValue + 50) {  // 运动太多
                                            temp = resources.getString(R.string.low_value_standard_food_and_more_sport);
                                            // The sport excess is the amount above the target: 300
                                            // against 200 gives 100.
                                            temp = String.format(Locale.US, temp, foodSportCalorie[1] - defaultStandardSportValue);
                                        } else { // 运动太少
                                            temp = resources.getString(R.string.low_value_standard_food_and_low_sport);
                                        }
                                    } else if (foodSportCalorie[0] < defaultStandardValue - 50) { // 饮食太少
                                        if (foodSportCalorie[1] >= defaultStandardSportValue - 50
                                                && foodSportCalorie[1] <= defaultStandardSportValue + 50) { // 运动标准
                                            temp = resources.getString(R.string.low_value_low_food_and_standard_sport);
                                            temp = String.format(Locale.US, temp, foodTypeName, Math.abs(defaultStandardValue - foodSportCalorie[0]));
                                        } else if (foodSportCalorie[1] > defaultStandardSportValue + 50) {  // 运动太多
                                            temp = resources.getString(R.string.low_value_low_food_and_more_sport);
                                            temp = String.format(Locale.US, temp, foodTypeName,
                                                    Math.abs(defaultStandardValue - foodSportCalorie[0]),
                                                    foodSportCalorie[1] - defaultStandardSportValue);
                                        } else { // 运动太少
                                            temp = resources.getString(R.string.low_value_low_food_and_low_sport);
                                            // The food shortfall is passed without Math.abs here;
                                            // it is positive on this path because food is more
                                            // than 50 under its target.
                                            temp = String.format(Locale.US, temp, foodTypeName, defaultStandardValue - foodSportCalorie[0]);
                                        }
                                    } else if (foodSportCalorie[0] > defaultStandardValue + 50) { // 饮食太多
                                        if (foodSportCalorie[1] >= defaultStandardSportValue - 50
                                                && foodSportCalorie[1] <= defaultStandardSportValue + 50) { // 运动标准
                                            temp = resources.getString(R.string.low_value_more_food_and_standard_sport);
                                        } else if (foodSportCalorie[1] > defaultStandardSportValue + 50) {  // 运动太多
                                            temp = resources.getString(R.string.low_value_more_food_and_more_sport);
                                            temp = String.format(Locale.US, temp, foodTypeName,
                                                    foodSportCalorie[0] - defaultStandardValue,
                                                    foodSportCalorie[1] - defaultStandardSportValue);
                                        } else { // 运动太少
                                            temp = resources.getString(R.string.low_value_more_food_and_less_sport);
                                        }
                                    }
                                }
                            }
                            // As in the high branch, the no-info suffix follows when the defaults
                            // were used.
                            builder.append(temp); // 餐后建议
                            if (!hasSetInfo) {
                                builder.append(resources.getString(R.string.no_set_user_infomation_str));
                            }
                        } else { // 未知状态，给出随机建议
                            // Statuses other than High and Low get the random sentence without the
                            // no-info suffix.
                            temp = getRecommendText(resources, foodSportDao);
                            builder.append(temp);
                        }
                        break;
                    }

                    case Time_Lunch_Before:
                    case Time_Supper_Before:
                        // 当前正处于餐前状态,摄入值和消耗值
                        if (timePoint.getPointId() == TimePoint.Time_Lunch_Before.getPointId()) {
                            // Lunch and supper before-meal readings use the breakfast-before texts
                            // with two fifths of the daily figures: intake 2000 and consumption
                            // 1500 give 800 and 200.
                            foodTypeName = resources.getString(R.string.food_type_name_lunch);
                        } else {
                            foodTypeName = resources.getString(R.string.food_type_name_supper);
                        }
                        if (dataStatus == DataValueStatus.High) { // 餐前值高
                            if (calorieAssess[0] < calorieAssess[1]) {
                                text = resources.getString(R.string.intake_calorie_lesser_consume_calorie_with_high_value);
                            } else {
                                text = String.format(Locale.US, resources.getString(hasSetInfo ? R.string.before_meal_high_value_with_info
                                                : R.string.before_meal_high_value_no_info),
                                        foodTypeName,
                                        calorieAssess[0] / 5f * 2f,
                                        (calorieAssess[0] - calorieAssess[1]) / 5f * 2f);
                            }
                        } else if (dataStatus == DataValueStatus.Low) { // 餐前值低
                            if (calorieAssess[0] < calorieAssess[1]) {
                                text = resources.getString(R.string.intake_calorie_lesser_consume_calorie_with_low_value);
                            } else { // 要平衡摄入与消耗，建议多运动或减少饮食热量摄入
                                text = String.format(Locale.US, resources.getString(hasSetInfo ? R.string.before_meal_low_value_with_info
                                                : R.string.before_meal_low_value_no_info),
                                        foodTypeName,
                                        calorieAssess[0] / 5f * 2f,
                                        (calorieAssess[0] - calorieAssess[1]) / 5f * 2f);
                            }
                        } else { // 未知正常
                            FoodSportDao foodSportDao = FoodSportDao
                                    .getInstance(context);
                            text = getRecommendText(resources, foodSportDao);
                        }
                        builder.append(text);
                        break;
                    // Any other time point appends nothing.
                    default:
                        break;
                }
            }
        } else {
            // Readings above 13.9 skip all calorie logic, so temporary users get this text too.
            builder.append(resources.getString(R.string.result_large_at_13));
        }
        return builder.toString();
    }

}
