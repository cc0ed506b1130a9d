package com.bbpos.emvswipe;

/**
 * A certification authority public key, each field as hex digits.
 */
public class CAPK {
    public String location;
    public String rid;
    public String index;
    public String exponent;
    public String size;
    public String modulus;
    public String checksum;
}
