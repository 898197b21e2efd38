/*
 * Enumerates friend categories by integer id and converts an id back to its constant, returning
 * null rather than a default when no id matches.
 */
package com.mirelor.message.db.bean;

/****************************************
 * 类名: FriendType
 * 类描述：朋友类型枚举类
 ****************************************/
public enum FriendType {

	// 推荐朋友
	RECOMMANDFRIEND(0),

	// 陌生人
	STRANGER(1),

	// 系统
	SYSTEM(2),

	// 好朋友
	FRIEND(4),

	// 医生
	DOCTOR(8),

	// 护士
	MIRELOR(16),

	// 最大值
	MAXIMUM(10000);

	private int typeId;

	FriendType(int typeId) {
		this.typeId = typeId;
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * Requires an exact id match; although most ids are powers of two, a combined value such as 12
	 * (4|8) matches no constant and returns null, so callers must check for null.
	 */
	public static FriendType getFriendTypeById(int typeId) {
		if (FriendType.FRIEND.getTypeId() == typeId) {
			return FriendType.FRIEND;
		} else if (FriendType.STRANGER.getTypeId() == typeId) {
			return FriendType.STRANGER;
		} else if (FriendType.DOCTOR.getTypeId() == typeId) {
			return FriendType.DOCTOR;
		} else if (FriendType.MIRELOR.getTypeId() == typeId) {
			return FriendType.MIRELOR;
		} else if (FriendType.SYSTEM.getTypeId() == typeId) {
			return FriendType.SYSTEM;
		} else if (FriendType.RECOMMANDFRIEND.getTypeId() == typeId) {
			return FriendType.RECOMMANDFRIEND;
		} else if (FriendType.MAXIMUM.getTypeId() == typeId) {
			return FriendType.MAXIMUM;
		}else{
			return null;
		}
	}
}
