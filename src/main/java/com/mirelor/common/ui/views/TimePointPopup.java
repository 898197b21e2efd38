/*
 * Shows a short list of meal time points in a Dialog and reports the one the user taps. The
 * constructor picks a window of four points from a fixed ring. The window centres on defaultPoint,
 * or, when the default is Time_Random, on the point that TimePointResolver returns.
 * Time_Breakfast_Before is added at the top if missing. TimePointAdapter reads timePoints to draw
 * the rows, and onItemClick passes the choice to the OnSelectedListener.
 */
package com.mirelor.common.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.reminder.timepoint.TimePointResolver;

import java.util.ArrayList;

public class TimePointPopup extends PopupWindow implements AdapterView.OnItemClickListener {

    private Dialog dialog;
    /**
     * Shared with TimePointAdapter. After construction it holds between one and five points: at
     * most four from the window plus the optional Time_Breakfast_Before.
     */
    ArrayList<TimePoint> timePoints = new ArrayList<TimePoint>();
    /**
     * Set by TimePointAdapter to the TextView of the row it built most recently.
     */
    TextView timeView;

    private ListView listView;

    /**
     * Overwritten by the constructor argument and again by each row click.
     */
    private TimePoint selectedPoint = TimePoint.Time_Breakfast_After; //选中的餐次

    private TimePoint defaultPoint = TimePoint.Time_Breakfast_After; //默认选中的餐次，用于资料界面

    /**
     * Updated only when the default is Time_Random, from TimePointResolver on each pass of the
     * loop.
     */
    private TimePoint currentPoint = TimePoint.Time_Random; //当前时间对应的餐次

    private OnSelectedListener selectedListener;



