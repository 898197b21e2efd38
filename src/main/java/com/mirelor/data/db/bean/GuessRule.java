package com.mirelor.data.db.bean;

/**
 * 猜测积分规则, as the guess config sends it: a guess whose relative error lies from range1 to
 * range2 earns score points, shown with msg1 (the result) and msg2 (the points).
 */
public class GuessRule {
    private String id;
    private float range1;
    private float range2;
    private String score;
    private String msg1;
    private String msg2;

    public GuessRule(String id, float range1, float range2, String score, String msg1, String msg2) {
        this.id = id;
        this.range1 = range1;
        this.range2 = range2;
        this.score = score;
        this.msg1 = msg1;
        this.msg2 = msg2;
    }

    public float getRange1() {
        return range1;
    }

    public float getRange2() {
        return range2;
    }

    public String getScore() {
        return score;
    }

    public String getMsg1() {
        return msg1;
    }

    public String getMsg2() {
        return msg2;
    }
}
