/*
 * Turns a state still COMMUNICATING or MIRELOR_INSERTED when this runs into a failure:
 * CREATE_PLAYER_FAIL if communicating with volumeOk false, else CREATE_RECORDER_FAIL if the
 * recorder reports failure, else INSERT_CHECK_ERROR. Other states are left as they are.
 */
package com.mirelor.device;

class StateCheckTask implements Runnable {
    final DeviceService service;

    StateCheckTask(DeviceService service) {
        this.service = service;
    }

    public void run() {
        if(this.service.state == DeviceService.DeviceState.COMMUNICATING && !this.service.player.volumeOk) {
            this.service.setState(DeviceService.DeviceState.CREATE_PLAYER_FAIL);
        } else if(this.service.state == DeviceService.DeviceState.COMMUNICATING || this.service.state == DeviceService.DeviceState.MIRELOR_INSERTED) {
            if(this.service.recorder.hasFailed()) {
                this.service.setState(DeviceService.DeviceState.CREATE_RECORDER_FAIL);
            } else {
                this.service.setState(DeviceService.DeviceState.INSERT_CHECK_ERROR);
            }
        }

    }
}
