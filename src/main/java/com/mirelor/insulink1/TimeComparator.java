package com.mirelor.insulink1;

import java.util.Comparator;

/**
 * Orders times from the earliest.
 */
class TimeComparator implements Comparator<Long> {
    @Override
    public int compare(Long first, Long second) {
        return first.compareTo(second);
    }
}
