package com.bbpos.emvswipe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Drives a card reader over a byte link. Each public method runs one command task on the calling
 * thread; the task writes its frame to the link, or in delegate mode hands the request to the
 * controller for the other kind of reader. Errors reach the caller's listener. The state is held
 * in statics, so one controller serves at a time.
 */
public class DeviceController {
    static volatile boolean connecting;
    static volatile boolean delegateMode;
    static volatile com.bbpos.z.e delegate;
    static boolean rawApduMode;
    static boolean enableRequested;
    static final ByteBuffer responseBuffer = ByteBuffer.allocate(65538);
    static Receiver receiver;
    static final Object responseLock = new Object();
    static volatile byte[] firmwareVersion;
    static String[] pendingHexData;
    static int pendingHexIndex;
    static String capkHexString;
    static String[] capkHexData;
    static int capkHexIndex;
    static byte[] capkTlv;
    static int capkOffset;
    static String amount = "0";
    static String cashbackAmount = "0";
    static String currencyCode = "";
    static String transactionTypeCode;
    static boolean amountPending;
    static byte[] pendingStartData;
    private static OutputStream output;

    private final EmvSwipeController.EmvSwipeControllerListener listener;
    private boolean result;

    /**
     * Makes a controller on the reader's link, a serial port or a Bluetooth or TCP socket.
     */
    public DeviceController(final InputStream input, final OutputStream output, final EmvSwipeController.EmvSwipeControllerListener listener) {
        DeviceController.output = output;
        DeviceController.receiver = new Receiver(input);
        DeviceController.delegate = null;
        DeviceController.delegateMode = false;
        this.listener = listener;
    }

    /**
     * Hands every request to the given controller for the other kind of reader; null ends
     * delegate mode.
     */
    public void setDelegate(final com.bbpos.z.e delegate) {
        DeviceController.delegate = delegate;
        DeviceController.delegateMode = delegate != null;
    }

    /**
     * Starts a session with the reader and asks for its firmware version; true when it answers.
     * It waits for the answer, unless command8() or command74() stops it from another thread.
     */
    public boolean connect() {
        DeviceController.connecting = true;
        DeviceController.firmwareVersion = null;
        this.result = false;
        new DeviceController$29(this).run();
        new DeviceController$28(this).run();
        DeviceController.connecting = false;
        return this.result;
    }

    static synchronized boolean sendCommand(final Command command) {
        if (DeviceController.output == null) {
            return false;
        }
        try {
            DeviceController.output.write(command.toFrame());
            DeviceController.output.flush();
            return true;
        }
        catch (IOException ex) {
            return false;
        }
    }

    /**
     * The pending amount as TLV: 9F02 amount and 9F03 cashback amount (n12, minor units), 5F2A
     * currency code (n3) and 9C transaction type.
     */
    static byte[] getAmountData() {
        String tlv = "9F0206" + DeviceController.digits(DeviceController.amount, 12) + "9F0306" + DeviceController.digits(DeviceController.cashbackAmount, 12) + "5F2A02" + DeviceController.digits(DeviceController.currencyCode, 4);
        if (DeviceController.transactionTypeCode != null) {
            tlv = tlv + "9C01" + DeviceController.transactionTypeCode;
        }
        return HexUtil.hexToBytes(tlv);
    }

    private static String digits(final String value, final int count) {
        return String.format("%" + count + "s", value).replace(' ', '0');
    }

    static void setPendingTransaction(final String transactionTypeCode) {
        DeviceController.transactionTypeCode = transactionTypeCode;
    }

    static void setAmountPending(final boolean amountPending) {
        DeviceController.amountPending = amountPending;
    }

    static void setPendingStartData(final byte[] pendingStartData) {
        DeviceController.pendingStartData = pendingStartData;
    }

    /**
     * Orders two firmware versions byte by byte, unsigned; a missing version is the lowest.
     */
    static int compareVersion(final byte[] version, final byte[] other) {
        if (version == null || other == null) {
            return (version == null ? 0 : 1) - (other == null ? 0 : 1);
        }
        for (int i = 0; i < version.length && i < other.length; ++i) {
            final int difference = (version[i] & 0xFF) - (other[i] & 0xFF);
            if (difference != 0) {
                return difference;
            }
        }
        return version.length - other.length;
    }

    boolean isReady() {
        return CommandCodes.isActive || DeviceController.delegate != null;
    }

    void reportError(final EmvSwipeController.Error error) {
        this.listener.onError(error);
    }

    void setResult(final boolean result) {
        this.result = result;
    }

