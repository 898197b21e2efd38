/*
 * Shows the signed-in user's messages in a pull-to-refresh list, loaded from the server twenty per
 * page. Static flags set by the pull handlers tell loadMessages which page to request, and the
 * request's response goes to MessageListCallback. A row's unread badge shows only when its isRead
 * is 0 and it is not in a JSON read list stored per user in AppSettings. Tapping a row adds it to
 * that list, reports it to the server, and opens the family invite screen or a route taken from
 * the message link.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.BadgeView;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.AppActionRouter;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.MessageBean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserMessageCenterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Static, so they outlive any one screen; each is set by a pull handler and cleared by
     * loadMessages as soon as it is used.
     */
    private static boolean isRefresh = false;
    private static boolean isLoadMore = false;
    private String pageNumber;
    /**
     * Last page requested. It is set to 1 in onCreate, on refresh and on first load, and
     * incremented before each load-more.
     */
    public static int PAGE_INDEX = 1;

    PullToRefreshListView listView;
    MessageAdapter messageAdapter;
    ArrayList<MessageBean> messages;
    LoadingDialog loadingDialog;
    boolean isFirstLoad = true;
    ImageView tipIcon;
    TextView tipText;
    LinearLayout emptyTip;

    private Context context;

    private AppContext appContext;
    private AppSettings readStore;
    private Gson gson;

    /**
     * 通知服务器消息已读
     */
    private void markAsRead(MessageBean info) {
        // Sends the message id to the read endpoint; the response goes to NoOpCallback.
        String messageId = info.getId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("message_id", messageId);
        VolleyNetClient.getClient(getApplicationContext()).requestJsonDataNew(UserApiUrls.MESSAGE_HAVE_READ,
                params, true, new NoOpCallback(UserMessageCenterActivity.this));
    }

    /**
     * 保存已经read的消息
     *
     * @param message
     */
    private void saveReadMessage(MessageBean message) {
        // When nothing is stored yet, the list starts with a blank MessageBean before the tapped
        // one. The whole list is stored again as JSON under the active user's sn, so it grows by
        // one entry on every tap, repeats included.
        ArrayList<MessageBean> readMessages = getReadMessages();
        if (readMessages == null) {
            readMessages = new ArrayList<MessageBean>();
            readMessages.add(new MessageBean());
        }
        readMessages.add(message);
        readStore.setReadedMemssageList(appContext.getActiveUser().getSn(), gson.toJson(readMessages));
    }

    /**
     * 获取消息集合
     */
    private void loadMessages() {

        // Offline, the list is hidden and the tappable retry tip is shown, and the loading dialog
        // is closed because no request will answer it.
        if (!NetworkUtils.isNetworkConnected(UserMessageCenterActivity.this)) {
            listView.setVisibility(View.GONE);
            emptyTip.setVisibility(View.VISIBLE);
            emptyTip.setClickable(true);
            tipIcon.setImageDrawable(getResources().getDrawable(R.drawable.default_no_signal));
            tipText.setText(getString(R.string.user_message_center_tip));
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        } else {
            listView.setVisibility(View.VISIBLE);
        }

        Map<String, String> params = new HashMap<>();

        // Load-more advances the shared index first, e.g. from 1 to 2, and sends "2"; refresh and
        // first load both send "1" and reset the index. Since each flag is cleared once used, a
        // call with no flag set takes the first-load branch.
        if (isLoadMore) {//上拉加载
            pageNumber = String.valueOf((++PAGE_INDEX));
            isLoadMore = false;
        } else if (isRefresh) {//下拉刷新
            pageNumber = "1";
            PAGE_INDEX = 1;
            isFromRefreah = true;
            isRefresh = false;
        } else {//首次刷新
            pageNumber = "1";
            PAGE_INDEX = 1;
        }

        params.put("per", "20");
        params.put("page", pageNumber);
        VolleyNetClient.getClient(UserMessageCenterActivity.this).requestJsonDataNew(UserApiUrls.MESSAGE_LIST,
                params, true, new MessageListCallback(UserMessageCenterActivity.this));
    }

    /**
     * 获取指定用户read的消息
     */
    private ArrayList<MessageBean> getReadMessages() {
        // Parses the stored JSON for the active user with a MessageBean list type; Gson returns
        // null when given a null string.
        String string = readStore.getReadedMemssageList(appContext.getActiveUser().getSn());
        final Type type = new MessageListTypeToken(UserMessageCenterActivity.this).getType();
        return gson.fromJson(string, type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the empty tip hides it and retries the load.
            case R.id.activity_user_center_message_tip:
                emptyTip.setVisibility(View.GONE);
                loadMessages();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);

        View v = LayoutInflater.from(this).inflate(R.layout.user_activity_message_center_layout, null);
        this.setContentView(v);
        NetworkUtils.setViewMargin(this, v);
        emptyTip = (LinearLayout) findViewById(R.id.activity_user_center_message_tip);
        emptyTip.setOnClickListener(this);

        tipIcon = (ImageView) findViewById(R.id.iv_tip);
        tipText = (TextView) findViewById(R.id.tv_tip);

        listView = (PullToRefreshListView) findViewById(R.id.activity_user_center_message_lv);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // BOTH enables pull-down (refresh) and pull-up (load more).
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // The adapter keeps this same list object, so entries put into messages show after
        // notifyDataSetChanged.
        messages = new ArrayList<>();
        messageAdapter = new MessageAdapter(messages);
        listView.setAdapter(messageAdapter);

        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.getInstance();
        }
        // Resets the static page index, which may still hold a value from an earlier visit.
        UserMessageCenterActivity.PAGE_INDEX = 1;
        loadingDialog.show(this, this.getResources().getString(R.string.loading));
        // loadMessages runs before the fields below are set. It does not read them, but getView
        // and item clicks do, and those run only after onCreate returns.
        loadMessages();
        context = this;
        appContext = (AppContext) context.getApplicationContext();
        gson = new Gson();
        readStore = AppSettings.getInstance(getApplicationContext());
    }

    class MessageAdapter extends BaseAdapter {
        private ArrayList<MessageBean> messages;

        public MessageAdapter(ArrayList<MessageBean> messages) {
            this.messages = messages;
        }

        /**
         * 设置消息类型图标
         *
         * @param iconTextView
         * @param model
         */
        private void setTypeIcon(IconTextView iconTextView, MessageBean model) {
            // Unknown types hit default and leave the icon as the recycled row had it.
            switch (model.getType()) {
                case MESSAGE_TYPE_SYSTEM:
                    iconTextView.setBackgroundResource(R.drawable.message_system_bg);
                    iconTextView.setText(getResources().getString(R.string.icon_string_tongzhi));
                    break;
                case MESSAGE_TYPE_SCORE_PUSH:
                    iconTextView.setBackgroundResource(R.drawable.message_score_push_bg);
                    iconTextView.setText(getResources().getString(R.string.icon_string_points));
                    break;
                case MESSAGE_TYPE_COUPON:
                    iconTextView.setBackgroundResource(R.drawable.message_coupon_bg);
                    iconTextView.setText(getResources().getString(R.string.icon_string_wodeyouhuijuan));
                    break;
                case MESSAGE_TYPE_MESSAGE:
                    iconTextView.setBackgroundResource(R.drawable.message_message_bg);
                    iconTextView.setText(getResources().getString(R.string.icon_string_xiaoxi));
                    break;
                case MESSAGE_TYPE_ARTICLE_PUSH:
                    iconTextView.setBackgroundResource(R.drawable.message_article_push_bg);
                    iconTextView.setText(getResources().getString(R.string.icon_string_tangxueyuan));
                    break;
                default:
                    break;
            }
        }


        @Override
        public int getCount() {
            return messages != null ? messages.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled; the ViewHolder in the tag saves repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(UserMessageCenterActivity.this).inflate(R.layout.message_listview_item, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.message_title);
                holder.dateView = (TextView) convertView.findViewById(R.id.message_date);
                holder.iconView = (IconTextView) convertView.findViewById(R.id.message_icon);
                holder.badgeView = (BadgeView) convertView.findViewById(R.id.message_indicator_badge);
                holder.divider = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }
            MessageBean messageBean = messages.get(position);
            holder.titleView.setText(messageBean.getcontent().trim());
            holder.dateView.setText(messageBean.gettime());
            setTypeIcon(holder.iconView, messageBean);
            holder.badgeView.setTag(messageBean.getId());
            // The badge is shown as an empty dot on the icon only while the message is unread on
            // the server side.
            if (messageBean.getIsRead() == 0&&holder.badgeView.getTag().toString().equals(messageBean.getId())) {
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.badgeView.setBackgroundResource(R.drawable.round4);
                holder.badgeView.setTargetView(holder.iconView);
                holder.badgeView.setText("");
            } else {
                holder.badgeView.setVisibility(View.GONE);
            }

            // The stored read list is parsed again for every row bound. It hides the badge even
            // when the server still reports the message unread; contains relies on MessageBean's
            // equals.
            ArrayList<MessageBean> readMessages = getReadMessages();
            if (readMessages != null && readMessages.contains(messageBean)) {
                holder.badgeView.setVisibility(View.GONE);
            }
            // No divider under the last row.
            if (position == messages.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            TextView dateView;
            IconTextView iconView;
            BadgeView badgeView;
            View divider;
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(this, "c175"); //消息点击
        // The pull-to-refresh list counts its header as a row, so positions are shifted by one;
        // e.g. tapping the first message gives position 1 and index 0.
        MessageBean message = messages.get(position - 1);
        // The read state is updated in memory, in the local list and on the server before
        // navigating.
        message.setIsRead(1);
        saveReadMessage(message);
        markAsRead(message);
        String link = message.getLink();
        Intent intent = new Intent(this, UserInviteFamilyActivity.class);
        Bundle bundle = new Bundle();
        String pageFlag = "";
        // BINDREQUEST is tested before DATA, so a link holding both opens the invite request page.
        if (link.contains("BINDREQUEST")) {
            bundle.putParcelable("bound_request", message);
            intent.putExtras(bundle);
            pageFlag = "family_invite_request";
        } else if (link.contains("DATA")) {
            bundle.putParcelable("bound_request", message);
            intent.putExtras(bundle);
            pageFlag = "family_data";
        } else {
            // Only the router path checks the network; offline it shows a toast and stays here.
            if (!NetworkUtils.isNetworkConnected(this)) {
                ToastUtils.ToastMessage(this, getString(R.string.network_not_connected));
                return;
            }
            AppActionRouter.dispatch(AppActionRouter.getAction(link), this);
            return;
        }
        // The "to" extra tells UserInviteFamilyActivity which page to show for the message passed
        // as bound_request.
        intent.putExtra("to", pageFlag);
        startActivity(intent);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        loadMessages();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isLoadMore = true;
        loadMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding on return hides the badges of messages read meanwhile, because getView checks
        // the stored list again.
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Type codes matched by setTypeIcon; any other value leaves the row icon unchanged.
     */
    public static final int MESSAGE_TYPE_SYSTEM = 0;//系统消息
    public static final int MESSAGE_TYPE_ARTICLE_PUSH = 1;//文章推送消息
    public static final int MESSAGE_TYPE_MESSAGE = 2;//用户推送消息
    public static final int MESSAGE_TYPE_SCORE_PUSH = 3;//积分推送消息
    public static final int MESSAGE_TYPE_COUPON = 4;//优惠券推送消息
    /**
     * Set to true by a pull-down refresh; nothing in this class resets it.
     */
    static boolean isFromRefreah;

}
