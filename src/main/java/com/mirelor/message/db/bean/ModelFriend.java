/*
 * Holds one friend or user profile and converts it between server JSON, rows of friends_table,
 * Android Parcels and a notice-settings object. Four JSON readers fill it: getValuesFromJson for
 * list entries, getDetailsValuesFromJson for full profiles, getSearchValuesFromJson for search
 * hits and getSignaureFromJson for the signature text. Each reader overwrites only the fields
 * whose keys are present. Only name, friend type, extra, doctor, version, family and request flags
 * are stored in the table, through getValues and the two getValuesFromCursor methods. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.mirelor.message.db.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mirelor.R;
import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.settings.db.bean.NoticeType;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:好友信息实体类
 */
public class ModelFriend extends ModelDataBase {

    /**
     * Appears only in the toString output; the JSON readers compare against their own "null"
     * literals instead of this constant.
     */
    private final String NULL = "null";

    /**
     * 用户昵称
     */
    private String name;
    /**
     * 用户等级
     */
    private LevelType level = LevelType.ONE;
    /**
     * 用户个性签名
     */
    private String signature;
    /**
     * 用户性别
     */
    private Sex sex = Sex.NONE;
    /**
     * 用户年龄
     */
    private long age;
    /**
     * 用户身高
     */
    private int height;
    /**
     * 用户体重
     */
    private int weight;
    /**
     * 用户备注
     */
    private String remark;
    /**
     * 好友额外的描述
     */
    private String extra;

    /**
     * 用户血型
     */
    private BloodType bloodType = BloodType.NONE;
    /**
     * 用户运动状况
     */
    private ActivityType activity = ActivityType.NONE;
    /**
     * 用户疾病类型
     */
    private DiseaseType diseaseType = DiseaseType.NONE;
    /**
     * 用户和朋友的关系对象
     */
    private FriendType friendType = FriendType.STRANGER;
    /**
     * 确诊日期
     */
    private long enterDate;

    /**
     * 是否好友
     */
    private boolean isFriend;
    /**
     * 家族遗传史
     */
    private int Genetic;

    /**
     * 用户昵称的拼音
     */
    private String spell;
    /**
     * 治疗方式
     */
    private int treatMethod;

    /**
     * 好友是否为家庭用户
     */
    private boolean isFamily;

    /**
     * 用户常去医院
     */
    private String hospital;
    /**
     * 用户医院科室
     */
    private String department;
    /**
     * 用户医生职称
     */
    private String title;

    /**
     * 是否有确认医生信息
     */
    private boolean confirmation;

    /**
     * 用户个人介绍
     */
    private String introduction;
    /**
     * 用户擅长领域
     */
    private String field;
    /**
     * 用户学术成果
     */
    private String academic;

    /**
     * 是否是患者
     */
    private boolean ispatient;
    /**
     * 是否是医生
     */
    private boolean doctor;

    /**
     * 天数
     */
    private int days;
    /**
     * 信息的版本号
     */
    private int version;

    /**
     * 是否有主治医生信息
     */
    private boolean hasDoc;
    /**
     * 是否删除
     */
    private int del;
    /**
     * 用户并发症
     */
    private ArrayList<ComplicationType> complications = new ArrayList<>();
    /**
     * 表名
     */
    public static final String TABLE = "friends_table";
    /**
     * Rebuilds instances through the package-private Parcel constructor, so whatever order that
     * constructor reads in must match writeToParcel.
     */
    public static final Parcelable.Creator<ModelFriend> CREATOR = new Parcelable.Creator<ModelFriend>() {
        @Override
        public ModelFriend createFromParcel(Parcel source) {
            return new ModelFriend(source);
        }

        @Override
        public ModelFriend[] newArray(int size) {
            // Returns an array of nulls of the requested length, as Parcelable.Creator requires
            // for typed array unmarshalling.
            return new ModelFriend[size];
        }
    };
    /**
     * 用户名
     */
    public static final String COLUMN_NAME = "name";
    /**
     * 好友类型
     */
    public static final String COLUMN_IS_FRIEND = "friend_type";
    /**
     * 附加信息
     */
    public static final String COLUMN_EXTRA = "extra_content";
    /**
     * 是否为家庭用户
     */
    public static final String COLUMN_IS_FAMILY = "is_family";
    /**
     * 是否为医生
     */
    public static final String COLUMN_IS_DOCTOR = "is_doctor";
    /**
     * 版本号
     */
    public static final String COLUMN_VERSION = "version";

    /**
     * 是否为请求状态
     */
    private boolean isRequest;
    /**
     * Column holding the request flag as 1 or 0; it is added to existing tables by addIsRequest
     * and read by both cursor readers.
     */
    public static final String COLUMN_REQUEST = "request";
    public static final String REQUEST_ACTION_REQUEST = "request";
    public static final String REQUEST_ACTION_APPLY = "apply";
    public static final String REQUEST_ACTION_REFUSE = "refuse";

