/*
 * Tests moving data from the old app version's SQLite schema into the new tables. The first test
 * writes an old database file at the path LegacyDataChecker gives. It then boots the app, waits
 * for that file to disappear, and reads the reading and target back by the new sn. The other two
 * tests build in-memory old databases and call a module's onMigrate directly. Each test begins
 * with StartSupport.fresh(). In each test the new sn is the MD5 of the old uid zero-padded to ten
 * digits.
 */
package com.mirelor.oldVersion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.mirelor.app.AppContext;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.main.StartSupport;
import com.mirelor.oldVersion.legacydb.LegacyDataChecker;
import com.mirelor.oldVersion.model.DrugPlan;
import com.mirelor.reminder.ReminderModule;
import com.mirelor.reminder.db.ReminderManager;
import com.mirelor.settings.SettingsModule;
import com.mirelor.settings.db.NoticeDao;
import com.mirelor.settings.db.bean.ModelSettingNotice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/** The old app version's targets and readings move into the new tables on start. */
@RunWith(RobolectricTestRunner.class)
public class OldVersionTest {

    @Test
    public void oldTargetsAndReadingsMoveOnStart() throws Exception {
        StartSupport.fresh();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        File file = LegacyDataChecker.getOldDatabaseFile(app);
        // The parent folder is created first, because SQLite cannot create a database file in a
        // directory that does not exist.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY, uid INTEGER, displayname TEXT, email TEXT, temp INTEGER, actived INTEGER, password TEXT)");
        old.execSQL("INSERT INTO users (uid, displayname, email, temp, actived, password) VALUES (42, 'olduser', 'old@example.com', 0, 1, 'abc')");
        old.execSQL("CREATE TABLE user_setting (_id INTEGER PRIMARY KEY, uid INTEGER, low_before_meal REAL, high_before_meal REAL, modified INTEGER, deleted INTEGER, modify_time INTEGER)");
        old.execSQL("INSERT INTO user_setting (uid, low_before_meal, high_before_meal, modified, deleted, modify_time) VALUES (42, 4.0, 6.5, 0, 0, 1500000000000)");
        old.execSQL("CREATE TABLE blood_sugar (_id INTEGER PRIMARY KEY, uid INTEGER, test_time INTEGER, value REAL, value_type INTEGER, remark TEXT, data_type INTEGER, modified INTEGER, deleted INTEGER, modify_time INTEGER)");
        old.execSQL("INSERT INTO blood_sugar (uid, test_time, value, value_type, remark, data_type, modified, deleted, modify_time) VALUES (42, 1500000000000, 6.6, 1, 'old', 0, 1, 0, 1500000000000)");
        old.execSQL("CREATE TABLE sms_remind (_id INTEGER PRIMARY KEY, uid INTEGER, modified INTEGER, deleted INTEGER)");
        // sms_remind and test_project stay empty; only the reading and the target are checked.
        old.execSQL("CREATE TABLE test_project (_id INTEGER PRIMARY KEY, uid INTEGER, project TEXT)");
        // The old drug plans are read through a view over three tables; they get the columns it names.
        for (String table : new String[]{"drug_reminders", "drug_info", "drug_time"}) {
            // Each "table.column" reference in the view's SQL adds one column. The LinkedHashSet
            // drops repeats and keeps first-seen order. For example, columns a and b yield "CREATE
            // TABLE drug_info (a TEXT, b TEXT)".
            java.util.Set<String> columns = new java.util.LinkedHashSet<>();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile(table + "\\.(\\w+)").matcher(DrugPlan.getCreateView());
            while (m.find()) {
                columns.add(m.group(1));
            }
            old.execSQL("CREATE TABLE " + table + " (" + String.join(" TEXT, ", columns) + " TEXT)");
        }
        // The file is closed before boot, so the migration is not sharing an open handle while it
        // reads and removes the file.
        old.close();

        StartSupport.boot();
        StartSupport.waitFor(() -> !file.exists());
        // Worked example: uid 42 is formatted as "0000000042", and the MD5 of that string is the
        // new sn.
        String sn = StringUtils.MD5(String.format("%1$010d", 42));
        List<ModelData> readings = ModelDataDao.getInstance(app).queryData(sn, false);
        assertEquals(1, readings.size());
        assertEquals(6.6f, readings.get(0).getValue(), 0.01f);
        assertEquals(6.5f, ModelDataDao.getInstance(app).querySettings(sn).getHighBeforeMeal(), 0.01f);
        assertTrue(new File(file.getPath() + ".old").exists());
        // After the move, the checker reports that no migration is needed.
        assertFalse(LegacyDataChecker.isNeedMigrate(app));
    }

