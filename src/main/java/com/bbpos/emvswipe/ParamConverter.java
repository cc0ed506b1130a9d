package com.bbpos.emvswipe;

import java.util.Hashtable;

/**
 * Converts the library's values to those of the delegate controller. Null in gives null out.
 */
final class ParamConverter {
    private ParamConverter() {
    }

    static Hashtable<String, String> convert(final CAPK capk) {
        if (capk == null) {
            return null;
        }
        final Hashtable<String, String> hashtable = new Hashtable<String, String>();
        hashtable.put("location", capk.location);
        hashtable.put("rid", capk.rid);
        hashtable.put("index", capk.index);
        hashtable.put("exponent", capk.exponent);
        hashtable.put("size", capk.size);
        hashtable.put("modulus", capk.modulus);
        hashtable.put("checksum", capk.checksum);
        return hashtable;
    }

    static com.bbpos.z.e.i convert(final EmvSwipeController.EmvOption emvOption) {
        if (emvOption == null) {
            return null;
        }
        return com.bbpos.z.e.i.valueOf(emvOption.name());
    }

    static com.bbpos.z.e.d convert(final EmvSwipeController.CheckCardMode checkCardMode) {
        if (checkCardMode == null) {
            return null;
        }
        return com.bbpos.z.e.d.valueOf(checkCardMode.name());
    }

    /**
     * Converts an EMV transaction type code (tag 9C, two hex digits); null for a code it does not
     * know.
     */
    static com.bbpos.z.e.y convert(final String transactionTypeCode) {
        if ("00".equals(transactionTypeCode)) {
            return com.bbpos.z.e.y.GOODS;
        }
        if ("01".equals(transactionTypeCode)) {
            return com.bbpos.z.e.y.CASH;
        }
        if ("09".equals(transactionTypeCode)) {
            return com.bbpos.z.e.y.CASHBACK;
        }
        if ("20".equals(transactionTypeCode)) {
            return com.bbpos.z.e.y.REFUND;
        }
        return null;
    }
}
