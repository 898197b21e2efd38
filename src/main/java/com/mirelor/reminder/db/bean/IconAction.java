/*
 * Maps a small number or a name to one of three icon kinds and resolves the optional label text
 * for each. Lookups by an unknown id or name fall back to Icon_Normal.
 */
package com.mirelor.reminder.db.bean;

import android.content.Context;
import android.content.res.Resources;

import com.mirelor.R;

/**
 * 图标的数据Bean类
 *
 */
public enum IconAction {
    Icon_Normal("normal", 0, 0),
    Icon_Test("test", 1, R.string.icon_string_test),
    Icon_Clock("clock", 2, R.string.icon_string_clock);
    private String name;
    private int id;
    private int resId;

    IconAction(String name, int id, int resId) {
        this.name = name;
        this.id = id;
        this.resId = resId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public String getResString(Context context) {
        // Icon_Normal carries resId 0, so it yields null instead of a resource lookup.
        if (resId == 0)
            return null;
        Resources res = context.getResources();
        return res.getString(resId);
    }

    /**
     * 通过ID获取图标行为对象
     *
     * @param id  图标id
     * @return 图标行为对象
     */
    public static IconAction getIconActionById(int id) {
        // Ids 1 and 2 select Test and Clock. Any other value, such as 0, 5 or -1, returns
        // Icon_Normal.
        if (Icon_Test.getId() == id) {
            return Icon_Test;
        } else if (Icon_Clock.getId() == id) {
            return Icon_Clock;
        } else {
            return Icon_Normal;
        }
    }

    /**
     * 通过图标名称获取图标行为对象
     *
     * @param name  图标名称
     * @return 图标行为对象
     */
    public static IconAction getIconActionByName(String name) {
        // Calling equals on the constant's name means a null name simply falls through to
        // Icon_Normal.
        if (Icon_Test.getName().equals(name)) {
            return Icon_Test;
        } else if (Icon_Clock.getName().equals(name)) {
            return Icon_Clock;
        } else {
            return Icon_Normal;
        }
    }
}