    /**
     * Reads the base-class fields through super first, then this class's fields in the same
     * sequence writeToParcel writes them. Any reordering, addition or removal on one side must be
     * mirrored on the other, or every later value is read from the wrong slot of the Parcel.
     */
    ModelFriend(Parcel source) {
        super(source);
        name = source.readString();
        // Enum-like fields travel as integer ids and are mapped back through each type's lookup
        // method, the reverse of the getTypeId and getSexId calls in writeToParcel.
        level = LevelType.getLevelTypeById(source.readInt());
        signature = source.readString();
        sex = Sex.getSexById(source.readInt());
        age = source.readLong();
        height = source.readInt();
        weight = source.readInt();
        remark = source.readString();
        extra = source.readString();
        spell = source.readString();
        treatMethod = source.readInt();
        bloodType = BloodType.getBloodTypeById(source.readInt());
        activity = ActivityType.getActivityTypeById(source.readInt());
        diseaseType = DiseaseType.getDiseaseTypeById(source.readInt());
        friendType = FriendType.getFriendTypeById(source.readInt());
        enterDate = source.readLong();
        // Booleans travel as ints; any value above zero reads as true, matching the 1 or 0 written
        // by writeToParcel.
        isFriend = source.readInt() > 0;
        Genetic = source.readInt();
        isFamily = source.readInt() > 0;
        hospital = source.readString();
        department = source.readString();
        title = source.readString();
        confirmation = source.readInt() > 0;
        introduction = source.readString();
        field = source.readString();
        academic = source.readString();
        ispatient = source.readInt() > 0;
        doctor = source.readInt() > 0;
        isRequest = source.readInt() > 0;
        // The complication list is length-prefixed: a count first, then one type id per entry. For
        // example, a count of 2 followed by ids 3 and 5 gives a two-element list of those types.
        int complicationSize = source.readInt();
        complications.clear();
        for(int i = 0; i < complicationSize; i ++){
            complications.add(ComplicationType.getComplicationTypeById(source.readInt()));
        }

        // hasDoc and days come after the list, mirroring their position at the very end of
        // writeToParcel.
        hasDoc = source.readInt()>0;
        days = source.readInt();
    }

    /**
     * Used when building from JSON or a cursor; fields keep their declared defaults, such as
     * LevelType.ONE, Sex.NONE and FriendType.STRANGER, until a reader or setter replaces them.
     */
    public ModelFriend(){}

    /**
     * 获取建表Sql语句
     *
     * @return 建表SQL
     */
    public static String getCreateSql() {
        // Builds the table from the shared columns of getCommSql followed by the friend type,
        // extra and name columns. No comma is inserted after getCommSql's text, so that text has
        // to end with its own separator. The family, version, doctor and request columns are
        // absent here and come only from the ALTER statements below.
        return " CREATE TABLE IF NOT EXISTS " +
                TABLE +
                "(" +
                getCommSql() +
                COLUMN_IS_FRIEND + " INTEGER," +
                COLUMN_EXTRA + " VARCHAR," +
                COLUMN_NAME + " VARCHAR" +
                ")";
    }

    /**
     * 添加是否为家庭用户字段
     *
     * @return SQL语句
     */
    public static String addIsFamily() {
        // Schema upgrade step; SQLite rejects adding a column that already exists, so each ALTER
        // statement may run only once per table.
        return "ALTER TABLE " + TABLE + " ADD " + COLUMN_IS_FAMILY + " INTEGER;";
    }

    /**
     * 添加版本号字段
     *
     * @return SQL语句
     */
    public static String addVersion() {
        // Rows that existed before the upgrade, and rows inserted later without a version, get -1
        // in this column.
        return "ALTER TABLE " + TABLE + " ADD " + COLUMN_VERSION + " INTEGER DEFAULT -1 ;";
    }

    /**
     * 添加是否为医生
     *
     * @return SQL语句
     */
    public static String addIsDoctor() {
        // Schema upgrade step for the doctor flag, stored as an integer that the cursor readers
        // treat as true when above zero.
        return "ALTER TABLE " + TABLE + " ADD " + COLUMN_IS_DOCTOR + " INTEGER;";
    }

    /**
     * 添加是否为请求状态
     *
     * @return SQL语句
     */
    public static String addIsRequest() {
        // Schema upgrade step for the request flag, written by getValues as 1 or 0.
        return "ALTER TABLE " + TABLE + " ADD " + COLUMN_REQUEST + " INTEGER;";
    }

    /**
     * 将查询到的某个信息转化成好友对象
     *
     * @param user   用户对象信息
     * @param cursor 某个信息游标
     */
    public static void getValuesFromCursor(ModelFriend user, Cursor cursor) {
        // Looks up every column index up front; getColumnIndex returns -1 for a column that is not
        // in the cursor's projection.
        int index = cursor.getColumnIndex(COLUMN_NAME);
        int indexFriendType = cursor.getColumnIndex(COLUMN_IS_FRIEND);
        int indexExtra = cursor.getColumnIndex(COLUMN_EXTRA);
        int indexDoc = cursor.getColumnIndex(COLUMN_IS_DOCTOR);
        int indexVersion = cursor.getColumnIndex(COLUMN_VERSION);
        int indexFamily = cursor.getColumnIndex(COLUMN_IS_FAMILY);
        int indexRequest = cursor.getColumnIndex(COLUMN_REQUEST);

        // Only the name column's presence is checked; the six reads after it assume the cursor
        // also selected every other friend column.
        if (index > -1) {
            user.setName(cursor.getString(index));
            user.setFriendType(FriendType.getFriendTypeById(cursor.getInt(indexFriendType)));
            user.setExtra(cursor.getString(indexExtra));
            user.setDoctor(cursor.getInt(indexDoc) > 0);
            user.setVersion(cursor.getInt(indexVersion));
            user.setIsFamily(cursor.getInt(indexFamily) > 0);
            user.setIsRequest(cursor.getInt(indexRequest) > 0);

            // isFriend is derived from the same stored friend-type id, and it is true only when
            // that id maps to FriendType.FRIEND.
            user.setIsFriend(FriendType.getFriendTypeById(cursor.getInt(indexFriendType)) == FriendType.FRIEND);
        }
        // Base fields are filled after the friend columns, the reverse of the instance
        // getValuesFromCursor, which calls super first.
        ModelDataBase.getValuesFromCursor(user, cursor);
    }

