/*
 * Exercises the food library, the food picker and the BMI calculator screens, using foods inserted
 * into the local StorageDao under the Cereals class and the user signed in by setUp. The picker
 * test ticks a food through the activity's own setRedNum, then reads the result that the finish
 * button hands back. The calculator test reads every text in the result area after one press of
 * calculate.
 */
package com.mirelor.study.act;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.FoodClass;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.foodsport.db.bean.ModelFood;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolLibraryTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AskTestSupport.signIn("calculator");
    }

    @Test
    public void foodLibraryListsTheFoodClasses() throws Exception {
        food(9201, "Buckwheat", "90");
        StudyFoodLibActivity a = Robolectric.buildActivity(StudyFoodLibActivity.class).setup().get();
        ListView classes = a.findViewById(R.id.lv_variety);
        boolean found = false;
        // Scans every class with |= rather than stopping early, so found ends true when any entry
        // is named Cereals.
        for (int i = 0; i < classes.getAdapter().getCount(); i++) {
            found |= "Cereals".equals(((FoodClass) classes.getAdapter().getItem(i)).getName());
        }
        assertTrue(found);
        // The title bar's search icon swaps the library for the food search.
        a.rightIcons.getChildAt(0).performClick();
        // Runs any fragment transaction the click committed, so findFragmentById sees the new
        // fragment at once.
        a.getSupportFragmentManager().executePendingTransactions();
        assertEquals(com.mirelor.study.fragments.StudySearchFragment.class,
                a.getSupportFragmentManager().findFragmentById(R.id.fl_content).getClass());
    }

    @Test
    public void foodPickerReturnsTheChosenFoods() throws Exception {
        StorageBean rice = food(9301, "Steamed rice", "116");
        StorageBean bread = food(9302, "Rye bread", "80");
        // The picker opens with rice already in the storageBean list; only bread is ticked during
        // the test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabHostActivity.class).putExtra("from", "from_add_food")
                .putExtra("title", "Add food").putParcelableArrayListExtra("storageBean", new ArrayList<>(Arrays.asList(rice)));
        TabHostActivity a = Robolectric.buildActivity(TabHostActivity.class, intent).setup().get();
        // What the food list does when a food is ticked.
        a.setRedNum(bread, bread.getStorageClass(), true);
        // The expected tip counts only the newly ticked food: 1 food at bread's 80 calories, not
        // rice's 116.
        assertEquals(a.getString(R.string.select_tips, 1, a.getString(R.string.food_tips), 80),
                ((TextView) a.findViewById(R.id.show_tips)).getText().toString());

        a.findViewById(R.id.btn_finish).performClick();
        assertEquals(23006, shadowOf(a).getResultCode());
        ArrayList<ModelFood> foods = shadowOf(a).getResultIntent().getParcelableArrayListExtra("add_datas");
        // Both foods come back, with the ticked bread ahead of the rice that was passed in.
        assertEquals(2, foods.size());
        assertEquals("Rye bread", foods.get(0).getName());
        assertEquals("Steamed rice", foods.get(1).getName());
    }

    /**
     * Each food is type 1 in the Cereals class with value "1"; only id, name and calories vary.
     */
    private static StorageBean food(int did, String name, String calories) {
        StorageBean bean = new StorageBean();
        bean.setDid(did);
        bean.setType(1);
        bean.setName(name);
        bean.setStorageClass("Cereals");
        bean.setCalories(calories);
        bean.setValue("1");
        StorageDao.getInstance(RuntimeEnvironment.getApplication()).insertBean(bean);
        return bean;
    }

    @Test
    public void bmiCalculatorUsesTheProfile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalculateDetailActivity.class)
                .putExtra("title", R.string.title_bmi);
        CalculateDetailActivity a = Robolectric.buildActivity(CalculateDetailActivity.class, intent).setup().get();
        // No values are typed, so the result comes only from what the screen was opened with.
        a.findViewById(R.id.calculate).performClick();
        String result = AskTestSupport.texts(a.findViewById(R.id.ll_show_result));
        // 65 kg at 170 cm: BMI 22.5, normal; standard weight 170² × 22 / 10000.
        assertTrue(result, result.contains("22.5") && result.contains(a.getString(R.string.weight_normal)));
        // Both figures are rounded to one decimal: 65 / 1.7² = 22.49 is shown as 22.5, and 28900 ×
        // 22 / 10000 = 63.58 is shown as 63.6kg. The result text doubles as the failure message.
        assertTrue(result, result.contains("63.6kg"));
    }
}
