/*
 * Defines weekday flags as single bits, Monday 1 through Sunday 64, plus Once (0) and two all-days
 * values, each with a day-label resource and a reminder-label resource. Lookups by bit value or by
 * name map back to a constant and default to Once. isOpen tests a bit position in a combined mask,
 * where position 0 is Monday's bit and position 6 is Sunday's. getResString treats resId values 0
 * and 1 as markers for Once and the all-days entries.
 */
package com.mirelor.reminder.db.bean;

import android.content.Context;

import com.mirelor.R;

public enum Weekday {
    /**
     * The third argument is resId and the fourth is reminderId. Once passes 0 and the All entries
     * pass 1 in the resId slot as markers, not as real resources.
     */
    Once("Once"        , 0  , 0,R.string.reminder_drug_plan_once),
    Monday("Monday"    , 1  , R.string.monday,R.string.reminder_drug_plan_monday),
    Tuesday("Tuesday"  , 2  , R.string.tuesday,R.string.reminder_drug_plan_tuesday),
    Wednesday("Wednesday", 4  , R.string.wednesday,R.string.reminder_drug_plan_wednesday),
    Thursday("Thursday", 8  , R.string.thursday,R.string.reminder_drug_plan_thursday),
    Friday("Friday"    , 16 , R.string.friday,R.string.reminder_drug_plan_friday),
    Saturday("Saturday", 32 , R.string.saturday,R.string.reminder_drug_plan_saturday),
    Sunday("Sunday"    , 64 , R.string.sunday,R.string.reminder_drug_plan_sunday),
    /**
     * All2's 127 is the OR of all seven day bits, while All's 255 also sets an eighth bit. Both
     * carry the name "All".
     */
    All2("All"         , 127, 1,R.string.reminder_drug_plan_all_day),
    All("All"          , 255, 1,R.string.reminder_drug_plan_all_day)
    ;
    
    //名称
    private String  name;
    /**
     * 星期的int类型数值
     */
    private int   dayId;
    
    private int reminderId;
    /**
     * 星期的显示名称
     */
    private int   resId;
    
    
    /**
     * Parameters map positionally to name, dayId, resId and reminderId.
     */
    private Weekday(String name,int dayId,int resId,int reminderId) {
        this.name = name;
        this.dayId = dayId;
        this.resId = resId;
        this.reminderId = reminderId;
    }
    
    /**
     * 通过类型的id获取类型
     * @param id
     * @return
     */
    public static Weekday getWeekdayById(int id){
        // Only single-day values and 255 are matched. 0, 127 and any multi-day mask such as 3
        // return Once, so All2 is never produced here.
        if(id == Monday.getDayId()){
            return Monday;
        }
        else if (id == Tuesday.getDayId()) {
            return Tuesday;
        }
        else if (id == Wednesday.getDayId()) {
            return Wednesday;
        }
        else if (id == Thursday.getDayId()) {
            return Thursday;
        }
        else if (id == Friday.getDayId()) {
            return Friday;
        }
        else if (id == Saturday.getDayId()) {
            return Saturday;
        }
        else if (id == Sunday.getDayId()) {
            return Sunday;
        }
        else if (id == All.getDayId()) {
            return All;
        }
        else {
            return Once;
        }
    }
    
    /**
     * 通过类型的name获取类型
     * @param name
     * @return
     */
    public static Weekday getWeekdayByName(String name){
        // name.equals throws NullPointerException for a null name. "All" resolves to All, so All2
        // is never returned, and unknown names yield Once.
        if(name.equals(Monday.getName())){
            return Monday;
        }
        else if (name.equals(Tuesday.getName())) {
            return Tuesday;
        }
        else if (name.equals(Wednesday.getName())) {
            return Wednesday;
        }
        else if (name.equals(Thursday.getName())) {
            return Thursday;
        }
        else if (name.equals(Friday.getName())) {
            return Friday;
        }
        else if (name.equals(Saturday.getName())) {
            return Saturday;
        }
        else if (name.equals(Sunday.getName())) {
            return Sunday;
        }
        else if (name.equals(All.getName())) {
            return All;
        }
        else {
            return Once;
        }
    }
    /**
     * 星期是否开启
     * @param numble
     * @param type
     * @return
     */
    public static boolean isOpen(int numble,int type){
        // This is true only when the bit at position type itself is set.
        int result = numble >> type ;
        // type is a bit position, not a dayId. isOpen(5, 2) shifts 5 to 1 and returns true, since
        // Wednesday is in the mask Monday|Wednesday, while isOpen(5, 1) shifts to 2 and returns
        // false.
        return (result & 1) != 0;
    }
    
    /**
     * 获取星期类型的数值
     * @return
     */
    public int getDayId() {
        return this.dayId;
    }
    
    /**
     * 获取星期类型的名称
     * @return
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * 获取星期类型的显示名称,单次与全部时返回null
     * @param context
     * @return
     */
    public String getResString(Context context) {
        // The markers 0 and 1 identify Once and the All entries, which have no single-day label,
        // so those entries return null instead of looking up a resource.
        if(this.resId == 0 || resId == 1){
            return null;
        }
        return context.getResources().getString(resId);
    }
    
    public int getResId() {
        return resId;
    }
    
    /**
     * 获取星期类型的提醒名称
     * @param context
     * @return
     */
    public String getReminderString(Context context){
        // There is no marker check here, because every constant's reminderId names a string
        // resource, including Once and the All entries.
        return context.getResources().getString(this.reminderId);
    }
    
    public int getReminderId(){
        return this.reminderId;
    }
}
