/*
 * Checks the exact frames that DeviceController writes for each public method, and the errors it
 * reports, by comparing their hex with expected strings. Most tests go through connect(), which
 * feeds the controller a command-80 answer carrying a firmware version and then clears the
 * captured output, so frames() shows only what later calls write. The sent buffer and the errors
 * list belong to each test instance, but the controller keeps its state in statics, so each
 * connect replaces the previous link and version, and the pending transaction type is cleared
 * before every test. Some expected layouts change with the firmware version in that answer.
 */
package com.bbpos.emvswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.bbpos.emvswipe.EmvSwipeController.EmvOption;
import com.bbpos.emvswipe.EmvSwipeController.Error;

/**
 * Runs the library's public methods against an in-memory link, which holds the reader's answer to
 * command 80 and keeps the frames written, and against the delegate stand-in.
 */
public class DeviceControllerTest {
    /**
     * Terminal time passed to startEmv; it goes into the frame as six bytes, two digits each,
     * right after the option byte.
     */
    private static final String TIME = "161217175100";

    /**
     * Every frame the controller writes lands here; frames() drains it.
     */
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    /**
     * Errors the listener receives through errors::add, in the order they are reported.
     */
    private final List<Error> errors = new ArrayList<Error>();

    /**
     * The transaction type lives in a static that outlives a test, so a setAmount in one test
     * would otherwise still hold its 9C code in the next.
     */
    @Before
    public void dropThePendingAmount() {
        DeviceController.setPendingTransaction(null);
    }

    /**
     * Builds a reader answer to command 80 and connects on it; the version is hex, and the input
     * ends right after the answer.
     */
    private DeviceController connect(final String version) {
        // The answer is code 50, a two-byte length counting the version's bytes, then the version:
        // "070B63" gives "500003070B63".
        final byte[] answer = HexUtil.hexToBytes(String.format("50%04X", version.length() / 2) + version);
        final DeviceController controller = new DeviceController(new ByteArrayInputStream(answer), this.sent, this.errors::add);
        assertTrue(controller.connect());
        // Drops the command-80 frame that connect wrote, so each test's first frames() holds only
        // its own commands.
        this.sent.reset();
        return controller;
    }

    /**
     * The frames written since the last call, as hex.
     */
    private String frames() {
        // Resetting here makes each comparison see only the frames since the previous one.
        final String hex = HexUtil.bytesToHex(this.sent.toByteArray());
        this.sent.reset();
        return hex;
    }

    /**
     * Lets expected frames be written with spaces between fields; the spaces carry no meaning.
     */
    private static String hex(final String spaced) {
        return spaced.replace(" ", "");
    }

    @Test
    public void connectSendsCommand80AndKeepsTheVersion() {
        // The answer has code 50, length 0003 and the three version bytes 0B0B63.
        final DeviceController controller = new DeviceController(new ByteArrayInputStream(HexUtil.hexToBytes("5000030B0B63")), this.sent, this.errors::add);
        assertTrue(controller.connect());
        // connect writes a single frame: command 80 with three data bytes.
        assertEquals(hex("50 0003 01 00 FA"), this.frames());
        // Only the data of the answer is kept, without its code and length bytes.
        assertEquals("0B0B63", HexUtil.bytesToHex(DeviceController.firmwareVersion));
    }

    @Test
    public void connectIsFalseWhenTheLinkEndsWithoutAnAnswer() {
        // An empty input ends the link at once, which wakes connect with no version set.
        final DeviceController controller = new DeviceController(new ByteArrayInputStream(new byte[0]), this.sent, this.errors::add);
        assertFalse(controller.connect());
        // A link that ends quietly yields false but no error; a failed write does report one, as
        // aClosedLinkReportsDeviceBusy shows.
        assertEquals(Arrays.asList(), this.errors);
    }

