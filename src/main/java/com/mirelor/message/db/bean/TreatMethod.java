/*
 * Describes treatment methods in two schemes: legacy single ids 1 to 3, and flags 4, 8, 32 and 64
 * that combine into one integer, with EMPTY at 10000 and NONE at 0. getTreatString turns a stored
 * integer into display text with comma-joined labels, and getTreatInt parses that text back. Name
 * matching compares against resolved resource strings, so it depends on the Context's resources.
 */
package com.mirelor.message.db.bean;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.mirelor.R;

public enum TreatMethod {

	// 没有（什么都没有）
	NONE(0, R.string.ranking_list_no_info),
	//胰岛素
	INSULINE(1, R.string.treat_method_insulin),
	// INSULINE_LIKE
	INSULINE_LIKE(2, R.string.treat_method_insulin_like),

	// 药物治疗
	DRUG(3, R.string.treat_method_drug),
	NEW_FOODCONTROL(4, R.string.treat_method_food_control),
	NEW_SPORTCONTROL(8, R.string.treat_method_sport_control),
	NEW_ORALDRUG(32, R.string.treat_method_drug),
	NEW_INSULINE(64, R.string.treat_method_insulin),

	// OTHER（空）
	EMPTY(10000,R.string.treat_method_none);

	private int typeId;
    /**
     * Legacy and new constants share resources: INSULINE and NEW_INSULINE both use
     * treat_method_insulin, and DRUG and NEW_ORALDRUG both use treat_method_drug.
     */
    private int typeRes;

    TreatMethod(int typeId, int typeRes) {
		this.typeId = typeId;
		this.typeRes = typeRes;
	}
    public int getTypeId() {
    	return typeId;
    }

    public int getTypeRes() {
    	return typeRes;
    }

	/**
	 * Any id not listed, including 0 and combined flags such as 36, returns NONE.
	 */
	public static TreatMethod getTreatMethodById(int typeId){
		if (TreatMethod.INSULINE.getTypeId() == typeId) {
			return TreatMethod.INSULINE;
		} else {
				if (TreatMethod.INSULINE_LIKE.getTypeId() == typeId) {
					return TreatMethod.INSULINE_LIKE;
				} else {
					if (TreatMethod.DRUG.getTypeId() == typeId){
						return TreatMethod.DRUG;
					} else {
						if (TreatMethod.NEW_FOODCONTROL.getTypeId() == typeId){
							return TreatMethod.NEW_FOODCONTROL;
						} else {
							if (TreatMethod.NEW_SPORTCONTROL.getTypeId() == typeId){
								return TreatMethod.NEW_SPORTCONTROL;
							} else {
								if (TreatMethod.NEW_ORALDRUG.getTypeId() == typeId){
									return TreatMethod.NEW_ORALDRUG;
								} else {
									if (TreatMethod.NEW_INSULINE.getTypeId() == typeId){
										return TreatMethod.NEW_INSULINE;
									} else {
										if (TreatMethod.EMPTY.getTypeId() == typeId){
											return TreatMethod.EMPTY;
										} else{
											return TreatMethod.NONE;
										}
									}
								}
							}
						}
					}
				}
			}
	}

