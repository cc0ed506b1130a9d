package com.bbpos.emvswipe;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Reads the reader's answers from the link into DeviceController.responseBuffer on its own thread.
 * The answer to command 80 sets DeviceController.firmwareVersion. That answer, stop() and the end
 * of the link each wake the thread that called start() and waits on responseLock.
 */
final class Receiver implements Runnable {
    private final InputStream input;
    private Thread thread;
    private volatile boolean waiting;
    private boolean running;

    Receiver(final InputStream input) {
        this.input = input;
    }

    synchronized void start() {
        this.waiting = true;
        this.running = true;
        if (this.thread == null) {
            this.thread = new Thread(this, "receiver");
            this.thread.setDaemon(true);
            this.thread.start();
        }
    }

    void stop() {
        synchronized (this) {
            this.running = false;
        }
        this.wake();
    }

    @Override
    public void run() {
        try {
            int b;
            while ((b = this.input.read()) >= 0) {
                if (this.receive((byte)b)) {
                    this.wake();
                }
                synchronized (this) {
                    if (!this.running) {
                        this.thread = null;
                        return;
                    }
                }
            }
        }
        catch (IOException ex) {}
        synchronized (this) {
            this.thread = null;
        }
        this.wake();
    }

    /**
     * Adds one byte to the buffer; true when it completes the answer to command 80.
     */
    private boolean receive(final byte b) {
        final ByteBuffer buffer = DeviceController.responseBuffer;
        synchronized (buffer) {
            buffer.put(b);
            if (buffer.position() < 3) {
                return false;
            }
            final int length = (buffer.get(1) & 0xFF) << 8 | buffer.get(2) & 0xFF;
            if (buffer.position() < length + 3) {
                return false;
            }
            final boolean version = buffer.get(0) == 80;
            if (version) {
                DeviceController.firmwareVersion = Arrays.copyOfRange(buffer.array(), 3, length + 3);
            }
            buffer.clear();
            return version;
        }
    }

    /**
     * True from start() until the answer to command 80, stop() or the end of the link.
     */
    boolean isWaiting() {
        return this.waiting;
    }

    private void wake() {
        synchronized (DeviceController.responseLock) {
            this.waiting = false;
            DeviceController.responseLock.notifyAll();
        }
    }
}
