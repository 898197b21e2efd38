/*
 * Frames each bootloader command into a packet and writes it to the OTA characteristic through the
 * service's static write, so a command goes nowhere while there is no connection. Each command
 * method only builds the command code and its data; send adds the header, checksum and end byte.
 */
package com.mirelor.mybledemo.insulink.upgrade;

import android.bluetooth.BluetoothGattCharacteristic;

import com.mirelor.mybledemo.insulink.BluetoothLeService;

import java.util.Arrays;

/**
 * Writes the bootloader's commands to the OTA characteristic. A packet is SOP (0x01), the
 * command, the data length (2 bytes, little endian), the data, the checksum (2 bytes, little
 * endian) and EOP (0x17).
 */
class OtaFirmwareWrite {
    private final BluetoothGattCharacteristic characteristic;

    OtaFirmwareWrite(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    private void send(int command, byte[] data, int checkSumType) {
        // Seven framing bytes surround the data: for an empty command 0x38 the packet is 01 38 00
        // 00, then the summed checksum 0x10000 - 0x39 = 0xFFC7 sent as C7 FF, then 17.
        byte[] packet = new byte[data.length + 7];
        packet[0] = 0x01;
        packet[1] = (byte) command;
        packet[2] = (byte) data.length;
        packet[3] = (byte) (data.length >> 8);
        System.arraycopy(data, 0, packet, 4, data.length);
        // The checksum covers SOP, command, length and data, but not itself or EOP.
        int checksum = ChecksumCalculator.calculatePacketChecksum(checkSumType, data.length + 4, packet);
        packet[data.length + 4] = (byte) checksum;
        packet[data.length + 5] = (byte) (checksum >> 8);
        packet[data.length + 6] = 0x17;
        BluetoothLeService.writeCharacteristicGattDb(characteristic, packet);
    }

    void OTAEnterBootLoaderCmd(int checkSumType) {
        send(0x38, new byte[0], checkSumType);
    }

    void OTAGetFlashSizeCmd(byte[] data, int checkSumType, int dataLength) {
        // Only the first dataLength bytes of data are sent.
        send(0x32, Arrays.copyOf(data, dataLength), checkSumType);
    }

    void OTAProgramRowSendDataCmd(byte[] data, int checkSumType) {
        send(0x37, data, checkSumType);
    }

    /**
     * The row number follows the array ID low byte first: a row address "0123" (291) gives rowMSB
     * 1 and rowLSB 0x23, sent as 23 then 01.
     */
    void OTAProgramRowCmd(long rowMSB, long rowLSB, int arrayId, byte[] data, int checkSumType) {
        byte[] body = new byte[data.length + 3];
        body[0] = (byte) arrayId;
        body[1] = (byte) rowLSB;
        body[2] = (byte) rowMSB;
        System.arraycopy(data, 0, body, 3, data.length);
        send(0x39, body, checkSumType);
    }

    void OTAVerifyRowCmd(long rowMSB, long rowLSB, ProgramRow row, int checkSumType) {
        send(0x3A, new byte[]{(byte) row.arrayId, (byte) rowLSB, (byte) rowMSB}, checkSumType);
    }

    void OTAVerifyCheckSumCmd(int checkSumType) {
        send(0x31, new byte[0], checkSumType);
    }

    void OTAExitBootloaderCmd(int checkSumType) {
        send(0x3B, new byte[0], checkSumType);
    }
}
