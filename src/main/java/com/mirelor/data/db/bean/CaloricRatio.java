package com.mirelor.data.db.bean;

/**
 * One serving standard of a food, as the server sends it in "standards": the unit id u (see
 * ENUnit), the ratio r of one unit to the 100 base units the calories are given for, and the range
 * s the amount picker offers.
 */
public class CaloricRatio {
    private int u;
    private float r;
    private StandardRange s;

    public CaloricRatio(int u, float r, StandardRange s) {
        this.u = u;
        this.r = r;
        this.s = s;
    }

    public int getU() {
        return u;
    }

    public float getR() {
        return r;
    }

    public StandardRange getS() {
        return s;
    }

    /**
     * Amounts from min to max in steps of x, kept as the strings the server sends.
     */
    public static class StandardRange {
        private String min;
        private String max;
        private String x;

        public StandardRange(String min, String max, String x) {
            this.min = min;
            this.max = max;
            this.x = x;
        }

        public String getMin() {
            return min;
        }

        public String getMax() {
            return max;
        }

        public String getX() {
            return x;
        }
    }
}
