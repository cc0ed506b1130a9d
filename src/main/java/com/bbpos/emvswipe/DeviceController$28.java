package com.bbpos.emvswipe;

/**
 * Sends command 80 and blocks until the answer sets firmwareVersion or the receiver stops waiting.
 * Success is judged only by whether firmwareVersion was set. This task runs without the isReady
 * check.
 */
final class DeviceController$28 implements Runnable {
    private DeviceController controller;
    
    DeviceController$28(final DeviceController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        DeviceController.responseBuffer.clear();
        if (!DeviceController.sendCommand(new Command((byte)80, new byte[] { CommandCodes.PREFIX, 0, -6 }))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
            return;
        }
        // The receiver starts only after a successful send. On DEVICE_BUSY the task returns
        // without waiting or setting a result.
        DeviceController.receiver.start();
        synchronized (DeviceController.responseLock) {
            try {
                while (DeviceController.firmwareVersion == null && DeviceController.receiver.isWaiting()) {
                    DeviceController.responseLock.wait();
                }
            }
            catch (InterruptedException ex) {}
        }
        if (DeviceController.firmwareVersion == null) {
            this.controller.setResult(false);
            return;
        }
        this.controller.setResult(true);
    }
}
