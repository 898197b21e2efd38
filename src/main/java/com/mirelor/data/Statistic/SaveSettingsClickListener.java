/*
 * Saves the target-range form of DataSettingsActivity when clicked. Every input is validated
 * first, so a failed check leaves the settings object untouched. Each field is then parsed,
 * converted to the stored unit and written only when it differs from the current value, which
 * marks the settings as changed by the user. If anything changed, an analytics event is sent and
 * the activity saves; otherwise the activity shows its reset dialog.
 */
package com.mirelor.data.Statistic;

import android.view.View;

import com.mirelor.foodsport.db.model.GlucoseUnit;
import com.umeng.analytics.MobclickAgent;

class SaveSettingsClickListener implements View.OnClickListener {
    final DataSettingsActivity activity;

    SaveSettingsClickListener(DataSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any check that returns false ends the click; all checks run before any field is written,
        // so a rejected form changes nothing.
        if (!activity.checkPositive(activity.diastaticInput)) {
            return;
        }
        if (!activity.checkRange(activity.emptyStomachMinInput,
                activity.emptyStomachMaxInput)) {
            return;
        }
        if (!activity.checkRange(activity.beforeMealMinInput,
                activity.beforeMealMaxInput)) {
            return;
        }
        if (!activity.checkRange(activity.afterMealMinInput,
                activity.afterMealMaxInput)) {
            return;
        }
        if (!activity.checkRange(activity.sleepBeforeMinInput,
                activity.sleepBeforeMaxInput)) {
            return;
        }
        if (!activity.checkRange(activity.dawnMinInput,
                activity.dawnMaxInput)) {
            return;
        }
        // The diastatic value gets no unit conversion; blank or whitespace-only text counts as 0.
        String diastatic = activity.diastaticInput.getText().toString();
        float d = 0;
        if (diastatic != null && !diastatic.trim().equals("")) {
            d = Float.parseFloat(diastatic);
        }
        // Exact float comparison: the setter and both modify marks run only when the parsed value
        // differs, so saving identical values again calls no markModify.
        if (activity.settings.getDiastatic() != d) {
            activity.settings.setDiastatic(d);
            activity.settings.setUserModify(true);
            activity.settings.markModify();
        }
        // Values typed in the MG unit are divided by 18 before storing, so 126 becomes 7.0; for
        // other units per stays 1 and the number is stored as typed.
        float per = 1;
        if (activity.glucoseUnit == GlucoseUnit.GLUCOSE_UNIT_MG) {
            per = (float) 18.0;
        }
        // The before-meal inputs set the low and high before-meal limits; the empty-stomach inputs
        // are handled last.
        String emptyStomachMin = activity.beforeMealMinInput.getText().toString();
        float minEmpty = 0;
        // Blank text gives 0, so clearing a field stores 0; in MG, 72 would be stored as 4.0.
        if (emptyStomachMin != null && !emptyStomachMin.trim().equals("")) {
            minEmpty = Float.parseFloat(emptyStomachMin)/per;
        }
        if (activity.settings.getLowBeforeMeal() != minEmpty) {
            activity.settings.setLowBeforeMeal(minEmpty);
            activity.settings.setUserModify(true);
            activity.settings.markModify();
        }
        String emptyStomachMax = activity.beforeMealMaxInput.getText().toString();
        float maxEmpty = 0;
        if (emptyStomachMax != null && !emptyStomachMax.trim().equals("")) {
            maxEmpty = Float.parseFloat(emptyStomachMax)/per;
        }
        if (activity.settings.getHighBeforeMeal() != maxEmpty) {
            activity.settings.setHighBeforeMeal(maxEmpty);
            activity.settings.setUserModify(true);
            activity.settings.markModify();
        }
        // The after-meal inputs set the after-meal limits with the same parse, convert and compare
        // steps.
        String breakfastMin = activity.afterMealMinInput.getText().toString();
        float minBreakfast = 0;
        if (breakfastMin != null && !breakfastMin.trim().equals("")) {
            minBreakfast = Float.parseFloat(breakfastMin)/per;
        }
        if (activity.settings.getLowAfterMeal() != minBreakfast) {
            activity.settings.setLowAfterMeal(minBreakfast);
            activity.settings.setUserModify(true);
            activity.settings.markModify();
        }
        String breakfastMax = activity.afterMealMaxInput.getText().toString();
        float maxBreakfast = 0;
        if (breakfastMax != null && !breakfastMax.trim().equals("")) {
            maxBreakfast = Float.parseFloat(breakfastMax)/per;
        }
        if (activity.settings.getHighAfterMeal() != maxBreakfast) {
            activity.settings.setHighAfterMeal(maxBreakfast);
            activity.settings.setUserModify(true);
            activity.settings.markModify();
        }
        // The before-sleep inputs set the night limits.
        String sleepBeforeMin = activity.sleepBeforeMinInput.getText().toString();
        float minSleep = 0;
        if (sleepBeforeMin != null && !sleepBeforeMin.trim().equals("")) {
            minSleep = Float.parseFloat(sleepBeforeMin)/per;
        }
        if (activity.settings.getLowNight() != minSleep) {
            activity.settings.setLowNight(minSleep);
            activity.settings.setUserModify(true);
            activity.settings.markModify();
        }
        String sleepBeforeMax = activity.sleepBeforeMaxInput.getText().toString();
        float maxSleep = 0;
        if (sleepBeforeMax != null && !sleepBeforeMax.trim().equals("")) {
            maxSleep = Float.parseFloat(sleepBeforeMax)/per;
        }
        if (activity.settings.getHighNight() != maxSleep) {
            activity.settings.setHighNight(maxSleep);
            activity.settings.setUserModify(true);
            activity.settings.markModify();
        }
        // The dawn inputs set the dawn limits.
        String dawnMin = activity.dawnMinInput.getText().toString();
        float minDawn = 0;
        if (dawnMin != null && !dawnMin.trim().equals("")) {
            minDawn = Float.parseFloat(dawnMin)/per;
        }
        if (activity.settings.getLowDawn() != minDawn) {
            activity.settings.setLowDawn(minDawn);
            activity.settings.setUserModify(true);
            activity.settings.markModify();
        }
        String dawnMax = activity.dawnMaxInput.getText().toString();
        float maxDawn = 0;
        if (dawnMax != null && !dawnMax.trim().equals("")) {
            maxDawn = Float.parseFloat(dawnMax)/per;
        }
        if (activity.settings.getHighDawn() != maxDawn) {
            activity.settings.setHighDawn(maxDawn);
            activity.settings.setUserModify(true);
            activity.settings.markModify();
        }
        // The empty-stomach inputs set the empty-stomach limits, using the same 0-for-blank and
        // divide-by-per rules.
        String emptyMin = activity.emptyStomachMinInput.getText().toString();
        float minEmptyStomach = 0;
        if (emptyMin != null && !emptyMin.trim().equals("")) {
            minEmptyStomach = Float.parseFloat(emptyMin)/per;
        }
        if (activity.settings.getLowEmptyStomach() != minEmptyStomach) {
            activity.settings.setLowEmptyStomach(minEmptyStomach);
            activity.settings.setUserModify(true);
            activity.settings.markModify();
        }
        String emptyMax = activity.emptyStomachMaxInput.getText().toString();
        float maxEmptyStomach = 0;
        if (emptyMax != null && !emptyMax.trim().equals("")) {
            maxEmptyStomach = Float.parseFloat(emptyMax)/per;
        }
        if (activity.settings.getHighEmptyStomach() != maxEmptyStomach) {
            activity.settings.setHighEmptyStomach(maxEmptyStomach);
            activity.settings.setUserModify(true);
            activity.settings.markModify();
        }

        // If no field changed, nothing is saved and the reset dialog is offered instead.
        if (activity.settings.isModified()) {
            MobclickAgent.onEvent(activity, "c246");
            activity.save();
        } else {
            activity.showResetDialog();
        }
    }
}