    @Test(timeout = 10000)
    public void command8StopsAWaitingConnect() throws Exception {
        // Nothing is written into this pipe, so connect gets no answer and keeps waiting.
        final PipedOutputStream reader = new PipedOutputStream();
        final DeviceController controller = new DeviceController(new PipedInputStream(reader), this.sent, this.errors::add);
        final boolean[] result = { true };
        final Thread connecting = new Thread(() -> result[0] = controller.connect());
        connecting.start();
        // Spins until the connecting thread is in WAITING, so command8 runs while connect waits
        // and not before it starts.
        while (connecting.getState() != Thread.State.WAITING) {
            Thread.sleep(1);
        }
        // While connect waits, command8 stops it instead of sending its own frame, so frames()
        // below shows only command 80.
        controller.command8();
        connecting.join();
        // Closing the writer makes the receiver's read return -1, which ends its thread.
        reader.close();
        assertFalse(result[0]);
        assertEquals(hex("50 0003 01 00 FA"), this.frames());
        // After the stopped connect, the test expects command38 to write nothing.
        controller.command38();
        assertEquals("", this.frames());
    }

    /**
     * The link writes the answer into the pipe during the command-80 write, so the receiver may
     * parse it before connect starts waiting; connect must still return true.
     */
    @Test(timeout = 10000)
    public void connectAgainKeepsAnAnswerReadBeforeItWaits() throws Exception {
        final PipedOutputStream reader = new PipedOutputStream();
        final boolean[] answerAtOnce = { false };
        // Only the array form of write injects the answer; OutputStream.write(byte[]) routes
        // through it, so each frame written brings one answer.
        final OutputStream link = new OutputStream() {
            @Override
            public void write(final int b) {
            }

            @Override
            public void write(final byte[] frame, final int offset, final int length) throws IOException {
                reader.write(HexUtil.hexToBytes("5000030B0B63"));
                // On the second connect, write holds until the receiver has set firmwareVersion,
                // which connect cleared to null before sending, so the answer is already parsed
                // when connect goes to wait.
                while (answerAtOnce[0] && DeviceController.firmwareVersion == null) {
                    Thread.yield();
                }
            }
        };
        final DeviceController controller = new DeviceController(new PipedInputStream(reader), link, this.errors::add);
        assertTrue(controller.connect());
        // From here on, the answer is complete before write returns.
        answerAtOnce[0] = true;
        assertTrue(controller.connect());
    }

    @Test
    public void commandsWithoutDataSendThePrefix() {
        final DeviceController controller = this.connect("070B63");
        // After connect, command8 sends its own frame, since no connect is waiting to be stopped.
        controller.command8();
        controller.command8WithoutConnectingCheck();
        controller.command38();
        controller.command40();
        controller.command44Disable();
        assertFalse(DeviceController.enableRequested);
        controller.command44Enable();
        assertTrue(DeviceController.enableRequested);
        controller.command56();
        controller.command42();
        controller.command96();
        controller.command106();
        controller.checkCard();
        controller.command126();
        // Each command without data sends its code, length 0001 and the prefix byte 01;
        // command44Disable and command44Enable write the same 2C frame and differ only in
        // enableRequested.
        assertEquals(hex("08000101 08000101 26000101 28000101 2C000101 2C000101 38000101 2A000101 60000101 6A000101 7A000101 7E000101"), this.frames());
    }

    @Test
    public void commandsWithValuesSendTheirBytes() {
        final DeviceController controller = this.connect("070B63");
        controller.command18("AB");
        controller.command18(null);
        controller.sendReferralResult(EmvSwipeController.ReferralResult.APPROVED);
        controller.sendReferralResult(EmvSwipeController.ReferralResult.DECLINED);
        controller.sendReferralResult();
        controller.command128("name", new byte[] { 5 });
        controller.command36(true);
        controller.command74(new byte[] { 2 });
        controller.command6(2);
        controller.command6();
        controller.command10("1234");
        controller.command10Ff();
        controller.command10Fe();
        controller.command68(true);
        controller.command12(false);
        // Traced field by field: command18(null) sends an empty body; the referral results give
        // 00, 01 and 02; command128 sends only its byte array, not the name; command36(true) gives
        // 00; command74 puts 01 before its data; command6(2) gives 03 and command6() 00;
        // command10("1234") sends one byte per digit; command68(true) gives 00 and
        // command12(false) 01.
        assertEquals(hex("12 0001 AB  12 0000  1C 0001 00  1C 0001 01  1C 0001 02  80 0001 05  24 0001 00  4A 0002 0102"
                + "  06 0001 03  06 0001 00  0A 0004 01020304  0A 0001 FF  0A 0001 FE  44 0001 00  0C 0001 01"), this.frames());
    }

