/*
 * Maps each message kind to a numeric id and a tag string such as "RC:TxtMsg", and finds a
 * constant from its tag; there is no lookup by id.
 */
package com.mirelor.message.db.bean;

/****************************************
 * 类名: MessageType
 * 类描述：消息类型枚举类
 ****************************************/
public enum MessageType {
	//文字消息
	TEXT_MESSAGE(1, "RC:TxtMsg"),

	//图片消息
	IMAGE_MESSAGE(2, "RC:ImgMsg"),

	//语音消息
	VOICE_MESSAGE(3, "RC:VcMsg"),

	//图文消息
	RICH_CONTENT_MESSAGE(4, "RC:ImgTextMsg"),

	//位置消息
	LOCATION_MESSAGE(5, "RC:LBSMsg");

	private int typeId;
	/**
	 * Tag string that getMessageTypeByName matches against.
	 */
	private String name;

	private MessageType(int typeId, String name) {
		this.typeId = typeId;
		this.name = name;
	}

	public String getName(){
		return this.name;
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * Compares the tag exactly, prefix and case included; an unknown or null tag returns null, so
	 * callers must handle a missing type.
	 */
	public static MessageType getMessageTypeByName(String typeName){
		if (MessageType.TEXT_MESSAGE.getName().equals(typeName)) {
			return MessageType.TEXT_MESSAGE;
		} else {
			if (MessageType.IMAGE_MESSAGE.getName().equals(typeName)) {
				return MessageType.IMAGE_MESSAGE;
			} else {
				if (MessageType.VOICE_MESSAGE.getName().equals(typeName)) {
					return MessageType.VOICE_MESSAGE;
				} else {
					if (MessageType.RICH_CONTENT_MESSAGE.getName().equals(typeName)) {
						return MessageType.RICH_CONTENT_MESSAGE;
					} else {
						if (MessageType.LOCATION_MESSAGE.getName().equals(typeName)) {
							return MessageType.LOCATION_MESSAGE;
						}else{
							return null;
						}
					}

				}

			}

		}
	}

}