    /**
     * 获取用户名
     *
     * @return 用户名
     */
    public String getName() {
        return name;
    }

    /**
     * 设置用户名
     *
     * @param name 用户名
     */
    public void setName(String name) {
        this.name = name;
        // Each name change recomputes spell, so the pinyin stays in step with the name; the Parcel
        // constructor bypasses this and restores spell directly.
        this.spell = StringUtils.getPinYin(name);
    }

    /**
     * 获取用户等级的对象
     *
     * @return 用户等级的对象
     */
    public LevelType getLevel() {
        return level;
    }

    /**
     * 设置用户等级
     *
     * @param level 用户等级的对象
     */
    public void setLevel(LevelType level) {
        this.level = level;
    }

    /**
     * 获取用户个性签名
     *
     * @return 用户个性签名
     */
    public String getSignature() {
        return signature;
    }

    /**
     * 设置用户个性签名
     *
     * @param signature 个性签名
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * 获取用户性别
     *
     * @return 用户性别
     */
    public Sex getSex() {
        return sex;
    }

    /**
     * 设置用户性别
     *
     * @param sex 用户性别的对象
     */
    public void setSex(Sex sex) {
        this.sex = sex;
    }

    /**
     * 获取用户年龄
     *
     * @return 用户年龄
     */
    public long getAge() {
        return age;
    }

    /**
     * 设置用户年龄
     *
     * @param age 用户年龄
     */
    public void setAge(long age) {
        this.age = age;
    }

    /**
     * 获取用户身高
     *
     * @return 用户身高
     */
    public int getHeight() {
        return height;
    }

    /**
     * 设置用户身高
     *
     * @param height 用户身高
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 获取用户体重
     *
     * @return 用户体重
     */
    public int getWeight() {
        return weight;
    }

    /**
     * 设置用户体重
     *
     * @param weight 用户体重
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * 获取用户备注
     *
     * @return 用户备注
     */
    public String getRemark() {
        return remark;
    }

    /**
     * 设置用户备注
     *
     * @param remark 用户备注
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 获取用户血型对象
     *
     * @return 用户血型对象
     */
    public BloodType getBloodType() {
        return bloodType;
    }

    /**
     * 设置用户血型
     *
     * @param bloodType 用户血型对象
     */
    public void setBloodType(BloodType bloodType) {
        this.bloodType = bloodType;
    }

    /**
     * 获取用户运动状况的对象
     *
     * @return 运动状况的对象
     */
    public ActivityType getActivity() {
        return activity;
    }

    /**
     * 设置用户运动状况
     *
     * @param activity 用户运动状况的对象
     */
    public void setActivity(ActivityType activity) {
        this.activity = activity;
    }

    /**
     * 获取疾病类型对象
     *
     * @return 疾病类型对象
     */
    public DiseaseType getDiseaseType() {
        return diseaseType;
    }

    /**
     * 设置疾病类型
     *
     * @param diseaseType 疾病类型对象
     */
    public void setDiseaseType(DiseaseType diseaseType) {
        this.diseaseType = diseaseType;
    }

    /**
     * 获取好友类型的对象
     *
     * @return 好友类型的对象
     */
    public FriendType getFriendType() {
        return friendType;
    }

    /**
     * 设置好友类型
     *
     * @param friendType 好友类型的对象
     */
    public void setFriendType(FriendType friendType) {
        this.friendType = friendType;
    }

    /**
     * 获取确诊日期的字符串
     *
     * @param context 上下文
     * @return 确诊日期的字符串，未设置时为未编辑提示
     */
    public String getEnterDate(Context context) {
        // A value of 0 means no diagnosis date was set and yields the not-edited placeholder. Any
        // other value is taken as seconds: for example, 1,500,000,000 becomes 1,500,000,000,000
        // milliseconds before it is formatted.
        if (enterDate == 0L) {
            return context.getResources().getString(R.string.user_info_no_edit);
        }
        // 秒转毫秒
        return DateUtils.millins2YYYYMMDD(enterDate * 1000L);
    }

    /**
     * 设置确诊日期
     *
     * @param enterDate 确诊日期
     */
    public void setEnterDate(long enterDate) {
        this.enterDate = enterDate;
    }

