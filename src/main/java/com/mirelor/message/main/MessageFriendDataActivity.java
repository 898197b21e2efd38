/*
 * Shows a friend's data. onCreate reads the ModelFriend from the "BEAN" extra, sets the screen
 * title to the friend's name, and adds a DataFragment whose arguments carry the friend's did and
 * name.
 */
package com.mirelor.message.main;

import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.data.main.DataFragment;
import com.mirelor.message.db.bean.ModelFriend;

/**
 * 好友的数据：a DataFragment showing the data of the friend given as the "BEAN" extra.
 */
public class MessageFriendDataActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_friend_data_activity);
        ModelFriend friend = getIntent().getParcelableExtra("BEAN");
        // With no friend there is nothing to show, so the activity closes at once; the return
        // keeps the code below from using null.
        if (friend == null) {
            finish();
            return;
        }
        setTitle(friend.getName());
        Bundle arguments = new Bundle();
        arguments.putString("from", "friend_detail");
        arguments.putString("did", friend.getDid());
        arguments.putString("name", friend.getName());
        DataFragment fragment = new DataFragment();
        fragment.setArguments(arguments);
        // commitAllowingStateLoss does not throw if the state was already saved, but the added
        // fragment can then be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.message_friend_data_content, fragment).commitAllowingStateLoss();
    }
}
