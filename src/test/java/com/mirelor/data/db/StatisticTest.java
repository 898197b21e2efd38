/*
 * Inserts before-breakfast readings placed relative to the user's stored settings, then checks
 * getLastWeekStatistic's total, high and low counts and first-column average. Since every value is
 * derived from the settings, the checks hold whatever targets the settings hold.
 */
package com.mirelor.data.db;

import static org.junit.Assert.assertEquals;

import com.mirelor.data.DataTestSupport;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.db.bean.ModelStatistic;
import com.mirelor.foodsport.db.model.TimePoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The statistics: readings above and below the targets are counted apart, and averaged. */
@RunWith(RobolectricTestRunner.class)
public class StatisticTest {
    private String sn;
    private ModelDataDao dao;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        sn = DataTestSupport.signIn("Gus").getString("sn");
        dao = ModelDataDao.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Each reading lies daysAgo days plus one hour back, so even daysAgo 0 is in the past and all
     * four fall in the last week.
     */
    private void add(float value, int daysAgo) {
        ModelData data = new ModelData();
        data.setUid(sn);
        data.setValue(value);
        data.setTimePoint(TimePoint.Time_Breakfast_Before);
        data.setDataTime(System.currentTimeMillis() - daysAgo * 86400000L - 3600000L);
        dao.insertData(data, false);
    }

    @Test
    public void weekCountsHighAndLowApart() {
        ModelDataSettings settings = dao.querySettings(sn);
        // Two above the high (+3 and +1), one below the low (-1) and one at the midpoint, so count
        // 4, highCount 2, lowCount 1.
        add(settings.getHighBeforeMeal() + 3f, 0);
        add(settings.getLowBeforeMeal() - 1f, 1);
        add((settings.getLowBeforeMeal() + settings.getHighBeforeMeal()) / 2, 2);
        add(settings.getHighBeforeMeal() + 1f, 3);

        ModelStatistic week = dao.getLastWeekStatistic(sn, settings, System.currentTimeMillis());

        assertEquals(4, week.count);
        assertEquals(2, week.highCount);
        assertEquals(1, week.lowCount);
        // The before-breakfast average is the first of the four columns.
        float mean = (settings.getHighBeforeMeal() + 3f + settings.getLowBeforeMeal() - 1f
                + (settings.getLowBeforeMeal() + settings.getHighBeforeMeal()) / 2 + settings.getHighBeforeMeal() + 1f) / 4;
        // The expected mean is the plain average of the four values, within 0.05.
        assertEquals(mean, week.firstValue, 0.05f);
    }
}
