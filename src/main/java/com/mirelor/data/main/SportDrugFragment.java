/*
 * Fragment listing stored insulin, oral-drug or sport entries for the type given in its "from"
 * argument, with a footer row for adding a custom entry. onCreateView builds the adapter and loads
 * beans from StorageDao. Selections kept by a hosting TabHostActivity are copied onto matching
 * entries by did on resume and on broadcast actions. Action 56 replaces one entry in place.
 */
package com.mirelor.data.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.activity.DataModule;
import com.mirelor.data.adapter.FoodListAdapter;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.study.StudyTypeUtils;
import com.mirelor.study.act.TabHostActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SportDrugFragment extends DNUFragmentBase implements AdapterView.OnItemClickListener {

	private ListView listView;//药物和运动的listview
	String fromType;
	FoodListAdapter adapter;

	private StorageBean selectedBean;
	private ArrayList<StorageBean> storageBeans;
	private String storageClass;
	
	private Activity activity;
	TabHostActivity tabHostActivity;

	private StorageBean findBeanByDid(int did) {
		StorageBean bean = null;
		for (StorageBean storageBean : storageBeans) {
			if (storageBean.getDid() == did) {
				bean = storageBean;
				break;
			}
		}
		return bean;
	}

	/**
	 * Copies selection, unit, value and sport time from the host's beans onto local beans with the
	 * same did. Host beans missing locally are put at the front only when their storage class
	 * matches this list's class.
	 */
	private void syncSelectedBeans() {
		if (tabHostActivity != null) {
			ArrayList<StorageBean> hostBeans = tabHostActivity
					.getStorageBeans();
			for (StorageBean storageBean : hostBeans) {
				selectedBean = findBeanByDid(storageBean.getDid());
				if (selectedBean != null) {
					selectedBean.setIsSelected(storageBean.isSelected());
					selectedBean.setUnit(storageBean.getUnit());
					selectedBean.setValue(storageBean.getValue());
					selectedBean.setSportTime(storageBean.getSportTime());
				} else {
					// storageClass stays null until loadBeans matches a known fromType, so with an
					// unknown type nothing is put at the front.
					if(!StringUtils.isEmpty(storageClass)){
						if(storageClass.equals(storageBean.getStorageClass())){
							storageBeans.add(0, storageBean);
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void initListView(View activity) {
		listView = (ListView) activity.findViewById(R.id.datalist);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Returns the position of the first bean with this did, or -1.
	 */
	private int indexOfDid(int did) {
		int position = -1;
		for (int i = 0; i < storageBeans.size(); i++) {
			if (storageBeans.get(i).getDid() == did) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Chooses the storage class from fromType and reloads its beans. An unknown fromType keeps the
	 * previous list, which can be the empty list from prepareData.
	 */
	private void loadBeans() {
		StorageDao storageDao = StorageDao.getInstance(activity);
		int type;
		if ("from_add_insulin".equals(fromType)) {
			MobclickAgent.onEvent(activity, "c45");
			type = R.string.insulin_chinese;
			storageClass = getString(type);
			storageBeans = storageDao.getALLBeansByClass(storageClass);
			addCustomFooter();
		} else if ("from_add_drug".equals(fromType)) {
			MobclickAgent.onEvent(activity, "c44");
			type = R.string.oral_drugs_chinese;
			storageClass = getString(type);
			storageBeans = storageDao.getALLBeansByClass(storageClass);
			addCustomFooter();
		} else if ("from_add_sport".equals(fromType)) {
			type = R.string.sport_chinese;
			storageClass = getString(type);
			storageBeans = storageDao.getALLBeansByClass(storageClass);
			addCustomFooter();
		}

		// The adapter is reattached and handed the list each time, because storageBeans may now be
		// a different object.
		listView.setAdapter(adapter);
		adapter.setmListAndFrom(storageBeans, fromType);
	}

	private void addCustomFooter() {
		// This check keeps repeated loadBeans calls from adding more than one footer row.
		if (listView.getFooterViewsCount() > 0) {
			return;
		}
		View view = View.inflate(activity, R.layout.common_item_layout, null);
		TextView dialog_content = (TextView) view.findViewById(R.id.dialog_content_id);
		TextView common_horizontal_line_view = (TextView) view.findViewById(R.id.common_horizontal_line_view);
		common_horizontal_line_view.setVisibility(View.VISIBLE);
		int resid;
		// Drug types are checked first through StudyTypeUtils, and anything that is neither drug
		// nor sport gets the food label.
		if(StudyTypeUtils.isDrugType(fromType)){
			resid = R.string.add_custom_drug;
		}else if("from_add_sport".equals(fromType)){
			resid = R.string.add_custom_sport;
		}else{
			resid = R.string.add_custom_food;
		}
		dialog_content.setText(getString(resid));
		dialog_content.setTextColor(getResources().getColor(R.color.RGB_4A88DB));
		listView.addFooterView(view);
	}

	/**
	 * Gives the adapter a non-null list before the first load.
	 */
	private void prepareData() {
		if (this.storageBeans == null) {
			this.storageBeans = new ArrayList<StorageBean>();
		}
		adapter.setmListAndFrom(storageBeans, fromType);
	}

	@Override
	public void onActionReceive(final int action, final Bundle bundle) {
		super.onActionReceive(action, bundle);
		switch (action) {
		// Action 54 reloads only while the fragment is shown, then falls into case 50 so host
		// selections are applied to the fresh list.
		case 54:
			if(!isShow()) return;
			loadBeans();
			// falls through to refresh the selections
		case 50:
			syncSelectedBeans();
			break;
		case 56:
			if (bundle == null) {
				return;
			}
			ArrayList<StorageBean> beans = bundle
					.getParcelableArrayList("storageBean");
			int fromPosition = bundle.getInt("position", -1);
			// Only a single-bean update tagged with position -2 is applied; the default -1 and any
			// other position are ignored.
			if (beans == null || beans.size() <= 0
					|| fromPosition != -2) {
				return;
			}

			StorageBean bean = beans.get(0);
			int position = indexOfDid(bean.getDid());
			// The edited bean takes the old one's index, keeping the list order; an unknown did
			// only refreshes the view.
			if (position > -1) {
				this.storageBeans.remove(position);
				this.storageBeans.add(position, bean);
			}
			this.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.only_one_listview_layout, null);
		activity = getActivity();
		if(activity instanceof TabHostActivity){
			tabHostActivity = (TabHostActivity) activity;
		}
		setNeedBroadcast(true);
		Bundle bundle = getArguments();
		// Without arguments the fragment defaults to insulin. With arguments but no "from" key,
		// fromType is null and no beans load.
		fromType = bundle != null ? bundle.getString("from")
				: "from_add_insulin";
		adapter = new FoodListAdapter(activity, storageBeans, fromType);
		adapter.setOnRemoveTListener(new SportDrugRemoveListener(this));
		initListView(view);
		prepareData();// 列表数据的封装
		loadBeans();
		return view;
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (NetworkUtils.isDoubleClick()) {
			return;
		}
		// The footer sits right after the last bean, so a position equal to the list size is the
		// add-custom row; 5012 is passed for both codes.
		if (position == storageBeans.size()) {// 点击底部的自定义项
			Bundle bundle = new Bundle();
			bundle.putString("from", fromType);
			bundle.putInt("position", -1);
			DataModule.getInstance(activity).showActivityForResult(tabHostActivity,
					5012,
					5012, bundle);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		this.syncSelectedBeans();
	}
}
