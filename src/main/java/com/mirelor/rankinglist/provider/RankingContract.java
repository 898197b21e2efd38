package com.mirelor.rankinglist.provider;

import android.net.Uri;

import com.mirelor.common.database.DatabaseUriInfo;

/**
 *  排名表uri描述
 */
public final class RankingContract extends DatabaseUriInfo {
    /**
     * 排名表uri
     */
    public static final class RankingUri {
        /**
         * 排名表uri路径
         */
        public static final String PATH = "ranking";
        /**
         * 排名表uri
         */
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/ranking");
    }
}