    @Test
    public void hexCommandsSendTheDecodedData() {
        final DeviceController controller = this.connect("070B63");
        // 300 is sent as the two bytes 012C before the APDU, and this form leaves rawApduMode
        // false; the one-argument form sends 0000 and sets it.
        controller.sendApdu("00A4", 300);
        assertFalse(DeviceController.rawApduMode);
        controller.sendApdu("00A4");
        assertTrue(DeviceController.rawApduMode);
        controller.command54("AB");
        // The length 20 goes out as 0014 ahead of the data, with no 01 byte.
        controller.command58(20, "AB");
        controller.command70("AB");
        controller.command72("AB");
        controller.command118("AB");
        controller.command118(new String[] { "CD", "EF01" });
        // Command 118 frames share a fixed header after 01, then a two-byte count of the decoded
        // bytes: "EF01" gives 0002 and a total length of 0009; the array form sends one frame per
        // entry.
        assertEquals(hex("78 0004 012C00A4  78 0004 000000A4  36 0002 01AB  3A 0003 0014AB  46 0002 01AB  48 0002 01AB"
                + "  76 0008 011BFF0000 0001 AB  76 0008 011BFF0000 0001 CD  76 0009 011BFF0000 0002 EF01"), this.frames());
    }

    @Test
    public void tlvCommandsPadOddValuesToWholeBytes() {
        final DeviceController controller = this.connect("070B63");
        // The odd-length "ABC" is padded on the left to "0ABC", two bytes under tag DF824A.
        controller.command100("ABC");
        final Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("rid", "A000000003");
        params.put("index", "5");
        controller.command102(params);
        controller.command108("7");
        // Command 102's length 000E is 1 for the 01 byte, 4 for 9F22 01 05 and 9 for DF824B 05
        // with the five RID bytes; index "5" becomes 05.
        assertEquals(hex("64 0007 01 DF824A 02 0ABC  66 000E 01 9F22 01 05 DF824B 05 A000000003  6C 0005 01 DF24 01 07"), this.frames());
        params.remove("index");
        controller.command102(params);
        // Without an index, command 102 sends nothing and reports INPUT_INVALID.
        assertEquals("", this.frames());
        assertEquals(Arrays.asList(Error.INPUT_INVALID), this.errors);
    }

    @Test
    public void lengthsOfLongValuesTakeTheLongForm() {
        // 127 is the largest one-byte length; 200 needs 81 and one byte, and 256 needs 82 and two.
        assertEquals("7F", LengthEncoder.encode(127));
        assertEquals("81C8", LengthEncoder.encode(200));
        assertEquals("820100", LengthEncoder.encode(256));
    }

    @Test
    public void updateCapkSendsItsTlvAsCommand118() {
        final DeviceController controller = this.connect("070B63");
        final CAPK capk = new CAPK();
        capk.location = "1";
        capk.rid = "A000000003";
        capk.index = "5";
        capk.exponent = "03";
        capk.size = "08";
        capk.modulus = "C0FFEE";
        capk.checksum = "AB";
        // Tag order: location DF824A, rid DF824B, index 9F22, exponent DF824D, size DF8250,
        // modulus DF824E, checksum DF824F; the seven entries total 40 bytes.
        final String tlv = hex("DF824A 01 01  DF824B 05 A000000003  9F22 01 05  DF824D 01 03  DF8250 01 08  DF824E 03 C0FFEE  DF824F 01 AB");
        // The frame length 002F is the seven header bytes plus those 40, and the header's last two
        // bytes, 0028, carry the 40.
        final String frame = hex("76 002F 01 21 FF 00 00 0028") + tlv;
        controller.updateCapk(capk);
        assertEquals(frame, this.frames());
        // Passing the same TLV as hex must give the identical frame.
        controller.updateCapk(tlv);
        assertEquals(frame, this.frames());
    }

    @Test
    public void checkCardSendsTheTimeoutOrderIdAndRandomNumber() {
        final DeviceController controller = this.connect("070B63");
        final Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("checkCardMode", EmvSwipeController.CheckCardMode.INSERT);
        params.put("checkCardTimeout", "600");
        params.put("orderID", "0102");
        controller.checkCard(params);
        // Timeout 600 goes out as 0258, then the order ID with its length byte 02, then a final
        // 00; the length 7 counts the leading 01 too.
        assertEquals(hex("7A 0007 01 0258 02 0102 00"), this.frames());
    }

