package com.mirelor.doctor;

import com.mirelor.app.AppContext;
import com.mirelor.common.module.AppModule;
import com.mirelor.data.DataModule;
import com.mirelor.doctor.account.AccountModule;
import com.mirelor.doctor.information.InfoPushModule;
import com.mirelor.doctor.main.DoctorMainModule;
import com.mirelor.doctor.message.DoctorMessageModule;
import com.mirelor.doctor.patients.PatientsModule;
import com.mirelor.main.MainTabModule;
import com.mirelor.reminder.ReminderModule;
import com.mirelor.settings.SettingsModule;
import com.mirelor.treasure.TreasureModule;

import java.util.ArrayList;

/**
 * The application as the doctor flavour builds it: the module list of AppContext's doctor branch,
 * in its order, in place of the patient modules this build's flavour check loads. Use with
 * {@code @Config(application = DoctorFlavourApp.class)}.
 */
public class DoctorFlavourApp extends AppContext {

    @Override
    public void onCreate() {
        ArrayList<AppModule> mods = getMods();
        mods.clear();
        mods.add(AccountModule.getInstance(this));
        mods.add(DoctorMainModule.getInstance(this));
        mods.add(DoctorMessageModule.getInstance(this));
        mods.add(PatientsModule.getInstance(this));
        mods.add(SettingsModule.getInstance(this));
        mods.add(DataModule.getInstance(this));
        mods.add(ReminderModule.getInstance(this));
        mods.add(TreasureModule.getInstance());
        mods.add(InfoPushModule.getInstance());
        mods.add(MainTabModule.getInstance());
        super.onCreate();
    }
}
