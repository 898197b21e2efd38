package com.mirelor.mybledemo.insulink;

import java.util.HashMap;
import java.util.UUID;

/**
 * Names of the GATT services and characteristics the pen offers, for the logs.
 */
public class GattNames {
    private static final HashMap<String, String> NAMES = new HashMap<String, String>();

    static {
        NAMES.put("0000d000-0000-1000-8000-00805f9b34fb", "Insulink Data Service");
        NAMES.put("0000d001-0000-1000-8000-00805f9b34fb", "Insulink Data");
        NAMES.put("0000d003-0000-1000-8000-00805f9b34fb", "Insulink Time");
        NAMES.put("00060000-f8ce-11e4-abf4-0002a5d5c51b", "Bootloader Service");
        NAMES.put("00060001-f8ce-11e4-abf4-0002a5d5c51b", "Bootloader Data");
        NAMES.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");
        NAMES.put("00002a28-0000-1000-8000-00805f9b34fb", "Software Revision String");
    }

    /** The name of the UUID, or defaultName when it is not known. */
    public static String lookupUUID(UUID uuid, String defaultName) {
        String name = NAMES.get(uuid.toString().toLowerCase());
        return name == null ? defaultName : name;
    }
}