    /**
     * 从JSON对象中获取用户信息
     * @param jo 含有用户的JSON对象
     */
    public void getValuesFromJson(JSONObject jo, int flag) {
        // A null object leaves every field unchanged.
        if (jo == null) {
            return;
        }
        // Both sn and User_Sn set the did. When both keys are present User_Sn wins, because it is
        // applied last.
        if (jo.has("sn")) {
            setDid(jo.optString("sn").trim());
        }
        if (jo.has("User_Sn")) {
            setDid(jo.optString("User_Sn").trim());
        }
        // name is trimmed and skipped when it is empty or the literal text null. User_Name below
        // is applied untrimmed and unfiltered, and it overrides any name taken from name.
        if (jo.has("name")) {
            String name = jo.optString("name").trim();
            if (!TextUtils.isEmpty(name) && !name.equals("null")) {
                setName(name);
            }
        }
        if (jo.has("User_Name")) {
            setName(jo.optString("User_Name"));
        }

        if(jo.has("version")){
            setVersion(jo.optInt("version"));
        }

        // Any positive is_family value counts as true, and zero or a negative value counts as
        // false.
        if (jo.has("is_family")) {
            setIsFamily(jo.optInt("is_family") > 0);
        }

        // An identity of doc, after trimming, marks a doctor and any other value clears the flag.
        // An absent key leaves the flag as it was.
        if (jo.has("identity")) {
            if (jo.optString("identity").trim().equals("doc")) {
                setDoctor(true);
            } else {
                setDoctor(false);
            }
        }

        // request 为 1 时，标记成好友请求状态
        if(jo.has("request")){
            // Only a value of exactly 1 sets the request flag; other values never clear a flag
            // that is already set.
            if(jo.optInt("request") == 1){
                setIsRequest(true);
            }
        }
        // flag comes from the caller, not from the JSON. A flag of 1 marks a recommended friend; 2
        // marks an accepted friend and also sets isFriend. Any other value leaves both fields
        // untouched.
        switch (flag) {
            case 1:
                setFriendType(FriendType.RECOMMANDFRIEND);
                break;
            case 2:
                setFriendType(FriendType.FRIEND);
                setIsFriend(true);
                break;
            default:
                break;
        }

        if (jo.has("del")) {
            setDel(jo.optInt("del"));
        }

        // extra is skipped when it is empty or consists of the literal 我是 alone, so an earlier
        // extra value survives.
        if (jo.has("extra")) {
            String extra = jo.optString("extra").trim();
            if (!TextUtils.isEmpty(extra) && !extra.equals("我是")) {
                setExtra(extra);
            }
        }

        // Recommand_Reason is handled after extra, so when both keys exist the reason replaces the
        // extra text. An empty or null reason is not skipped but becomes the fixed text 无理由推荐.
        if (jo.has("Recommand_Reason")) {
            String extra = jo.optString("Recommand_Reason").trim();
            if (TextUtils.isEmpty(extra) || extra.equals("null")) {
                extra = "无理由推荐";
            }
            setExtra(extra);
        }
    }

