/*
 * Enumerates the symptom states a user can attach to a glucose reading, each with a text label, a
 * numeric code and a string resource for display. The codes are distinct powers of two from 0x0001
 * to 0x0800, with 0x0000 for none, so they can be combined into a bitmask; the lookups here,
 * however, match one code or one label at a time and resolve anything unmatched to
 * FEEL_OPTION_NO_FELL. getResString turns a constant into localized text through an Android
 * Context.
 */
package com.mirelor.data.db.bean;

import android.content.Context;

import com.mirelor.R;

/**
 * <p>Description : 血糖输入状态枚举类</p>
 */
public enum FeelOption {
    FEEL_OPTION_NONE("none", 0x0000, R.string.data_log_item_null),
    FEEL_OPTION_NO_FELL("no_fell", 0x0001, R.string.data_operation_feels_no_fell),
    FEEL_OPTION_THREE_POLYS("three_polys", 0x0002, R.string.data_operation_feels_three_polys), 
    FEEL_OPTION_FEEBLE("feeble", 0x0004, R.string.data_operation_feels_feeble), 
    FEEL_OPTION_STOMACHACHE("stomachache", 0x0008, R.string.data_operation_feels_stomachache),
    FEEL_OPTION_BREATHING_FAST("breathing_fast", 0x0010, R.string.data_operation_feels_breathing_fast), 
    FEEL_OPTION_EYES_SAG("eyes_sag", 0x0020, R.string.data_operation_feels_eyes_sag), 
    FEEL_OPTION_HEADACHE("headache", 0x0040, R.string.data_operation_feels_headache), 
    FEEL_OPTION_STUPEFACTION("stupefaction", 0x0080, R.string.data_operation_feels_stupefaction),
    FEEL_OPTION_CONVULSION("convulsion", 0x0100, R.string.data_operation_feels_convulsion),
    FEEL_OPTION_PERSPIRE("perspire", 0x0200, R.string.data_operation_feels_perspire),
    FEEL_OPTION_HUNGERED("hungered", 0x0400, R.string.data_operation_feels_hungered),
    FEEL_OPTION_PALPITATION("palpitation", 0x0800, R.string.data_operation_feels_palpitation);

	private String label;
	/**
	 * Single-bit flag value for this option; FEEL_OPTION_NONE uses 0.
	 */
	private int code;
    private int resId;
	FeelOption(String label, int code,int resId){
		this.label = label;
		this.code = code;
        this.resId = resId;
	}
    /**
     * Tests for exact equality against each code from 0x0002 upward; a combined mask such as
     * 0x0006 (three_polys plus feeble) matches none and, like 0 and 0x0001, returns
     * FEEL_OPTION_NO_FELL.
     */
    public static FeelOption getFeelOptionById(int id){
        if(FEEL_OPTION_THREE_POLYS.getId() == id){
            return FEEL_OPTION_THREE_POLYS;
        }else if(FEEL_OPTION_FEEBLE.getId() == id){
            return FEEL_OPTION_FEEBLE;
        }else if(FEEL_OPTION_STOMACHACHE.getId() == id){
            return FEEL_OPTION_STOMACHACHE;
        }else if(FEEL_OPTION_BREATHING_FAST.getId() == id){
            return FEEL_OPTION_BREATHING_FAST;
        }else if(FEEL_OPTION_EYES_SAG.getId() == id){
            return FEEL_OPTION_EYES_SAG;
        }else if(FEEL_OPTION_HEADACHE.getId() == id){
            return FEEL_OPTION_HEADACHE;
        }else if(FEEL_OPTION_STUPEFACTION.getId() == id){
            return FEEL_OPTION_STUPEFACTION;
        }else if(FEEL_OPTION_CONVULSION.getId() == id){
            return FEEL_OPTION_CONVULSION;
        }else if(FEEL_OPTION_PERSPIRE.getId() == id){
            return FEEL_OPTION_PERSPIRE;
        }else if(FEEL_OPTION_HUNGERED.getId() == id){
            return FEEL_OPTION_HUNGERED;
        }else if(FEEL_OPTION_PALPITATION.getId() == id){
            return FEEL_OPTION_PALPITATION;
        }else{
            return FEEL_OPTION_NO_FELL;
        }
    }
    /**
     * Label lookup by equals with the same fallback: none, no_fell, null or any unknown label all
     * give FEEL_OPTION_NO_FELL.
     */
    public static FeelOption getFeelOptionByName(String name){
        if(FEEL_OPTION_THREE_POLYS.getName().equals(name)){
            return FEEL_OPTION_THREE_POLYS;
        }else if(FEEL_OPTION_FEEBLE.getName().equals(name)){
            return FEEL_OPTION_FEEBLE;
        }else if(FEEL_OPTION_STOMACHACHE.getName().equals(name)){
            return FEEL_OPTION_STOMACHACHE;
        }else if(FEEL_OPTION_BREATHING_FAST.getName().equals(name)){
            return FEEL_OPTION_BREATHING_FAST;
        }else if(FEEL_OPTION_EYES_SAG.getName().equals(name)){
            return FEEL_OPTION_EYES_SAG;
        }else if(FEEL_OPTION_HEADACHE.getName().equals(name)){
            return FEEL_OPTION_HEADACHE;
        }else if(FEEL_OPTION_STUPEFACTION.getName().equals(name)){
            return FEEL_OPTION_STUPEFACTION;
        }else if(FEEL_OPTION_CONVULSION.getName().equals(name)){
            return FEEL_OPTION_CONVULSION;
        }else if(FEEL_OPTION_PERSPIRE.getName().equals(name)){
            return FEEL_OPTION_PERSPIRE;
        }else if(FEEL_OPTION_HUNGERED.getName().equals(name)){
            return FEEL_OPTION_HUNGERED;
        }else if(FEEL_OPTION_PALPITATION.getName().equals(name)){
            return FEEL_OPTION_PALPITATION;
        }else{
            return FEEL_OPTION_NO_FELL;
        }
    }


    /**
     * Returns the bit code, not the enum ordinal.
     */
    public int getId() {
		return code;
	}
	public String getName() {
		return label;
	}

    /**
     * Raw string resource id, for callers that resolve the text themselves.
     */
    public int getResId() {
        return resId;
    }

    /**
     * Resolves resId through the context's resources, so the context must be non-null and the
     * resource must exist in the app's string table.
     */
    public String getResString(Context context) {
        return context.getResources().getString(resId);
    }
}
