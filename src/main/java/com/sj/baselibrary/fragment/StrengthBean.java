package com.sj.baselibrary.fragment;

/**
 * One (channel, strength) pair of a Wi-Fi channel strength reply, as ChannelFragment reads it.
 * The strength is kept signed, as the reply byte gives it.
 */
public class StrengthBean {
    private int channel;
    private int strength;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    @Override
    public String toString() {
        return "StrengthBean{channel=" + channel + ", strength=" + strength + "}";
    }
}
