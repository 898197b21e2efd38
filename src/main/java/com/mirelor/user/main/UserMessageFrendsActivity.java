/*
 * Hosts the fragment from MessageMainFragment.getInstance() in a container layout, adding it with
 * the launch extras as its arguments only when it is not already added. A launch whose
 * toWhichActivity extra equals UserClickMessageActivity first calls
 * MessageMainFragment.resetFragment().
 */
package com.mirelor.user.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mirelor.R;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.message.main.MessageMainFragment;

import java.util.HashMap;

/**
 *
 * 好友信息主界面
 */
public class UserMessageFrendsActivity extends BaseActivity {

    private FrameLayout container; //消息fragment的容器
    private MessageMainFragment messageFragment;	//新消息消息主界面
    /**
     * Listeners registered through putReceive, keyed by their class name.
     */
    private HashMap<String, UIBroadcastReceiver.ActionReceiveListener> receivers = new HashMap<String, UIBroadcastReceiver.ActionReceiveListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.user_activity_message_frends_layout, null);
        this.setContentView(view);
        NetworkUtils.setViewMargin(this, view);
        container = (FrameLayout) findViewById(R.id.message_container);
        if(getIntent() != null && getIntent().getStringExtra("toWhichActivity") != null &&
                getIntent().getStringExtra("toWhichActivity").equals("UserClickMessageActivity")){
            MessageMainFragment.resetFragment();
        }

        messageFragment = MessageMainFragment.getInstance();
        // Arguments are set and the add transaction committed only for a fragment not yet added,
        // so an instance that is already added keeps its existing arguments.
        if(!messageFragment.isAdded()) {
            //将启动参数传递给消息页面
            messageFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.message_container, messageFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 注册广播接收处理类
     */
    public void putReceive(UIBroadcastReceiver.ActionReceiveListener receive){
        // Null listeners are ignored; keying by class name means a second listener of the same
        // class replaces the first.
        if(receivers != null && receive != null) receivers.put(receive.getClass().getName(), receive);
    }

}
