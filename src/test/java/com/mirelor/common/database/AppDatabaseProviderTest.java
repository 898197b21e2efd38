/*
 * Exercises the app's content provider through ContentResolver, using UserContract's user table
 * and a view from DataContract. The test inserts, updates and reads back one user row. It then
 * applies a two-step batch whose second step fails and checks that the first step's insert left no
 * row. After that it deletes the remaining row and queries the other module's view.
 */
package com.mirelor.common.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;

import com.mirelor.data.db.DataContract;
import com.mirelor.user.db.UserContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The app's database behind the contracts' authority: the modules' tables, and all-or-nothing batches. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseProviderTest {
    private ContentResolver resolver;
    private final Uri users = UserContract.UserTable.AUTHORITY_URI;

    @Before
    public void setUp() {
        StubServer.start();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Counts the user rows with the given sn; try-with-resources closes the cursor.
     */
    private int count(String sn) {
        try (Cursor c = resolver.query(users, null, "sn = ?", new String[]{sn}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void moduleTableServedAndFailedBatchLeavesNothing() throws Exception {
        ContentValues values = new ContentValues();
        values.put("sn", "p1");
        values.put("name", "Ann");
        // parseId reads the new row's id from the returned URI, so a value above 0 means the
        // insert created a row.
        assertTrue(ContentUris.parseId(resolver.insert(users, values)) > 0);
        values.put("name", "Anna");
        // Exactly one row matches sn "p1", so update reports 1.
        assertEquals(1, resolver.update(users, values, "sn = ?", new String[]{"p1"}));
        try (Cursor c = resolver.query(users, new String[]{"name"}, "sn = ?", new String[]{"p1"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Anna", c.getString(0));
        }

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The same ContentValues is reused, so the batch insert carries sn "p2" with name "Anna".
        values.put("sn", "p2");
        ops.add(ContentProviderOperation.newInsert(users).withValues(values).build());
        // No row has sn "nobody", so this delete removes 0 rows; withExpectedCount(1) makes that
        // mismatch throw OperationApplicationException.
        ops.add(ContentProviderOperation.newDelete(users).withSelection("sn = ?", new String[]{"nobody"})
                .withExpectedCount(1).build());
        try {
            // The batch goes to DatabaseInfo.AUTHORITY, the authority the contract URIs point at.
            resolver.applyBatch(DatabaseInfo.AUTHORITY, ops);
            fail("the batch should fail");
        } catch (OperationApplicationException expected) {
            // the insert before the failing step is undone
        }
        // Zero rows for "p2" shows the insert that ran before the failing step did not stay.
        assertEquals(0, count("p2"));
        assertEquals(1, resolver.delete(users, "sn = ?", new String[]{"p1"}));
        assertEquals(0, count("p1"));
        // Another module's view over the shared columns of its tables (modifyTime among them).
        try (Cursor c = resolver.query(DataContract.DrugViewTable.AUTHORITY_URI, null, null, null, null)) {
            // The test puts no rows into that module's tables, so the view returns none.
            assertEquals(0, c.getCount());
        }
    }
}