    void onCapkReady() {
        DeviceController.capkHexString = HexUtil.bytesToHex(Arrays.copyOfRange(DeviceController.capkTlv, DeviceController.capkOffset, DeviceController.capkTlv.length));
        DeviceController.capkHexData = new String[] { DeviceController.capkHexString };
        DeviceController.capkHexIndex = 0;
        new DeviceController$100(this).run();
    }

    private static String text(final Hashtable params, final String key) {
        return (String)params.get(key);
    }

    /**
     * The value of a timeout key as a number, -1 when absent.
     */
    private static int timeout(final Hashtable params, final String key) {
        final String value = DeviceController.text(params, key);
        if (value == null) {
            return -1;
        }
        return Integer.parseInt(value);
    }

    /**
     * Sends command 8; while connect() waits, stops it instead.
     */
    public void command8() {
        new DeviceController$2(this).run();
    }

    public void command8WithoutConnectingCheck() {
        new DeviceController$98(this).run();
    }

    public void command18(final String hexData) {
        new DeviceController$3(this, hexData).run();
    }

    public void sendReferralResult(final EmvSwipeController.ReferralResult result) {
        new DeviceController$4(this, result).run();
    }

    /**
     * Sends 2 as the referral result, beside 0 for APPROVED and 1 for DECLINED.
     */
    public void sendReferralResult() {
        new DeviceController$5(this).run();
    }

    public void command128(final String name, final byte[] data) {
        new DeviceController$6(this, name, data).run();
    }

    public void command36(final boolean flag) {
        new DeviceController$7(this, flag).run();
    }

    public void command38() {
        new DeviceController$8(this).run();
    }

    public void command40() {
        new DeviceController$9(this).run();
    }

    public void sendApdu(final String apdu, final int apduLength) {
        new DeviceController$10(this, apdu, apduLength).run();
    }

    public void sendApdu(final String hexData) {
        new DeviceController$11(this, hexData).run();
    }

    public void command118(final String hexData) {
        new DeviceController$12(this, hexData).run();
    }

    /**
     * Sends each entry as its own command 118.
     */
    public void command118(final String[] hexData) {
        DeviceController.pendingHexData = hexData;
        DeviceController.pendingHexIndex = 0;
        for (int i = 0; i < hexData.length; ++i) {
            new DeviceController$111(this).run();
        }
    }

    /**
     * Sends command 74; while connect() waits, stops it instead.
     */
    public void command74(final byte[] data) {
        new DeviceController$13(this, data).run();
    }

    public void delegateK(final Hashtable params) {
        new DeviceController$14(this, params).run();
    }

    public void command44Disable() {
        new DeviceController$15(this).run();
    }

    public void command44Enable() {
        new DeviceController$16(this).run();
    }

    public void delegateM(final Hashtable params) {
        new DeviceController$17(this, params).run();
    }

    public void delegateL(final Hashtable params) {
        new DeviceController$18(this, params).run();
    }

    public void command54(final String hexData) {
        new DeviceController$19(this, hexData).run();
    }

    public void command56() {
        new DeviceController$20(this).run();
    }

    public void command58(final int length, final String hexData) {
        new DeviceController$21(this, length, hexData).run();
    }

    public void command42() {
        new DeviceController$22(this).run();
    }

    public void command70(final String hexData) {
        new DeviceController$23(this, hexData).run();
    }

    public void command72(final String hexData) {
        new DeviceController$25(this, hexData).run();
    }

    public void delegateQ(final String data) {
        new DeviceController$26(this, data).run();
    }

    public void delegateN() {
        new DeviceController$27(this).run();
    }

    /**
     * Keeps the amount, in minor units, for the next start of an EMV transaction.
     */
    public void setAmount(final String amount, final String cashbackAmount, final String currencyCode, final String transactionTypeCode) {
        DeviceController.amount = amount;
        DeviceController.cashbackAmount = cashbackAmount;
        DeviceController.currencyCode = currencyCode;
        DeviceController.setPendingTransaction(transactionTypeCode);
        DeviceController.setAmountPending(true);
    }

    /**
     * Sends the pending amount now, as command 4.
     */
    public void sendAmount() {
        new DeviceController$69(this).run();
    }

    public void command96() {
        new DeviceController$99(this).run();
    }

    public void command100(final String location) {
        new DeviceController$101(this, location).run();
    }

    /**
     * Sends command 102 with the "rid" and "index" of params.
     */
    public void command102(final Hashtable params) {
        new DeviceController$102(this, params).run();
    }

