package com.bbpos.z;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in for the controller of the other kind of reader, which the library hands requests to in
 * delegate mode. It drives no reader: it records each call, method and argument, in calls and
 * prints each as one line. Only the members that the library calls are here.
 */
public class e {
    /**
     * Card modes of a check card or start request.
     */
    public enum d {
        SWIPE_OR_INSERT,
        INSERT
    }

    /**
     * Options of a start request.
     */
    public enum i {
        START,
        START_WITH_FORCE_ONLINE
    }

    /**
     * Transaction types of a start request.
     */
    public enum y {
        GOODS,
        CASH,
        CASHBACK,
        REFUND
    }

    /**
     * Each call received, as "method argument".
     */
    public final List<String> calls = new ArrayList<String>();

    private void record(final String call) {
        this.calls.add(call);
        System.out.println(call);
    }

    public void A() {
        this.record("A");
    }

    public void C() {
        this.record("C");
    }

    public void D() {
        this.record("D");
    }

    public void E() {
        this.record("E");
    }

    public void F() {
        this.record("F");
    }

    public void G() {
        this.record("G");
    }

    public void H() {
        this.record("H");
    }

    public void J() {
        this.record("J");
    }

    public void K() {
        this.record("K");
    }

    public void N() {
        this.record("N");
    }

    public void w() {
        this.record("w");
    }

    public void y() {
        this.record("y");
    }

    public void z() {
        this.record("z");
    }

    public void b(final int value) {
        this.record("b " + value);
    }

    public void b(final Hashtable capk) {
        this.record("b " + capk);
    }

    public void g(final Hashtable params) {
        this.record("g " + params);
    }

    public void h(final boolean flag) {
        this.record("h " + flag);
    }

    public void i(final boolean enabled) {
        this.record("i " + enabled);
    }

    public void i(final Hashtable params) {
        this.record("i " + params);
    }

    public void j(final String value) {
        this.record("j " + value);
    }

    public void j(final Hashtable params) {
        this.record("j " + params);
    }

    public void k(final String value) {
        this.record("k " + value);
    }

    public void k(final Hashtable params) {
        this.record("k " + params);
    }

    public void l(final String hexData) {
        this.record("l " + hexData);
    }

    public void l(final Hashtable params) {
        this.record("l " + params);
    }

    public void m(final String digits) {
        this.record("m " + digits);
    }

    public void m(final Hashtable params) {
        this.record("m " + params);
    }

    public void n(final String name) {
        this.record("n " + name);
    }

    public void n(final Hashtable params) {
        this.record("n " + params);
    }

    public void p(final String hexData) {
        this.record("p " + hexData);
    }

    public void p(final Hashtable params) {
        this.record("p " + params);
    }

    public void q(final String data) {
        this.record("q " + data);
    }
}
