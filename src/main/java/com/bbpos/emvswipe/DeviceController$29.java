/*
 * Runs CommandCodes.init with no readiness check; the controller argument is not kept.
 */
package com.bbpos.emvswipe;

final class DeviceController$29 implements Runnable {
    DeviceController$29(final DeviceController controller) {
    }
    
    @Override
    public final void run() {
        CommandCodes.init();
    }
}
