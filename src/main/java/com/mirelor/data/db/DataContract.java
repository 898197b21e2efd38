package com.mirelor.data.db;

import android.net.Uri;

import com.mirelor.common.database.DatabaseUriInfo;

/**
 * The contract of the data database.
 */
public final class DataContract extends DatabaseUriInfo {

	/** The table of data_table. */
    public static final class DataTable {
        /** The table name. */
        public static final String PATH = "data_table";
        /** The table provider path. */
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/data_table");
    }
    
    /** 数据的附加字段 */
    public static final class DataExtraTable{
    	public static final String PATH = "data_extra";
    	/**
    	 * The authority must match the one used by every other URI in this contract, or this table
    	 * would be addressed separately from the rest.
    	 */
    	public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/data_extra");
    }

    /** The drug table. */
    public static final class DrugTable {
        /** The path of the table. */
        public static final String PATH = "drug_table";
        /** The URI of the table */
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/drug_table");
    }

    /** The food table. */
    public static final class FoodTable {
        /** The PATH of the table. */
        public static final String PATH = "food_table";
        /** The URI of the table. */
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/food_table");
    }

    /** The sport table. */
    public static final class SportTable {
        /** The Path of the table. */
        public static final String PATH = "sport_table";
        /** The URI of the table. */
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/sport_table");
    }

    /** The table of the interval table. */
    public static final class IntervalTable {
        /** The PATH of the table. */
        public static final String PATH = "interval_table";
        /** The URI of the table. */
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/interval_table");
    }

    /** The table of the data view. */
    public static final class DataViewTable {
        /** The PATH of the table. */
        public static final String PATH = "data_view";
        /** The URI of the table. */
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/data_view");
    }

    /** The table of the drug view. */
    public static final class DrugViewTable {
        /** The PATH of the table. */
        public static final String PATH = "drug_view";
        /** The URI of the table. */
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/drug_view");
    }

    /** The table of the food view. */
    public static final class FoodViewTable {
        /** The PATH of the table. */
        public static final String PATH = "food_view";
        /** The URI of the table. */
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/food_view");
    }
    /** The table of the sport view. */
    public static final class SportViewTable {
        /** The PATH of the table. */
        public static final String PATH = "sport_view";
        /** The URI of the table. */
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/sport_view");
    }
    /** The table of data setting table. */
    public static final class DataSettingsTable {
        /** The PATH of the table. */
        public static final String PATH = "data_settings";
        /** The URI of the table. */
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/data_settings");
    }

    /** The table of guess table. */
    public static final class GuessTable {
        /** The PATH of the table. */
        public static final String PATH = "guess_table";
        /** The URI of the table. */
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/guess_table");
    }

    /**
     * Table for data info entries. Its PATH and AUTHORITY_URI follow the same pairing rule as the
     * other tables, so change both together.
     */
    public static final class DataInfoTable {
        /** The PATH of the table. */
        public static final String PATH = "data_info_table";
        /** The URI of the table. */
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/data_info_table");
    }
}
