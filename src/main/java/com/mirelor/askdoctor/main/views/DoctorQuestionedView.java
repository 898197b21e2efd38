/*
 * Inflates a doctor reply layout into this LinearLayout and hands its child views out through
 * getters, so a caller can fill in the head photo, name, title label, date, reply text and picture
 * grid. The caller also stores a user name and serial with the setters and registers an
 * OnDoctorUserClickListener. A tap on the head photo then reports those two strings to that
 * listener. isDoc switches the name colour and the title label between the doctor and non-doctor
 * look.
 */
package com.mirelor.askdoctor.main.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.views.CircleHeadImageView;

public class DoctorQuestionedView extends LinearLayout{


    private CircleHeadImageView headPhoto;

    /**
     * 医生姓名
     */
    private TextView doctorName;

    /**
     * 回复时间
     */
    private TextView replyDate;

    /**
     * 回复内容
     */
    private TextView replyContent;

    //医生头衔
    private TextView doctorLabel;

    //帖子内容的一个GridView组件
    private GridView gridView;

    /**
     * Set only through setUserName; it must be non-null before a head-photo tap is passed on.
     */
    String userName;

    String userSn;

    private CircleHeadImageView imgUserHead;

    public DoctorQuestionedView(Context context) {
        super(context);
        initView(context);
    }
    public DoctorQuestionedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    /**
     * Both constructors call this, so every child reference below is set once the view is built;
     * inflating with attachToRoot true makes the layout this view's children, which findViewById
     * then searches.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.doctor_questioned_layout,this ,true);

        headPhoto = (CircleHeadImageView) findViewById(R.id.question_detail_cur_doctor_head);
        doctorName = (TextView) findViewById(R.id.question_detail_doctor_name);
        doctorLabel = (TextView) findViewById(R.id.tv_doc_doctor);
        replyDate = (TextView) findViewById(R.id.question_detail_doctor_rely_date);
        replyContent = (TextView) findViewById(R.id.question_detail_doctor_rely);
        gridView = (GridView) findViewById(R.id.questioned_add_picture_container);
        imgUserHead = (CircleHeadImageView) findViewById(R.id.img_user_head);

        // The listener reads userClickListener, userName and userSn when the tap happens, so they
        // may be set after construction; if any of the three is null the tap is silently dropped.
        headPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userClickListener !=null && userName !=null &&userSn !=null){
                    userClickListener.onHeadClick(userName,userSn);
                }
            }
        });
    }
    OnDoctorUserClickListener userClickListener;

    public interface OnDoctorUserClickListener{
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
        public void onItemClick(String userName, String userSn, int r_id);

        /**
         * 点击头像
         * @param userName
         * @param userSn
         */
        void onHeadClick(String userName, String userSn);
    }


    /**
     *  添加用户点击事件监听
     * @param listener
     * */
    public void setOnUserClickListener(OnDoctorUserClickListener listener){
        this.userClickListener  = listener;
    }

    /**
     * Only the stored reference changes: the passed grid is not added to this layout, while the
     * inflated grid stays on screen and getGridView returns the passed one from then on.
     */
    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public TextView getDoctorName() {
        return doctorName;
    }

    public GridView getGridView() {
        return gridView;
    }

    public CircleHeadImageView getHeadPhoto() {
        return headPhoto;
    }


    public CircleHeadImageView getImg_user_head() {
        return imgUserHead;
    }

    public TextView getReplyContent() {
        return replyContent;
    }

    public TextView getReplyDate() {
        return replyDate;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserSn() {
        return userSn;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserSn(String userSn) {
        this.userSn = userSn;
    }

    /**
     * true shows the title label and colours the name with R.color.RGB_4A89DC; false hides the
     * label with GONE, so it takes no space, and uses R.color.RGB_000000.
     */
    public void isDoc(boolean b){
        doctorName.setTextColor(b ? getResources().getColor(R.color.RGB_4A89DC) : getResources().getColor(
                R.color.RGB_000000));
        doctorLabel.setVisibility(b ? VISIBLE : GONE);
    }
}
