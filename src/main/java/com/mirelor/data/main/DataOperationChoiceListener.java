/*
 * Applies the values confirmed in the storage detail dialog to the model record given at
 * construction, choosing the model type and list by the from tag, then passes the bean to the
 * activity. The from tag and the record must agree: each branch casts the record, so a food tag
 * with a drug record throws ClassCastException. An unknown tag changes no model but still reaches
 * updateStorageBean. Each matched branch calls setListHeight with its own list and adapter after
 * the model is updated.
 */
package com.mirelor.data.main;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.data.views.StorageDetailDialog;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.bean.ModelFood;
import com.mirelor.foodsport.db.bean.ModelSport;
import com.mirelor.common.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 数据界面，点击后弹窗的选择监听器
 * 
 */
class DataOperationChoiceListener implements StorageDetailDialog.ChoiceListener{
	final DataOperationActivity activity;
	final ModelDataBase dataBase;
	DataOperationChoiceListener(DataOperationActivity activity, ModelDataBase dataBase) {
		this.activity = activity;
		this.dataBase = dataBase;
	}
    /**
     * Runs after the detail dialog confirms. A null tempBean skips every model update, but
     * updateStorageBean still runs with null.
     */
    @Override
    public void onChoiceBean(StorageBean tempBean,String from) {
        ModelDataBase base = dataBase;
        if(tempBean != null){
            if("from_add_familiar_food".equals(from)){
                MobclickAgent.onEvent(activity.appContext, "c34");
                // Food takes unit, amount and calories from the bean, while sport below takes
                // calories and duration.
                ModelFood food = (ModelFood)base;
                food.setUnit(tempBean.getUnit());
                food.setValue(NetworkUtils.StringParseFloat(tempBean.getValue()));
                food.setCaloric(NetworkUtils.StringParseInt(tempBean.getCalories()));
                activity.setListHeight(activity.foodList, activity.foodAdapter);
            }else if("from_add_sport".equals(from)){
                ModelSport sport = (ModelSport)base;
                sport.setCaloric(NetworkUtils.StringParseInt(tempBean.getCalories()));
                sport.setDuration(NetworkUtils.StringParseInt(tempBean.getSportTime()));
                activity.setListHeight(activity.sportList, activity.sportAdapter);
            }else if("from_add_insulin".equals(from)){
                ModelDrug drug = (ModelDrug)base;
                // Float.valueOf throws NumberFormatException on non-numeric text and
                // NullPointerException on null, so a bean reaching this branch needs a numeric
                // value.
                drug.setCount(Float.valueOf(tempBean.getValue()));
                activity.setListHeight(activity.insulinList, activity.insulinAdapter);
            }else if("from_add_drug".equals(from)){
                MobclickAgent.onEvent(activity.appContext, "c46");
                ModelDrug drug = (ModelDrug)base;
                drug.setCount(Float.valueOf(tempBean.getValue()));
                activity.setListHeight(activity.hypoglycemicList, activity.hypoglycemicAdapter);
            }
        }
        activity.updateStorageBean(tempBean);
    }
}
