package com.bbpos.emvswipe;

/**
 * The byte that leads most command frames, and whether a session with the reader is active.
 */
final class CommandCodes {
    static final byte PREFIX = 1;
    static volatile boolean isActive;

    private CommandCodes() {
    }

    static void init() {
        CommandCodes.isActive = true;
    }

    static void deactivate() {
        CommandCodes.isActive = false;
    }
}
