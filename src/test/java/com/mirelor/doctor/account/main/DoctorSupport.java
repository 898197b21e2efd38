package com.mirelor.doctor.account.main;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabWidget;

import com.mirelor.R;

import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.AskTestSupport;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.main.ui.DoctorMainActivity;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.user.db.bean.User;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/** What the doctor account tests share: the doctor flavour's modules started, a doctor signed in. */
final class DoctorSupport {
    private DoctorSupport() {
    }


    /** Boots and signs a new doctor of the server stand-in in, kept as the login keeps it. */
    static JSONObject signIn(String name) throws Exception {
        SettingsTestSupport.boot();
        JSONObject me = AskTestSupport.account(name).put("identity", "doc");
        User user = new User();
        user.setSn(me.getString("sn"));
        user.setName(name);
        user.setAccessToken(me.getString("token"));
        user.setActived(true);
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        AccountResolver.getInstance(app).addAccount(user);
        app.setActiveUser(user);
        return me;
    }

    /** Opens the doctor main screen by the intent. */
    static DoctorMainActivity openMain(Intent intent) {
        ActivityController<DoctorMainActivity> c = Robolectric.buildActivity(DoctorMainActivity.class, intent).create();
        // Robolectric's TabHost looks for the message tab's TabWidget among the activity's views.
        TabWidget tabs = new TabWidget(c.get());
        tabs.setId(android.R.id.tabs);
        c.get().addContentView(tabs, new ViewGroup.LayoutParams(0, 0));
        return c.start().resume().visible().get();
    }

    /** Clicks the item of the list in the dialog shown last. */
    static void pick(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.common_simple_listview_id);
        ShadowLooper.idleMainLooper();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
