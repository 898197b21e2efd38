/*
 * Resets the login activity's exit state by clearing the exitPending flag and dropping the
 * exitToast reference.
 */
package com.mirelor.doctor.account.main;

class LoginResetRunnable implements Runnable {
    final DoctorAccountLoginActivity activity;

    LoginResetRunnable(DoctorAccountLoginActivity doctorAccountLoginActivity) {
        this.activity = doctorAccountLoginActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.exitPending = false;
        this.activity.exitToast = null;
    }
}
