/*
 * Shows twelve feeling faces in a grid of up to six columns and two rows, and keeps the chosen
 * ones as a bit mask where face i stands for bit i. setFeel must be called to fill the view: it
 * rebuilds the children from the mask, either all faces with click handling or only the chosen
 * ones for display, and sets the height from the row count. onMeasure and onLayout split the given
 * size into equal cells, and clicks update the mask and notify the listener. The first face
 * excludes all others.
 */
package com.mirelor.data.main.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.db.bean.FeelOption;

public class DataOperationFeelsView extends ViewGroup implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * Inflated once in initFaces; setFeel re-adds these same views after removeAllViews instead of
     * inflating again.
     */
    private View[] faceViews;
    private String[] faceTitles;
    /**
     * Icon string per face, matched to faceViews and faceTitles by index, so the titles array must
     * hold at least twelve entries.
     */
    private int[] faceIconRes;
    private OnFaceStateChangedListener listener;
    private int cellWidth;
    private int cellHeight;
    private static final int HORIZONTAL_COUNT = 6;
    private static final int VERTICAL_COUNT = 2;
    /**
     * Starts at 1, and updateLayoutHeight never sets it lower, which keeps the divisor in
     * onMeasure nonzero.
     */
    private int rowCount = 1;

    /**
     * Bit mask of chosen faces: bit i set means faceViews[i] is selected.
     */
    private int feel;
    private boolean clickable = true;
    private static final int FACE_VIEW_DP_HEIGHT = 66;

    public DataOperationFeelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.faceViews = new View[2 * HORIZONTAL_COUNT];
        this.faceIconRes = new int[]{R.string.icon_string_joyful,R.string.icon_string_unhappy,
                R.string.icon_string_weak,R.string.icon_string_vomit,R.string.icon_string_breathe,
                R.string.icon_string_eye,R.string.icon_string_headache,R.string.icon_string_coma,
                R.string.icon_string_cramp,R.string.icon_string_sweat,R.string.icon_string_hunger,
                R.string.icon_string_palpitation};

        this.initFaces();
    }

    private void initFaces() {
        this.inflater = LayoutInflater.from(this.getContext());
        this.faceTitles = this.getContext().getResources().getStringArray(R.array.data_operation_feels);

        for(int i = 0; i < this.faceViews.length; ++i) {
            DataOperationFeelsView.FaceViewHolder holder = new DataOperationFeelsView.FaceViewHolder();
            this.faceViews[i] = this.inflater.inflate(R.layout.face_view, null);
            holder.icon = (IconTextView)this.faceViews[i].findViewById(R.id.face_icon);
            holder.icon.setText(this.faceIconRes[i]);
            holder.title = (TextView)this.faceViews[i].findViewById(R.id.face_title);
            holder.title.setText(this.faceTitles[i]);
            holder.index = i;
            // Face i maps to the option with id 1 << i, the same bit that layoutFaces reads from
            // feel.
            holder.option = FeelOption.getFeelOptionById(1 << i);
            this.faceViews[i].setTag(holder);
        }

    }

    private void updateFaceColor(View faceView) {
        DataOperationFeelsView.FaceViewHolder holder = (DataOperationFeelsView.FaceViewHolder)faceView.getTag();
        if(faceView.isSelected()) {
            holder.icon.setTextColor(this.getResources().getColor(R.color.RGB_4A89DC));
            holder.title.setTextColor(this.getResources().getColor(R.color.RGB_4A89DC));
        } else {
            holder.icon.setTextColor(this.getResources().getColor(R.color.RGB_929292));
            holder.title.setTextColor(this.getResources().getColor(R.color.RGB_929292));
        }

    }

    private void layoutFaces() {
        for(int i = 0; i < this.faceViews.length; ++i) {
            // Editable mode adds every face with this view as click handler. Read-only mode adds
            // only faces whose bit is set, so the grid may hold fewer than twelve children.
            if(this.clickable) {
                this.faceViews[i].setOnClickListener(this);
                this.addView(this.faceViews[i], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, NetworkUtils.dip2px(this.getContext(), 66.0F)));
            } else {
                this.faceViews[i].setOnClickListener(null);
                if((this.feel >> i & 1) == 1) {
                    this.addView(this.faceViews[i], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, NetworkUtils.dip2px(this.getContext(), 66.0F)));
                }
            }

            this.faceViews[i].setSelected((this.feel >> i & 1) == 1);
            this.updateFaceColor(this.faceViews[i]);
        }

    }

    private void updateLayoutHeight() {
        int count = this.getChildCount();
        // Example: 0, 3 or 6 children give 1 row, while 7 or 12 children give 2 rows.
        this.rowCount = count / HORIZONTAL_COUNT;
        if(this.rowCount < 1) {
            this.rowCount = 1;
        } else if(count % HORIZONTAL_COUNT > 0) {
            this.rowCount = 2;
        }

        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if(layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, NetworkUtils.dip2px(this.getContext(), FACE_VIEW_DP_HEIGHT * this.rowCount));
        } else {
            layoutParams.height = NetworkUtils.dip2px(this.getContext(), FACE_VIEW_DP_HEIGHT * this.rowCount);
        }

        this.setLayoutParams(layoutParams);
    }

    public int getFeel() {
        return this.feel;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
        this.updateFaceColor(v);
        DataOperationFeelsView.FaceViewHolder holder = (DataOperationFeelsView.FaceViewHolder)v.getTag();
        // The first face is an exclusive choice: selecting it clears every other face and sets the
        // mask to its id alone, and deselecting it empties the mask.
        if(holder.index == 0) {
            if(!v.isSelected()) {
                this.feel = 0;
            } else {
                for(int i = 1; i < this.faceViews.length; ++i) {
                    this.faceViews[i].setSelected(false);
                    this.updateFaceColor(this.faceViews[i]);
                }

                this.feel = holder.option.getId();
            }
        } else {
            // Choosing any other face deselects the first face and clears the FEEL_OPTION_NO_FELL
            // bit before adding its own bit. Deselecting clears only its own bit.
            if(v.isSelected()) {
                this.faceViews[0].setSelected(false);
                this.updateFaceColor(this.faceViews[0]);
                // XOR with the 32-bit all-ones value gives the complement of the id, so the AND
                // clears that bit. The compound assignment narrows the result back to int.
                this.feel &= FeelOption.FEEL_OPTION_NO_FELL.getId() ^ 4294967295L;
                this.feel |= holder.option.getId();
            } else {
                this.feel &= holder.option.getId() ^ 4294967295L;
            }

        }

        if(this.listener != null) {
            this.listener.onFaceStateChanged(v.isSelected(), this.feel);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = this.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            View childView = this.getChildAt(i);
            // Children 0-5 fill the top row; later children go into the second row at column i %
            // 6.
            if(i < HORIZONTAL_COUNT) {
                childView.layout(i * this.cellWidth, 0, (i + 1) * this.cellWidth, this.cellHeight);
            } else {
                childView.layout(i % HORIZONTAL_COUNT * this.cellWidth, this.cellHeight, (i % HORIZONTAL_COUNT + 1) * this.cellWidth, this.cellHeight * VERTICAL_COUNT);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.cellWidth = MeasureSpec.getSize(widthMeasureSpec) / HORIZONTAL_COUNT;
        // Example: a 720 px wide view gives 120 px cells, and with 2 rows each row gets half the
        // measured height.
        this.cellHeight = MeasureSpec.getSize(heightMeasureSpec) / this.rowCount;

        for(int i = 0; i < this.getChildCount(); ++i) {
            View childView = this.getChildAt(i);
            // A spec of 0 is UNSPECIFIED with size 0, letting each face take its wrap size;
            // onLayout then forces each face into its cell.
            childView.measure(0, 0);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Removing and re-adding all faces lets the same call switch between editable and read-only
     * display.
     */
    public void setFeel(int feel, boolean clickable) {
        this.feel = feel;
        this.clickable = clickable;
        this.removeAllViews();
        this.layoutFaces();
        this.updateLayoutHeight();
    }

    public void setOnFaceStateChangedListener(OnFaceStateChangedListener listener) {
        this.listener = listener;
    }

    class FaceViewHolder {
        IconTextView icon;
        TextView title;
        int index;
        FeelOption option;
    }

    public interface OnFaceStateChangedListener {
        void onFaceStateChanged(boolean selected, int feel);
    }
}
