/*
 * Robolectric tests of the data tab's views, run with native graphics so drawing produces real
 * pixels. They check the log list showing a stored reading with its painted dial and the month in
 * the title. They check that the trend view places a reading below the lowest grid level lower
 * than one at that level. They also check that the calorie circle picks its value colour on each
 * draw. Views are drawn into bitmaps and checked pixel by pixel. lowDotY finds the top row holding
 * the low colour.
 */
package com.mirelor.data.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.views.CalorieCircleView;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.data.DataTestSupport;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.views.DataFacadeTrendView;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.main.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import server.StubServer;

/** The data tab's log lists the user's readings by day. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataTabTest {
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Signs in a user whose sn tags the reading stored below.
        user = DataTestSupport.signIn("Dan");
    }

    @Test
    public void logShowsStoredReading() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        ModelData data = new ModelData();
        data.setUid(user.getString("sn"));
        data.setValue(6.4f);
        data.setTimePoint(TimePoint.Time_Breakfast_Before);
        // The reading is set one hour before now.
        data.setDataTime(System.currentTimeMillis() - 3600000L);
        ModelDataDao.getInstance(app).insertData(data, true);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = controller.get();
        // The data tab is chosen after create and before start and resume, so the data tab is the
        // one brought up.
        main.getmTabHost().setCurrentTabByTag(MainActivity.MAIN_TAG_DATA);
        controller.start().resume().visible();

        DataTestSupport.waitFor(() -> {
            ExpandableListView list = (ExpandableListView) main.findViewById(R.id.data_log_list);
            // Polls until the log's adapter exists and holds one group, the day of the only
            // reading.
            return list != null && list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1;
        });
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.data_log_list);
        // The row for the only reading is built directly from the adapter, with no view to
        // recycle.
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        // Shown in the user's unit (mg/dL by default).
        assertNotNull(DataTestSupport.withText(row, DataCommon.formatDataValueNoHL(app, 6.4f)));
        // The value (white) sits on a disc of the reading's colour: the dial's centre is painted.
        View dial = row.findViewById(R.id.data_log_round_view);
        // Measuring at 1080 wide with unbounded height, then laying out, gives the dial a size.
        // Without a size its width would be 0, and createBitmap rejects a zero width.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888);
        dial.draw(new Canvas(bitmap));
        // A pixel value of 0 is fully transparent, so any other value means something was painted
        // at the centre.
        assertNotEquals(0, bitmap.getPixel(dial.getWidth() / 2, dial.getHeight() / 2));
        // The title bar names the month the log shows.
        assertEquals(DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM"),
                ((TextView) main.findViewById(R.id.left_title)).getText().toString());
    }

    @Test
    public void trendPlotsReadingBelowLowestLevelUnderIt() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        ArrayList<ModelData> readings = new ArrayList<ModelData>();
        // 2.5 mmol/L, the lowest grid level, twenty days ago; 2.4, just under it, ten days ago.
        for (float value : new float[] { 2.5f, 2.4f }) {
            ModelData data = new ModelData();
            data.setValue(value);
            data.setTimePoint(TimePoint.Time_Breakfast_Before);
            // 2.5 is placed 20 days back and 2.4 is placed 10 days back. The float comparison is
            // exact because each value comes from the same literal array.
            data.setDataTime(System.currentTimeMillis() - (value == 2.5f ? 20 : 10) * 24 * 3600000L);
            readings.add(data);
        }
        DataFacadeTrendView trend = new DataFacadeTrendView(app);
        trend.setData(readings);
        // Exact specs make the view exactly 700 by 1000, the size of the bitmap it is drawn into.
        trend.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        trend.layout(0, 0, 700, 1000);
        Bitmap bitmap = Bitmap.createBitmap(700, 1000, Bitmap.Config.ARGB_8888);
        trend.draw(new Canvas(bitmap));
        // The older reading's dot lies in the left half, the newer one's in the right half.
        int atLevel = lowDotY(bitmap, 0, 350);
        assertTrue(atLevel > 0);
        assertTrue(lowDotY(bitmap, 350, 700) > atLevel);
    }

    /** The calorie circle's value is in the high colour only while it is over the maximum. */
    @Test
    public void calorieValueColourFollowsEachDraw() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        CalorieCircleView circle = new CalorieCircleView(app, Robolectric.buildAttributeSet().build());
        circle.layout(0, 0, 200, 200);
        final int[] valueColour = new int[1];
        // The overridden drawText only records the paint colour and draws nothing. The recorded
        // colour is that of the last text drawn, which the test takes as the value.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                valueColour[0] = paint.getColor();
            }
        };
        // Target 0 and maximum 2000: 2500 is over it, then 500 is under it.
        circle.setValues(new float[] { 0, 2000, 2500 });
        circle.draw(canvas);
        // 2500 is over the maximum of 2000, so the value must use the high colour.
        assertEquals(app.getResources().getColor(R.color.data_high), valueColour[0]);
        circle.setValues(new float[] { 0, 2000, 500 });
        circle.draw(canvas);
        // Drawing again with 500 must switch the colour back, which shows the colour is chosen on
        // each draw.
        assertEquals(app.getResources().getColor(R.color.data_normal), valueColour[0]);
    }

    /** The top row of the dot drawn in the low colour between the columns given, or -1. */
    private static int lowDotY(Bitmap bitmap, int fromX, int toX) {
        int low = RuntimeEnvironment.getApplication().getResources().getColor(R.color.data_low);
        // Scans rows from the top and columns fromX to toX - 1, returning the first row with an
        // exact colour match. Blended edge pixels do not count, and -1 means no match was found.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = fromX; x < toX; x++) {
                if (bitmap.getPixel(x, y) == low) {
                    return y;
                }
            }
        }
        return -1;
    }
}