    /**
     * sn and currentTime are only passed to TimePointResolver. isCurrentTime chooses whether
     * currentTime is included in that call.
     */
    public TimePointPopup(Context context,TimePoint selectedPoint,TimePoint defaultPoint,String sn,boolean isCurrentTime,long currentTime) {


        super(context);
        dialog = new Dialog(context, R.style.WheelDialog);
        dialog.setContentView(R.layout.common_simple_listview_layout);
        listView = (ListView) dialog.findViewById(R.id.common_simple_listview_id);
        this.selectedPoint = selectedPoint;
        this.defaultPoint = defaultPoint;

        // Fixed order of meal points. The first eight entries form a ring for picking neighbours,
        // and Time_Random is appended last whenever a match is found.
        TimePoint timePointModels[] = {
                TimePoint.Time_Breakfast_Before,
                TimePoint.Time_Breakfast_After,
                TimePoint.Time_Lunch_Before,
                TimePoint.Time_Lunch_After,
                TimePoint.Time_Supper_Before,
                TimePoint.Time_Supper_After,
                TimePoint.Time_Night,
                TimePoint.Time_Dawn,
                TimePoint.Time_Random
        };
        // The two branches differ only in whether currentTime is handed to TimePointResolver.
        if(!isCurrentTime) {
            for (int i = 0; i <= timePointModels.length - 1; i++) {
                // A default other than Time_Random centres the window on the default itself. Only
                // the loop pass whose index holds the default adds entries.
                if (this.defaultPoint != timePointModels[timePointModels.length - 1]) {
                    // A middle entry takes its neighbours: Time_Lunch_After at index 3 gives
                    // Time_Lunch_Before, Time_Lunch_After, Time_Supper_Before, Time_Random. Index
                    // 8 cannot match here because the default is not Time_Random.
                    if (this.defaultPoint == timePointModels[i] && i != 0 && i != timePointModels.length - 2) {
                        this.timePoints.add(timePointModels[i - 1]);
                        this.timePoints.add(this.defaultPoint);
                        this.timePoints.add(timePointModels[i + 1]);
                        this.timePoints.add(timePointModels[timePointModels.length - 1]);
                    } else if (this.defaultPoint == timePointModels[i] && i == 0) {
                        // Index 0 wraps backwards to the second-to-last entry, giving Time_Dawn,
                        // Time_Breakfast_Before, Time_Breakfast_After, Time_Random.
                        this.timePoints.add(timePointModels[timePointModels.length - 2]);
                        this.timePoints.add(this.defaultPoint);
                        this.timePoints.add(timePointModels[i + 1]);
                        this.timePoints.add(timePointModels[timePointModels.length - 1]);

                    } else if (this.defaultPoint == timePointModels[i] && i == timePointModels.length - 2) {
                        // Time_Dawn at index 7 wraps forwards to index 0, giving Time_Night,
                        // Time_Dawn, Time_Breakfast_Before, Time_Random.
                        this.timePoints.add(timePointModels[timePointModels.length - 3]);
                        this.timePoints.add(this.defaultPoint);
                        this.timePoints.add(timePointModels[0]);
                        this.timePoints.add(timePointModels[timePointModels.length - 1]);

                    }
                } else {
                    if (this.defaultPoint == timePointModels[timePointModels.length - 1]) {
                        // The resolver is called again on every pass, and entries are added only
                        // on the pass whose index equals its result. If it returns Time_Random, no
                        // inner branch matches and nothing is added.
                        if ((currentPoint = TimePointResolver.getCurrentTimePoint(context, sn)) == timePointModels[i]) {
                            // The same neighbour and wrap rules as the default-based window apply,
                            // centred on the resolved point instead.
                            if (i > 0 && i < timePointModels.length - 2) {
                                this.timePoints.add(timePointModels[i - 1]);
                                this.timePoints.add(currentPoint);
                                this.timePoints.add(timePointModels[i + 1]);
                                this.timePoints.add(timePointModels[timePointModels.length - 1]);
                            } else if (i == 0) {
                                this.timePoints.add(timePointModels[timePointModels.length - 2]);
                                this.timePoints.add(currentPoint);
                                this.timePoints.add(timePointModels[i + 1]);
                                this.timePoints.add(timePointModels[timePointModels.length - 1]);
                            } else if (i == timePointModels.length - 2) {
                                this.timePoints.add(timePointModels[timePointModels.length - 3]);
                                this.timePoints.add(currentPoint);
                                this.timePoints.add(timePointModels[0]);
                                this.timePoints.add(timePointModels[timePointModels.length - 1]);
                            }
                        }
                    }

                }
            }
        }
        else{
            // Identical windowing to the branch above, except that the resolver is given
            // currentTime.
            for (int i = 0; i <= timePointModels.length - 1; i++) {
                if (this.defaultPoint != timePointModels[timePointModels.length - 1]) {
                    if (this.defaultPoint == timePointModels[i] && i != 0 && i != timePointModels.length - 2) {
                        this.timePoints.add(timePointModels[i - 1]);
                        this.timePoints.add(this.defaultPoint);
                        this.timePoints.add(timePointModels[i + 1]);
                        this.timePoints.add(timePointModels[timePointModels.length - 1]);
                    } else if (this.defaultPoint == timePointModels[i] && i == 0) {
                        this.timePoints.add(timePointModels[timePointModels.length - 2]);
                        this.timePoints.add(this.defaultPoint);
                        this.timePoints.add(timePointModels[i + 1]);
                        this.timePoints.add(timePointModels[timePointModels.length - 1]);

                    } else if (this.defaultPoint == timePointModels[i] && i == timePointModels.length - 2) {
                        this.timePoints.add(timePointModels[timePointModels.length - 3]);
                        this.timePoints.add(this.defaultPoint);
                        this.timePoints.add(timePointModels[0]);
                        this.timePoints.add(timePointModels[timePointModels.length - 1]);

                    }
                } else {
                    if (this.defaultPoint == timePointModels[timePointModels.length - 1]) {
                        if ((currentPoint = TimePointResolver.getCurrentTimePoint(context, sn,currentTime)) == timePointModels[i]) {
                            if (i > 0 && i < timePointModels.length - 2) {
                                this.timePoints.add(timePointModels[i - 1]);
                                this.timePoints.add(currentPoint);
                                this.timePoints.add(timePointModels[i + 1]);
                                this.timePoints.add(timePointModels[timePointModels.length - 1]);
                            } else if (i == 0) {
                                this.timePoints.add(timePointModels[timePointModels.length - 2]);
                                this.timePoints.add(currentPoint);
                                this.timePoints.add(timePointModels[i + 1]);
                                this.timePoints.add(timePointModels[timePointModels.length - 1]);
                            } else if (i == timePointModels.length - 2) {
                                this.timePoints.add(timePointModels[timePointModels.length - 3]);
                                this.timePoints.add(currentPoint);
                                this.timePoints.add(timePointModels[0]);
                                this.timePoints.add(timePointModels[timePointModels.length - 1]);
                            }
                        }
                    }

                }
            }
        }
        // The window is completed with Time_Breakfast_Before at the top when it lacks it. For
        // example, the Time_Lunch_After window becomes five rows starting with it. With no match
        // at all, the list holds just this one point.
        if (!this.timePoints.contains(TimePoint.Time_Breakfast_Before)) {
            this.timePoints.add(0, TimePoint.Time_Breakfast_Before);
        }

        // The footer is added before setAdapter, which older Android versions require. It sits at
        // position timePoints.size(), which onItemClick ignores.
        View footerView = LayoutInflater.from(context).inflate(R.layout.common_type_item_footer, null);
        listView.addFooterView(footerView);

        listView.setOnItemClickListener(this);
        listView.setAdapter(new TimePointAdapter(this,context));
        // What appears on screen is the inner Dialog; this constructor does not show the
        // PopupWindow itself.
        dialog.show();
        if(dialog != null&& !dialog.isShowing()){
            dialog.show();
        }


    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position timePoints.size() is the footer row, so a click on it does nothing and leaves
        // the dialog open.
        if(i!=timePoints.size()){
            if(selectedListener != null) {
                // The listener is notified before selectedPoint is updated and before both the
                // dialog and the popup are dismissed.
                selectedListener.onSelected(timePoints.get(i));
            }
            selectedPoint = timePoints.get(i);
            dialog.dismiss();
            dismiss();
        }
    }

    public void setSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public interface OnSelectedListener{
        void onSelected(TimePoint timePoint);
    }
}
