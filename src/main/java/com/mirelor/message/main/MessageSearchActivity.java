/*
 * Friend-search entry screen: one button routes to the network friend search, two others share an
 * invite through QQ or WeChat. Each invite button is made unclickable once its share starts, and
 * onResume makes both clickable again, so returning to this screen re-enables them. Both invites
 * check the network first; offline they show a toast and leave the button clickable.
 */
package com.mirelor.message.main;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.message.module.MessageActivityRouter;
import com.mirelor.third.share.ShareClient;

public class MessageSearchActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout inviteWxLayout;
    private LinearLayout inviteQqLayout;
    private LinearLayout searchButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_search_friend_activity);
        setTitle(getResources().getString(R.string.message_search_title));
        searchButton = (LinearLayout) findViewById(R.id.message_search_friend_btn1);
        searchButton.setOnClickListener(this);

        inviteQqLayout = (LinearLayout) findViewById(R.id.message_friend_invite_qq);
        inviteQqLayout.setOnClickListener(this);
        inviteWxLayout = (LinearLayout) findViewById(R.id.message_friend_invite_wx);
        inviteWxLayout.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        inviteQqLayout.setClickable(true);
        inviteWxLayout.setClickable(true);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_friend_invite_qq:// QQ邀请
                if (NetworkUtils.isNetworkConnected(this.getBaseContext())) {
                    // Blocks repeated taps while the share runs, until onResume restores it.
                    inviteQqLayout.setClickable(false);
                    ShareClient shareClient = ShareClient.getInstance(this);
                    shareClient.shareQQ(getResources().getString(R.string.integral_send), "http://d.healthapp.example/download/", 1);
                } else {
                    ToastUtils.ToastMessage(getBaseContext(), this.getResources().getString(R.string.network_not_connected_tips));
                }
                break;
            case R.id.message_friend_invite_wx:// 微信邀请
                if (NetworkUtils.isNetworkConnected(this.getBaseContext())) {
                    inviteWxLayout.setClickable(false);
                    ShareClient shareClient = ShareClient.getInstance(this);
                    shareClient.shareWeiChat(getResources().getString(R.string.integral_send));
                } else {
                    ToastUtils.ToastMessage(getBaseContext(), this.getResources().getString(R.string.network_not_connected_tips));
                }
                break;
            case R.id.message_search_friend_btn1:
                Bundle extras = new Bundle();
                // search_scale is the key SearchActivity reads in onCreate; "search_internet"
                // there turns on network search with paging.
                extras.putString("search_scale", "search_internet");
                MessageActivityRouter.getInstance(getBaseContext()).showActivity(4005, extras);
                break;
        }
    }
}
