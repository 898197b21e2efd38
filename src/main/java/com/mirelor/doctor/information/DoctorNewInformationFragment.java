/*
 * Builds a three-page pager holding the knowledge, collect and search fragments, in that order,
 * and selects the second page, the collect list, each time the fragment resumes. The pages are
 * created once per view and handed to a FragmentPagerAdapter backed by the child fragment manager.
 */
package com.mirelor.doctor.information;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirelor.R;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.treasure.main.TreasureCollectFragment;
import com.mirelor.treasure.main.TreasureKnowledgeFragment;
import com.mirelor.treasure.main.TreasureSearchFragment;
import com.mirelor.treasure.view.TreasureViewPager;

import java.util.ArrayList;

public class DoctorNewInformationFragment extends DNUFragmentBase{

    private TreasureViewPager viewPager;
    private Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate. The activity is already attached at this point, so
        // getActivity is not null.
        context = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.treasure_main_activity, null);
        viewPager = (TreasureViewPager)rootView.findViewById(R.id.treasure_content_viewpager);

        ArrayList<DNUFragmentBase> fragments = new ArrayList<>();
        TreasureKnowledgeFragment knowledgeFragment = new TreasureKnowledgeFragment();
        TreasureCollectFragment collectFragment = new TreasureCollectFragment();
        TreasureSearchFragment searchFragment = new TreasureSearchFragment();
        fragments.add(knowledgeFragment);
        fragments.add(collectFragment);
        fragments.add(searchFragment);

        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        InfoPagerAdapter adapter = new InfoPagerAdapter(getChildFragmentManager());
        adapter.setDataList(fragments);
        adapter.notifyDataSetChanged();

        viewPager.setAdapter(adapter);
        // A limit of 3 keeps the neighbours of any selected page alive; with only three pages,
        // none is ever torn down.
        viewPager.setOffscreenPageLimit(3);

        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Index 1 is the collect fragment, given the order in which the list was filled.
        viewPager.setCurrentItem(1);
    }

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private class InfoPagerAdapter extends FragmentPagerAdapter {

        /**
         * setDataList swaps in the caller's list itself, so later changes to that list change what
         * the pager sees.
         */
        private ArrayList<DNUFragmentBase> dataList = new ArrayList<DNUFragmentBase>();
        public InfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public DNUFragmentBase getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for the position exists yet in
            // the manager. On a rebuild it reuses the existing one and skips the instance returned
            // here.
            return dataList.get(position);
        }

        public void setDataList(ArrayList<DNUFragmentBase> data) {
            dataList = data;
        }
    }


}
