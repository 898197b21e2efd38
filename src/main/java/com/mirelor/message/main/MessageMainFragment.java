/*
 * Builds a two-tab messaging screen (conversation list and friends) inside one shared fragment
 * instance, and passes UI broadcast actions on to child listeners registered through putReceive.
 * onCreateView sets up the tabs, keeps the red-dot view from the friends tab indicator, and sets
 * appContext. onResume registers the fragment with its host activity, posts a RefreshRunnable
 * after 500 ms, sets the title bar, and refreshes the red dot. refreshRedPoint needs both
 * onCreateView results, the dot view and appContext, to show the dot from the stranger count.
 */
package com.mirelor.message.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.message.db.FriendDao;
import com.mirelor.user.main.UserMessageFrendsActivity;

import java.util.HashMap;

/**
 * 文件描述：消息界面
 */
public class MessageMainFragment extends DNUFragmentBase {
    private static final String                       TAG               = "com.mirelor.message.main.MessageMainFragment";
    /**
     * TAGS, TITLE_IDS and fragments are parallel arrays indexed by tab position; index 1 is the
     * friends tab, whose indicator holds the red dot.
     */
    static final           String[]                   TAGS              = {"MESSAGE", "FRIENDS"};
    private static final   int[]                      TITLE_IDS         = new int[]{R.string.message_message,
            R.string.message_friend};
    private static final   Class[]                    fragments         = {MessageConversationListFragment.class,
            MessageFriendsFragment.class};
    public static final    int                        MAIN_FRAGMENT_INDEX = 2;
    private                FragmentTabHost            tabHost;
    /**
     * Instance handed out by getInstance; resetFragment nulls it so the next getInstance call
     * builds a new fragment.
     */
    private static         MessageMainFragment messageMainFragment;
    AppContext appContext;
    private TextView redPoint;

    /**
     * Child listeners keyed by class name, so registering another object of the same class
     * replaces the earlier one.
     */
    private HashMap<String, UIBroadcastReceiver.ActionReceiveListener> receivers = new HashMap<String, UIBroadcastReceiver.ActionReceiveListener>();
    private Handler handler = new MessageMainHandler(this);

    private View createTabIndicator(int titleId, int iconId) {
        // Inflated with no parent; an iconId of 0, as onCreateView passes, leaves the text without
        // a top drawable.
        FrameLayout layout = (FrameLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.message_tab_indicator_item, null);
        TextView view = (TextView) layout.findViewById(R.id.message_tab_indicator_text);
        view.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        view.setText(titleId);
        return layout;
    }

    private void refreshRedPoint() {
        // Does nothing until onCreateView has found the dot view; shows it when the stranger query
        // for the active user returns one or more entries, hides it otherwise.
        if (redPoint != null) {
            if (FriendDao.getInstance(getActivity()).queryStranger(appContext.getActiveUser().getSn()).size() > 0) {
                redPoint.setVisibility(View.VISIBLE);
            } else {
                redPoint.setVisibility(View.GONE);
            }
        }
    }

    private void setupTitleBar() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.setTitle(R.string.user_message_frends);
            baseActivity.setRightIcon(R.string.icon_string_add_user, new AddFriendClickListener(this), true);
            baseActivity.clearLeftIcon();
        }
    }

    public static MessageMainFragment getInstance() {
        // Lazily creates the shared instance while holding the class lock.
        synchronized (MessageMainFragment.class) {
            if (messageMainFragment == null) {
                messageMainFragment = new MessageMainFragment();
            }
            return messageMainFragment;
        }
    }

    public static void resetFragment() {
        messageMainFragment = null;
    }

    @Override
    public void onActionReceive(int action, Bundle extras) {
        super.onActionReceive(action, extras);
        // Only the friend-request-count action refreshes the dot, but every action, including that
        // one, is forwarded to each registered listener.
        if (action == UIBroadcastReceiver.BROADCAST_ACTION_FRIEND_REQUEST_NUM) {
            refreshRedPoint();
        }
        for (String key : receivers.keySet()) {
            UIBroadcastReceiver.ActionReceiveListener receive = receivers.get(key);
            if (receive != null) {
                receive.onActionReceive(action, extras);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_main_fragment, null);
        tabHost = (FragmentTabHost) view.findViewById(R.id.message_tab_host);
        // setup must run before addTab; tab content goes into the message_content container
        // through the child fragment manager.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.message_content);
        tabHost.getTabWidget().setDividerDrawable(R.color.RGB_00000000);

        tabHost.setOnTabChangedListener(new MainTabChangeListener(this));

        for (int i = 0; i < fragments.length; i++) {
            View tabIndicator = createTabIndicator(TITLE_IDS[i], 0);
            // Only the second tab's indicator is searched for the red dot.
            if (i == 1) {
                redPoint = (TextView) tabIndicator.findViewById(R.id.red_point);
            }
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(TAGS[i]).setIndicator(tabIndicator);
            tabHost.addTab(tabSpec, fragments[i], null);
        }

        // appContext is filled here only if still null; refreshRedPoint and onResume read it.
        if (appContext == null) {
            appContext = (AppContext) getActivity().getApplicationContext();
        }
        this.setNeedBroadcast(true);
        Bundle bundle = this.getArguments();

        // Arguments with FROM set to "REFRESH_LIST" open the friends tab (index 1) instead of the
        // first tab.
        if (bundle != null && bundle.getString("FROM").equals("REFRESH_LIST")) {
            tabHost.setCurrentTab(1);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host must be a UserMessageFrendsActivity; this fragment registers itself there as a
        // receiver.
        UserMessageFrendsActivity activity = (UserMessageFrendsActivity)getActivity();
        activity.putReceive(this);
        // The list refresh is posted 500 ms after resume rather than run at once.
        handler.postDelayed(new RefreshRunnable(this), 500);
        setupTitleBar();

        // The add-user icon is hidden when appContext is missing or the active user is temporary.
        activity.hiddenRightIcon(appContext == null || appContext.getActiveUser().isTemp());
        refreshRedPoint();
    }

    public void putReceive(UIBroadcastReceiver.ActionReceiveListener  handler) {
        // Null listeners are ignored.
        if (receivers != null && handler != null) {
            receivers.put(handler.getClass().getName(), handler);
        }
    }


}
