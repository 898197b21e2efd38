/*
 * Re-posts wakeupTask after wakeupDelayMs while the recorder is not yet released; once it is
 * released, starts the test if directTest is set or chosenType is non-zero.
 */
package com.mirelor.device;

class ProbeTask implements Runnable {
    final DeviceService service;

    ProbeTask(DeviceService service) {
        this.service = service;
    }

    public void run() {
        if(!this.service.recorder.isReleased()) {
            this.service.handler.postDelayed(this.service.wakeupTask, this.service.wakeupDelayMs);
        } else if(this.service.directTest || this.service.chosenType != 0) {
            this.service.startTest();
        }

    }
}
