package com.mirelor.doctor.main.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.doctor.account.main.DoctorAccountFragment;
import com.mirelor.doctor.information.main.DocInfoMainFragment;
import com.mirelor.doctor.meeting.main.DoctorMeetingFragment;
import com.mirelor.doctor.message.main.DoctorMessageMainFragment;
import com.mirelor.doctor.patients.main.DoctorPatientsListFragment;

/**
 * The doctor flavour's main screen: five tabs (messages, patients, information, meetings, me),
 * each title showing its unread count.
 */
public class DoctorMainActivity extends BaseActivity {

    private static final int[] TAB_TITLES = {R.string.message_conversation, R.string.doctor_main_patients_title,
            R.string.doc_doc_info, R.string.doctor_meeting_title, R.string.doctor_main_account};

    private final Fragment[] fragments = new Fragment[TAB_TITLES.length];
    private final TextView[] tabs = new TextView[TAB_TITLES.length];
    private final int[] badges = new int[TAB_TITLES.length];
    private int currentIndex = -1;
    private final java.util.HashMap<String, UIBroadcastReceiver.ActionReceiveListener> receivers = new java.util.HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.doctor_main_content);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout tabBar = new LinearLayout(this);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            final int index = i;
            tabs[i] = new TextView(this);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(0, 24, 0, 24);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
            tabBar.addView(tabs[i], new LinearLayout.LayoutParams(0, -2, 1));
        }
        root.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        showTab(0);
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case DoctorMessageMainFragment.MAIN_FRAGMENT_INDEX:
                return new DoctorMessageMainFragment();
            case 1:
                return new DoctorPatientsListFragment();
            case DocInfoMainFragment.MAIN_FRAGMENT_INDEX:
                return new DocInfoMainFragment();
            case DoctorMeetingFragment.MAIN_FRAGMENT_INDEX:
                return new DoctorMeetingFragment();
            default:
                return new DoctorAccountFragment();
        }
    }

    /**
     * Shows the tab at index, creating its fragment on first use.
     */
    public void showTab(int index) {
        if (index == currentIndex) {
            return;
        }
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0 && fragments[currentIndex] != null) {
            ft.hide(fragments[currentIndex]);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            ft.add(R.id.doctor_main_content, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        ft.commitAllowingStateLoss();
        setCurrentFragmentIndex(index);
    }

    public void setCurrentFragmentIndex(int index) {
        currentIndex = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.RGB_4A89DC : R.color.RGB_929292));
        }
        refreshTabs();
    }

    public void setBadgeCount(int index, int count) {
        if (index >= 0 && index < badges.length) {
            badges[index] = count;
            refreshTabs();
        }
    }

    /**
     * Unread count of the patients tab.
     */
    public void setBadgeCount(int count) {
        setBadgeCount(1, count);
    }

    public void setBadgeView(int index, int count) {
        setBadgeCount(index, count);
    }

    /**
     * Listeners keyed by class name receive every action this screen receives.
     */
    public void putReceive(UIBroadcastReceiver.ActionReceiveListener listener) {
        if (listener != null) {
            receivers.put(listener.getClass().getName(), listener);
        }
    }

    @Override
    public void onActionReceive(int actionId, Bundle data) {
        super.onActionReceive(actionId, data);
        for (UIBroadcastReceiver.ActionReceiveListener listener : receivers.values()) {
            listener.onActionReceive(actionId, data);
        }
    }

    private void refreshTabs() {
        for (int i = 0; i < tabs.length; i++) {
            String title = getString(TAB_TITLES[i]);
            tabs[i].setText(badges[i] > 0 ? title + " (" + badges[i] + ")" : title);
        }
    }
}
