/*
 * Binds question rows. Each row shows subject, brief, comment and read counts, a relative date,
 * and up to three pictures. Pinned questions get a title-only layout, and the others show the
 * author's name and avatar. Rows whose author sn matches the logged-in user's sn get a long-click
 * listener, and every row gets a click listener. Deletion goes from showDeleteDialog, through
 * DeleteConfirmListener, to deleteQuestion, which posts a signed request. Its reply ends in
 * DeleteQuestionCallback, which edits the package-private items list and calls
 * sendRefreshBroadcast. The context, items and progressDialog fields are package-private so these
 * helper classes can use them.
 */
package com.mirelor.askdoctor.main.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.ApiRequest;
import com.mirelor.askdoctor.main.QuestionListFragment;
import com.mirelor.askdoctor.main.addpicture.ImageGridAdapter;
import com.mirelor.askdoctor.main.bean.QuestionListItem;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.CircleHeadImageView;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.UserApiUrls;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListAdapter extends BaseAdapter {
    static final String TAG = QuestionListAdapter.class.getSimpleName();
    /**
     * This is the live backing list. getDatas hands out this same list, and DeleteQuestionCallback
     * removes deleted items from it directly.
     */
    ArrayList<QuestionListItem> items = new ArrayList<>();
    Context context;
    private LayoutInflater inflater;
    /**
     * Only the three-argument constructor sets this, so it stays false otherwise and no top
     * divider is ever shown.
     */
    private boolean showTopDivider;
    /**
     * Captured once, at construction. When no user is logged in it stays null, and no row gets the
     * long-click listener.
     */
    private String userSn;
    QuestionListFragment fragment;
    /**
     * Created on the first delete and reused for later ones.
     */
    LoadingDialog progressDialog;
    String searchKeyword;
    private User activeUser;
    /**
     * Defaults to Normal and is changed only through setMode.
     */
    Mode mode = Mode.Normal;

    public static enum Mode {
        Normal, MyQuestion, MyCare, MyComment
    }


    public QuestionListAdapter(Context context, QuestionListFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
        activeUser = ((AppContext) context.getApplicationContext()).getActiveUser();
        if (activeUser != null) {
            userSn = activeUser.getSn();
        }
    }


    /**
     * Same setup as the two-argument constructor, with the top-divider rule also enabled.
     */
    public QuestionListAdapter(Context context, QuestionListFragment fragment, boolean showTopDivider) {
        this.showTopDivider = showTopDivider;
        this.context = context;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
        activeUser = ((AppContext) context.getApplicationContext()).getActiveUser();
        if (activeUser != null) {
            userSn = activeUser.getSn();
        }
    }


    /**
     * 显示删除提示框 <br>
     *
     * @return void <br>
     */
    final void showDeleteDialog(final QuestionListItem item) {
        final Dialog dialog = new Dialog(context, R.style.WheelDialog);
        dialog.setContentView(R.layout.common_dialog_with_two_button);
        Button sureButton = (Button) dialog.findViewById(R.id.two_button_dialog_left_button_id);
        sureButton.setText(context.getResources().getString(R.string.sure));
        Button cancelButton = (Button) dialog.findViewById(R.id.two_button_dialog_right_button_id);
        cancelButton.setText(context.getResources().getString(R.string.cancel));
        TextView content = (TextView) dialog.findViewById(R.id.two_button_dialog_cotent_id);
        content.setText(buildDeleteTip());
        sureButton.setOnClickListener(new DeleteConfirmListener(this, item, dialog));

        cancelButton.setOnClickListener(new DialogDismissListener(this, dialog));

        dialog.show();
    }

    /**
     * Bolds the first string and adds a line break before the second. Html.fromHtml turns the b
     * and br tags into styled text.
     */
    private Spanned buildDeleteTip() {
        StringBuilder sb = new StringBuilder();
        sb.append("<b>" + context.getResources().getString(R.string.sava_dafault_data_tip) + "</b><br>");
        sb.append(context.getResources().getString(R.string.ask_doctor_del_item_tip));
        return Html.fromHtml(sb.toString());
    }


    /**
     * 删除问题 <br>
     *
     * @param item 将要删除的问题，<br>
     * @return void <br>
     */
    final void deleteQuestion(final QuestionListItem item) {

        if (!NetworkUtils.isNetworkConnected(this.context)) {
            ToastUtils.ToastMessage(context, context.getString(R.string.network_not_connected_tips));
            return;
        }

        progressDialog = progressDialog == null ? new LoadingDialog() : progressDialog;
        progressDialog.show(context, context.getResources().getString(R.string.delete));

        User user = ((AppContext) context.getApplicationContext()).getActiveUser();
        if (user == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Milliseconds are cut to whole seconds by integer division, so 12345 ms gives "12".
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        String token = user.getAccessToken();

        params.put("ctime", ctime);
        params.put("token", token);

        JSONObject sendObj = new JSONObject();
        try {
            // cdata is a JSON object holding only the question id under "qaid".
            sendObj.put("qaid", item.getId());
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }

        params.put("cdata", sendObj.toString());

        // The first hash covers ctime, cdata and token joined in that order. cdata and the signed
        // text both come from sendObj.toString(), so they match.
        String sign = StringUtils.MD5(ctime + sendObj.toString() + token);
        String secretoKey = "YOUR_API_SECRET";
        // csign is a second MD5, taken over the first hash followed by a fixed key.
        params.put("csign", StringUtils.MD5(sign + secretoKey));

        // The reply goes to QuestionDeleteCallback, which is given this adapter and the item to
        // remove.
        VolleyNetClient.getClient(context).requestJsonData(ApiRequest.DEL_QUESTION, params, new QuestionDeleteCallback(this, item));

    }

    /**
     * 发送删除问题成功的广播 <br>
     *
     * @return void <br>
     */
    final void sendRefreshBroadcast() {
        Intent intent = new Intent("com.mirelor.after.question");
        intent.putExtra("refresh_action_from", 3);
        context.sendBroadcast(intent);
    }

    /**
     * A null list is ignored, and even a refresh does not clear in that case. With isRefresh true,
     * a refresh with 10 new items leaves exactly those 10. Otherwise the items are appended.
     */
    public void addItems(ArrayList<QuestionListItem> items, boolean isRefresh) {
        if (items == null) {
            return;
        }

        if (isRefresh) {
            this.items.clear();
        }

        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * Observers are not notified, so the list view redraws only on its next notify.
     */
    public void clearData() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the live list, not a copy. Changes made through it are not notified.
     */
    public ArrayList<QuestionListItem> getDatas() {
        return items;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public Mode getMode() {
        return mode;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        QuestionListViewHolder viewHolder;
        if (view == null) {
            viewHolder = new QuestionListViewHolder();
            view = inflater.inflate(R.layout.ask_doctor_question_list_item, null);

            viewHolder.detail = (TextView) view.findViewById(R.id.ask_doctor_question_list_item_detail);

            viewHolder.describe = (TextView) view.findViewById(R.id.ask_doctor_question_list_item_describe);

            viewHolder.comments = (TextView) view.findViewById(R.id.ask_doctor_question_list_item_comments);
            viewHolder.readNum = (TextView) view.findViewById(R.id.ask_doctor_question_list_item_read_num);
            viewHolder.date = (TextView) view.findViewById(R.id.ask_doctor_question_list_item_date);
            viewHolder.pictureGrid = (GridView) view.findViewById(R.id.picture_container);
            viewHolder.topDivider = view.findViewById(R.id.v_top);
            viewHolder.noStickLayout = (LinearLayout) view.findViewById(R.id.ll_no_stick);
            viewHolder.stickLayout = (LinearLayout) view.findViewById(R.id.ll_stick);
            viewHolder.stickTitle = (TextView) view.findViewById(R.id.tv_stick_title);
            viewHolder.userName = (TextView) view.findViewById(R.id.tv_user_name);
            viewHolder.headImage = (CircleHeadImageView) view.findViewById(R.id.img_user_head);
            view.setTag(viewHolder);
        } else {
            viewHolder = (QuestionListViewHolder) view.getTag();
        }

        QuestionListItem item = items.get(position);

        //处理附件中图片
        String picString = item.getPic();

        // The grid is hidden when pic is empty or is the literal empty JSON array "[]".
        if (StringUtils.isEmpty(picString) || "[]".equals(picString)) {
            viewHolder.pictureGrid.setVisibility(View.GONE);
        } else {
            viewHolder.pictureGrid.setVisibility(View.VISIBLE);
            //把图片json转换为集合
            try {
                JSONArray jsonArray = new JSONArray(picString);
                ArrayList<String> urlList = new ArrayList<>();
                // At most the first three URLs are used, so a 5-entry array shows 3 pictures.
                // optString converts each entry to a string.
                int length = Math.min(3, jsonArray.length());
                for (int i = 0; i < length; i++) {
                    urlList.add(jsonArray.optString(i));
                }
                ImageGridAdapter adapter = new ImageGridAdapter(urlList, context);
                viewHolder.pictureGrid.setAdapter(adapter);
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
            // The grid is made non-clickable and disabled so that it is not its own touch target
            // inside the row.
            viewHolder.pictureGrid.setClickable(false);
            viewHolder.pictureGrid.setPressed(false);
            viewHolder.pictureGrid.setEnabled(false);
        }

        //处理置顶问题与非置顶问题内容
        if (item.getIsTop() == 1) {
            viewHolder.noStickLayout.setVisibility(View.GONE);
            viewHolder.stickLayout.setVisibility(View.VISIBLE);
            viewHolder.stickTitle.setText(Html.fromHtml(item.getSubject()));
        } else {
            viewHolder.noStickLayout.setVisibility(View.VISIBLE);
            viewHolder.stickLayout.setVisibility(View.GONE);
            // If parsing the subject as HTML throws, the raw subject text is shown instead.
            try {
                viewHolder.detail.setText(Html.fromHtml(item.getSubject()));
            } catch (Exception e) {
                Logger.printThrowable(e);
                viewHolder.detail.setText(item.getSubject());
            }
            // An empty author name shows the anonymous-user label and the default avatar, with no
            // network load.
            if (TextUtils.isEmpty(item.getUserName())) {
                viewHolder.userName.setText(R.string.ask_doctor_anony_user);
                viewHolder.headImage.setImageResource(R.drawable.more_default_avatar);
            } else {
                viewHolder.userName.setText(item.getUserName());
                //加载头像图片
                VolleyNetClient.getClient(context).loadImage(viewHolder.headImage, UserApiUrls.getUserHeadPhotoUrl(item.getSn()));
            }
        }
        //控制topDivider
        if (showTopDivider && (position == 0 || (item.getIsTop() != 1 && items.get(position - 1).getIsTop() == 1))) {
            viewHolder.topDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topDivider.setVisibility(View.GONE);
        }
        try {
            viewHolder.describe.setText(Html.fromHtml(item.getBrief()));
        } catch (Exception e) {
            Logger.printThrowable(e);
            viewHolder.describe.setText(item.getBrief());
        }
        // Appending "" selects the String overload of setText, so a numeric count is never read as
        // a resource id.
        viewHolder.comments.setText(item.getComments() + "");
        viewHolder.readNum.setText(item.getReadNum() + "");

        viewHolder.date.setText(DateUtils.getSmartTimeStr(context, item.getPdate()));

        // Only the user's own questions get a long-click listener. Other rows clear it, because
        // recycled views may carry one from an earlier bind.
        if (!TextUtils.isEmpty(item.getSn()) && item.getSn().equals(userSn)) {
            view.setOnLongClickListener(new QuestionLongClickListener(this, item));
        } else {
            view.setOnLongClickListener(null);
        }
        // The listener is rebuilt on every bind, so a recycled row acts on its current item.
        view.setOnClickListener(new QuestionItemClickListener(this, item));
        return view;
    }

    public void setMode(QuestionListAdapter.Mode mode) {
        this.mode = mode;
    }

    /**
     * Stores the keyword and redraws all rows.
     */
    public void setSearchResult(String keyword) {
        this.searchKeyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * A null observer is skipped, because Android's observable throws IllegalArgumentException
     * when asked to unregister null.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private class QuestionListViewHolder {
        private TextView detail;
        private TextView describe;
        private TextView comments;
        private TextView readNum;
        private TextView date;
        private GridView pictureGrid;
        private View topDivider;
        private LinearLayout noStickLayout;
        private LinearLayout stickLayout;
        private TextView stickTitle;
        private TextView userName;
        private CircleHeadImageView headImage;

    }
}
