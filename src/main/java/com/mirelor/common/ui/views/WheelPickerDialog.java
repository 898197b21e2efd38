/*
 * Bottom-aligned dialog that shows one WheelView per WheelColumn, side by side and weighted,
 * between two narrow empty spacer wheels. The constructors only store settings; the wheels are
 * built in onCreate through populateWheels and setupWheel. On confirm, the current item of each
 * column wheel is read back into a list for the OnResultListener. Cancel just dismisses the
 * dialog.
 */
package com.mirelor.common.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动器
 */
public class WheelPickerDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /** 滚动器数据 */
    private List<WheelColumn> columns;
    /** 滚动器控件集合 */
    private List<WheelView> wheelViews;
    /** 适配器 */
    private WheelAdapter wheelAdapter;
    //布局属性
    private LinearLayout contentLayout;
    /**
     * Scratch variable that is reassigned with fresh params for each wheel as it is added.
     */
    private LinearLayout.LayoutParams layoutParams;
    private TextView cancelView;
    private TextView sureView;
    //布局属性end
    /** 滚动数量 */
    private int visibleItems;
    /** 循环 */
    private boolean cyclic;
    /** 结果 */
    private List<String> result;
    /** result2 */
    private StringBuilder resultBuilder;
    /** 对外的滚动结构接口 */
    private OnResultListener resultListener;
    /** 左右占位符集合 */
    private List<String> emptyDatas;
    /** 不循环的列下标 */
    private int noCyclicIndex = -1;

    /**
     * 构造函数
     * @param context 句柄
     * @param column 滚动列，单独
     * @param cyclic 循环
     * @param onResultListener 结果接口
     */
    public WheelPickerDialog(Context context,WheelColumn column,boolean cyclic,
                             OnResultListener onResultListener){
        super(context, R.style.storage_detail);
        columns = new ArrayList<>();
        columns.add(column);
        this.context = context;
        // A single column always uses 7 visible rows. The list constructor lets the caller choose.
        this.visibleItems = 7;
        this.cyclic = cyclic;
        this.resultListener = onResultListener;
    }

    /**
     *
     * @param context
     * @param columns 滚动列集合
     * @param visibleItems 显示元素
     * @param cyclic 循环
     * @param onResultListener 结果接口
     */
    public WheelPickerDialog(Context context,List<WheelColumn> columns,int visibleItems,boolean cyclic,
                             OnResultListener onResultListener){
        super(context, R.style.storage_detail);
        this.context = context;
        this.columns = columns;
        this.visibleItems = visibleItems;
        this.cyclic = cyclic;
        this.resultListener = onResultListener;
    }

    /**
     * 构造函数
     * @param context 句柄
     * @param columns 列总内容
     * @param resultListener 结果接口
     */
    public WheelPickerDialog(Context context,List<WheelColumn> columns, OnResultListener resultListener){
        // Defaults to 7 visible rows and cyclic wheels.
        this(context,columns,7,true,resultListener);
    }

    /**
     * 初始化加载
     */
    private void populateWheels(){
        //初始化左右占位的控件
        emptyDatas = new ArrayList<>();
        // Spacer data is twenty empty strings, so the edge wheels have rows but show no text.
        for (int i = 0; i < 20; i++) {
            emptyDatas.add("");
        }
        WheelColumn emptyColumn = new WheelColumn(emptyDatas,0);
        WheelView emptyWheelView = new WheelView(context);
        // Width 0 with height -1, which is MATCH_PARENT, is then overridden to a fixed 10dp for
        // the spacer.
        layoutParams = new LinearLayout.LayoutParams(0,-1);
        layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.dp_10);
        emptyWheelView.setLayoutParams(layoutParams);
        setupWheel(emptyWheelView,emptyColumn);
        contentLayout.addView(emptyWheelView);


        // wheelViews stays null until onCreate runs. Entry i pairs with columns.get(i), and the
        // spacers are kept out of it, so results line up with the columns.
        wheelViews = new ArrayList<>();
        for (int i = 0; i < columns.size(); i++) {
            final WheelColumn column = columns.get(i);
            WheelView wheelView = new WheelView(context);
            layoutParams = new LinearLayout.LayoutParams(0,-1);
            // Column wheels split the remaining width by weight, so weights 2 and 1 give two
            // thirds and one third.
            layoutParams.weight = column.getWeight();
            wheelView.setLayoutParams(layoutParams);
            setupWheel(wheelView,column);
            // Applied after setupWheel so that it overrides the dialog-wide cyclic setting for
            // that one column.
            if (noCyclicIndex == i){
                wheelView.setCyclic(false);
            }
            wheelViews.add(wheelView);
            contentLayout.addView(wheelView);
        }
        //初始化左右占位的控件
        WheelView emptyWheelView2 = new WheelView(context);
        layoutParams = new LinearLayout.LayoutParams(0,-1);
        layoutParams.width = (int) getContext().getResources().getDimension(R.dimen.dp_10);
        emptyWheelView2.setLayoutParams(layoutParams);
        // The right spacer reuses the left spacer's column and data list.
        setupWheel(emptyWheelView2,emptyColumn);
        contentLayout.addView(emptyWheelView2);

    }

    /**
     * 初始化Wheel相关属性
     * @param wheelView 滚动控件
     * @param column 列
     */
    private void setupWheel(WheelView wheelView, WheelColumn column){
        // Each wheel gets its own ArrayWheelAdapter over the column's list. The field is
        // overwritten on every call, so after population it holds the right spacer's adapter.
        wheelAdapter = new ArrayWheelAdapter<>(column.getDatas());

        //关联公共属性
        wheelView.setWheelItemHeight(R.dimen.px_to_dip_68);
        wheelView.setItemsTextSize(R.dimen.px_to_dip_40);
        wheelView.setValueTextSize(R.dimen.px_to_dip_50);
        wheelView.setCenterDrawable(R.drawable.wheel_val2);
        wheelView.setValueTextColor(context.getResources().getColor(R.color.RGB_434A54));
        wheelView.setItemsTextColor(context.getResources().getColor(R.color.RGB_B3B4B5));
        wheelView.setGradient();
        // Label text, colour and size are applied only when the column has a label.
        if(!TextUtils.isEmpty(column.getLabel())) {
            wheelView.setLabel(column.getLabel());
            wheelView.setLabelTextColor(context.getResources().getColor(R.color.RGB_434A54));
            wheelView.setLabelTextSize(R.dimen.px_to_dip_36);
        }

        // Visible count and cyclic mode come from the dialog. The initial selection is the
        // column's currentIndex, which is 0 unless set.
        wheelView.setAdapter(wheelAdapter);
        wheelView.setVisibleItems(visibleItems);
        wheelView.setCyclic(cyclic);
        //默认选中数据
        wheelView.setCurrentItem(column.getCurrentIndex());

        // Every wheel shares one WheelScrollAdapter, whose callbacks are empty.
        wheelView.addScrollingListener(scrollListener);
        // With more than one column, this also gives the spacers weight 1 from their column. They
        // then share leftover width on top of their fixed 10dp.
        if(columns.size() > 1){
            layoutParams = (LinearLayout.LayoutParams) wheelView.getLayoutParams();
            layoutParams.weight = column.getWeight();
            wheelView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 自定义滚动器
     */
    OnWheelScrollListener scrollListener = new WheelScrollAdapter(this);

    @Override
    public void onClick(View v) {
        //对外结果回调。
        switch (v.getId()){
            case R.id.wheel_dialog_cancel:
                break;
            case R.id.wheel_dialog_sure:
                // Without a listener, the confirm button only dismisses the dialog.
                if(resultListener != null){
                    result = new ArrayList<>();
                    resultBuilder = new StringBuilder();
                    for (int i = 0; i < wheelViews.size(); i++) {
                        // Each wheel's current item indexes into its column's data. Wheels at 2
                        // and 0 over ["08","09","10"] and ["00","30"] yield ["10","00"].
                        result.add(columns.get(i).getDatas().get((wheelViews.get(i).getCurrentItem())));
                    }
                    resultListener.getResult(result);
                }
                break;
            default:
                // Clicks from other views return before dismiss, leaving the dialog open.
                return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化属性
        setContentView(R.layout.wheel_layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is full width, as tall as its content, and pinned to the bottom centre of the
        // screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置显示位置
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(params);
        //View 创建
        cancelView = (TextView) findViewById(R.id.wheel_dialog_cancel);
        sureView = (TextView) findViewById(R.id.wheel_dialog_sure);
        // contentLayout must be found before populateWheels adds the wheels into it.
        contentLayout = (LinearLayout) findViewById(R.id.wheel_view_content);
        //初始化滚动框
        populateWheels();
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    /**
     * 对外结果回调接口类
     */
    public interface OnResultListener{
        void getResult(List<String> result);
    }
    /**
     * index is a position in columns, and -1 matches none. The value is read only while
     * populateWheels runs in onCreate, so it must be set before the dialog is first shown.
     */
    public void setNoCyclic(int index){
        this.noCyclicIndex = index;
    }
}
