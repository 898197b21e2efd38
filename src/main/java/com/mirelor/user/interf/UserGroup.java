package com.mirelor.user.interf;

/**
 * 用户血糖控制目标分组（见 TargetRange.getByGroup）
 */
public enum UserGroup {
    /** 非糖尿病或资料不全 */
    NormalGroup,
    /** 妊娠糖尿病 */
    GestationGroup,
    /** 6岁以下 */
    ChildrenGroup,
    /** 6至12岁 */
    JuvenilelyGroup,
    /** 13至19岁 */
    YouthGroup,
    /** 20至59岁 */
    MiddleOld,
    /** 60岁以上 */
    Elderly,
    /** 有并发症 */
    Complications
}
