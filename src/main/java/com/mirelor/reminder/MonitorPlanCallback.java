/*
 * Handles the server reply to a monitor-plan request for one user. When the status field "s" is
 * "1", it copies the enable flags, the update id and the method id from the "d" object into the
 * owner's planCache. It then rewrites each plan in the list it was built with and saves it through
 * the owner's reminderDb. Plans take their times from the per-time-point JSON in "mpi" when the
 * method is DIY, and from the chosen MonitorMethod otherwise. A JSON failure is logged and ends
 * the work still left in that block, and error replies change nothing.
 */
package com.mirelor.reminder;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.reminder.db.bean.ModelMonitorPlan;
import com.mirelor.reminder.db.bean.MonitorMethod;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class MonitorPlanCallback implements ResponseDispatcher.ResponseCallback {
    final ReminderModule owner;
    final String userId;
    /**
     * Raw list whose elements are cast to ModelMonitorPlan in success; the same plan objects are
     * changed in place and then saved.
     */
    final ArrayList plans;

    MonitorPlanCallback(final ReminderModule rm, final String id, final ArrayList list) {
        this.owner = rm;
        this.userId = id;
        this.plans = list;
    }

    public void success(final String response) {
        try {
            final JSONObject json = new JSONObject(response);
            final String s = json.optString("s");
            // Any other status leaves both the cache and the database untouched.
            if ("1".equals(s)) {
                try {
                    // getJSONObject throws when "d" is absent, which jumps to the inner catch
                    // before any cache write.
                    final JSONObject data = json.getJSONObject("d");
                    final int mps = data.optInt("mps");
                    // Counts become flags: an mps of 0 gives false and an mps of 2 gives true; dps
                    // sets the drug plan flag the same way.
                    boolean enable = mps > 0;
                    this.owner.planCache.setMonitorEnable(this.userId, "mps", enable);
                    final int dps = data.optInt("dps");
                    enable = dps > 0;
                    this.owner.planCache.setDrugPlanEnable(this.userId, "dps", enable);
                    final long updateId = data.optLong("_up");
                    this.owner.planCache.setMonitorUpId(this.userId, "_up", updateId);
                    final int monitorType = data.optInt("mpc");
                    // The raw mpc value is cached before any plan is touched, so it stays stored
                    // even if the plan updates below fail.
                    this.owner.planCache.setMonitorMethod(this.userId, "mpc", monitorType);
                    final MonitorMethod method = MonitorMethod.getMethodById(monitorType);
                    if (method == MonitorMethod.Monitor_Method_DIY) {
                        final String monitor_plan_info = data.optString("mpi");
                        JSONObject jsonInfo = null;
                        if (monitor_plan_info != null) {
                            try {
                                jsonInfo = new JSONObject(monitor_plan_info);
                            } catch (final JSONException e) {
                                Logger.printThrowable(e);
                            }
                        }
                        if (jsonInfo != null) {
                            final Iterator planIterator = this.plans.iterator();
                            while (planIterator.hasNext()) {
                                final ModelMonitorPlan plan = (ModelMonitorPlan) planIterator.next();
                                // Each plan reads its own entry keyed by time point id, so point
                                // id 3 reads "time3"; a plan whose entry is not valid JSON is
                                // skipped and keeps its stored values.
                                String time_info = jsonInfo.optString("time" + plan.getTimePoint().getPointId());
                                JSONObject timeInfo = null;
                                if (time_info != null) {
                                    try {
                                        timeInfo = new JSONObject(time_info);
                                    } catch (final JSONException e) {
                                        Logger.printThrowable(e);
                                    }
                                }
                                if (timeInfo != null) {
                                    // optInt yields 0 for a missing field, so a partial entry sets
                                    // each absent value to 0.
                                    final int repeated = timeInfo.optInt("repeated");
                                    plan.setRepeated(repeated);
                                    final int enabled = timeInfo.optInt("enable");
                                    plan.setEnable(enabled);
                                    final int hour = timeInfo.optInt("hour");
                                    plan.setHour(hour);
                                    final int minute = timeInfo.optInt("minute");
                                    plan.setMinute(minute);
                                    // Cleared because the values now match the server copy, and it
                                    // is done before the plan is written back.
                                    plan.setModified(false);
                                    this.owner.reminderDb.updateMonitorPlan(plan);
                                }
                            }
                        }
                    } else {
                        for (final ModelMonitorPlan planx : (ArrayList<ModelMonitorPlan>)this.plans) {
                            // A preset method fills every plan itself; the server's per-time
                            // entries are not read on this path.
                            method.setMethod(planx);
                            planx.setModified(false);
                            this.owner.reminderDb.updateMonitorPlan(planx);
                        }
                    }
                } catch (final JSONException e2) {
                    Logger.printThrowable(e2);
                }
            }
        } catch (final JSONException e3) {
            Logger.printThrowable(e3);
        }
    }

    public void error(final int code, final String msg) {
    }
}