    @Test
    public void command64SendsThePanThenThePin() {
        final DeviceController controller = this.connect("070B63");
        controller.command64("12345", "4111111111111111");
        // 0x10 is the PAN length 16; the PAN is padded with zeros to 20 digits and the five-digit
        // PIN to 12, for a length of 1+1+10+1+6 = 19 (0x13).
        assertEquals(hex("40 0013 01 10 41111111111111110000 05 123450000000"), this.frames());
        final Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("pin", "1234");
        params.put("pan", "4111111111111111");
        controller.command64(params);
        // Taken from params, the PAN and PIN go out unpadded: 1+1+8+1+2 = 13 (0x0D).
        assertEquals(hex("40 000D 01 10 4111111111111111 04 1234"), this.frames());
    }

    @Test
    public void startEmvSendsTheOptionAndRejectsNone() {
        final DeviceController controller = this.connect("070B63");
        controller.startEmv(EmvOption.START);
        controller.startEmv(EmvOption.START_WITH_FORCE_ONLINE);
        controller.startEmv((EmvOption)null);
        // START gives option byte 00 and START_WITH_FORCE_ONLINE gives 01; the null option writes
        // nothing and reports INPUT_INVALID.
        assertEquals(hex("86 0002 01 00  86 0002 01 01"), this.frames());
        assertEquals(Arrays.asList(Error.INPUT_INVALID), this.errors);
    }

    @Test
    public void theAmountIsCarriedIntoOneStart() {
        final DeviceController controller = this.connect("070B63");
        controller.setAmount("1000", "0", "840", "00");
        // The first start carries flag 01 and the amount TLV: 1000 padded to twelve digits,
        // currency 840 to four, and type 00; 26 TLV bytes plus 9 make length 0x23.
        controller.startEmv(EmvOption.START, TIME);
        // The second start finds no pending amount, so it sends flag 00 and no TLV.
        controller.startEmv(EmvOption.START, TIME);
        assertEquals(hex("87 0023 01 00 " + TIME + " 01 9F0206000000001000 9F0306000000000000 5F2A020840 9C0100"
                + "  87 0009 01 00 " + TIME + " 00"), this.frames());
        controller.setAmount("250", "50", "978", "09");
        // sendAmount sends the TLV alone under code 04, with no 01 byte and length 0x1A = 26; the
        // next start then carries no amount.
        controller.sendAmount();
        controller.startEmv(EmvOption.START, TIME);
        assertEquals(hex("04 001A 9F0206000000000250 9F0306000000000050 5F2A020978 9C0109  87 0009 01 00 " + TIME + " 00"), this.frames());
    }

    @Test
    public void startEmvBeforeVersion070963SendsTheShortFrame() {
        final DeviceController controller = this.connect("070900");
        // With firmware 070900 the terminal time is dropped, and only the short 86 frame goes out.
        controller.startEmv(EmvOption.START_WITH_FORCE_ONLINE, TIME);
        assertEquals(hex("86 0002 01 01"), this.frames());
    }

    /**
     * Five timeouts with distinct values, so their order can be read in the frame; withTime false
     * leaves out terminalTime to test the fallback.
     */
    private static Hashtable<String, Object> startParams(final boolean withTime) {
        final Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("emvOption", EmvOption.START);
        if (withTime) {
            params.put("terminalTime", TIME);
        }
        params.put("setAmountTimeout", "1");
        params.put("selectApplicationTimeout", "2");
        params.put("finalConfirmTimeout", "3");
        params.put("onlineProcessTimeout", "4");
        params.put("pinEntryTimeout", "300");
        params.put("orderID", "0A0B");
        return params;
    }

    @Test
    public void startEmvWithParamsLaysTheFrameOutByFirmwareVersion() {
        // The timeouts 1, 2, 3, 4 and 300 as two-byte big-endian values.
        final String values = "0001 0002 0003 0004 012C";
        // Each step reconnects, which changes the static firmware version; 070900 gives the short
        // 86 frame.
        this.connect("070900").startEmv(startParams(true));
        assertEquals(hex("86 0002 01 00"), this.frames());
        // 070A00 adds the time but no timeouts.
        this.connect("070A00").startEmv(startParams(true));
        assertEquals(hex("87 0009 01 00 " + TIME + " 00"), this.frames());
        // 070B62 adds the timeouts; without a terminal time it falls back to the short 86 frame.
        this.connect("070B62").startEmv(startParams(true));
        assertEquals(hex("87 0013 01 00 " + TIME + " 00 " + values), this.frames());
        this.connect("070B62").startEmv(startParams(false));
        assertEquals(hex("86 0002 01 00"), this.frames());
        // 070B63 adds a further 00 byte before the timeouts and the order ID after them:
        // 1+1+6+1+1+10+3+1 = 24 (0x18).
        this.connect("070B63").startEmv(startParams(true));
        assertEquals(hex("87 0018 01 00 " + TIME + " 00 00 " + values + " 02 0A0B 00"), this.frames());
        // Without a time, 070B63 still sends the timeouts and the order ID, under code 86, 16
        // bytes in all.
        this.connect("070B63").startEmv(startParams(false));
        assertEquals(hex("86 0010 01 00 " + values + " 02 0A0B 00"), this.frames());
    }

