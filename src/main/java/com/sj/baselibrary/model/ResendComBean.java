package com.sj.baselibrary.model;

/**
 * A camera command waiting for its reply: the bytes sent, the type byte the reply carries at index 4,
 * and how often it has been resent.
 */
public class ResendComBean {
    private byte[] bytes;
    private byte type;
    private int counter;

    public ResendComBean(byte[] bytes, byte type, int counter) {
        this.bytes = bytes;
        this.type = type;
        this.counter = counter;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public byte getType() {
        return type;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }
}
