package com.mirelor.mybledemo.insulink.upgrade;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An upgrade file (.cyacd): a header line of silicon ID (4 bytes), silicon revision (1 byte) and
 * checksum type (1 byte) in hex, then one line a row: ':', array ID (1 byte), row number (2
 * bytes), data length (2 bytes), the data and the row's checksum (1 byte), all in hex.
 */
class FirmwareFile {
    private final List<String> lines = new ArrayList<String>();

    FirmwareFile(String path) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.trim().length() > 0) {
                    lines.add(line.trim());
                }
            }
        } finally {
            reader.close();
        }
    }

    String getSiliconId() {
        return lines.get(0).substring(0, 8);
    }

    String getSiliconRev() {
        return lines.get(0).substring(8, 10);
    }

    int getCheckSumType() {
        return Integer.parseInt(lines.get(0).substring(10, 12), 16);
    }

    int getTotalLines() {
        return lines.size() - 1;
    }

    /** The rows; rowType holds the row's checksum byte, which the pen adds to its verify answer. */
    ArrayList<ProgramRow> readDataLines() {
        ArrayList<ProgramRow> rows = new ArrayList<ProgramRow>();
        for (int i = 1; i < lines.size(); i++) {
            String line = lines.get(i);
            ProgramRow row = new ProgramRow();
            row.arrayId = Integer.parseInt(line.substring(1, 3), 16);
            row.address = line.substring(3, 7);
            row.dataSize = Integer.parseInt(line.substring(7, 11), 16);
            row.data = new byte[row.dataSize];
            for (int j = 0; j < row.dataSize; j++) {
                row.data[j] = (byte) Integer.parseInt(line.substring(11 + j * 2, 13 + j * 2), 16);
            }
            int end = 11 + row.dataSize * 2;
            row.rowType = Integer.parseInt(line.substring(end, end + 2), 16);
            rows.add(row);
        }
        return rows;
    }
}
