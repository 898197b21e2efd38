package com.mirelor.common.bean;

/**
 * 缓存类型: each kind of cached server data, with the file name DiskCacheManager stores it under
 * (the constant's name). The question lists are looked up by their screen's id.
 */
public enum CacheType {
    Article_Cate,
    Article_Cate_MaxVersion,
    Article_Favorite_Doc,
    Event_Cate_MaxVersion,
    Meeting_Data,
    StudyFavoriteArticals,
    StudyFavoriteDrugs,
    StudyFavoriteFood,
    StudyIndicatorTag,
    TreasureFav,
    TreasureHome,
    Question_Home(0),
    Question_Ask(1),
    Question_Detail(2),
    Question_Mine(3);

    private final int id;

    CacheType() {
        this(-1);
    }

    CacheType(int id) {
        this.id = id;
    }

    public String getFileName() {
        return name();
    }

    /** The question list cache of a QuestionListFragment type, or null for an unknown one. */
    public static CacheType getCacheTypeById(int id) {
        for (CacheType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
