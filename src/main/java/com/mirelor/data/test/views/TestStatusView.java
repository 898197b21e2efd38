/*
 * Compound view showing three test steps (device, paper, blood) joined by two arrows, inflated
 * from a layout into this LinearLayout. The current TestStatus decides which children are
 * selected: each status selects its own icon and every icon and arrow before it, so the row fills
 * from left to right as the status advances. The status starts as WaitingPluginDevice, and
 * setStatus redraws immediately.
 */
package com.mirelor.data.test.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirelor.R;

/**
 * 试纸插入状态View。<br/>
 */
public class TestStatusView extends LinearLayout {

    private static final String TAG = "TestStatusView";
    /**
     * Default status, applied by the first refreshIcons call inside initView.
     */
    private TestStatus status = TestStatus.WaitingPluginDevice;

    private ImageView deviceIcon;
    private ImageView paperIcon;
    private ImageView bloodIcon;
    private View arrowOne;
    private View arrowTwo;

    /**
     * 试纸插入状态。<br/>
     */
    public enum TestStatus {
        WaitingPluginDevice,
        WaitingPluginPaper,
        DropBlood
    }

    public TestStatusView(Context context) {
        super(context);
        initView(context);
    }

    public TestStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Selection always forms a prefix of the row; e.g. WaitingPluginPaper selects device, first
     * arrow and paper, and leaves the second arrow and blood unselected. A null status throws
     * NullPointerException at the switch.
     */
    private void refreshIcons() {
        switch (status) {
            case WaitingPluginDevice:
                deviceIcon.setSelected(true);
                arrowOne.setSelected(false);
                paperIcon.setSelected(false);
                arrowTwo.setSelected(false);
                bloodIcon.setSelected(false);
                break;
            case WaitingPluginPaper:
                deviceIcon.setSelected(true);
                arrowOne.setSelected(true);
                paperIcon.setSelected(true);
                arrowTwo.setSelected(false);
                bloodIcon.setSelected(false);
                break;
            case DropBlood:
                deviceIcon.setSelected(true);
                arrowOne.setSelected(true);
                paperIcon.setSelected(true);
                arrowTwo.setSelected(true);
                bloodIcon.setSelected(true);
                break;
        }
    }

    private void initView(Context context) {
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below search them; this must run before refreshIcons, which
        // dereferences the found views.
        LayoutInflater.from(context).inflate(R.layout.data_test_status_view, this, true);

        deviceIcon = (ImageView) findViewById(R.id.data_test_status_device_icon);
        paperIcon = (ImageView) findViewById(R.id.data_test_status_paper_icon);
        bloodIcon = (ImageView) findViewById(R.id.data_test_status_blood_icon);
        arrowOne = findViewById(R.id.data_test_status_arrow1);
        arrowTwo = findViewById(R.id.data_test_status_arrow2);

        refreshIcons();
    }

    public TestStatus getStatus() {
        return status;
    }

    /**
     * Redraws at once; setting the same status again just reapplies the same selection.
     */
    public void setStatus(TestStatus status) {
        this.status = status;
        refreshIcons();
    }
}
