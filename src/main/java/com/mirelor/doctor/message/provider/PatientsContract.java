/*
 * Holds constants for the patients table: its path segment and a content URI whose last segment is
 * that same path, so the two must be changed together.
 */
package com.mirelor.doctor.message.provider;

import android.net.Uri;

import com.mirelor.common.database.DatabaseUriInfo;

/**
 * <p>病人内容提供器契约类<p>
 */
public final class PatientsContract extends DatabaseUriInfo{

    //=====================================================
    //   Constants for patients table
    //=====================================================
    public static final class PatientsTable{
        public static final String PATH				              = "patients_table";		                        							//路径
        public static final Uri AUTHORITY_URI                     = Uri.parse("content://com.mirelor.oversea.two/patients_table");      				//URI路径
    }
}