    @Test
    public void aDelegateTakesTheRequestsInDelegateMode() {
        final DeviceController controller = this.connect("070B63");
        final com.bbpos.z.e delegate = new com.bbpos.z.e();
        // A non-null delegate turns delegate mode on, so none of the requests below writes a
        // frame.
        controller.setDelegate(delegate);
        controller.setAmount("1000", "0", "840", "00");
        controller.startEmv(EmvOption.START);
        controller.checkCard();
        controller.command10("12");
        controller.delegateN();
        controller.sendReferralResult();
        assertEquals("", this.frames());
        // A single CMD_NOT_AVAILABLE is expected among the five requests.
        assertEquals(Arrays.asList(Error.CMD_NOT_AVAILABLE), this.errors);
        final String start = delegate.calls.get(0);
        // The start entry is expected to hold the pending amount, with type 00 turned into GOODS
        // by ParamConverter.
        assertTrue(start, start.startsWith("p {") && start.contains("transactionType=GOODS") && start.contains("amount=1000") && start.contains("emvOption=START") && start.contains("checkCardMode=INSERT"));
        assertEquals(Arrays.asList("g {checkCardMode=SWIPE_OR_INSERT}", "m 12", "N"), delegate.calls.subList(1, 4));
        // ParamConverter has no type for 99, so the next start is expected to add no entry and to
        // report INPUT_INVALID.
        controller.setAmount("1000", "0", "840", "99");
        controller.startEmv(startParams(true));
        assertEquals(4, delegate.calls.size());
        assertEquals(Arrays.asList(Error.CMD_NOT_AVAILABLE, Error.INPUT_INVALID), this.errors);
    }

    @Test
    public void delegateOnlyRequestsAreNotAvailableWithoutADelegate() {
        final DeviceController controller = this.connect("070B63");
        // With no delegate set, each delegate-only request reports CMD_NOT_AVAILABLE and writes
        // nothing.
        controller.delegateK(new Hashtable<String, String>());
        controller.delegateM(new Hashtable<String, String>());
        controller.delegateL(new Hashtable<String, String>());
        controller.delegateQ("AB");
        controller.delegateN();
        assertEquals("", this.frames());
        assertEquals(Arrays.asList(Error.CMD_NOT_AVAILABLE, Error.CMD_NOT_AVAILABLE, Error.CMD_NOT_AVAILABLE, Error.CMD_NOT_AVAILABLE, Error.CMD_NOT_AVAILABLE), this.errors);
    }

    @Test
    public void aClosedLinkReportsDeviceBusy() {
        // Only write(int) is overridden; OutputStream's array writes call it for each byte, so
        // every frame fails on its first byte.
        final OutputStream closed = new OutputStream() {
            @Override
            public void write(final int b) throws IOException {
                throw new IOException("closed");
            }
        };
        final DeviceController controller = new DeviceController(new ByteArrayInputStream(new byte[0]), closed, this.errors::add);
        assertFalse(controller.connect());
        controller.command38();
        // The test expects DEVICE_BUSY twice, once for connect and once for command38.
        assertEquals(Arrays.asList(Error.DEVICE_BUSY, Error.DEVICE_BUSY), this.errors);
    }

    @Test
    public void nothingIsSentWithoutASession() {
        final DeviceController controller = this.connect("070B63");
        // Clearing the active flag with no delegate set makes isReady false; commands then write
        // nothing and report no error.
        CommandCodes.deactivate();
        controller.command38();
        controller.startEmv(EmvOption.START);
        assertEquals("", this.frames());
        assertEquals(Arrays.asList(), this.errors);
    }
}
