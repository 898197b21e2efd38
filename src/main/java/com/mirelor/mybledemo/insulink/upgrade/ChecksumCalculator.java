package com.mirelor.mybledemo.insulink.upgrade;

/**
 * Checksums of the bootloader protocol: of a command packet (type 0 a summed, type 1 a CRC-16
 * one) and of a verified row.
 */
class ChecksumCalculator {

    /** The checksum of the first length bytes of a packet, sent after them little endian. */
    static int calculatePacketChecksum(int checkSumType, int length, byte[] packet) {
        if (checkSumType == 1) {
            int crc = 0xFFFF;
            for (int i = 0; i < length; i++) {
                int b = packet[i] & 0xFF;
                for (int bit = 0; bit < 8; bit++, b >>= 1) {
                    crc = ((crc & 1) ^ (b & 1)) != 0 ? (crc >> 1) ^ 0x8408 : crc >> 1;
                }
            }
            crc = ~crc & 0xFFFF;
            return ((crc << 8) | (crc >> 8)) & 0xFFFF;
        }
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += packet[i] & 0xFF;
        }
        return (1 + ~sum) & 0xFFFF;
    }

    /** The sum of the first length bytes, of which the pen's verify answer gives the low byte. */
    static int calculateCheckSumVerifyRow(int length, byte[] data) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += data[i] & 0xFF;
        }
        return sum;
    }
}
