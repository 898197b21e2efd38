package com.mirelor.study.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.study.fragments.StudyFoodLibFragment;
import com.mirelor.study.fragments.StudySearchFragment;

/**
 * 食物库: init(0) shows the food library (StudyFoodLibFragment) with a search icon in the title
 * bar; init(1) shows the food search (StudySearchFragment), whose cancel comes back with init(0).
 */
public class StudyFoodLibActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_food_lib_activity);
        setTitle(R.string.familiar_food);
        init(0);
    }

    public void init(int mode) {
        Fragment fragment = mode == 0 ? new StudyFoodLibFragment() : new StudySearchFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
        if (mode == 0) {
            setRightIcon(R.string.icon_string_search, new FoodLibRefreshListener(this), true);
        } else {
            clearRightIcon();
        }
    }
}