    /** A contact the old version was allowed to text keeps that setting in the new notices. */
    @Test
    public void oldSmsReminderKeepsItsAllowSetting() throws Exception {
        StartSupport.fresh();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // Clearing the static singleton makes getInstance(app) build a new SettingsModule for this
        // test's application.
        ReflectionHelpers.setStaticField(SettingsModule.class, "sSingleton", null);
        // A database with a null path lives in memory, so no file is involved.
        SQLiteDatabase old = SQLiteDatabase.create(null);
        old.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY, uid INTEGER, displayname TEXT, temp INTEGER)");
        old.execSQL("INSERT INTO users (uid, displayname, temp) VALUES (42, 'olduser', 0)");
        old.execSQL("CREATE TABLE sms_remind (_id INTEGER PRIMARY KEY, uid INTEGER, sms_reminder_name TEXT, sms_reminder_number TEXT, sms_reminder_allow INTEGER, modified INTEGER, deleted INTEGER, modify_time INTEGER)");
        old.execSQL("INSERT INTO sms_remind (uid, sms_reminder_name, sms_reminder_number, sms_reminder_allow, modified, deleted, modify_time) VALUES (42, 'Mum', '5550100', 1, 1, 0, 1500000000000)");

        // onMigrate must report success for this in-memory database given version 1.
        assertTrue(SettingsModule.getInstance(app).onMigrate(old, 1, null));
        String sn = StringUtils.MD5(String.format("%1$010d", 42));
        ModelSettingNotice notice = NoticeDao.getInstance(app).queryNotice(sn, "5550100");
        assertEquals("Mum", notice.getName());
        assertTrue(notice.isNotice());
    }

    /** An old drug plan's drug keeps its change time and its modified flag. */
    @Test
    public void oldDrugPlanKeepsItsModifyTime() throws Exception {
        StartSupport.fresh();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // Both singletons are cleared, so the module and the manager that reads the plan are
        // created fresh.
        ReflectionHelpers.setStaticField(ReminderModule.class, "sSingleton", null);
        ReflectionHelpers.setStaticField(ReminderManager.class, "sSingleton", null);
        SQLiteDatabase old = SQLiteDatabase.create(null);
        old.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY, uid INTEGER, displayname TEXT, temp INTEGER)");
        old.execSQL("INSERT INTO users (uid, displayname, temp) VALUES (42, 'olduser', 0)");
        old.execSQL("CREATE TABLE test_project (_id INTEGER PRIMARY KEY, uid INTEGER, project TEXT)");
        old.execSQL("CREATE TABLE drug_reminders (_id INTEGER PRIMARY KEY, uid INTEGER, repeated INTEGER, servid INTEGER, message TEXT, enabled INTEGER, modified INTEGER, modifytime INTEGER, deleted INTEGER)");
        old.execSQL("CREATE TABLE drug_info (_id INTEGER PRIMARY KEY, drid INTEGER, name TEXT, amount TEXT, servid INTEGER, modified INTEGER, modifytime INTEGER, deleted INTEGER)");
        old.execSQL("CREATE TABLE drug_time (_id INTEGER PRIMARY KEY, diid INTEGER, hour INTEGER, minute INTEGER, servid INTEGER, modified INTEGER, modifytime INTEGER, deleted INTEGER)");
        // These INSERTs list no columns, so values follow each CREATE's column order. All three
        // rows share modifytime 1500000000 and have modified set to 0.
        old.execSQL("INSERT INTO drug_reminders VALUES (1, 42, 127, 0, '', 1, 0, 1500000000, 0)");
        old.execSQL("INSERT INTO drug_info VALUES (1, 1, 'Metformin', '2片', 0, 0, 1500000000, 0)");
        old.execSQL("INSERT INTO drug_time VALUES (1, 1, 8, 0, 0, 0, 1500000000, 0)");

        assertTrue(ReminderModule.getInstance(app).onMigrate(old, 1, null));
        String sn = StringUtils.MD5(String.format("%1$010d", 42));
        // Takes the first drug of the first plan the manager returns for the new sn.
        ModelDrug drug = ReminderManager.getInstance(app).queryDrugPlan(sn, true).get(0).getDrugList().get(0);
        // The drug keeps the old modifytime exactly as stored.
        assertEquals(1500000000L, drug.getModifyTime());
        // modified was 0 in the old rows, so the drug must not be flagged as modified.
        assertFalse(drug.isModified());
    }
}
