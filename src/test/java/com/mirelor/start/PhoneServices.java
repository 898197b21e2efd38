package com.mirelor.start;

import android.app.Instrumentation;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's service manager for the start: a service class runs as one instance however often
 * it is started or bound, a started service gets onStartCommand, a service that stops (stopSelf,
 * stopService) is destroyed, and a bound service hands its connection the binder its own onBind
 * returns.
 */
@Implements(Instrumentation.class)
public class PhoneServices extends ShadowInstrumentation {
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private static final Map<String, Integer> lastStart = new HashMap<>();
    /** The intents of binds, which Robolectric also lists as started: they create, not start. */
    private static final Set<Intent> binds = Collections.newSetFromMap(new IdentityHashMap<>());
    private static int starts;

    @Override
    protected ServiceConnectionDataWrapper getServiceConnectionDataWrapper(Intent intent) {
        ServiceConnectionDataWrapper given = super.getServiceConnectionDataWrapper(intent);
        if (intent.getComponent() == null || given.binderForBindService != null) {
            return given;
        }
        binds.add(intent);
        try {
            return new ServiceConnectionDataWrapper(intent.getComponent(), service(intent).get().onBind(intent));
        } catch (Exception e) {
            System.out.println("service stopped: " + e);
            return given;
        }
    }

    /** The running instance of the intent's service, created on first use. */
    @SuppressWarnings("unchecked")
    private static ServiceController<? extends Service> service(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = running.get(name);
        if (c == null) {
            System.out.println("service: " + name);
            c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            running.put(name, c);
        }
        return c;
    }

    /** Runs the services the app started since the last look and ends those that stopped. */
    static void run() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null || binds.remove(intent)) {
                continue;
            }
            try {
                service(intent).withIntent(intent).startCommand(0, ++starts);
                lastStart.put(intent.getComponent().getClassName(), starts);
            } catch (Exception e) {
                System.out.println("service stopped: " + e);
            }
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            if (intent.getComponent() != null) {
                destroy(intent.getComponent().getClassName());
            }
        }
        for (String name : running.keySet().toArray(new String[0])) {
            org.robolectric.shadows.ShadowService s = shadowOf(running.get(name).get());
            Integer last = lastStart.get(name);
            if (s.isStoppedBySelf() || (last != null && (s.getStopSelfId() == last || s.getStopSelfResultId() == last))) {
                destroy(name);
            }
        }
    }

    private static void destroy(String name) {
        ServiceController<? extends Service> c = running.remove(name);
        lastStart.remove(name);
        if (c != null) {
            System.out.println("service ends: " + name);
            c.destroy();
        }
    }
}
