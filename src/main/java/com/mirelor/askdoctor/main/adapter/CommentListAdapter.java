/*
 * Binds user comments into a list whose position 0 is a one-pixel spacer. It shows the question
 * asker's identity as anonymous, loads avatars and picture grids, and lets the signed-in user
 * delete their own comments. Deletion runs long press, then showDeleteDialog, then
 * DeleteConfirmClickListener, then deleteComment, whose signed request returns through
 * DeleteCommentCallback and DeleteCompleteCallback, which drop the item and notify observers.
 * Those helper classes read and change this adapter's package-private fields (context, items,
 * loadingDialog, listeners) directly.
 */
package com.mirelor.askdoctor.main.adapter;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.ApiRequest;
import com.mirelor.askdoctor.main.addpicture.ImageGridAdapter;
import com.mirelor.askdoctor.main.bean.UserCommentItem;
import com.mirelor.askdoctor.main.views.UserCommentView;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListAdapter extends BaseAdapter {

	private static final String TAG = "MoreCommentListAdapter";
	Context context;

	/**
	 * Receives the number of comments left after a server-confirmed delete; the spacer row is not
	 * counted.
	 */
	public interface OnDelItemListener {
        public void onDelSucess(int itemCount);
    }
	/**
	 * The comment at list index i is shown at adapter position i + 1, because position 0 is the
	 * spacer.
	 */
	ArrayList<UserCommentItem> items = new ArrayList<UserCommentItem>();
	UserCommentView.OnUserCommentClickListener userClickListener;
	/**
	 * The asker's sn: comments written by it or replying to it show the anonymous name; null or
	 * empty turns that masking off.
	 */
	private String questionSn;
	/**
	 * Read once in the constructor; it stays null when nobody is signed in, and then no row offers
	 * long-press delete.
	 */
	private String currentUserSn;
	private User activeUser;
	
	OnDelItemListener delItemListener;
	
	/**
	 * Created on the first delete and dismissed by DeleteCommentCallback, which expects it to
	 * exist by then.
	 */
	LoadingDialog loadingDialog;

	public CommentListAdapter(Context context) {
		this.context = context;
		activeUser = ((AppContext) context.getApplicationContext())
				.getActiveUser();
		if (activeUser != null) {
			currentUserSn = activeUser.getSn();
		}
	}

	/**
	 * 删除Item的弹出对话框
	 * 
	 * @param item
	 */
	private void showDeleteDialog(final UserCommentItem item) {
		// The left button confirms and the right button cancels; each of their listeners dismisses
		// this dialog.
		Dialog dialog = new Dialog(context, R.style.WheelDialog);
		dialog.setContentView(R.layout.common_dialog_with_two_button);

		Button btn_left = (Button) dialog
				.findViewById(R.id.two_button_dialog_left_button_id);
		btn_left.setText(context.getResources().getString(R.string.sure));

		Button btn_right = (Button) dialog
				.findViewById(R.id.two_button_dialog_right_button_id);
		btn_right.setText(context.getResources().getString(R.string.cancel));

		TextView message = (TextView) dialog
				.findViewById(R.id.two_button_dialog_cotent_id);
		message.setText(buildDeleteTip());
		btn_left.setOnClickListener(new DeleteConfirmClickListener(this,item,dialog));
		btn_right.setOnClickListener(new DialogCancelClickListener(this,dialog));
		dialog.show();
	}

	private boolean isXiaomiDevice() {
		return android.os.Build.BRAND.trim().toLowerCase().contains("xiaomi");
	}

	private Spanned buildDeleteTip() {
		// The resulting HTML is the bold save tip, a line break, then the delete tip, so the
		// dialog shows them on two lines.
		String message = "<b>"
				+ context.getResources().getString(
						R.string.sava_dafault_data_tip) + "</b><br>";
		message += context.getResources().getString(
				R.string.ask_doctor_del_item_tip);
		Spanned spann = Html.fromHtml(message);
		return spann;
	}

	final void deleteComment(final UserCommentItem item) {
		// When offline, it only shows a toast and returns before any dialog or request.
		if (!NetworkUtils.isNetworkConnected(context)) {
			ToastUtils.ToastMessage(context,
					context.getString(R.string.network_not_connected_tips));
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog();
		}
		loadingDialog.show(context, context.getResources().getString(
				R.string.delete));
		User user = ((AppContext) context.getApplicationContext())
				.getActiveUser();
		// The active user is looked up again; its access token becomes both the token parameter
		// and part of the signature.
		if (user == null) {
			return;
		}
		HashMap<String, String> postParams = new HashMap<String, String>();
		// Whole seconds, e.g. 12345678 ms gives "12345".
		String ctime = String.valueOf(System.currentTimeMillis() / 1000);
		String secret_key = user.getAccessToken();
		postParams.put("ctime", ctime);
		postParams.put("token", secret_key);

		JSONObject data = new JSONObject();
		try {
			// The body carries only the comment id under "reid"; if the put throws, the body sent
			// is "{}".
			data.put("reid", item.getId());
		} catch (JSONException e) {
			Logger.printThrowable(e);
		}
		String cdata = data.toString();
		postParams.put("cdata", cdata);

		// The signature is the MD5 of ctime + cdata + token in that order, then MD5 again of that
		// hash with a fixed constant appended; changing any field's order or encoding changes
		// csign.
		String csign = StringUtils.MD5(ctime + cdata + secret_key);
		postParams.put("csign", StringUtils.MD5(csign
				+ "YOUR_API_SIGN_KEY"));
		// DeleteCommentCallback holds this adapter and the item so the success path can remove
		// exactly that comment.
		VolleyNetClient.getClient(context).requestJsonData(ApiRequest.DEL_MY_COMMENT,
				postParams, new DeleteCommentCallback(this,item));
	}

	public void addItem(UserCommentItem item) {
		if (item == null) {
			return;
		}
		items.add(0, item);
		notifyDataSetChanged();
	}

	/**
	 * Appends only items not already present (by equals) and notifies only if something was added.
	 * With isClear observers are always notified, even when the list is empty.
	 */
	public void addItems(ArrayList<UserCommentItem> items, boolean isClear) {
		if (items == null) {
			return;
		}
		if (isClear) {
			this.items.clear();
		}
		boolean hasNewData = false;
		for (UserCommentItem item : items) {
			// contains uses equals in a linear scan, so merging costs about incoming × existing
			// comparisons, and repeats inside the incoming list are dropped too.
			if (!this.items.contains(item)) {
				hasNewData = true;
				this.items.add(item);
			}
		}
		if (hasNewData || isClear) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// The extra one is the spacer, so an empty list still reports a count of 1.
		return items.size() + 1;
	}

	public ArrayList<UserCommentItem> getDatas() {
		return this.items;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 maps to the first comment rather than the spacer; with no comments that get
		// throws IndexOutOfBoundsException.
		if (position > 0) {
			return this.items.get(position - 1);
		} else {
			return this.items.get(0);
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public UserCommentView.OnUserCommentClickListener getUserClickListener() {
		return userClickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			View view = new View(context);
			view.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 1));
			return view;
		}

		ImageGridAdapter adapter = null;
		UserCommentView view;
		// Only a UserCommentView is recycled; any other convertView, such as an old spacer, is
		// replaced.
		if (convertView instanceof UserCommentView) {
			view = (UserCommentView) convertView;
		} else {
			view = new UserCommentView(context);
		}

		UserCommentItem item = items.get(position - 1);
		if (TextUtils.isEmpty(item.getUser())) {
			// 匿名用户
			view.setUserName(context.getResources().getString(
					R.string.ask_doctor_anony_user));
			view.getImg_user_head().setImageResource(
					R.drawable.more_default_avatar);
		} else {
			// 不为空的情况下判定是否为匿名用户
			if (!TextUtils.isEmpty(questionSn)
					&& questionSn.equals(item.getUser_sn())) {
				// Overwrites the item's stored name, so later clicks through
				// CommentItemClickListener report the anonymous string, not the real name.
				item.setUser(context.getResources().getString(
						R.string.ask_doctor_anony_user));
				view.setUserName(context.getResources().getString(
						R.string.ask_doctor_anony_user));
				view.getImg_user_head().setImageResource(
						R.drawable.more_default_avatar);
			} else {
				view.setUserName(item.getUser());
				String url = ApiRequest.getUserHeadUrl(item.getUser_sn());
				VolleyNetClient.getClient(this.context).loadImage(
						view.getImg_user_head(), url);
			}
		}
		// Replies addressed to the asker hide the recipient's name as well. Set for every comment,
		// anonymous ones too, so a recycled row never keeps the previous comment's recipient.
		if (!TextUtils.isEmpty(questionSn)
				&& questionSn.equals(item.getTo_sn())) {
			// 被回复者为匿名
			view.setToUserName(context.getResources().getString(
					R.string.ask_doctor_anony_user));
		} else {
			view.setToUserName(item.getTo_user());
		}
		view.setUserSn(item.getUser_sn());
		view.setUserNameClickListener(userClickListener);
		view.setToUserSn(item.getTo_sn());
		view.setComment(item.getContent());
		view.getTv_time().setText(
				DateUtils.getSmartTimeStr(context, item.getPdate()));
		// 初始化动态评论中的显示图片
		String image = item.getPic();
		// pic is a JSON array string such as ["a.jpg","b.jpg"]; each element becomes one grid
		// cell, and a tap hands the raw array and the tapped index to the preview screen.
		if (!StringUtils.isEmpty(image)) {
			view.getGridView().setVisibility(View.VISIBLE);
			try {
				JSONArray jsonArray = new JSONArray(image);
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					list.add(jsonArray.optString(i));
				}
				adapter = new ImageGridAdapter(list, context);
				view.getGridView().setOnItemClickListener(
						new CommentPicturePreviewListener(this, image));
			} catch (JSONException e) {
				Logger.printThrowable(e);
			}
		} else {
			view.getGridView().setVisibility(View.GONE);
		}
		if (adapter != null) {
			view.getGridView().setAdapter(adapter);
		}
		// Other rows get null handlers so a recycled view never keeps a previous owner's delete
		// action.
		if (item != null && currentUserSn != null
				&& currentUserSn.equals(item.getUser_sn())) {
			view.setOnLongClickListener(new CommentLongClickListener(item));
			// On devices that isXiaomiDevice matches, only the row itself gets the long-press
			// handler, not its content view.
			if (!isXiaomiDevice()) {
				view.getContentView().setOnLongClickListener(
						new CommentLongClickListener(item));
			}
		} else {
			view.setOnLongClickListener(null);
			if (!isXiaomiDevice()) {
				view.getContentView().setOnLongClickListener(null);
			}
		}
		// The position passed on is the adapter position, one more than the item's index in items.
		view.setOnClickListener(new CommentItemClickListener(this, item, position));
		return view;
	}

	public void setDelItemListener(OnDelItemListener listener) {
		this.delItemListener = listener;
	}

	public void setQuestionSn(String questionSn) {
		this.questionSn = questionSn;
	}

	public void setUserClickListener(
			UserCommentView.OnUserCommentClickListener userClickListener) {
		this.userClickListener = userClickListener;
	}

	/**
	 * 给Item 添加 长按事件
	 * 
	 */
	private class CommentLongClickListener implements View.OnLongClickListener {
		private UserCommentItem mItem;

		public CommentLongClickListener(UserCommentItem item) {
			this.mItem = item;
		}

		@Override
		public boolean onLongClick(View v) {
			// 如果是自己的评论
			if (mItem != null && currentUserSn != null
					&& currentUserSn.equals(mItem.getUser_sn())) {
				showDeleteDialog(mItem);
			}
			// Returning false leaves the long press unconsumed.
			return false;
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