    public void updateCapk(final CAPK capk) {
        new DeviceController$103(this, capk).run();
    }

    /**
     * Sends a CAPK already encoded as TLV hex.
     */
    public void updateCapk(final String capkHex) {
        DeviceController.capkTlv = HexUtil.hexToBytes(capkHex);
        DeviceController.capkOffset = 0;
        this.onCapkReady();
    }

    public void command106() {
        new DeviceController$104(this).run();
    }

    public void command108(final String value) {
        new DeviceController$105(this, value).run();
    }

    public void checkCard() {
        new DeviceController$106(this).run();
    }

    /**
     * Checks for a card with checkCardMode, checkCardTimeout, orderID, randomNumber, encPinKey,
     * encDataKey, encMacKey and amount from params.
     */
    public void checkCard(final Hashtable params) {
        new DeviceController$107(this, ParamConverter.convert((EmvSwipeController.CheckCardMode)params.get("checkCardMode")), DeviceController.text(params, "checkCardTimeout"), DeviceController.text(params, "orderID"), DeviceController.text(params, "randomNumber"), DeviceController.text(params, "encPinKey"), DeviceController.text(params, "encDataKey"), DeviceController.text(params, "encMacKey"), DeviceController.text(params, "amount"), DeviceController.timeout(params, "checkCardTimeout")).run();
    }

    public void command126() {
        new DeviceController$108(this).run();
    }

    /**
     * Sends command 64 with the PAN padded to 20 digits and the PIN to 12.
     */
    public void command64(final String pin, final String pan) {
        new DeviceController$109(this, pin, pan, pan.length(), pin.length()).run();
    }

    /**
     * Sends command 64 with the "pin" and "pan" of params as they are.
     */
    public void command64(final Hashtable params) {
        final String pin = DeviceController.text(params, "pin");
        final String pan = DeviceController.text(params, "pan");
        new DeviceController$110(this, params, pin, pan, pan.length(), pin.length()).run();
    }

    public void startEmv(final EmvSwipeController.EmvOption emvOption) {
        new DeviceController$112(this, emvOption).run();
    }

    /**
     * Starts an EMV transaction with the terminal time, as BCD digits, for online data.
     */
    public void startEmv(final EmvSwipeController.EmvOption emvOption, final String terminalTime) {
        new DeviceController$113(this, emvOption, terminalTime, HexUtil.hexToBytes(terminalTime)).run();
    }

    /**
     * Starts an EMV transaction with emvOption, checkCardMode, terminalTime, the six timeouts,
     * orderID, randomNumber and enableDisplayText from params, and the keys that the delegate
     * takes from it.
     */
    public void startEmv(final Hashtable params) {
        final String terminalTime = DeviceController.text(params, "terminalTime");
        byte[] onlineData = null;
        if (terminalTime != null) {
            onlineData = HexUtil.hexToBytes(terminalTime);
        }
        new DeviceController$114(this, (EmvSwipeController.EmvOption)params.get("emvOption"), (EmvSwipeController.CheckCardMode)params.get("checkCardMode"), terminalTime, DeviceController.text(params, "checkCardTimeout"), DeviceController.text(params, "setAmountTimeout"), DeviceController.text(params, "selectApplicationTimeout"), DeviceController.text(params, "finalConfirmTimeout"), DeviceController.text(params, "onlineProcessTimeout"), DeviceController.text(params, "pinEntryTimeout"), DeviceController.text(params, "orderID"), DeviceController.text(params, "randomNumber"), params.get("enableDisplayText"), params, onlineData, DeviceController.timeout(params, "setAmountTimeout"), DeviceController.timeout(params, "selectApplicationTimeout"), DeviceController.timeout(params, "finalConfirmTimeout"), DeviceController.timeout(params, "onlineProcessTimeout"), DeviceController.timeout(params, "pinEntryTimeout")).run();
    }

    public void command6(final int value) {
        new DeviceController$115(this, value).run();
    }

    public void command6() {
        new DeviceController$116(this).run();
    }

    /**
     * Sends each decimal digit as one byte.
     */
    public void command10(final String digits) {
        new DeviceController$117(this, digits).run();
    }

    public void command10Ff() {
        new DeviceController$118(this).run();
    }

    public void command10Fe() {
        new DeviceController$119(this).run();
    }

    public void command68(final boolean enabled) {
        new DeviceController$120(this, enabled).run();
    }

    public void command12(final boolean enabled) {
        new DeviceController$121(this, enabled).run();
    }
}
