package com.mirelor.start;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/**
 * Runs the start on the phone it is asked for, set before the app boots: -Dstart.locale (a
 * qualifier such as zh-rCN) is the phone's language and region, and -Dstart.app=doctor boots the
 * doctor flavour's application (DoctorFlavourApp's module list) in place of the patient one.
 */
public class StartRunner extends RobolectricTestRunner {

    public StartRunner(Class<?> testClass) throws InitializationError {
        super(testClass, defaultInjector().bind(GlobalConfigProvider.class, (GlobalConfigProvider) StartRunner::phone).build());
    }

    private static Config phone() {
        Config.Builder config = new Config.Builder()
                .setApplication("doctor".equals(System.getProperty("start.app"))
                        ? com.mirelor.doctor.DoctorFlavourApp.class : com.mirelor.app.AppContext.class);
        String locale = System.getProperty("start.locale", "");
        return (locale.isEmpty() ? config : config.setQualifiers(locale)).build();
    }
}
