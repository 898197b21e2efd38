/*
 * Plays the player's follow-up, then removes any pending recogTimeoutTask before posting it again
 * after recogTimeoutMs, so this call restarts that timeout.
 */
package com.mirelor.device;

class RestartCheckTask implements Runnable {
    final DeviceService service;

    RestartCheckTask(DeviceService service) {
        this.service = service;
    }

    public void run() {
        this.service.player.playFollowUp();
        this.service.handler.removeCallbacks(this.service.recogTimeoutTask);
        this.service.handler.postDelayed(this.service.recogTimeoutTask, this.service.recogTimeoutMs);
    }
}
