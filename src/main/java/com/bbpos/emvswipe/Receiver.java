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
    private Thread waiter;
    private boolean running;

    Receiver(final InputStream input) {
        super();
        this.input = input;
    }

    synchronized void start() {
        this.waiter = Thread.currentThread();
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
     * Notifies responseLock once the thread that called start() waits on it, so that an answer
     * read before it waits is not lost.
     */
    private void wake() {
        final Thread waiting;
        synchronized (this) {
            waiting = this.waiter;
            this.waiter = null;
        }
        if (waiting == null) {
            return;
        }
        while (waiting.isAlive() && waiting.getState() != Thread.State.WAITING) {
            Thread.yield();
        }
        synchronized (DeviceController.responseLock) {
            DeviceController.responseLock.notifyAll();
        }
    }
}
