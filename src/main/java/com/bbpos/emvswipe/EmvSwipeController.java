package com.bbpos.emvswipe;

/**
 * The values that the library's callers pass to DeviceController, and the listener through which
 * it reports errors to them.
 */
public final class EmvSwipeController {
    private EmvSwipeController() {
    }

    /**
     * Errors reported to the caller's listener.
     */
    public enum Error {
        DEVICE_BUSY,
        CMD_NOT_AVAILABLE,
        INPUT_INVALID,
        UNKNOWN
    }

    /**
     * Answers to a referral.
     */
    public enum ReferralResult {
        APPROVED,
        DECLINED
    }

    /**
     * Options of an EMV transaction start.
     */
    public enum EmvOption {
        START,
        START_WITH_FORCE_ONLINE
    }

    /**
     * The ways a card may be presented.
     */
    public enum CheckCardMode {
        SWIPE_OR_INSERT,
        INSERT
    }

    /**
     * Receives what the library reports to its caller.
     */
    public interface EmvSwipeControllerListener {
        void onError(Error error);
    }
}
