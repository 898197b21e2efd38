/*
 * Shows one comment in a comment list: the commenter's name as a tappable span in one TextView,
 * and the comment text in another, optionally prefixed by a tappable reply-target name. Callers
 * set userName and userSn, and toUserName and toUserSn for a reply to another user, before calling
 * setComment, which builds both texts from those fields as they are at that moment. Taps on either
 * name reach OnUserCommentClickListener.onClick through UserNameSpan. Taps on the head image go
 * through UserHeadClickListener, which reads this view's package-private fields directly.
 */
package com.mirelor.askdoctor.main.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.views.CircleHeadImageView;

public class UserCommentView extends LinearLayout{


    /**
     * Package-private so UserHeadClickListener can log under the same tag.
     */
    static final String TAG = "UserCommentView";



    /**
     * 用户评论信息
     * */
    private TextView contentView;

    /**
     * 回复的时间
     * */
    private TextView timeView;

    //帖子内容的一个GridView组件
    private GridView gridView;

    //用户名称
    String userName;

    //用户识别号
    String userSn;

    /**
     * Its click handler is a UserHeadClickListener attached in initView.
     */
    private CircleHeadImageView imgUserHead;

    private TextView questionDetailView;

    public interface OnUserCommentClickListener{
        /**
         * 点击用户
         * @param userName
         * @param userSn
         */
        public void onClick(String userName,String userSn);

        /**
         * 点击用户回复id
         * @param userName
         * @param userSn
         * @param r_id
         */
        public void onItemClick(String userName,String userSn,int r_id);

        /**
         * 点击用户头像
         * @param userName
         * @param userSn
         */
        public void onHeadClick(String userName,String userSn);
    }




    /**
     * 创建对象
     * @param context
     */
    public UserCommentView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 创建对象
     * @param context
     * @param attrs
     */
    public UserCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化View
     * @param context
     */
    private void initView(final Context context){
        LayoutInflater.from(context).inflate(R.layout.ask_doctor_user_comment,this ,true);
        gridView = (GridView) findViewById(R.id.questioned_add_picture_container);
        contentView = (TextView) findViewById(R.id.ask_doctor_question_detail_user_comment);
        timeView = (TextView) findViewById(R.id.tv_time);
        questionDetailView = (TextView)findViewById(R.id.ask_doctor_question_detail);
        imgUserHead = (CircleHeadImageView) findViewById(R.id.img_user_head);
        //设置ContentView的点击事件监听
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // The LinkMovementMethod set just above is what routes a tap on a ClickableSpan to its
        // onClick; without it the name spans would draw as links but not respond.
        contentView.setClickable(true);
        contentView.setLongClickable(false);//设置是否有长按

        //设置用户头像的点击事件
        imgUserHead.setOnClickListener(new UserHeadClickListener(this, context));
    }
    /**
     * Read at click time by every UserNameSpan and by UserHeadClickListener, so it may be set
     * before or after setComment.
     */
    OnUserCommentClickListener userNameClickListener;

    /**
     * 绑定用户点击事件监听
     * @param listener
     */
    public void setUserNameClickListener(OnUserCommentClickListener listener){
        //绑定用户点击事件
        this.userNameClickListener = listener;
    }

    /**
     * 绑定评论数据信息
     * @param comment
     */
    public void setComment(String comment){
        //没有用户名称是无法做事件的
        if(userName == null){
            // With no userName nothing is changed, and both text views keep their earlier text, so
            // setUserName has to be called first.
            return;
        }
        // This plain text is replaced at once by the spannable version below.
        contentView.setText(this.userName);
        //前面的评论用户并设置点击
        String shortName = userName;
        // This span is shown in contentView, so the commenter's name there is clickable.
        SpannableString shortNameText = new SpannableString(shortName);
        // The span covers the whole name from 0 to its length, and SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // text added at either end out of the clickable range.
        shortNameText.setSpan(new UserNameSpan(shortName, userSn),0,shortName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(shortNameText);

        //如果存在二级回复则
        if(toUserName != null && toUserSn != null){

            // The reply branch needs both toUserName and toUserSn, and builds the ask_doctor_rely
            // string, then the clickable target name, then ":", then the comment; e.g. target "A"
            // and comment "ok" end as rely-text + "A:ok".
            questionDetailView.setText(getContext().getResources().
                    getString(R.string.ask_doctor_rely));
            //存在二级回复用户需要进行设置
            UserNameSpan toUserSpan = new UserNameSpan(toUserName, toUserSn);
            SpannableString toUserNameText = new SpannableString(toUserName);
            toUserNameText.setSpan(toUserSpan,0,toUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            questionDetailView.append(toUserNameText);

            //设置后续的评论内容
            questionDetailView.append(":");

        }else{//无二级回复用户
            // Without a complete reply target the comment alone replaces the text, and the method
            // returns before the append below.
            questionDetailView.setText(comment);
            return;
        }

        // Reached only from the reply branch, after the ":" separator.
        questionDetailView.append(comment);
    }

    /**
     * 用户名称设置点击事件
     */
    private class UserNameSpan extends ClickableSpan{
        /**
         * Each span keeps its own name and serial, so later changes to the view's fields do not
         * change what an already-built span reports.
         */
        private String spanUserName;
        private String spanUserSn;
        UserNameSpan(String name,String sn){
            this.spanUserName = name;
            this.spanUserSn = sn;
        }
        @Override
        public void onClick(View widget) {
            Log.d(TAG, spanUserName +":"+ spanUserSn);
            // A null serial makes a tap only log; the listener receives the span's own name and
            // serial, not the view's current fields.
            if(userNameClickListener !=null && spanUserSn != null){//绑定用户回复点击事件
                userNameClickListener.onClick(spanUserName,spanUserSn);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {//设置画笔风格
            // linkColor is the TextView's link colour, so names take the theme link colour but no
            // underline.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);//是否添加下划线  true添加
        }
    }


    /** 回复的用户名    */
    private String toUserName;

    /** 二级回复对应的用户识别码  */
    private String toUserSn;

    /**
     * Takes effect only on the next setComment call; text already shown is not rebuilt.
     */
    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setToUserSn(String toUserSn) {
        this.toUserSn = toUserSn;
    }

    //帖子内容的一个GridView组件
    public void setGridView(GridView gridView) {
        // Replaces only the stored reference; the passed grid is not added to this layout.
        this.gridView = gridView;
    }

    public GridView getGridView() {
        return gridView;
    }


    /**
     * 获取用户评论内容
     * */
    public TextView getContentView() {
        return contentView;
    }

    /**
     * 获取回复的时间
     * @return
     */
    public TextView getTv_time() {
        return timeView;
    }
    /**
     * 获取回复的用户名称
     * @return
     */
    public String getUserName() {
        return userName;
    }

    /**
     * 获取二级回复对应的用户名
     * @return
     */
    public String getToUserName() {
        return toUserName;
    }

    /**
     * 设置UserName
     * @param userName
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 获取回复的用户识别码
     * @return
     */
    public String getUserSn() {
        return userSn;
    }

    /**
     * 设置回复的用户识别码
     * @param userSn
     */
    public void setUserSn(String userSn) {
        this.userSn = userSn;
    }

    /**
     * 获取二级回复对应的用户识别码
     * @return
     */
    public String getToUserSn() {
        return toUserSn;
    }

    //获取用户头像
    public CircleHeadImageView getImg_user_head() {
        return imgUserHead;
    }

    public OnUserCommentClickListener getUserNameClickListener() {
        return userNameClickListener;
    }
}
