/*
 * Cancels the timer and sets TEST_TIME_OUT when the state is START_TEST with pollCount at 10, or
 * in any state when timeoutMode is 0 or -3, because && binds tighter than ||.
 */
package com.mirelor.device;

class TestTimeoutTask implements Runnable {
    final DeviceService service;

    TestTimeoutTask(DeviceService service) {
        this.service = service;
    }

    public void run() {
        if(this.service.state == DeviceService.DeviceState.START_TEST && this.service.pollCount == 10 || this.service.timeoutMode == 0 || this.service.timeoutMode == -3) {
            this.service.timer.cancel();
            this.service.setState(DeviceService.DeviceState.TEST_TIME_OUT);
        }

    }
}
