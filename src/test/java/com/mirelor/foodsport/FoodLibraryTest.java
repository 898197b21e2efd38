/*
 * Checks the food and sport data that ships with the app, with a user signed in. It runs a name
 * query on the default foods, reads the marked sport and opens a staple food's detail dialog.
 * setUp starts the stub server and signs in before it takes the DAO singleton.
 */
package com.mirelor.foodsport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.data.DataTestSupport;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.data.views.StorageDetailDialog;
import com.mirelor.foodsport.db.FoodSportDao;
import com.mirelor.foodsport.db.bean.DefaultFood;
import com.mirelor.foodsport.db.bean.DefaultSport;
import com.mirelor.foodsport.db.model.DefaultModel;
import com.mirelor.foodsport.db.model.FromType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.StubServer;

/** The food and sport library comes from the shipped database; a typed name finds its food. */
@RunWith(RobolectricTestRunner.class)
public class FoodLibraryTest {
    private FoodSportDao dao;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        DataTestSupport.signIn("Eve");
        dao = FoodSportDao.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void searchFindsFoodAndMarkedSportIsRecommended() {
        // "App" matches only Apple among the default foods. Its calories are a float, so they are
        // compared with a tolerance.
        ArrayList<DefaultModel> found = dao.queryDefaultFood(FromType.Default, "App");
        assertEquals(1, found.size());
        assertEquals("Apple", found.get(0).getName());
        assertEquals(52f, ((DefaultFood) found.get(0)).getCalorie(), 0.01f);

        // The marked sport is Walking, and it must come with a positive duration.
        DefaultSport sport = dao.getMarkedSport();
        assertEquals("Walking", sport.getName());
        assertTrue(sport.getDuration() > 0);
    }

    /** A staple food from the library is offered at 50 g (a portion), not at the scale's first step. */
    @Test
    public void stapleFoodStartsAtAPortion() {
        // A plain Activity is enough as the dialog's context and for the storage lookup.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StorageBean rice = StorageDao.getInstance(activity).queryStorageBeanBySName("Rice, cooked", 1);
        StorageDetailDialog dialog = new StorageDetailDialog(activity, rice, "from_add_food");
        dialog.show();

        // The standard line pairs the energy with the weight offered, 50 g, rather than the
        // scale's first step.
        assertEquals("58 kcal for 50 g", ((TextView) dialog.findViewById(R.id.tv_standard)).getText().toString());
    }
}