	/**
	 * isNew picks the set searched: false tries INSULINE, INSULINE_LIKE and DRUG, true tries the
	 * four NEW_ flags; both also try EMPTY and end in NONE, as does a null name.
	 */
	public static TreatMethod getTreatMethodByName(Context ctx,String typeName,boolean isNew){
		if (!isNew){
			if (ctx.getResources().getString(TreatMethod.INSULINE.getTypeRes()).equals(typeName)) {
				return TreatMethod.INSULINE;
			} else {
				if (ctx.getResources().getString(TreatMethod.INSULINE_LIKE.getTypeRes()).equals(typeName)) {
					return TreatMethod.INSULINE_LIKE;
				} else {
					if (ctx.getResources().getString(TreatMethod.DRUG.getTypeRes()).equals(typeName)) {
						return TreatMethod.DRUG;
					} else {
						if (ctx.getResources().getString(TreatMethod.EMPTY.getTypeRes()).equals(typeName)) {
							return TreatMethod.EMPTY;
						} else {
							return TreatMethod.NONE;
						}
					}
				}
			}
		}else{
			if (ctx.getResources().getString(TreatMethod.NEW_FOODCONTROL.getTypeRes()).equals(typeName)) {
				return TreatMethod.NEW_FOODCONTROL;
			} else {
				if (ctx.getResources().getString(TreatMethod.NEW_SPORTCONTROL.getTypeRes()).equals(typeName)) {
					return TreatMethod.NEW_SPORTCONTROL;
				} else {
					if (ctx.getResources().getString(TreatMethod.NEW_ORALDRUG.getTypeRes()).equals(typeName)) {
						return TreatMethod.NEW_ORALDRUG;
					} else {
						if (ctx.getResources().getString(TreatMethod.NEW_INSULINE.getTypeRes()).equals(typeName)) {
							return TreatMethod.NEW_INSULINE;
						} else {
							if (ctx.getResources().getString(TreatMethod.EMPTY.getTypeRes()).equals(typeName)) {
								return TreatMethod.EMPTY;
							} else {
								return TreatMethod.NONE;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Maps loop index 0 to 3 onto the flag values 4, 8, 32 and 64; any other index gives 10000.
	 */
	public static int getTempInt(int number){
		switch (number){
			case 0:
				return 4;
			case 1:
				return 8;
			case 2:
				return 32;
			case 3:
				return 64;
			default:
				return 10000;
		}
	}
	public static String getTreatString(Context ctx,int typeInt){
		Resources resources;
		TreatMethod treatMethod;
		// Values below 4 are legacy single ids, so 0 or a negative resolves to NONE's label; 10000
		// and above show EMPTY's.
		if (typeInt<4){
			resources = ctx.getResources();
			treatMethod = TreatMethod.getTreatMethodById(typeInt);
		}else if (typeInt<10000){
			// For 36 (32|4) this builds the food-control label, a comma, then the drug label; bits
			// outside 4, 8, 32 and 64 are ignored, and a value with none of them returns an empty
			// string.
			String temp = "";
			for (int i = 0; i < 4; i++) {
				int j = getTempInt(i);
				if((typeInt & j) !=0)
				{
					if (temp.length()>0){
						temp = temp+",";
					}
					temp = temp+ctx.getResources().getString(TreatMethod.getTreatMethodById(j).getTypeRes());
				}
			}
			return temp;
		}else {
			resources = ctx.getResources();
			treatMethod = TreatMethod.EMPTY;
		}
		return resources.getString(treatMethod.getTypeRes());
	}

	public static int getTreatInt(Context ctx,String typeStr){
		// Null or empty text maps to 0, NONE's id.
		if (TextUtils.isEmpty(typeStr)){
			return 0;
		}else{
			String[] temp = typeStr.split(",");
			// A single label is tried against the new flags first and only then the legacy set;
			// since labels are shared, the insulin label returns NEW_INSULINE's 64, not INSULINE's
			// 1.
			if (temp.length == 1){
				TreatMethod treatMethod = getTreatMethodByName(ctx, temp[0], true);
				if (treatMethod == TreatMethod.NONE){
					treatMethod = getTreatMethodByName(ctx, temp[0], false);
					return treatMethod.getTypeId();
				}else {
					return treatMethod.getTypeId();
				}
			}else{
				// Several labels are OR-ed using new-flag matching only, so the food-control and
				// drug labels give 4|32 = 36, the value getTreatString read them from. Tokens are
				// not trimmed, and an unmatched one adds NONE's 0.
				int result = 0;
				for (String s : temp) {
					result |= getTreatMethodByName(ctx, s, true).getTypeId();
				}
				return result;
			}

		}
	}
}
