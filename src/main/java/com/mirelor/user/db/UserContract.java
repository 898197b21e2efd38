/*
 * Gathers, for each user-related table, a path segment and a content Uri under one shared
 * authority, so table code and Uri handling can refer to the same names. Each nested class pairs
 * PATH with a Uri that ends in that same segment. Several PATH values equal the TABLE constants of
 * the bean classes (for example glyco_info, pic_info and third_login_info), so renaming one side
 * breaks the link.
 */
package com.mirelor.user.db;

import android.net.Uri;

import com.mirelor.common.database.DatabaseUriInfo;

/**
 * 用户各表的契约类
 */

public final class UserContract extends DatabaseUriInfo {

    /**
     * 用户表
     */
    public static final class UserTable {
        /**
         * PATH must stay equal to the last segment of AUTHORITY_URI below; both are spelled out
         * separately, so a change to one has to be made to the other as well.
         */
        public static final String PATH = "user";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/user");
    }

    /**
     * 用户行为表
     */
    public static final class UserBehaviorTable {
        public static final String PATH = "user_behavior";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/user_behavior");
    }

    /**
     * 用户信息表
     */
    public static final class UserInfoTable {
        public static final String PATH = "user_info";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/user_info");
    }

    /**
     * 第三方登录用户信息
     */
    public static final class ThirdLoginInfoTable {
        public static final String PATH = "third_login_info";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/third_login_info");
    }

    /**
     * 数字化报告图片表
     */
    public static final class PicInfoTable {
        public static final String PATH = "pic_info";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/pic_info");
    }

    /**
     * 糖化血红蛋白
     */
    public static final class GlycoInfoTable {
        public static final String PATH = "glyco_info";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/glyco_info");
    }

    /**
     * 安全信息表
     */
    public static final class SafeInfoTable {
        public static final String PATH = "safe_info";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/safe_info");
    }

    /**
     * 用户成长值用户积分数据
     */
    public static final class UserExperienceTable {
        public static final String PATH = "user_experience";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/user_experience");
    }
}
