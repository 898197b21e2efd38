package com.mirelor.doctor.account.main.qr.bean;

/**
 * What an account's QR code holds, as JSON: the user's sn, name, role ("1" doctor, "2" patient)
 * and the package of the app that drew it. Field names are the JSON keys.
 */
public class QrAccountInfo {

    private String C_R_SN;
    private String C_R_U;
    private String C_R_P;
    private String CFBundleIdentifier;

    public QrAccountInfo(String sn, String name, String role, String bundleIdentifier) {
        this.C_R_SN = sn;
        this.C_R_U = name;
        this.C_R_P = role;
        this.CFBundleIdentifier = bundleIdentifier;
    }

    public String getC_R_SN() {
        return C_R_SN;
    }

    public String getC_R_U() {
        return C_R_U;
    }

    public String getC_R_P() {
        return C_R_P;
    }

    public String getCFBundleIdentifier() {
        return CFBundleIdentifier;
    }
}
