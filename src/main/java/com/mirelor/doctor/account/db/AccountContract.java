/*
 * Defines the content URIs for five account tables. Each nested class holds one table path and a
 * URI built from one fixed content authority followed by that path. AccountResolver passes these
 * URIs to the platform ContentResolver, so a path string must match what the provider behind that
 * authority expects.
 */
package com.mirelor.doctor.account.db;

import android.net.Uri;

import com.mirelor.common.database.DatabaseUriInfo;

/**
 * 类功能描述 用户账户访问路径
 */
public class AccountContract extends DatabaseUriInfo {

    public static final class UserTable{
        public static final String PATH = "user";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two" + "/" + PATH);
    }

    public static final class DoctorAuthenTable{
        /**
         * The concatenation gives the path "DNU_doctor_authen_table", and the URI is that path
         * appended to the shared authority.
         */
        public static final String PATH = "DNU_" +"doctor"+"_authen_table";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two"+"/"+PATH);
    }

    public static final class DoctorIntroductionTable{
        /**
         * Built the same way as the authentication path, giving "DNU_doctor_introduction_table".
         */
        public static final String PATH = "DNU_" +"doctor"+"_introduction_table";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two"+"/"+PATH);
    }

    public static final class SafeInfoTable{
        public static final String PATH = "safe_info";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two" + "/" + PATH);
    }

    public static final class DocAdvisoryInfoTable{
        public static final String PATH = "doc_advisory_info";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two" + "/" + PATH);
    }

}
