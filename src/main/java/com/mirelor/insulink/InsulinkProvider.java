/*
 * Holds the path names and content URIs for the insulink, version and plan tables. Each URI is the
 * shared authority followed by the same path, so the two constants in a nested class must change
 * together.
 */
package com.mirelor.insulink;

import android.net.Uri;

import com.mirelor.common.database.DatabaseUriInfo;

public class InsulinkProvider extends DatabaseUriInfo {

    public static final class InsulinkTable {
        public static final String PATH = "insulink_table";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/insulink_table");
    }


    public static final class InsulinkVersionTable {
        public static final String PATH = "insulink_version";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/insulink_version");
    }

    public static final class InsulinkPlanTable {
        public static final String PATH = "insulinkplan_table";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/insulinkplan_table");
    }
}