    /**
     * 获取用户的并发症字符串
     *
     * @param context 上下文
     * @return 并发症字符串
     */
    public String getComplicationString(Context context) {
        // With two or more types, the localized names are joined by commas with no trailing comma;
        // for example, three types give A,B,C. With exactly one type its name is returned, and an
        // empty list falls back to the text of ComplicationType.NONE.
        if (complications.size() > 1) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < complications.size(); i++) {
                builder.append(complications.get(i).getResString(context));
                if (i < complications.size() - 1) {
                    builder.append(",");
                }
            }
            return builder.toString();
        }
        ComplicationType type = ComplicationType.NONE;
        if (complications.size() == 1) {
            type = complications.get(0);
        }
        return type.getResString(context);
    }

    /**
     * 获取并发症类型列表
     *
     * @return 并发症类型列表
     */
    public ArrayList<ComplicationType> getComplications() {
        // Returns the live list, so any change made by the caller alters this object and what
        // writeToParcel later writes.
        return complications;
    }

    /**
     * 获取拼音
     *
     * @return 名字的拼音
     */
    public String getSpell() {
        return spell;
    }

    /**
     * 获取治疗方式
     *
     * @return 治疗方式
     */
    public int getTreatMethod() {
        return treatMethod;
    }

    /**
     * 设置治疗方式
     *
     * @param method 治疗方式
     */
    public void setTreatMethod(int method) {
        this.treatMethod = method;
    }

    /**
     * 获取好友额外的描述
     *
     * @return 额外的描述
     */
    public String getExtra() {
        return extra;
    }

    /**
     * 设置好友额外的描述
     *
     * @param extra 额外的描述
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * 获取好友是否为家庭用户
     *
     * @return 是否为家庭用户
     */
    public boolean isFamily() {
        return isFamily;
    }

    /**
     * 设置好友是否为家庭用户
     *
     * @param isFamily 是否为家庭用户
     */
    public void setIsFamily(boolean isFamily) {
        this.isFamily = isFamily;
    }

    /**
     * 获取有年龄的字符串
     *
     * @param context 上下文
     * @return 好友有年龄的字符串
     */
    public String getAgeString(Context context) {
        // A negative age means the age was not filled in. Zero and above are printed followed by
        // the age suffix resource; for example, 30 becomes 30 plus that suffix.
        if (age < 0) {
            return context.getResources().getString(R.string.user_info_no_edit);
        } else {
            return age + context.getResources().getString(R.string.user_info_age_hint);
        }
    }

    /**
     * 获取身高的字符串
     *
     * @param context 上下文
     * @return 好友身高的字符串
     */
    public String getHeightString(Context context) {
        // Heights under 50 are treated as missing: 0 shows the no-info text, while 170 shows
        // 170cm.
        if (height < 50) {
            return context.getResources().getString(R.string.ranking_list_no_info);
        } else {
            return height + "cm";
        }
    }

    /**
     * 获取体重的字符串
     *
     * @param context 上下文
     * @return 好友体重的字符串
     */
    public String getWeightString(Context context) {
        // Weights under 10 are treated as missing: the default 0 shows the no-info text, while 65
        // shows 65kg.
        if (weight < 10) {
            return context.getResources().getString(R.string.ranking_list_no_info);
        } else {
            return weight + "kg";
        }
    }


    /**
     * 获取家族遗传史的字符串
     *
     * @param context 上下文
     * @return 家族遗传史的字符串
     */
    public String getGenetic(Context context) {
        // A code of 1 means a family history exists and 2 means none exists. Any other value,
        // including the default 0, shows the no-info text.
        if (Genetic == 1) {
            return context.getResources().getString(R.string.genetic_have_state);
        } else if (Genetic == 2) {
            return context.getResources().getString(R.string.genetic_dont_have_state);
        } else {
            return context.getResources().getString(R.string.ranking_list_no_info);
        }
    }


    /**
     * 获取天数
     *
     * @return 天数
     */
    public int getDays() {
        return days;
    }

    /**
     * 设置天数
     *
     * @param days 天数
     */
    public void setDays(int days) {
        this.days = days;
    }

    /**
     * 获取用户常去医院
     *
     * @return 用户医院
     */
    public String getHospital() {
        return hospital;
    }

    /**
     * 获取用户常去医院
     *
     * @param context 上下文
     * @return 用户医院
     */
    public String getHospital(Context context) {
        // Returns the trimmed hospital or the no-info text through setDefaultStr; the overload
        // without a context returns the raw field instead.
        return setDefaultStr(context, hospital);
    }

    /**
     * 设置用户常去医院
     *
     * @param hospital 用户医院
     */
    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    /**
     * 获取用户所在科室
     *
     * @return 用户所在科室
     */
    public String getDepartment(Context context) {
        // Department has only this context-based getter, so callers always get either the trimmed
        // value or the no-info text.
        return setDefaultStr(context, department);
    }

    /**
     * 设置医生所在科室
     *
     * @param department 用户所在科室
     */
    public void setDepartment(String department) {
        this.department = department;
    }


    /**
     * 获取用户职称
     *
     * @return 用户职称
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置用户职称
     *
     * @param title 用户职称
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 是否是患者
     *
     * @return 是否是患者
     */
    public boolean getIspatient() {
        return ispatient;
    }

    /**
     * 设置是否是患者
     *
     * @param ispatient 是否是患者
     */
    public void setIspatient(boolean ispatient) {
        this.ispatient = ispatient;
    }

    /**
     * 是否是医生
     *
     * @return 是否是医生
     */
    public boolean isDoctor() {
        return doctor;
    }

    /**
     * 设置是否是医生
     *
     * @param doctor 是否是医生
     */
    public void setDoctor(boolean doctor) {
        this.doctor = doctor;
    }
    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public int getVersion() {
        return version;
    }

    /**
     * 设置版本号
     *
     * @param version 版本号
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * 获取医生是否被确认
     *
     * @return 医生是否被确认
     */
    public boolean getConfirmation() {
        return confirmation;
    }

    /**
     * 设置医生是否被确认
     *
     * @param confirmation 医生是被确认
     */
    public void setConfirmation(boolean confirmation) {
        this.confirmation = confirmation;
    }


    /**
     * 获取是否是好友
     *
     * @return 是否是好友
     */
    public boolean isFriend() {
        return isFriend;
    }

    /**
     * 设置是否是好友
     *
     * @param isFriend 是否是好友
     */
    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    @Override
    public boolean equals(Object o) {
        // Objects equal by the base-class rule are equal here too. Otherwise both sides need a
        // non-null uid and a non-null did, and both pairs must match; a null argument yields
        // false.
        if (super.equals(o)) {
            return true;
        }
        ModelFriend m = (ModelFriend) o;
        return !(m == null
                || m.getUid() == null
                || getUid() == null
                || m.getDid() == null
                || getDid() == null)
                && m.getUid().equals(getUid())
                && m.getDid().equals(getDid());
    }

    @Override
    public int hashCode() {
        // Built from the same uid and did pair that equals compares.
        return NetworkUtils.getHashCode(getUid(), getDid());
    }

    /**
     * 获取个人介绍
     *
     * @return 个人介绍
     */
    public String getIntroduction() {
        return introduction;
    }

    /**
     * 设置个人介绍
     *
     * @param introduction 个人介绍
     */
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * 获取擅长领域
     *
     * @return 擅长领域
     */
    public String getField() {
        return field;
    }

    /**
     * 设置擅长领域
     *
     * @param field 擅长领域
     */
    public void setField(String field) {
        this.field = field;
    }

    /**
     * 获取学术成果
     *
     * @return 学术成果
     */
    public String getAcademic() {
        return academic;
    }

    /**
     * 设置学术成果
     *
     * @param academic 学术成果
     */
    public void setAcademic(String academic) {
        this.academic = academic;
    }

    /**
     * 获取用户是否有主治医生信息
     */
    public boolean isHasDoc() {
        return hasDoc;
    }

    /**
     * 设置用户是否有主治医生信息
     *
     * @param hasDoc 是否有主治医生信息
     */
    public void setHasDoc(boolean hasDoc) {
        this.hasDoc = hasDoc;
    }

    /**
     * 获取好友删除状态
     *
     * @return 删除状态
     */
    public int getDel() {
        return del;
    }

    /**
     * 设置好友删除状态
     *
     * @param del 删除状态
     */
    public void setDel(int del) {
        this.del = del;
    }

    /**
     * 获取用户详细的个人信息
     *
     * @param jo JSON对象
     */
    public void getDetailsValuesFromJson(JSONObject jo) {
        // A null object leaves every field unchanged; otherwise the full JSON is logged at error
        // level before parsing.
        if (jo == null) {
            return;
        }
        Logger.e("getDetailsValuesFromJson", jo.toString());

        // is_friend counts only when it is exactly 1; any other value that is present clears
        // isFriend.
        if (jo.has("is_friend")) {
            setIsFriend(jo.optInt("is_friend") == 1);
        }
        if (jo.has("name")) {
            String name = jo.optString("name").trim();
            if (!TextUtils.isEmpty(name) && !name.equals("null")) {
                setName(name);
            }
        }
        if (jo.has("method")) {
            setTreatMethod(jo.optInt("method"));
        }
        if (jo.has("level")) {
            setLevel(LevelType.getLevelTypeById(jo.optInt("level")));
        }
        // sex and gender both set the sex field. gender is applied second and wins when both are
        // present; in the same way birth overrides age and diabetes overrides class below.
        if (jo.has("sex")) {
            setSex(Sex.getSexById(jo.optInt("sex")));
        }
        if (jo.has("gender")) {
            setSex(Sex.getSexById(jo.optInt("gender")));
        }
        if (jo.has("days")) {
            setDays(jo.optInt("days"));
        }
        if (jo.has("age")) {
            setAge(jo.optLong("age"));
        }
        if (jo.has("birth")) {
            setAge(jo.optLong("birth"));
        }
        if (jo.has("class")) {
            setDiseaseType(DiseaseType.getDiseaseTypeById(jo.optInt("class")));
        }
        if (jo.has("diabetes")) {
            setDiseaseType(DiseaseType.getDiseaseTypeById(jo.optInt("diabetes")));
        }
        if (jo.has("signature")) {
            setSignature(jo.optString("signature"));
        }
        if (jo.has("height")) {
            setHeight(jo.optInt("height"));
        }
        if (jo.has("weight")) {
            setWeight(jo.optInt("weight"));
        }
        if (jo.has("blood")) {
            setBloodType(BloodType.getBloodTypeById(jo.optInt("blood")));
        }
        if (jo.has("diagnosis")) {
            // diagnosis is read with optInt and widened to long; getEnterDate later treats the
            // stored value as seconds.
            setEnterDate(jo.optInt("diagnosis"));
        }
        if (jo.has("sports")) {
            setActivity(ActivityType.getActivityTypeById(jo.optInt("sports")));
        }
        // complication holds a JSON object as a string whose keys are numeric type ids. Malformed
        // text is logged and leaves the list untouched.
        if (jo.has("complication")) {
            String complication = jo.optString("complication");
            JSONObject object = null;

            try {
                object = new JSONObject(complication);
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }

            if (object != null) {
                Iterator<?> it = object.keys();
                if (it.hasNext()) {
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        // Any key of 10 or more is mapped to id 10000 before the lookup; for
                        // example, keys 3 and 12 give the types for ids 3 and 10000. A non-numeric
                        // key makes Integer.parseInt throw NumberFormatException out of this
                        // method. Types are appended to whatever the list already holds.
                        ComplicationType type = ComplicationType.getComplicationTypeById(Integer.parseInt(key)>=10 ? 10000 : Integer.parseInt(key));
                        this.complications.add(type);
                    }
                }
            }
        }
        if (jo.has("genetic")) {
            setGenetic(jo.optInt("genetic"));
        }

        if (jo.has("hospital")) {
            String hospital = jo.optString("hospital");
            if (!StringUtils.isEmpty(hospital) && !hospital.equals("null")) {
                setHospital(hospital);
            }
        }

        if (jo.has("department")) {
            String department = jo.optString("department");
            if (!StringUtils.isEmpty(department) && !department.equals("null")) {
                setDepartment(department);
            }
        }

        if (jo.has("title")) {
            String title = jo.optString("title");
            if (!StringUtils.isEmpty(title) && !title.equals("null")) {
                setTitle(title);
            }
        }

        // The mere presence of confirmation marks a doctor and its absence clears the flag,
        // whatever identity set earlier in getValuesFromJson. Only the string 1 counts as
        // confirmed.
        if (jo.has("confirmation")) {
            setDoctor(true);
            if (jo.optString("confirmation").equals("1")) {
                setConfirmation(true);
            } else {
                setConfirmation(false);
            }
        } else {
            setDoctor(false);
        }

        if (jo.has("introduction")) {
            String introduction = jo.optString("introduction");
            if (!StringUtils.isEmpty(introduction) && !introduction.equals("null")) {
                setIntroduction(introduction);
            }
        }

        if (jo.has("field")) {
            String field = jo.optString("field");
            if (!StringUtils.isEmpty(field) && !field.equals("null")) {
                setField(field);
            }
        }

        // Any positive hasdoc value counts as true; zero or a negative value clears it.
        if (jo.has("hasdoc")) {
            setHasDoc(jo.optInt("hasdoc") > 0);
        }

        // This second hospital step applies the raw value without the empty-or-null filter above,
        // so whenever the key is present it decides the final hospital.
        if (jo.has("hospital")) {
            setHospital(jo.optString("hospital"));
        }

        if (jo.has("academic")) {
            String academic = jo.optString("academic");
            if (!StringUtils.isEmpty(academic) && !academic.equals("null")) {
                setAcademic(academic);
            }
        }

        // Only a value of exactly 1 marks a patient; any other value that is present clears the
        // flag.
        if (jo.has("is_patient")) {
            if (jo.optInt("is_patient") == 1) {
                setIspatient(true);
            } else {
                setIspatient(false);
            }
        }
    }

    /**
     * Stores the raw code that getGenetic reads: 1 means yes, 2 means no, and anything else means
     * unknown.
     */
    public void setGenetic(int genetic) {
        Genetic = genetic;
    }

    /**
     * 获取好友个签
     *
     * @param jo JSON对象
     */
    public void getSignaureFromJson(JSONObject jo) {
        // The result is written into extra, not signature. A missing or blank signature key yields
        // the fixed placeholder 这家伙很懒，什么都没留下, and a null object leaves extra unchanged.
        if (jo == null) {
            return;
        }
        String signature = "这家伙很懒，什么都没留下";
        if (jo.has("signature")) {
            signature = jo.optString("signature").trim();
            if (TextUtils.isEmpty(signature)) {
                signature = "这家伙很懒，什么都没留下";
            }
        }
        setExtra(signature);
    }

    /**
     * 字符串为空或为"null"时返回默认提示，否则返回去掉首尾空白的字符串
     */
    private String setDefaultStr(Context context, String value) {
        String defaultDorpertment;
        // Trimming happens before the comparison, so " null " also falls back to the no-info text,
        // while " A " comes back as A.
        if (!StringUtils.isEmpty(value) && !"null".equals(value.trim())) {
            defaultDorpertment = value.trim();
        } else {
            defaultDorpertment = context.getResources().getString(R.string.ranking_list_no_info);
        }
        return defaultDorpertment;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        // Unlike the static reader, base fields are read first and each column is read only when
        // it is in the projection, so cursors with only some of the friend columns are handled.
        super.getValuesFromCursor(cursor);
        int index = cursor.getColumnIndex(COLUMN_NAME);
        if (index > -1) {
            setName(cursor.getString(index));
        }
        int indexFriendType = cursor.getColumnIndex(COLUMN_IS_FRIEND);
        if (indexFriendType > -1) {
            int friendStatus = cursor.getInt(indexFriendType);
            FriendType type = FriendType.getFriendTypeById(friendStatus);
            setFriendType(type);
            // A stored stranger type sets the request flag, but the request column, read further
            // down, replaces that flag when it is present. For example, a stranger type with
            // request 0 ends with isRequest false.
            switch (type) {
                case FRIEND:
                    // 好友
                    setIsFriend(true);
                    break;
                case STRANGER:
                    // 陌生人，标记为请求状态
                    setIsRequest(true);
                    break;
                default:
                    break;
            }
        }

        int indexExtra = cursor.getColumnIndex(COLUMN_EXTRA);
        if (indexExtra > -1) {
            setExtra(cursor.getString(indexExtra));
        }

        int indexDoc = cursor.getColumnIndex(COLUMN_IS_DOCTOR);
        if (indexDoc > -1) {
            setDoctor(cursor.getInt(indexDoc) > 0);
        }

        int indexVersion = cursor.getColumnIndex(COLUMN_VERSION);
        if (indexVersion > -1) {
            setVersion(cursor.getInt(indexVersion));
        }

        int indexFamily = cursor.getColumnIndex(COLUMN_IS_FAMILY);
        if (indexFamily > -1) {
            setIsFamily(cursor.getInt(indexFamily) > 0);
        }

        int indexRequest = cursor.getColumnIndex(COLUMN_REQUEST);
        if (indexRequest > -1) {
            setIsRequest(cursor.getInt(indexRequest) > 0);
        }
    }

    @Override
    public ContentValues getValues() {
        // Writes the same seven columns that the cursor readers expect, with booleans as 1 or 0
        // and the friend type as its id. Every other profile field is left out of the table and
        // returns at its default after a reload.
        ContentValues values = super.getValues();
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_IS_FRIEND, friendType.getTypeId());
        values.put(COLUMN_EXTRA, extra);
        values.put(COLUMN_IS_DOCTOR, doctor ? 1 : 0);
        values.put(COLUMN_VERSION, version);
        values.put(COLUMN_IS_FAMILY, isFamily ? 1 : 0);
        values.put(COLUMN_REQUEST, isRequest ? 1 : 0);
        return values;
    }

    /**
     * 把用户信息转换成通知设置对象返回
     *
     * @return 返回用户信息的通知设置对象
     */
    public ModelSettingNotice getNoticeFromFriend() {
        // Copies only uid, did and name, and tags the notice as a friend notice.
        ModelSettingNotice notice = new ModelSettingNotice();
        notice.setUid(getUid());
        notice.setDid(getDid());
        notice.setName(getName());
        notice.setType(NoticeType.FRIEND);
        return notice;
    }

    /**
     * 从JSON对象中将服务器返回的搜到的好友信息封装到好友对象之中
     *
     * @param jo json信息
     */
    public void getSearchValuesFromJson(JSONObject jo) {
        // Unlike the other JSON readers, this one has no null check, so jo must not be null. The
        // user name is trimmed and set even when it is empty.
        if (jo.has("sn")) {
            setDid(jo.optString("sn"));
        }
        if (jo.has("user")) {
            setName(jo.optString("user").trim());
        }
        // Any nonzero value of is makes a friend. Zero or a missing key makes a stranger with
        // isFriend false; for example, is=1 gives FriendType.FRIEND.
        if (jo.has("is")) {
            int is = jo.optInt("is");
            setIsFriend(is != 0);
            setFriendType(is != 0 ? FriendType.FRIEND : FriendType.STRANGER);
        } else {
            setIsFriend(false);
            setFriendType(FriendType.STRANGER);
        }
    }

    /**
     * 获取用户是否为请求
     *
     * @return 是否为用户请求
     */
    public boolean isRequest() {
        return isRequest;
    }

    /**
     * 设置用户是否为请求状态
     *
     * @param isRequest 是否请求状态
     */
    public void setIsRequest(boolean isRequest) {
        this.isRequest = isRequest;
    }

    @Override
    public String toString() {
        // Includes the NULL constant and every profile field except isRequest.
        return "ModelFriend{" +
                "NULL='" + NULL + '\'' +
                ", name='" + name + '\'' +
                ", level=" + level +
                ", signature='" + signature + '\'' +
                ", sex=" + sex +
                ", age=" + age +
                ", height=" + height +
                ", weight=" + weight +
                ", remark='" + remark + '\'' +
                ", extra='" + extra + '\'' +
                ", bloodType=" + bloodType +
                ", activity=" + activity +
                ", diseaseType=" + diseaseType +
                ", friendType=" + friendType +
                ", enterDate=" + enterDate +
                ", isFriend=" + isFriend +
                ", Genetic=" + Genetic +
                ", spell='" + spell + '\'' +
                ", treatMethod=" + treatMethod +
                ", isFamily=" + isFamily +
                ", hospital='" + hospital + '\'' +
                ", department='" + department + '\'' +
                ", title='" + title + '\'' +
                ", confirmation=" + confirmation +
                ", introduction='" + introduction + '\'' +
                ", field='" + field + '\'' +
                ", academic='" + academic + '\'' +
                ", ispatient=" + ispatient +
                ", doctor=" + doctor +
                ", days=" + days +
                ", version=" + version +
                ", hasDoc=" + hasDoc +
                ", del=" + del +
                ", complications=" + complications +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base fields first, then this class's fields in the order the Parcel
        // constructor reads them. version and del are not written, so a copy rebuilt from the
        // Parcel has both at 0.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        // The enum-like fields must be non-null here, because their id getters are called on them;
        // the declared defaults cover this unless a setter stored null.
        dest.writeInt(level.getTypeId());
        dest.writeString(signature);
        dest.writeInt(sex.getSexId());
        dest.writeLong(age);
        dest.writeInt(height);
        dest.writeInt(weight);
        dest.writeString(remark);
        dest.writeString(extra);
        dest.writeString(spell);
        dest.writeInt(treatMethod);
        dest.writeInt(bloodType.getTypeId());
        dest.writeInt(activity.getTypeId());
        dest.writeInt(diseaseType.getTypeId());
        dest.writeInt(friendType.getTypeId());
        dest.writeLong(enterDate);
        dest.writeInt(isFriend ? 1: 0);
        dest.writeInt(Genetic);
        dest.writeInt(isFamily ? 1: 0);
        dest.writeString(hospital);
        dest.writeString(department);
        dest.writeString(title);
        dest.writeInt(confirmation ? 1: 0);
        dest.writeString(introduction);
        dest.writeString(field);
        dest.writeString(academic);
        dest.writeInt(ispatient ? 1: 0);
        dest.writeInt(doctor ? 1: 0);
        dest.writeInt(isRequest ? 1: 0);
        // Writes the count first, then one id per complication, matching the reading loop in the
        // Parcel constructor.
        dest.writeInt(complications.size());
        for(int i = 0; i<complications.size(); i++){
            dest.writeInt(complications.get(i).getTypeId());
        }
        dest.writeInt(hasDoc ? 1: 0);
        dest.writeInt(days);
    }
}
