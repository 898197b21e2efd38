/*
 * While the state is not NOT_INSERTED, re-posts idleTask every idleDelayMs until the recorder is
 * released, then sets NOT_INSERTED and calls wakeupDevice again if restoreVolume is still set.
 */
package com.mirelor.device;

class RemovalCheckTask implements Runnable {
    final DeviceService service;

    RemovalCheckTask(DeviceService service) {
        this.service = service;
    }

    public void run() {
        if(this.service.state != DeviceService.DeviceState.NOT_INSERTED) {
            if(!this.service.recorder.isReleased()) {
                this.service.handler.postDelayed(this.service.idleTask, this.service.idleDelayMs);
            } else {
                this.service.setState(DeviceService.DeviceState.NOT_INSERTED);
                if(this.service.restoreVolume) {
                    this.service.wakeupDevice();
                }
            }
        }

    }
}
