/*
 * Builds a two-pane food browser: a left list of familiar food classes from StorageDao and a right
 * sticky-header list holding every food of those classes back to back. loadData fills both
 * adapters and the cumulative subclassOffsets array that maps each class to its range in the flat
 * bean list, then wires click, touch and scroll listeners that receive this fragment.
 * selectSubclass moves the single selected flag between classes. onCreateView runs initViews
 * before loadData, which needs the two list views.
 */
package com.mirelor.study.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.common.anim.AnimExecutor;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.data.adapter.VarietyAdapter;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.FoodClass;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.study.adapter.FoodGroupAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/**
 * 
 * 常用食物列表
 * 
 */
public class StudyFoodLibFragment extends DNUFragmentBase {
    Context context = null;
    private StorageDao storage = null;
    private List<FoodClass> classes = null;
    private int selectedIndex = 0;
    private ListView varietyList;
    private VarietyAdapter varietyAdapter;
    ExpandableStickyListHeadersListView subclassList;
    FoodGroupAdapter subclassAdapter;
    /**
     * subclassOffsets[i] is the number of beans in classes 0 to i, the exclusive end index of
     * class i in beans.
     */
    private int[] subclassOffsets;
    List<StorageBean> beans;
    String  from;
    boolean expandedFlag;

    private void loadData() {
        storage = StorageDao.getInstance(context);
        List<String> classNames = storage.getFamiliarFoodList();
        classes = new ArrayList<FoodClass>();

        for (String className : classNames) {
            classes.add(new FoodClass(className, false));
        }

        subclassOffsets = new int[classes.size()];

        beans = new ArrayList<StorageBean>();
        int offtemp = 0;
        // Example: classes with 3, 5 and 2 foods give offsets 3, 8 and 10, so class 1 spans beans
        // 3 to 7.
        for (int i = 0; i < classes.size(); i++) {
            List<StorageBean> tempStorageBeans = storage.getALLStroageBeanByClass(classes.get(i).getName());
            offtemp = offtemp + tempStorageBeans.size();
            beans.addAll(tempStorageBeans);
            subclassOffsets[i] = offtemp;
        }
        // selectedIndex starts at 0, so the first class is highlighted initially.
        classes.get(selectedIndex).setIsSelected(true);
        subclassAdapter = new FoodGroupAdapter(context, beans, classes, subclassOffsets);
        varietyAdapter = new VarietyAdapter(context, classes, R.layout.familiar_food_variety_item);
        varietyList.setAdapter(varietyAdapter);
        subclassList.setAdapter(subclassAdapter);
        subclassList.setAnimExecutor(new AnimExecutor(new WeakHashMap<>()));
        varietyList.setOnItemClickListener(new FoodLibItemClickListener(this));
        subclassList.setOnTouchListener(new FoodLibTouchListener(this));
        subclassList.setOnScrollListener(new FoodLibScrollListener(this));
        subclassList.setOnItemClickListener(new FoodLibDetailClickListener(this));

    }

    /**
     * 选中某一个列表项 currentIndex 此表示列表中的下标
     * 
     * @param currentIndex
     */
    void selectSubclass(int currentIndex) {
        if (selectedIndex != currentIndex) {
            classes.get(selectedIndex).setIsSelected(false);
            selectedIndex = currentIndex;
            classes.get(selectedIndex).setIsSelected(true);
            varietyAdapter.notifyDataSetChanged();
        }
    }

    private void initViews(View view) {
        varietyList = (ListView) view.findViewById(R.id.lv_variety);
        subclassList = (ExpandableStickyListHeadersListView) view.findViewById(R.id.lv_subclass);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_familiar_food, null);
        context = getActivity();
        Bundle bundle = getArguments();
        // Without arguments the source defaults to from_food_detail.
        if(bundle != null) {
            from = bundle.getString("from");
        } else {
            from = "from_food_detail";
        }
        initViews(view);
        loadData();
        return view;
    }

}
