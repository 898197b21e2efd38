package com.mirelor.mybledemo.insulink.upgrade;

/**
 * One firmware row. The status receiver reads address as hex in its first four characters.
 */
public class ProgramRow {
    /**
     * ROW TYPE OF CMD START PACKET.
     */
    public int rowType;

    /**
     * ARRAY ID OF EACH ROW.
     */
    public int arrayId;

    /**
     * ADDRESS OF ROW.
     */
    public String address;

    /**
     * DAT SIZE OF EACH ROW.
     */
    public int dataSize;

    /**
     * DATA TO WRITE TO FLASH.
     */
    public byte[] data;
}
