/*
 * Hosts the doctor-information tab: on creation it inflates a container layout and attaches one
 * child DocInfo_InfoFragment under the tag "content_fragment", reusing it if the child fragment
 * manager already holds one. On each resume it tells the host DoctorMainActivity which tab is
 * showing and rebuilds the shared title bar with favourites and search icons.
 */
package com.mirelor.doctor.information.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.doctor.main.ui.DoctorMainActivity;

/**
 *
 * 描述 信息知道的主容器
 *
 */
public class DocInfoMainFragment extends DNUFragmentBase {

    DocInfo_InfoFragment infoFragment;

    /**
     * Tab position reported to DoctorMainActivity on resume; DocInfo_InfoFragment reports the same
     * value 2.
     */
    public final static int MAIN_FRAGMENT_INDEX = 2;
    private static final String TAG = DocInfoMainFragment.class.getSimpleName();
    private AppContext appContext;

    /**
     * Does nothing when the fragment is detached, since getActivity() is then null; the icon
     * listeners receive this fragment.
     */
    private void initTitleBar() {

        BaseActivity act = (BaseActivity) getActivity();
        if (act != null) {
            act.clearLeftIcon();
            act.clearRightIcon();
            act.setTitle(R.string.doc_doc_info);

            // 添加右侧菜单
            act.setRightSmallerIcon(R.string.icon_string_wodeshoucang, new LikeClickListener(this), false);

            act.setRightIcon(R.string.icon_string_search, new SearchClickListener(this), false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null root means the layout's own layout_* attributes get no parent to
        // apply to.
        View view = inflater.inflate(R.layout.doctor_info_main_fragment_new, null);
        FragmentManager fm = getChildFragmentManager();
        // After the activity is recreated the child fragment manager restores its fragments, so
        // looking up the tag first keeps a second content fragment from being stacked on top.
        infoFragment = (DocInfo_InfoFragment) fm.findFragmentByTag("content_fragment");
        if (infoFragment == null) {
            infoFragment = new DocInfo_InfoFragment();

            FragmentTransaction transaction = fm.beginTransaction();

            // A new child DocInfo_InfoFragment is created and added to R.id.content only when
            // none is already held by the child fragment manager.
            transaction.add(R.id.content, infoFragment, "content_fragment");

            transaction.commit();
        }

        // Cached once; the cast requires the application class to be AppContext.
        if (appContext == null)
            appContext = (AppContext) getActivity().getApplicationContext();

        return view;
    }

    @Override
    public void onResume() {

        // The cast requires the host to be DoctorMainActivity; the title bar is rebuilt on every
        // resume, so any icons set while another screen was showing are cleared and replaced.
        super.onResume();
        ((DoctorMainActivity) getActivity()).setCurrentFragmentIndex(MAIN_FRAGMENT_INDEX);

        initTitleBar();

    }
}
